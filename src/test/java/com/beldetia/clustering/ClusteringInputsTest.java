/*
 * Checks what the clustering jobs rest on, without the licence check. Lance-Williams merge
 * formulas are compared with values worked by hand. A MolInput is built from molecules added in
 * batches and compared by ECFP. A one-dimensional Euclidean input and a text scatter plot are
 * checked too.
 */
package com.beldetia.clustering;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import beldetia.formats.MolImporter;
import beldetia.struc.Molecule;

import com.beldetia.clustering.common.DissimilarityInput;
import com.beldetia.clustering.common.MolInput;
import com.beldetia.clustering.common.MolInputBuilder;
import com.beldetia.clustering.util.Util;
import com.beldetia.clustering.wards.LanceWilliamsMerge;
import com.beldetia.clustering.wards.LanceWilliamsMerges;
import com.beldetia.descriptors.fingerprints.ecfp.EcfpGenerator;
import com.beldetia.descriptors.fingerprints.ecfp.EcfpParameters;
import com.beldetia.overlap.io.StandardizerWrappers;

import java.util.Arrays;

import org.junit.Test;

/**
 * What the clustering jobs rest on and runs without the licence check: merge formulas, inputs, printing.
 */
public class ClusteringInputsTest {

    @Test
    public void lanceWilliamsMergesWeighClusterSizes() {
        // clusters i (1 member) and j (3 members) merge; k has 1 member; dij = 2, dik = 4, djk = 6
        double[] expected = {(2 * 4 + 4 * 6 - 2) / 5.0, 4, 6, (4 + 3 * 6) / 4.0};
        // Worked values: Ward gives (2·4 + 4·6 − 1·2)/5 = 6, single linkage min(4, 6) = 4,
        // complete linkage max(4, 6) = 6, and average (1·4 + 3·6)/4 = 5.5.
        LanceWilliamsMerge[] merges = {new LanceWilliamsMerges.Wards(), new LanceWilliamsMerges.SingleLinkage(),
            new LanceWilliamsMerges.CompleteLinkage(), new LanceWilliamsMerges.AverageLinkage()};
        for (int m = 0; m < merges.length; m++) {
            // The arguments are the three cluster sizes and then dij, dik and djk, matching the
            // comment above.
            assertEquals(merges[m].toString(), expected[m], merges[m].dijk(1, 3, 1, 2, 4, 6), 1e-12);
        }
    }

    @Test
    public void molInputComparesDescriptorsOfMoleculesInOrderAdded() throws Exception {
        // The descriptor is a 512-bit ECFP, and its default comparison gives the dissimilarity.
        EcfpGenerator gen = EcfpParameters.createNewBuilder().length(512).build().getDescriptorGenerator();
        Molecule phenol = MolImporter.importMol("Oc1ccccc1");
        MolInputBuilder b = new MolInputBuilder(Arrays.asList(phenol));
        // The returned 1 and then 2 match the index each new molecule takes after phenol at 0.
        assertEquals(1, b.addMolecules(Arrays.asList(MolImporter.importMol("CCCCCC"))));
        // the standardizer runs on each molecule as it is added: the salt's counter ion goes
        assertEquals(2, b.addMolecules(Arrays.asList(MolImporter.importMol("[O-]c1ccccc1.[Na+]")).iterator(),
                StandardizerWrappers.removeSmallFragments()));
        MolInput in = b.build(gen, gen.defaultComparison());
        assertEquals(3, in.size());
        assertSame(phenol, in.getMolecule(0));
        // After the small fragment Na+ is removed, phenolate keeps 7 atoms: six carbons and one
        // oxygen.
        assertEquals(7, in.getMolecule(2).getAtomCount());
        assertEquals(0.0, in.dissimilarity(1, 1), 0.0);
        // Phenol must be farther from hexane than from phenolate, and the dissimilarity must be
        // symmetric.
        assertTrue(in.dissimilarity(0, 1) > in.dissimilarity(0, 2));
        assertEquals(in.dissimilarity(0, 1), in.dissimilarity(1, 0), 0.0);
        assertTrue(in.getMetricMetadata().isSymmetric());
    }

    @Test
    public void linearEuclideanInputAndScatterPlot() {
        double[] values = {0, 1, 5};
        DissimilarityInput in = Util.linearEuclideanDissimilarityInput(values);
        // The input must not see this later write: dissimilarity(2, 1) stays |5 − 1| = 4, not |0 −
        // 1| = 1.
        values[2] = 0;
        assertEquals(3, in.size());
        assertEquals(4.0, in.dissimilarity(2, 1), 0.0);
        assertTrue(in.getMetricMetadata().isMetricSpace());

        Util.StringScatterPlot plot = new Util.StringScatterPlot();
        plot.addDataPoint(0, 0);
        plot.addDataPoint(2, 1);
        // In a 16 by 5 plot, (0, 0) and (2, 1) land in opposite corners, with the axes labelled by
        // the minimum and maximum values.
        assertEquals("    +----------+\n1.0 |         #|\n0.0 |#         |\n    +----------+\n     0.0    2.0\n",
                plot.toString(16, 5, true, true));
    }
}
