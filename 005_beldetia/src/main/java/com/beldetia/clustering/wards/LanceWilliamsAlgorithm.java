package com.beldetia.clustering.wards;

import beldetia.license.LicenseHandler;

import com.beldetia.calculations.common.ProgressObserver;
import com.beldetia.calculations.common.SubProgressObserver;
import com.beldetia.clustering.common.DissimilarityInput;
import com.beldetia.clustering.common.HierarchicClustering;
import com.beldetia.clustering.common.IDBasedAssignerBuilder;
import com.beldetia.clustering.common.IDBasedHierarchicClusterBuidler;
import com.beldetia.clustering.common.IDBasedHierarchicClustering;
import com.beldetia.common.annotations.PublicAPI;
import com.google.common.annotations.Beta;

import java.util.Arrays;
import java.util.BitSet;
import java.util.concurrent.CancellationException;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Implementation of the Lance-Williams hierarchic clustering algorithm.
 * The Lance-Williams algorithm implements the agglomerative clustering algorithms by iteratively
 * connecting the minimum-dissimilarity input points (or clusters).
 * The dissimilarity between the newly formed cluster and all the others is recomputed.
 */
@PublicAPI
@Beta
public final class LanceWilliamsAlgorithm {
    
    private static final Log LOG = LogFactory.getLog(LanceWilliamsAlgorithm.class);
    
    private LanceWilliamsAlgorithm() {
        
    }
    
    
    /**
     * Calculates on-the-fly dissimilarity matrix from the given input and input cost function.
     * 
     * @param input the collection of input objects and their dissimilarity function. Size must 
     * not be less than 2.
     * @param subprogress progress information
     * @return values are only valid on i <- [1,size), j <- [0, i).
     * @throws CancellationException
     */
    public static double[][] calculateDissimilarityMatrix(
                    DissimilarityInput input,
                    SubProgressObserver subprogress) {
        LicenseHandler.getInstance().checkLicense("JKlustor");
        if (input.size() < 2) {
            throw new IllegalArgumentException("At least 2 inputs expected, got "
                            + input.size());
        }
        
        final double[][] dissim = new double[input.size()][];
        
        if (LOG.isTraceEnabled()) {
            LOG.trace("Collect pairwise dissimilarities");
        }
        
        try {
            subprogress.switchToDeterminate(input.size() * (input.size() - 1) / 2);
            dissim[0] = new double[0];
            for (int i = 1; i < input.size(); ++i) {
                dissim[i] = new double[i];
                for (int j = 0; j < i; ++j) {
                    dissim[i][j] = input.dissimilarity(i, j);
                }
                subprogress.worked(i);
                if (subprogress.isCancelled()) {
                    throw new CancellationException();
                }
            }
        } finally {
            subprogress.done();
        }
        return dissim;
    }
    
    /**
     * 
     * Calculates dissimilarity from the provided data, creates the hierarchy + assigner;
     * 
     * @param input the collection of input objects and their dissimilarity function. Size must 
     * not be less than 2.
     * @param merge cluster merging algorithm
     *   
     * @param subprogress a progress observer to call with intermediate results
     * @return clustering information
     * @throws CancellationException
     */
    public static IDBasedHierarchicClustering cluster(
                    DissimilarityInput input,
                    LanceWilliamsMerge merge,
                    ProgressObserver subprogress
                    )  throws CancellationException { 
        subprogress.switchToDeterminate(2);
        SubProgressObserver subProgress1 = subprogress.subTask("Collect pairwise dissimilarities", 1);
        double[][] dissim = LanceWilliamsAlgorithm.calculateDissimilarityMatrix(input, subProgress1);
        SubProgressObserver subProgress2 = subprogress.subTask("Grow clusters", 1);
        return LanceWilliamsAlgorithm.cluster(dissim, merge, subProgress2);
    }
    
