/*
 * Exercises the ECFP generator built from EcfpParameters. It covers reproducible fingerprints,
 * similarity ranking, FCFP and custom atom typing, the thread-localized variant, and the refusals
 * of the builder and the comparators. Each generator comes from build().getDescriptorGenerator().
 * Similarity is taken through defaultComparison on two fingerprints made by the same generator.
 */
package com.beldetia.descriptors.fingerprints.ecfp;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import beldetia.formats.MolImporter;
import beldetia.struc.Molecule;

import java.util.Arrays;

import org.junit.Test;

public class EcfpGeneratorTest {

    private static Molecule mol(String smiles) throws Exception {
        return MolImporter.importMol(smiles);
    }

    /**
     * Both fingerprints come from g, so they share its parameters. The comparator test below shows
     * that fingerprints from two separate generators are refused.
     */
    private static double similarity(EcfpGenerator g, String a, String b) throws Exception {
        return g.defaultComparison().calculateSimilarity(g.generateDescriptor(mol(a)), g.generateDescriptor(mol(b)));
    }

    @Test
    public void ecfpIsReproducibleAndRanksSimilarMoleculesHigher() throws Exception {
        // A length of 512 gives 512/32 = 16 ints.
        EcfpGenerator g = EcfpParameters.createNewBuilder().length(512).build().getDescriptorGenerator();
        int[] fp = g.generateDescriptor(mol("Oc1ccccc1")).getFP();
        assertEquals(512 / 32, fp.length);
        // The same molecule written in another atom order must give equal arrays.
        assertArrayEquals(fp, g.generateDescriptor(mol("c1ccc(O)cc1")).getFP());
        assertTrue(similarity(g, "Oc1ccccc1", "Cc1ccccc1O") > similarity(g, "Oc1ccccc1", "CCCCCC"));
    }

    @Test
    public void fcfpTypesAtomsByFunctionNotElement() throws Exception {
        EcfpGenerator fcfp = EcfpParameters.createNewBuilder().atomTypizer(EcfpAtomTypizers.FCFP).build()
                .getDescriptorGenerator();
        EcfpGenerator ecfp = new EcfpParameters().getDescriptorGenerator();
        // Cl and Br are alike for FCFP (no donor, acceptor, aromatic or charge feature), not for ECFP
        assertEquals(1.0, similarity(fcfp, "Clc1ccccc1", "Brc1ccccc1"), 1e-9);
        assertTrue(similarity(ecfp, "Clc1ccccc1", "Brc1ccccc1") < 1.0);
        // the donor and acceptor features tell a hydroxy group from a chlorine
        assertTrue(similarity(fcfp, "Clc1ccccc1", "Oc1ccccc1") < 1.0);
    }

    @Test
    public void threadLocalizedGeneratorGivesSameFingerprints() throws Exception {
        // Both generators use diameter 6. Each molecule in the list must get identical
        // fingerprints from the plain and the thread-localized generator.
        EcfpGenerator plain = EcfpParameters.createNewBuilder().diameter(6).build().getDescriptorGenerator();
        EcfpGenerator local = new ThreadLocalizedEcfpParameters.Builder().diameter(6).build().getDescriptorGenerator();
        for (String s : Arrays.asList("CC(=O)Nc1ccc(O)cc1", "C1CCNCC1")) {
            assertArrayEquals(plain.generateDescriptor(mol(s)).getFP(), local.generateDescriptor(mol(s)).getFP());
        }
    }

    @Test
    public void lengthNotMultipleOf64IsRefused() {
        try {
            // 96 is a multiple of 32 but not of 64. It is refused by the length call itself,
            // before build, and the message names 64.
            EcfpParameters.createNewBuilder().length(96);
            fail();
        } catch (IllegalArgumentException expected) {
            assertTrue(expected.getMessage().contains("64"));
        }
    }

    @Test
    public void refusalsOfTheComparatorsReachTheCallerAsThrown() throws Exception {
        EcfpGenerator g = EcfpParameters.createNewBuilder().build().getDescriptorGenerator();
        // other is built from the same default builder as g. Even so, comparing a fingerprint of g
        // with one of other is expected to throw IllegalArgumentException. The test requires only
        // a non-empty message.
        EcfpGenerator other = EcfpParameters.createNewBuilder().build().getDescriptorGenerator();
        try {
            // A negative Tversky coefficient is refused, with a message containing "nonnegative".
            g.forTverskyCoefficients(-1, 1);
            fail();
        } catch (IllegalArgumentException expected) {
            assertTrue(expected.getMessage().contains("nonnegative"));
        }
        try {
            g.defaultComparison().calculateDissimilarity(g.generateDescriptor(mol("CCO")), other.generateDescriptor(mol("CCO")));
            fail();
        } catch (IllegalArgumentException expected) {
            assertFalse(expected.getMessage().isEmpty());
        }
    }

    /**
     * Builds a generator typed by a custom identifier configuration. The properties text is
     * wrapped in the IdentifierConfiguration root element.
     */
    private static EcfpGenerator custom(String properties) {
        return EcfpParameters.createNewBuilder().atomTypizer(EcfpAtomTypizers.CUSTOMXML)
                .identifierConfigurationXml("<IdentifierConfiguration>" + properties + "</IdentifierConfiguration>")
                .build().getDescriptorGenerator();
    }

    @Test
    public void customIdentifierConfigurationIsValidatedAndUsed() throws Exception {
        // only the element is configured: the ammonium N is then the same as the amine N
        assertEquals(1.0, similarity(custom("<Property Name=\"AtomicNumber\" Value=\"1\"/>"), "CCN", "CC[NH3+]"), 1e-9);
        // Adding a Charge property with the expression charge() separates the amine N from the
        // ammonium N, so similarity drops below 1.
        assertTrue(similarity(custom("<Property Name=\"AtomicNumber\" Value=\"1\"/>"
                + "<Property Name=\"Charge\" Value=\"1\">charge()</Property>"), "CCN", "CC[NH3+]") < 1.0);
        try {
            // A Property element that holds only Name x is refused when the XML is set on the
            // builder. The message starts with "Invalid identifier configuration".
            EcfpParameters.createNewBuilder().identifierConfigurationXml("<IdentifierConfiguration><Property Name=\"x\"/>"
                    + "</IdentifierConfiguration>");
            fail();
        } catch (IllegalArgumentException expected) {
            assertTrue(expected.getMessage().startsWith("Invalid identifier configuration"));
        }
        try {
            // CUSTOMXML without any identifier configuration fails at build with
            // IllegalStateException, not at the atomTypizer call.
            EcfpParameters.createNewBuilder().atomTypizer(EcfpAtomTypizers.CUSTOMXML).build();
            fail();
        } catch (IllegalStateException expected) {
            assertFalse(expected.getMessage().isEmpty());
        }
    }
}
