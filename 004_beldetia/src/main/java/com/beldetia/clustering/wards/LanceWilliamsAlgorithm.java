/*
 * Builds a hierarchical clustering of the items in a dissimilarity input by agglomeration, with
 * the distance update rule supplied by the caller as a LanceWilliamsMerge. First it fills a
 * lower-triangular matrix of pairwise dissimilarities. Then, while more than one cluster is alive,
 * it merges the closest live pair, recomputes that cluster's distance to every other live cluster
 * through merge.dijk, and retires one of the two indices. The builder records the tree shape and
 * the assigner records each merge level. Progress is split into two equal subtasks, and
 * cancellation is checked only while the matrix is collected.
 */
package com.beldetia.clustering.wards;

import beldetia.license.LicenseHandler;

import com.beldetia.calculations.common.ProgressObserver;
import com.beldetia.calculations.common.SubProgressObserver;
import com.beldetia.clustering.common.DissimilarityInput;
import com.beldetia.clustering.common.HierarchicClustering;
import com.beldetia.clustering.common.IDBasedAssignerBuilder;
import com.beldetia.clustering.common.IDBasedHierarchicClusterBuidler;
import com.beldetia.clustering.common.IDBasedHierarchicClustering;
import com.google.common.annotations.Beta;

import java.util.Arrays;
import java.util.BitSet;
import java.util.concurrent.CancellationException;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * <p>Class for implementing the Lance-Williams algorithm.</p>
 *
 */
@Beta
public final class LanceWilliamsAlgorithm {
    private static final Log LOG = LogFactory.getLog(LanceWilliamsAlgorithm.class);

    /**
     * A recomputed distance may fall below the merge distance by at most this much; it is then
     * clamped up to that distance, and a larger drop is an error.
     */
    private static final double EPS = 1E-6;
    
