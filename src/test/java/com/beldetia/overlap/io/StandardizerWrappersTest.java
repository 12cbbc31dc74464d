/*
 * Tests standardizer wrappers by importing a structure, standardizing it in place and exporting
 * SMILES. The wrapper built from a configuration XML with aromatization and explicit-H removal is
 * checked on an SD molecule. A wrapper made from a Standardizer object is checked on deuterated
 * phenol, and the three aromatization methods on pyrrole and benzene. Small-fragment removal,
 * chaining order, an unsupported action and a malformed SMILES are also covered.
 */
package com.beldetia.overlap.io;

import static org.junit.Assert.assertEquals;

import beldetia.formats.MolExporter;
import beldetia.formats.MolFormatException;
import beldetia.formats.MolImporter;
import beldetia.standardizer.Standardizer;
import beldetia.struc.Molecule;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;

import org.junit.Test;

public class StandardizerWrappersTest {

    /**
     * Two actions in order: aromatize, then remove explicit hydrogens of the target group.
     */
    private static final String CONFIG = "<StandardizerConfiguration Version=\"0.1\"><Actions>"
            + "<Action ID=\"aromatize\" Act=\"aromatize\"/>"
            + "<RemoveExplicitH ID=\"RemoveExplicitH\" Groups=\"target\"/>"
            + "</Actions></StandardizerConfiguration>";

    /** Kekulé phenol with an explicit H on O and one SD field. */
    private static final String SDF = ""
            + "phenol\n"
            + "  test\n"
            + "\n"
            + "  8  8  0  0  0  0  0  0  0  0999 V2000\n"
            + "    0.0000    0.0000    0.0000 C   0  0  0  0  0  0  0  0  0  0  0  0\n"
            + "    0.0000    0.0000    0.0000 C   0  0  0  0  0  0  0  0  0  0  0  0\n"
            + "    0.0000    0.0000    0.0000 C   0  0  0  0  0  0  0  0  0  0  0  0\n"
            + "    0.0000    0.0000    0.0000 C   0  0  0  0  0  0  0  0  0  0  0  0\n"
            + "    0.0000    0.0000    0.0000 C   0  0  0  0  0  0  0  0  0  0  0  0\n"
            + "    0.0000    0.0000    0.0000 C   0  0  0  0  0  0  0  0  0  0  0  0\n"
            + "    0.0000    0.0000    0.0000 O   0  0  0  0  0  0  0  0  0  0  0  0\n"
            + "    0.0000    0.0000    0.0000 H   0  0  0  0  0  0  0  0  0  0  0  0\n"
            + "  1  2  2  0\n"
            + "  2  3  1  0\n"
            + "  3  4  2  0\n"
            + "  4  5  1  0\n"
            + "  5  6  2  0\n"
            + "  6  1  1  0\n"
            + "  1  7  1  0\n"
            + "  7  8  1  0\n"
            + "M  END\n"
            + "> <ID>\n"
            + "7\n"
            + "\n"
            + "$$$$\n";

    /**
     * Standardizes the imported molecule in place and returns its SMILES export.
     */
    private static String apply(StandardizerWrapper w, String smiles) throws Exception {
        Molecule m = MolImporter.importMol(smiles);
        w.standardize(m);
        return MolExporter.exportToFormat(m, "smiles");
    }

    @Test
    public void configXmlAromatizesAndRemovesExplicitHOfSdfMolecules() throws Exception {
        MolImporter imp = new MolImporter(new ByteArrayInputStream(SDF.getBytes(StandardCharsets.UTF_8)));
        Molecule m = imp.read();
        imp.close();
        // The SD field survives import, and the count of 8 includes the explicit H on oxygen.
        assertEquals("7", m.properties().get("ID").getPropValue());
        assertEquals(8, m.getAtomCount());
        StandardizerWrappers.fromStandardizerConfigXml(CONFIG).standardize(m);
        // Both actions applied: the Kekulé ring is aromatic and the explicit H is gone.
        assertEquals("c1(ccccc1)O", MolExporter.exportToFormat(m, "smiles"));
    }

    @Test
    public void standardizerActionsBecomeWrappersAndKeepIsotopicHUnlessAsked() throws Exception {
        StandardizerWrapper w = StandardizerWrappers.fromStandardizer(new Standardizer(CONFIG));
        // The configured removal keeps the deuterium but drops the ring [H]. removeAllExplicitH
        // drops both and leaves the ring in Kekulé form because it does not aromatize.
        assertEquals("[2H]Oc1ccccc1", apply(w, "[2H]OC1=CC=CC=C1[H]"));
        assertEquals("OC1=CC=CC=C1", apply(StandardizerWrappers.removeAllExplicitH(), "[2H]OC1=CC=CC=C1[H]"));
    }

    @Test
    public void aromatizationMethodsDifferOnPyrrole() throws Exception {
        // Basic aromatization leaves pyrrole unchanged while the general and loose methods make it
        // aromatic; basic still aromatizes benzene.
        assertEquals("C1=CC=CN1", apply(StandardizerWrappers.aromatizeBasic(), "C1=CC=CN1"));
        assertEquals("c1ccc[nH]1", apply(StandardizerWrappers.aromatizeGeneral(), "C1=CC=CN1"));
        assertEquals("c1ccc[nH]1", apply(StandardizerWrappers.aromatizeLoose(), "C1=CC=CN1"));
        assertEquals("c1ccccc1", apply(StandardizerWrappers.aromatizeBasic(), "C1=CC=CC=C1"));
    }

    @Test
    public void smallFragmentsGoCountingImplicitH() throws Exception {
        // With implicit H counted, methane is larger than the chloride ion, so the chloride is the
        // fragment removed.
        assertEquals("C", apply(StandardizerWrappers.removeSmallFragments(), "[Cl-].C"));
    }

    @Test
    public void chainRunsStepsLeftToRight() throws Exception {
        // The steps run left to right: explicit H removal, no change, sodium ion removal, then
        // general aromatization.
        StandardizerWrapper w = StandardizerWrappers.chainOf(StandardizerWrappers.removeAllExplicitH(),
                StandardizerWrappers.identityStandardizer(), StandardizerWrappers.removeSmallFragments(),
                StandardizerWrappers.aromatizeGeneral());
        assertEquals("Oc1ccccc1", apply(w, "[Na+].[H]OC1=CC=CC=C1"));
    }

    @Test(expected = IllegalArgumentException.class)
    public void unsupportedActionIsRefused() {
        // Neutralize is not among the accepted actions, so building the wrapper throws.
        StandardizerWrappers.fromStandardizerConfigXml(
                "<StandardizerConfiguration><Actions><Action Act=\"neutralize\"/></Actions></StandardizerConfiguration>");
    }

    @Test(expected = MolFormatException.class)
    public void malformedSmilesIsAFormatError() throws Exception {
        // The unclosed ring and branch make the SMILES import fail.
        MolImporter.importMol("C1CC(", "smiles");
    }
}
