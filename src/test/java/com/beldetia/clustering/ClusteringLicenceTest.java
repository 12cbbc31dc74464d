/*
 * Calls each clustering job from its public entry point: sphere exclusion, single linkage, Ward,
 * the ID-based cluster builders and Bemis-Murcko. Each call is expected to end in a
 * LicenseException whose message names JKlustor. INPUT, three points on a line, is shared by the
 * jobs that take a dissimilarity input.
 */
package com.beldetia.clustering;

import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import beldetia.formats.MolImporter;
import beldetia.license.LicenseException;

import com.beldetia.calculations.common.ProgressObservers;
import com.beldetia.clustering.common.DissimilarityInput;
import com.beldetia.clustering.common.HierarchicClustering;
import com.beldetia.clustering.common.IDBasedClusterBuilder;
import com.beldetia.clustering.common.IDBasedHierarchicClusterBuidler;
import com.beldetia.clustering.framework.BemisMurckoClustering;
import com.beldetia.clustering.singlelinkage.SingleLinkage;
import com.beldetia.clustering.sphex.SphereExclusion;
import com.beldetia.clustering.util.Util;
import com.beldetia.clustering.wards.LanceWilliamsAlgorithm;
import com.beldetia.clustering.wards.LanceWilliamsMerges;

import java.util.Arrays;

import org.junit.Test;

/**
 * Each clustering job ends, from its public start, in the licence stand-in's refusal naming JKlustor.
 */
public class ClusteringLicenceTest {

    private static final DissimilarityInput INPUT = Util.linearEuclideanDissimilarityInput(new double[] {0, 1, 5});

    /**
     * fail throws AssertionError, which this catch does not take, so a job that completes fails
     * the test, and any other exception propagates.
     */
    private static void assertRefused(Runnable job) {
        try {
            job.run();
            fail("no licence refusal");
        } catch (LicenseException e) {
            assertTrue(e.getMessage(), e.getMessage().contains("JKlustor"));
        }
    }

    @Test
    public void sphereExclusionRefuses() {
        assertRefused(() -> SphereExclusion.fixedSPHEX(1.5, INPUT, ProgressObservers.nullProgressObserver()));
        assertRefused(() -> SphereExclusion.adaptiveSPHEX(1, 2, INPUT, ProgressObservers.nullProgressObserver()));
    }

    @Test
    public void singleLinkageRefuses() {
        assertRefused(() -> SingleLinkage.simpleSingleLinkageClustering(INPUT, ProgressObservers.nullProgressObserver()));
    }

    @Test
    public void wardRefuses() {
        assertRefused(() -> LanceWilliamsAlgorithm.cluster(INPUT, new LanceWilliamsMerges.Wards(),
                ProgressObservers.nullProgressObserver()));
    }

    @Test
    public void clusterBuildersRefuse() {
        // The builders must refuse when they are constructed, not when they are used.
        assertRefused(() -> new IDBasedHierarchicClusterBuidler(HierarchicClustering.Alignment.LEAF_ALIGNED));
        assertRefused(() -> new IDBasedClusterBuilder());
    }

    @Test
    public void bemisMurckoClusteringRefuses() throws Exception {
        // ofMolecules runs outside the refusal check, so building the job must succeed and only
        // launch may refuse.
        BemisMurckoClustering c = BemisMurckoClustering.ofMolecules(
                Arrays.asList(MolImporter.importMol("c1ccccc1CCC1CC1"), MolImporter.importMol("OCc1ccncc1")));
        assertRefused(() -> c.launch());
    }
}
