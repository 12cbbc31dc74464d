/*
 * Exercises the chemical fingerprint generator built through CfpParameters. The fingerprint must
 * be the same for two SMILES of one molecule, and it must rank a close analogue above an unrelated
 * chain. It must also set more bits as paths grow longer, as ring patterns are included, or as
 * more bits are set per pattern.
 */
package com.beldetia.descriptors.fingerprints.cfp;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import beldetia.formats.MolImporter;

import org.junit.Test;

public class CfpGeneratorTest {

    private static Cfp cfp(CfpGenerator g, String smiles) throws Exception {
        return g.generateDescriptor(MolImporter.importMol(smiles));
    }

    @Test
    public void cfpIsReproducibleAndRanksSimilarMoleculesHigher() throws Exception {
        CfpGenerator g = CfpParameters.createNewBuilder().length(512).bondCount(5).build().getDescriptorGenerator();
        Cfp phenol = cfp(g, "Oc1ccccc1");
        // 512 bits pack into 512/32 = 16 ints.
        assertEquals(512 / 32, phenol.getFP().length);
        // The second SMILES writes phenol in another atom order. Equal arrays show the result does
        // not depend on that order.
        assertArrayEquals(phenol.getFP(), cfp(g, "c1ccc(O)cc1").getFP());
        double close = g.defaultComparison().calculateSimilarity(phenol, cfp(g, "Cc1ccccc1O"));
        double far = g.defaultComparison().calculateSimilarity(phenol, cfp(g, "CCCCCC"));
        assertTrue(close + " > " + far, close > far);
    }

    @Test
    public void longerPathsRingsAndMoreBitsPerPatternSetMoreBits() throws Exception {
        String s = "CC(=O)Nc1ccc(O)cc1";
        // Darkness is compared across settings with the default parameters as reference. Only the
        // relations asserted below are required, not exact bit counts.
        int shortPaths = cfp(CfpParameters.createNewBuilder().bondCount(1).build().getDescriptorGenerator(), s)
                .calculateDarkness();
        int longPaths = cfp(new CfpParameters().getDescriptorGenerator(), s).calculateDarkness();
        int moreBits = cfp(CfpParameters.createNewBuilder().bitsPerPattern(5).build().getDescriptorGenerator(), s)
                .calculateDarkness();
        int noRings = cfp(CfpParameters.createNewBuilder().rings(false).build().getDescriptorGenerator(), s)
                .calculateDarkness();
        assertTrue(shortPaths < longPaths);
        assertTrue(noRings < longPaths);
        assertTrue(longPaths < moreBits);
    }
}
