package com.beldetia.clustering.singlelinkage;

import beldetia.license.LicenseHandler;

import com.beldetia.calculations.common.ProgressObserver;
import com.beldetia.clustering.common.DissimilarityInput;
import com.beldetia.clustering.common.HierarchicClustering;
import com.beldetia.clustering.common.IDBasedAssignerBuilder;
import com.beldetia.clustering.common.IDBasedHierarchicClusterBuidler;
import com.beldetia.clustering.common.IDBasedHierarchicClustering;
import com.google.common.annotations.Beta;

import java.util.concurrent.CancellationException;

/**
 * Single linkage hierarchical clustering.
 * 
 * 
 */
@Beta
public final class SingleLinkage {

	private SingleLinkage() {
	}

	/**
	 * This is a simple naive implementation of single linkage clustering.
	 */
	public static IDBasedHierarchicClustering simpleSingleLinkageClustering(
			DissimilarityInput input, ProgressObserver po)
			throws CancellationException {
		// The license is checked before the input size, so an unlicensed call fails even on too
		// small input.
		LicenseHandler.getInstance().checkLicense("JKlustor");
		if (input.size() < 2) {
			throw new IllegalArgumentException("At least 2 inputs expected, got "
					+ input.size());
		}
		IDBasedHierarchicClusterBuidler b = new IDBasedHierarchicClusterBuidler(
				HierarchicClustering.Alignment.LEAF_ALIGNED);
		IDBasedAssignerBuilder a = new IDBasedAssignerBuilder();
		// int each step we perform all previous calculation + 2 dissim for
		// initial step + 1 at the end
		// both called N times
		// => N*(N+1)/2 dissimilarity calls and N updates
		po.switchToDeterminate(input.size() * (input.size() + 1) / 2);
		// initial step
		b.addStructureToCluster(0, 0);
		b.addStructureToCluster(1, 0);
		// The first cluster's level is the dissimilarity of the first two items.
		a.setClusterLevel(0, input.dissimilarity(0, 1));
		po.worked(3);
		for (int i = 2; i < input.size(); i++) {
			if (po.isCancelled()) {
				throw new CancellationException();
			}
			// Both start values are overwritten at j == 0, and ties keep the lowest index.
			double bestDissim = 0;
			int bestIndex = 0;
			for (int j = 0; j < i; j++) {
				double d = input.dissimilarity(i, j);
				if (j == 0 || d < bestDissim) {
					bestDissim = d;
					bestIndex = j;
				}
			}
			// This covers i dissimilarity calls plus one update. For 4 items: 3 + 3 + 4 = 10 =
			// 4*5/2.
			po.worked(i + 1);
			// The cluster where the nearest neighbour is
			int cid = b.clusterOf(bestIndex);
			// level of that cluster
			double clev = a.getClusterLevel(cid);
			// Only a strictly larger level splits here; an equal level climbs instead.
			if (clev > bestDissim) {
				// Move nearest neighbour and current to a new cluster under
				// clev(i)
				b.removeStructure(bestIndex);
				int ncid = b.addNewCluster();
				b.addStructureToCluster(bestIndex, ncid);
				b.addStructureToCluster(i, ncid);
				a.setClusterLevel(ncid, bestDissim);
				b.addChildCluster(ncid, cid);
			} else {
				// find the highest cluster with more that dissim level
				int prev = cid;
				// Climbs while levels stay at or below bestDissim; prev keeps the last cluster
				// passed.
				while (b.hasParent(cid) && clev <= bestDissim) {
					prev = cid;
					cid = b.getParentClusterID(cid);
					clev = a.getClusterLevel(cid);
				}
				if (clev <= bestDissim) {
					// place curret at an upper level
					int ncid = b.addNewCluster();
					b.addStructureToCluster(i, ncid);
					b.addChildCluster(cid, ncid);
					a.setClusterLevel(ncid, bestDissim);
				} else {
					b.detachToRootCluster(prev);
					int ncid = b.addNewCluster();
					b.addStructureToCluster(i, ncid);
					b.addChildCluster(prev, ncid);
					b.addChildCluster(ncid, cid);
					a.setClusterLevel(ncid, bestDissim);
				}
			}
		}
		for (int i = 0; i < input.size(); i++) {
			// Items go in index order and the climb stops at a set cluster, so each representant
			// is its lowest index item.
			for (int cid = b.clusterOf(i); !b.isClusterRepresentantSet(cid); cid = b
					.getParentClusterID(cid)) {
				b.setClusterRepresentant(i, cid);
				if (!b.hasParent(cid)) {
					break;
				}
			}
		}
		return b.build(a);
	}
}
