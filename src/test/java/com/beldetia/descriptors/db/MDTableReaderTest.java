/*
 * Checks that a table reader chosen from an XML configuration decodes a cell stored by the legacy
 * MolecularDescriptor classes into the fingerprint its own generator computes for the same
 * molecule. createNewReader picks the reader type from the configuration. ECFP, chemical
 * fingerprint and pharmacophore configurations yield EcfpTableReader, CfpTableReader and
 * PfTableReader, and the casts in the test depend on that choice. Configurations of another kind,
 * bare parameters and non-XML text are refused with an IllegalArgumentException.
 */
package com.beldetia.descriptors.db;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import beldetia.descriptors.ChemicalFingerprint;
import beldetia.descriptors.CFParameters;
import beldetia.descriptors.ECFP;
import beldetia.descriptors.ECFPParameters;
import beldetia.descriptors.MolecularDescriptor;
import beldetia.descriptors.PFParameters;
import beldetia.descriptors.PharmacophoreFingerprint;
import beldetia.formats.MolImporter;
import beldetia.struc.Molecule;

import com.beldetia.descriptors.common.BinaryVectorDescriptor;
import com.beldetia.descriptors.common.Descriptor;
import com.beldetia.descriptors.common.FloatVectorDescriptor;
import com.beldetia.descriptors.fingerprints.cfp.CfpTableReader;
import com.beldetia.descriptors.fingerprints.ecfp.EcfpTableReader;
import com.beldetia.descriptors.fingerprints.pf2d.PfTableReader;

import org.junit.Test;

public class MDTableReaderTest {

    /**
     * A 512-bit chemical fingerprint configuration. The decoded vector is expected to hold 512/32
     * = 16 int words.
     */
    private static final String CFP_XML = "<ChemicalFingerprintConfiguration Version=\"0.1\">"
            + "<Parameters Length=\"512\" BondCount=\"5\" BitCount=\"2\"/></ChemicalFingerprintConfiguration>";

    /** The cell a descriptor table holds: the stored form of the legacy descriptor. */
    private static byte[] cell(MolecularDescriptor md, Molecule m) throws Exception {
        // toData is called only after generate has filled the descriptor for m, so the returned
        // bytes describe that molecule.
        md.generate(m);
        return md.toData();
    }

    @Test
    public void readsStoredCellsOfEcfpCfpAndPfTables() throws Exception {
        Molecule m = MolImporter.importMol("CC(=O)Nc1ccc(O)cc1");

        String ecfpXml = new ECFPParameters().getDefaultDocumentFrame();
        // The reader is built from the same XML text as the legacy ECFP, so both sides use the
        // same parameters. getXmlConfig is expected to return that text unchanged.
        MDTableReader<? extends Descriptor> r = MDTableReader.createNewReader(ecfpXml);
        EcfpTableReader ecfp = (EcfpTableReader) r;
        BinaryVectorDescriptor d = (BinaryVectorDescriptor) r.read(cell(new ECFP(new ECFPParameters(ecfpXml)), m));
        // The decoded cell must equal, word for word, what the reader's own generator yields for
        // the molecule.
        assertArrayEquals(ecfp.getDescriptorGenerator().generateDescriptor(m).getFP(), d.getFP());
        assertEquals(ecfpXml, r.getXmlConfig());

        r = MDTableReader.createNewReader(CFP_XML);
        CfpTableReader cfp = (CfpTableReader) r;
        d = (BinaryVectorDescriptor) r.read(cell(new ChemicalFingerprint(new CFParameters(CFP_XML)), m));
        assertEquals(512 / 32, d.getFP().length);
        assertArrayEquals(cfp.getDescriptorGenerator().generateDescriptor(m).getFP(), d.getFP());

        String pfXml = new PFParameters().getDefaultDocumentFrame();
        r = MDTableReader.createNewReader(pfXml);
        PfTableReader pf = (PfTableReader) r;
        // Pharmacophore cells decode to a float vector. The zero delta demands exact equality of
        // every element.
        FloatVectorDescriptor f = (FloatVectorDescriptor) r.read(cell(new PharmacophoreFingerprint(new PFParameters(pfXml)), m));
        assertArrayEquals(pf.getDescriptorGenerator().generateDescriptor(m).getFP(), f.getFP(), 0f);
    }

    @Test
    public void unknownConfigurationIsRefused() {
        // Each string must be refused with a message about an invalid XML configuration. fail(xml)
        // names whichever string was accepted.
        for (String xml : new String[] {"<MaccsConfiguration Version=\"0.1\"/>", "<Parameters/>", "not xml"}) {
            try {
                MDTableReader.createNewReader(xml);
                fail(xml);
            } catch (IllegalArgumentException expected) {
                assertTrue(expected.getMessage().contains("Invalid XML configuration"));
            }
        }
    }
}
