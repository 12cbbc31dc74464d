/*
 * Builds a single-linkage cluster hierarchy incrementally: structures 0 and 1 seed the tree, and
 * each later structure is attached relative to its nearest earlier structure. The builder holds
 * cluster membership and parent links, while the assigner holds each cluster's level (a
 * dissimilarity). The two are kept in step and combined by build at the end. Progress is reported
 * per processed row, and cancellation is checked before each row.
 */
package com.beldetia.clustering.singlelinkage;

import beldetia.license.LicenseHandler;

import com.beldetia.calculations.common.ProgressObserver;
import com.beldetia.clustering.common.DissimilarityInput;
import com.beldetia.clustering.common.HierarchicClustering;
import com.beldetia.clustering.common.IDBasedAssignerBuilder;
import com.beldetia.clustering.common.IDBasedHierarchicClusterBuidler;
import com.beldetia.clustering.common.IDBasedHierarchicClustering;
import com.beldetia.common.annotations.PublicAPI;
import com.google.common.annotations.Beta;

import java.util.concurrent.CancellationException;

/**
 * This class contains a simple implementation for single
 * linkage clustering algorithm.
 */
@PublicAPI
@Beta
public final class SingleLinkage {
    private SingleLinkage() {}

    /**
     * Needs at least two inputs. Returns a leaf-aligned hierarchy, or throws CancellationException
     * once the observer reports cancellation.
     */
    public static IDBasedHierarchicClustering simpleSingleLinkageClustering(
            final DissimilarityInput input, final ProgressObserver progress)
    throws CancellationException {
        LicenseHandler.getInstance().checkLicense("JKlustor");
        if (input.size() < 2) {
            throw new IllegalArgumentException("At least 2 inputs expected, got " + input.size());

        }
        final IDBasedHierarchicClusterBuidler builder =
                new IDBasedHierarchicClusterBuidler(HierarchicClustering.Alignment.LEAF_ALIGNED);
        final IDBasedAssignerBuilder assigner =
                new IDBasedAssignerBuilder();

        // Total work is 1+2+…+n: for n=4 that is 10, made up of the initial 3 plus 3 for row 2 and
        // 4 for row 3.
        progress.switchToDeterminate(input.size()*(input.size()+1)/2);

        builder.addStructureToCluster(0, 0);
        builder.addStructureToCluster(1, 0);

        assigner.setClusterLevel(0, input.dissimilarity(0, 1));

        progress.worked(3);

        for (int i = 2; i < input.size(); ++i) {
            if (progress.isCancelled()) {
                throw new CancellationException();
            }
            // The j == 0 test seeds the minimum, so the initial zero never wins. On ties the lower
            // index is kept.
            double bestDissim = 0;
            int bestIndex = 0;
            for (int j = 0; j < i; ++j) {
                final double d = input.dissimilarity(i, j);
                if (j == 0 || d < bestDissim) {
                    bestDissim = d;
                    bestIndex = j;
                }
            }

            progress.worked(i+1);

            // Place the structure into the hierarchy around its nearest neighbour's cluster
            int cid = builder.clusterOf(bestIndex);
            double clev = assigner.getClusterLevel(cid);

            // The neighbour's cluster is looser than this distance, so the neighbour and i move
            // into a new tighter cluster hung beneath it.
            if (clev > bestDissim) {
                builder.removeStructure(bestIndex);
                final int ncid = builder.addNewCluster();
                builder.addStructureToCluster(bestIndex, ncid);
                builder.addStructureToCluster(i, ncid);
                assigner.setClusterLevel(ncid, bestDissim);
                builder.addChildCluster(ncid, cid);
            } else {
                // Climbs while ancestors sit at or below the distance; prev remembers the last
                // such cluster.
                int prev = cid;
                while (builder.hasParent(cid) && clev <= bestDissim) {
                    prev = cid;
                    cid = builder.getParentClusterID(cid);
                    clev = assigner.getClusterLevel(cid);
                }
                // Even the top cluster is tight enough, so a new cluster at this level is linked
                // above it as the new top.
                if (clev <= bestDissim) {
                    final int ncid = builder.addNewCluster();
                    builder.addStructureToCluster(i, ncid);
                    builder.addChildCluster(cid, ncid);
                    assigner.setClusterLevel(ncid, bestDissim);
                } else {
                    // The new cluster is spliced between prev and the first ancestor looser than
                    // the distance.
                    builder.detachToRootCluster(prev);
                    final int ncid = builder.addNewCluster();
                    builder.addStructureToCluster(i, ncid);
                    builder.addChildCluster(prev, ncid);
                    builder.addChildCluster(ncid, cid);
                    assigner.setClusterLevel(ncid, bestDissim);
                }
            }
        }

        // Enumerate cluster representants.
        for (int i = 0; i < input.size(); i++) {
            // Each cluster takes as its representant the lowest-index structure inside it.
            // Climbing stops at an already-set cluster, because its ancestors were set earlier.
            int cid = builder.clusterOf(i);
            while (!builder.isClusterRepresentantSet(cid)) {
                builder.setClusterRepresentant(i, cid);
                if (builder.hasParent(cid)) {
                    cid = builder.getParentClusterID(cid);
                } else {
                    break;
                }
            }
        }

        return builder.build(assigner);
    }
}