    /**
     * All the cluster operations from the provided dissimilarity matrix.
     * 
     * @param dissim dissimilarity matrix
     * @param merge cluster merging algorithm
     * @param subprogress a progress observer to call with intermediate results
     * @return clustering information
     * @throws CancellationException
     */
    public static IDBasedHierarchicClustering cluster(
                    final double[][] dissim,
                    final LanceWilliamsMerge merge,
                    final SubProgressObserver subprogress
                    ) throws CancellationException {
        
        LicenseHandler.getInstance().checkLicense("JKlustor");
        
        final int size = dissim.length;
        
        if (LOG.isDebugEnabled()) {
            LOG.debug("Invoke " + merge.toString() + " on " + size
                            + " items");
        }
        
        if (size < 2) {
            throw new IllegalArgumentException("At least 2 inputs expected, got "
                            + size);
        }
        
        final IDBasedHierarchicClusterBuidler builder = new IDBasedHierarchicClusterBuidler(
                HierarchicClustering.Alignment.LEAF_ALIGNED);
        final IDBasedAssignerBuilder assigner = new IDBasedAssignerBuilder();
        
        // values in alive are the indices
        // the value in cid are cluster identifiers
        // initially all the items are alive and not assigned to clusters
        // csiz contains the num of elements in the clusters
        final BitSet alive = new BitSet(size);
        alive.set(0, size);
        final int[] cid = new int[size];
        Arrays.fill(cid, -1);
        final int[] csiz = new int[size];
        Arrays.fill(csiz, 1);
        
        if (LOG.isTraceEnabled()) {
            LOG.trace("Start iterative grouping");
        }
        
        try {
            subprogress.switchToDeterminate(size - 1);
            while (alive.cardinality() > 1) {
                
                if (LOG.isTraceEnabled()) {
                    LOG.trace("New round");
                }
                
                // TODO: heuristics to reduce this to less than quadratic
                
                // find i, j to negatively maximize the dissimilarity/criterion
                int besti = -1;
                int bestj = -1;
                double bestd = -1;
                for (int i = alive.nextSetBit(0); i >= 0; i = alive.nextSetBit(i + 1)) {
                    for (int j = alive.nextSetBit(0); j < i; j = alive.nextSetBit(j + 1)) {
                        if (besti == -1
                                        || dissim[i][j] < bestd) {
                            besti = i;
                            bestj = j;
                            bestd = dissim[i][j];
                        }
                    }
                }
                
                if (LOG.isTraceEnabled()) {
                    LOG.trace("Best i: " + besti + " best j " + bestj + " bestd " + bestd);
                }
                
                // add new cluster
                final int ncid = builder.addNewCluster();
                
                if (LOG.isTraceEnabled()) {
                    LOG.trace("  New cluster ID: " + ncid);
                }
                // set up links among ncid, and i/j (whether i/j is a cluster or a structure (leaf))
                if (cid[besti] == -1) {
                    if (LOG.isTraceEnabled()) {
                        LOG.trace("  i (" + besti + ") is a structure");
                    }
                    builder.addStructureToCluster(besti, ncid);
                } else {
                    if (LOG.isTraceEnabled()) {
                        LOG.trace("  i (" + besti + ") is a cluster, cid: " + cid[besti]);
                    }
                    builder.addChildCluster(cid[besti], ncid);
                }
                if (cid[bestj] == -1) {
                    if (LOG.isTraceEnabled()) {
                        LOG.trace("  j (" + bestj + ") is a structure");
                    }
                    builder.addStructureToCluster(bestj, ncid);
                } else {
                    if (LOG.isTraceEnabled()) {
                        LOG.trace("  j (" + bestj + ") is a cluster, cid: " + cid[bestj]);
                    }
                    builder.addChildCluster(cid[bestj], ncid);
                }
                
                assigner.setClusterLevel(ncid, bestd);
                
                // update distances for ncid=besti
                final int ni = csiz[besti];
                final int nj = csiz[bestj];
                final double dij = bestd;
                
                for (int k = alive.nextSetBit(0); k >= 0; k = alive.nextSetBit(k+1)) {
                    if (k != besti
                                    && k != bestj) {
                        final int nk = csiz[k];
                        final double dik = dissim[besti < k ? k : besti][besti < k ? besti : k];
                        final double djk = dissim[bestj < k ? k : bestj][bestj < k ? bestj : k];
                        final double dijk = merge.dijk(ni, nj, nk, dij, dik, djk);
                        
                        //dijk may be less than dij due to floating point imprecision
                        final double dijkCorrected;
                        if (dijk < dij) {
                            if (dijk < dij  - EPS) {
                                throw new IllegalStateException("Distance of merging clusters "
                                                + besti + " - " + bestj + " (" + dij
                                                + ") must be no worse than the distance of merged"
                                                + " cluster and cluster " + k + " (" + dijk + ").");
                            }
                            dijkCorrected = dij;
                        } else {
                            dijkCorrected = dijk; 
                        }
                        
                        dissim[besti < k ? k : besti][besti < k ? besti : k] = dijkCorrected;
                    }
                }
                
                alive.clear(bestj); // j is gone
                cid[besti] = ncid; // i is new owner of j's members in cluster ncid
                csiz[besti] += csiz[bestj];
                
                subprogress.worked(1);
                
                if (subprogress.isCancelled()) {
                    throw new CancellationException();
                }
            }
        } finally {
            subprogress.done();
        }
        // set up representants of the nodes
        for (int i = 0; i < size; ++i) {
            int c = builder.clusterOf(i);
            while (!builder.isClusterRepresentantSet(c)) {
                builder.setClusterRepresentant(i, c);
                if (builder.hasParent(c)) {
                    c = builder.getParentClusterID(c);
                } else {
                    break;
                }
            }
        }
        
        if (LOG.isTraceEnabled()) {
            LOG.trace("Builder state:\n" + builder.toDetailedString());
        }
        
        return builder.build(assigner);
        
    }

    private static final double EPS = 1e-6;
}