    /**
     * <p>Cluster.</p>
     *
     * @param input a {@link com.beldetia.clustering.common.DissimilarityInput} object
     * @param merge a {@link com.beldetia.clustering.wards.LanceWilliamsMerge} object
     * @param po a {@link com.beldetia.calculations.common.ProgressObserver} object
     * @return a {@link com.beldetia.clustering.common.IDBasedHierarchicClustering} object
     * @throws java.util.concurrent.CancellationException if any.
     */
    public static IDBasedHierarchicClustering cluster(
            DissimilarityInput input,
            LanceWilliamsMerge merge,
            ProgressObserver po)
            throws CancellationException {
        LicenseHandler.getInstance().checkLicense("JKlustor");
        
        if (LOG.isDebugEnabled()) {
            LOG.debug("Invoke " + merge.toString() + " on " + input.size() + " items");
        }
        
        // With fewer than two items there is no pair to merge.
        if (input.size() < 2) {
            throw new IllegalArgumentException("At least 2 inputs expected, got " + input.size());
        }
        
        IDBasedHierarchicClusterBuidler builder
                = new IDBasedHierarchicClusterBuidler(HierarchicClustering.Alignment.LEAF_ALIGNED);
        IDBasedAssignerBuilder assigner = new IDBasedAssignerBuilder();
        
        // 1) Calculate pairwise dissimilarities
        po.switchToDeterminate(2L);
        // Jagged lower triangle: row i holds only columns j < i. For 4 items the rows have lengths
        // 0, 1, 2 and 3, which gives 6 entries.
        double[][] dissim = new double[input.size()][];
        
        SubProgressObserver spo1 = po.subTask("Collect pairwise dissimilarities", 1L);
        if (LOG.isTraceEnabled()) {
            LOG.trace("Collect pairwise dissimilarities");
        }
        try {
            // The total is n(n-1)/2, and each row i reports i units of work below. For n = 4 that
            // is 1 + 2 + 3 = 6, which matches the total.
            spo1.switchToDeterminate(input.size() * (input.size() - 1) / 2);
            
            dissim[0] = new double[0];
            for (int i = 1; i < input.size(); i++) {
                dissim[i] = new double[i];
                for (int j = 0; j < i; j++) {
                    dissim[i][j] = input.dissimilarity(i, j);
                }
                spo1.worked(i);
                // Cancellation is polled once per row, not once per pair.
                if (po.isCancelled()) {
                    throw new CancellationException();
                }
            }
        } finally {
            // Closed in finally so the subtask ends even when cancellation or the input throws.
            spo1.done();
        }
        
        // 2) Initialize bookkeeping
        // Valid clusters
        BitSet alive = new BitSet(input.size());
        // Every index starts as its own live cluster, and its bit is cleared once it has been
        // merged into another index.
        alive.set(0, input.size());
        // Cluster id's, only for structures
        int[] cid = new int[input.size()];
        // -1 marks an index that still holds a single structure; otherwise the entry is the
        // builder's id for the cluster now stored at that index.
        Arrays.fill(cid, -1);
        // Size of clusters
        int[] csiz = new int[input.size()];
        // Cluster sizes are passed as ni, nj and nk weights to the merge rule.
        Arrays.fill(csiz, 1);
        
        // Step 3) Grow clusters
        if (LOG.isTraceEnabled()) {
            LOG.trace("Start iterative grouping");
        }
        SubProgressObserver spo2 = po.subTask("Grow clusters", 1L);
        try {
            // Each round clears exactly one bit, so n items need n-1 rounds.
            spo2.switchToDeterminate(input.size() - 1);
            while (alive.cardinality() > 1) {
                if (LOG.isTraceEnabled()) {
                    LOG.trace("New round");
                }
                // 3.a) Find pair with smallest dissimilarity
                int besti = -1, bestj = -1;
                double bestd = -1.0;
                // Since j < i, bestj is always below besti. Strict < keeps the first minimum
                // found, which is the smallest i and then the smallest j. The merged cluster lives
                // on at besti.
                for (int i = alive.nextSetBit(0); i >= 0; i = alive.nextSetBit(i + 1)) {
                    for (int j = alive.nextSetBit(0); j < i; j = alive.nextSetBit(j + 1)) {
                        if ((besti == -1) || (dissim[i][j] < bestd)) {
                            besti = i;
                            bestj = j;
                            bestd = dissim[i][j];
                        }
                    }
                }
                if (LOG.isTraceEnabled()) {
                    LOG.trace("Best i: " + besti + " best j " + bestj + " bestd " + bestd);
                }

                int ncid = builder.addNewCluster();
                if (LOG.isTraceEnabled()) {
                    LOG.trace("  New cluster ID: " + ncid);
                }
                
                if (cid[besti] == -1) {
                    if (LOG.isTraceEnabled()) {
                        LOG.trace("  i (" + besti + ") is a structure");
                    }
                    // i is a structure
                    builder.addStructureToCluster(besti, ncid);
                } else {
                    if (LOG.isTraceEnabled()) {
                        LOG.trace("  i (" + besti + ") is a cluster, cid: " + cid[besti]);
                    }
                    // i is a cluster already
                    builder.addChildCluster(cid[besti], ncid);
                }
                
                if (cid[bestj] == -1) {
                    if (LOG.isTraceEnabled()) {
                        LOG.trace("  j (" + bestj + ") is a structure");
                    }
                    // j is a structure
                    builder.addStructureToCluster(bestj, ncid);
                } else {
                    if (LOG.isTraceEnabled()) {
                        LOG.trace("  j (" + bestj + ") is a cluster, cid: " + cid[bestj]);
                    }
                    // j is a cluster already
                    builder.addChildCluster(cid[bestj], ncid);
                }
                // The merge level is the distance at which the pair joined.
                assigner.setClusterLevel(ncid, bestd);

                // 3.b) Update legacy clusters
                final int ni = csiz[besti];
                final int nj = csiz[bestj];
                final double dij = bestd;
                for (int k = alive.nextSetBit(0); k >= 0; k = alive.nextSetBit(k + 1)) {
                    if ((k == besti) || (k == bestj)) {
                        // Cluster to be expunged
                        continue;
                    }
                    
                    final int nk = csiz[k];
                    // Lower triangular matrix, indices in correct order
                    final double dik = dissim[(besti < k) ? k : besti][(besti < k) ? besti : k];
                    final double djk = dissim[(bestj < k) ? k : bestj][(bestj < k) ? bestj : k];
                    
                    double dijk = merge.dijk(ni, nj, nk, dij, dik, djk);
                    final double dijkCorrected;
                    // All live distances were at least dij because dij was the minimum, so
                    // clamping keeps the levels non-decreasing. Example with dij = 2.0: dijk =
                    // 1.9999995 becomes 2.0, while dijk = 1.9 throws.
                    if (dijk < dij) {
                        if (dijk < dij - EPS) {
                            throw new IllegalStateException(
                                    "Distance of merging clusters "
                                    + besti + " - " + bestj + " (" + dij + ") must be no worse "
                                    + "than the distance of merged cluster and cluster " + k + " (" + dijk + ").");
                        } else {
                            dijkCorrected = dij;
                        }
                    } else {
                        dijkCorrected = dijk;
                    }

                    // This overwrites besti's old distance to k with the merged cluster's
                    // distance. Row and column bestj are never read again.
                    dissim[(besti < k) ? k : besti][(besti < k) ? besti : k] = dijkCorrected;
                }
                
                // 3.c) Retire bestj
                alive.clear(bestj);
                // besti now stands for the merged cluster and its combined size.
                cid[besti] = ncid;
                csiz[besti] += csiz[bestj];
                
                spo2.worked(1L);
            }
        } finally {
            spo2.done();
        }
        
        // Close descion tree - assign representantive elements
        for (int i = 0; i < input.size(); i++) {
            // For each structure, walk up from its leaf cluster and claim every ancestor that has
            // no representative yet. The walk stops at the first ancestor already claimed, or at
            // the root. Because i ascends, each cluster gets its lowest-index structure.
            for (int c = builder.clusterOf(i); !builder.isClusterRepresentantSet(c); c = builder.getParentClusterID(c)) {
                builder.setClusterRepresentant(i, c);
                if (!builder.hasParent(c)) {
                    break;
                }
            }
        }
        
        if (LOG.isTraceEnabled()) {
            LOG.trace("Builder state:\n" + builder.toDetailedString());
        }
        // Combines the tree shape with the levels stored in the assigner.
        return builder.build(assigner);
    }

}
