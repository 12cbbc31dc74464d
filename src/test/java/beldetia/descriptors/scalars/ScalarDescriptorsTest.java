/*
 * Computes scalar descriptors of small molecules and reads each value back as a float from the
 * start of toData. It also checks the XML that each parameter class refuses. The last test checks
 * that a descriptor needing parameters will not run without them. config builds the one-descriptor
 * configuration that the parameterised descriptors and the parameter classes read.
 */
package beldetia.descriptors.scalars;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import beldetia.descriptors.MDGeneratorException;
import beldetia.descriptors.MDParametersException;
import beldetia.descriptors.SDParameters;
import beldetia.descriptors.ScalarDescriptor;
import beldetia.formats.MolImporter;

import java.nio.ByteBuffer;

import org.junit.Test;

public class ScalarDescriptorsTest {

    /**
     * The name and attributes are inserted as they are, so attributes must already be quoted XML,
     * and an empty string gives an element with no attributes.
     */
    private static String config(String name, String attributes) {
        return "<ScalarDescriptorConfiguration><ScalarDescriptors><ScalarDescriptor Name=\"" + name + "\" "
                + attributes + "/></ScalarDescriptors></ScalarDescriptorConfiguration>";
    }

    /**
     * ByteBuffer reads big-endian, so the descriptor's bytes must hold the value as a big-endian
     * float at offset 0.
     */
    private static float value(ScalarDescriptor d, String smiles) throws Exception {
        d.generate(MolImporter.importMol(smiles));
        return ByteBuffer.wrap(d.toData()).getFloat();
    }

    @Test
    public void scalarsOfSmallMolecules() throws Exception {
        // Ethanol has 3 heavy atoms (two carbons and one oxygen) and a molar mass of about 46.07.
        assertEquals(3, value(new Heavy(), "CCO"), 0);
        assertEquals(46.07, value(new Mass(), "CCO"), 0.01);
        assertEquals(20.23, value(new TPSA(), "Oc1ccccc1"), 0.01);
        assertEquals(1, value(new HDon(config("HBond", "AtomType=\"Donor\"")), "CCO"), 0);
        assertEquals(1, value(new HAcc(config("HBond", "AtomType=\"Acceptor\"")), "CCO"), 0);
        // The acceptor count is also checked with a pH attribute, on acetone's single carbonyl
        // oxygen.
        assertEquals(1, value(new HAcc(config("HBond", "pH=\"7\" AtomType=\"Acceptor\"")), "CC(C)=O"), 0);
        float logP = value(new LogP(), "CCCCCCO");
        assertEquals(2.0, logP, 0.1);
        // The test expects logD at pH 7.4 to equal logP exactly (delta 0) for hexanol.
        assertEquals(logP, value(new LogD(config("LogD", "pH=\"7.4\"")), "CCCCCCO"), 0);
    }

    /**
     * The checks are Runnable lambdas, which can only throw unchecked exceptions, so
     * MDParametersException must be unchecked for these constructors to compile in them.
     */
    private static void assertRefused(Runnable read, String message) {
        try {
            read.run();
            fail(message);
        } catch (MDParametersException expected) {
            assertTrue(expected.getMessage(), expected.getMessage().contains(message));
        }
    }

    @Test
    public void invalidConfigurationsAreRefused() {
        assertRefused(() -> new SDParameters("<ECFPConfiguration/>"), "<ScalarDescriptorConfiguration> expected");
        // An HBParameters reading a LogD element must report its HBond parameters missing.
        assertRefused(() -> new HBParameters(config("LogD", "")), "Missing HBond parameters");
        assertRefused(() -> new HBParameters(config("HBond", "")), "Missing AtomType");
        assertRefused(() -> new HBParameters(config("HBond", "AtomType=\"Both\"")), "Invalid AtomType");
        // No UpperBound attribute is given, so pH 15 must exceed the upper bound that applies
        // without one.
        assertRefused(() -> new LDParameters(config("LogD", "pH=\"15\"")), "pH should be less than UpperBound");
        assertRefused(() -> new LDParameters(config("LogD", "LowerBound=\"5\" UpperBound=\"4\"")),
                "UpperBound should be greater");
    }

    @Test
    public void descriptorWithoutItsParametersIsNotGenerated() throws Exception {
        try {
            // The no-argument HDon has no parameters, so generate must fail with this exact
            // message.
            new HDon().generate(MolImporter.importMol("CCO"));
            fail();
        } catch (MDGeneratorException expected) {
            assertEquals("Parameters are not set properly.", expected.getMessage());
        }
    }
}
