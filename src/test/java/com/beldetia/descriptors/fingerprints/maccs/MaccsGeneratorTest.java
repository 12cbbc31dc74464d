/*
 * Exercises the MACCS key generator and the substructure search GsSearch. The first test checks
 * chosen key bits of GenerateMaccsFp output, Tanimoto and default similarity, and round trips
 * through the string and byte forms. The other tests match SMARTS queries against a substituted
 * cyclopentane. They also check that an unsupported query property is refused at search time and
 * an unbalanced SMARTS is refused at construction.
 */
package com.beldetia.descriptors.fingerprints.maccs;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import beldetia.formats.MolFormatException;
import beldetia.formats.MolImporter;
import beldetia.struc.Molecule;

import com.beldetia.descriptors.common.BinaryVectorDescriptor;
import com.beldetia.descriptors.metrics.BinaryMetrics;

import java.util.BitSet;

import org.junit.Test;

public class MaccsGeneratorTest {

    private static Molecule mol(String smiles) throws MolFormatException {
        return MolImporter.importMol(smiles);
    }

    @Test
    public void maccsKeysComparisonAndSerialization() throws MolFormatException {
        final MaccsGenerator g = new MaccsParameters.Builder().build().getDescriptorGenerator();
        final Maccs phenol = g.generateDescriptor(mol("Oc1ccccc1"));
        final Maccs chloro = g.generateDescriptor(mol("Clc1ccccc1"));
        // Single key bits are read from a GenerateMaccsFp BitSet, while the Maccs descriptors
        // above feed the comparisons.
        final BitSet bits = new GenerateMaccsFp().generate(mol("Oc1ccccc1"));
        // 6-ring, ring atom, aromatic, OH; no halogen, not two fragments
        assertTrue(bits.get(163) && bits.get(165) && bits.get(162) && bits.get(139));
        assertFalse(bits.get(134) || bits.get(166));
        // Chlorobenzene with a separate methane sets both 134 and 166, which phenol leaves clear.
        assertTrue(new GenerateMaccsFp().generate(mol("Clc1ccccc1.C")).get(134));
        assertTrue(new GenerateMaccsFp().generate(mol("Clc1ccccc1.C")).get(166));
        assertTrue(new GenerateMaccsFp().generate(mol("c1ccc2ccccc2c1")).get(125));
        final double t = g.getBinaryMetricsComparator(BinaryMetrics.BINARY_TANIMOTO).calculateSimilarity(phenol, chloro);
        // Phenol and chlorobenzene must be similar but not identical, with a Tanimoto strictly
        // between 0.2 and 1.
        assertTrue(String.valueOf(t), t > 0.2 && t < 1.0);
        assertEquals(1.0, g.defaultComparison().calculateSimilarity(phenol, phenol), 1e-9);
        // Both round trips must reproduce the first encoding: string to descriptor to string, and
        // bytes to descriptor to bytes. The last check casts the descriptor read from the string
        // to BinaryVectorDescriptor and compares its raw bytes.
        assertEquals(g.toString(phenol), g.toString(g.fromString(g.toString(phenol))));
        assertArrayEquals(g.toByteArray(phenol), g.toByteArray(g.fromByteArray(g.toByteArray(phenol))));
        assertArrayEquals(phenol.getFpAsBytes(), ((BinaryVectorDescriptor) g.fromString(g.toString(phenol))).getFpAsBytes());
    }

    @Test
    public void smartsQueryFeatures() throws MolFormatException {
        // In this molecule the SMARTS below find five ring C-C bonds (C@C) and three acyclic C-C
        // bonds (C!@C). They also find two ring atoms with an acyclic neighbour, three acyclic
        // carbons, and one heteroatom with at least two hydrogens, the amide NH2.
        final Molecule m = mol("OCC(Cl)C1CCCC1C(=O)N");
        assertEquals(2, new GsSearch("[Cl,N]").countMatches(m));
        assertEquals(0, new GsSearch("[F,Br]").countMatches(m));
        assertEquals(1, new GsSearch("[CH2]O").countMatches(m));
        assertEquals(1, new GsSearch("[!#6;!#1;!H0!H1]").countMatches(m));
        assertEquals(5, new GsSearch("C@C").countMatches(m));
        assertEquals(3, new GsSearch("C!@C").countMatches(m));
        assertEquals(2, new GsSearch("[R]!@*").countMatches(m));
        assertTrue(new GsSearch("[$(C=O),$(C#N)]").matches(m));
        assertEquals(2, new GsSearch("[$(Cl),$(N)]").countMatches(m));
        assertEquals(3, new GsSearch("[C;R0]").countMatches(m));
        assertFalse(new GsSearch("c").matches(m));
        // In thioanisole the S joins the aromatic ring by a non-aromatic bond and matches. In
        // thiophene the S is itself aromatic, so the query fails.
        assertTrue(new GsSearch("[#16]!:*:*").matches(mol("CSc1ccccc1")));
        assertFalse(new GsSearch("[#16]!:*:*").matches(mol("c1ccsc1")));
    }

    @Test(expected = UnsupportedOperationException.class)
    public void unsupportedQueryPropertyIsRefusedAtSearch() throws MolFormatException {
        // The D property is accepted when the query is parsed and refused only when matching
        // starts.
        new GsSearch("[CD2]").matches(mol("CCC"));
    }

    @Test(expected = IllegalArgumentException.class)
    public void invalidSmartsIsRefused() {
        // The branch is never closed.
        new GsSearch("C(C");
    }
}
