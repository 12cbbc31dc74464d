/*
 * Collects per-cluster and per-leaf levels indexed by ID, validates them against a hierarchy and
 * freezes them into an assigner that can cut the hierarchy into flat partitions. Levels arrive
 * through the setters or from createUnitPathAssigner, which walks the tree and charges one level
 * per parent-child step. build hands the builder to IDBAssignerImpl, whose constructor runs
 * checkConsistency before copying the levels into arrays. The assigner then precomputes the sorted
 * distinct cluster levels and, for each one, how many flat clusters a cut at that level yields.
 * Levels must be non-negative, and they must not decrease from parent to child in root-aligned
 * hierarchies and must not increase in leaf-aligned ones.
 */
package com.beldetia.clustering.common;

import com.google.common.annotations.Beta;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

@Beta
public class IDBasedAssignerBuilder {

    /**
     * Level per cluster ID, null where never set; the assigner later demands an entry for every ID
     * from 0 to the hierarchy's maximum cluster ID.
     */
    private final List<Double> clusterLevels;
    /**
     * Level per leaf ID, null where never set; only root-aligned assigners keep it, while
     * leaf-aligned ones require any set entry to be zero.
     */
    private final List<Double> leafLevels;

    public IDBasedAssignerBuilder() {
        clusterLevels = new ArrayList<Double>();
        leafLevels = new ArrayList<Double>();
    }

    /**
     * Pads with nulls so that set(index) is valid; for example, size 2 and index 4 append three
     * nulls.
     */
    private static void ensureIndex(List<?> list, int index) {
        while (list.size() < index + 1) {
            list.add(null);
        }
    }

    /**
     * Rejects negative levels before growing the list and overwrites any earlier level for the
     * same ID.
     */
    public void setClusterLevel(int clusterID, double level) {
        if (level < 0) {
            throw new IllegalArgumentException("Level assigend to cluster id " + clusterID + "must be non negative: " + level);
        }
        ensureIndex(clusterLevels, clusterID);
        clusterLevels.set(clusterID, level);
    }

    /**
     * An ID beyond the list, or one never set, is an error rather than a default level.
     */
    public double getClusterLevel(int clusterID) {
        if ((clusterID < 0)) {
            throw new IllegalArgumentException("Cluster ID must be non negative " + clusterID);
        }
        if (clusterLevels.size() > clusterID && clusterLevels.get(clusterID) != null) {
            return clusterLevels.get(clusterID);
        }
        throw new IllegalArgumentException("Level for cluster " + clusterID + " is not set.");
    }

    public double getLeafLevel(int leafID) {
        if ((leafID < 0)) {
            throw new IllegalArgumentException("Leaf ID must be non negative " + leafID);
        }
        if (leafLevels.size() > leafID && leafLevels.get(leafID) != null) {
            return leafLevels.get(leafID);
        }
        throw new IllegalArgumentException("Level for leaf " + leafID + " is not set.");
    }

    public void setLeafLevel(int leafID, double level) {
        if (level < 0) {
            throw new IllegalArgumentException("Level assigend to leaf id " + leafID + "must be non negative: " + level);
        }
        ensureIndex(leafLevels, leafID);
        leafLevels.set(leafID, level);
    }

    /**
     * Validates one cluster against its parent and its leaves; each call reads only that cluster,
     * its parent's level and the leaf list, so clusters can be checked in any order.
     */
    private void checkClusterConsistency(IDBasedHierarchicCluster c, HierarchicClustering.Alignment alignment) {
        final int cid = c.getClusterID();

        if (clusterLevels.size() <= cid || clusterLevels.get(cid) == null) {
            throw new IllegalStateException("Level for cluster ID " + cid + " is not specified.");
        }

        final double cl = clusterLevels.get(cid);

        if (c.parent().isPresent()) {
            final int pid = c.parent().get().getClusterID();

            if (clusterLevels.size() <= pid
                    || clusterLevels.get(pid) == null) {
                throw new IllegalStateException("Level for cluster ID " + pid + " (parent of cluster ID " + cid + ") is not specified.");
            }

            final double pl = clusterLevels.get(pid);

            // Root alignment means levels grow downward, so a child below its parent's level
            // fails; leaf alignment is the mirror case.
            if (alignment == HierarchicClustering.Alignment.ROOT_ALIGNED) {
                if (cl < pl) {
                    throw new IllegalStateException("In root aligned clustering level of parent cluster " + pl + " (id " + pid + ") should be "
                            + "no greater than the level of child cluster " + cl + " (id " + cid);
                }
            } else {
                if (cl > pl) {
                    throw new IllegalStateException("In leaves aligned clustering level of parent cluster " + pl + " (id " + pid + ") should be "
                            + "no less than the level of child cluster " + cl + " (id " + cid);
                }
            }
        } else {
            // A root-aligned root must sit at exactly zero; a leaf-aligned root may have any
            // level.
            if (alignment == HierarchicClustering.Alignment.ROOT_ALIGNED
                    && clusterLevels.get(cid) != 0) {
                throw new IllegalStateException("In root aligned clusterings Level for root cluster ID " + cid + " should be zero instead of " + cl);
            }
        }

        if (alignment == HierarchicClustering.Alignment.LEAF_ALIGNED) {
            // This scans the whole leaf list rather than only this cluster's leaves, and it
            // repeats for every cluster; unset entries are allowed.
            for (int i = 0; i < leafLevels.size(); i++) {
                if (leafLevels.get(i) != null && leafLevels.get(i) != 0) {
                    throw new IllegalStateException("In lead aligned clusterings level for lead ID " + i + " should be zero instead of " + leafLevels.get(i));
                }
            }
        } else {
            // Every leaf held directly by this cluster needs a level; a level equal to the
            // cluster's passes, and only a smaller one fails.
            for (int li : c.leaves()) {
                if (leafLevels.size() > li && leafLevels.get(li) != null) {
                    final double ll = leafLevels.get(li);
                    if (cl > ll) {
                        throw new IllegalStateException("Level of lead (ID " + li + ") " + ll + " should be greater than level of respective parent cluster (ID " + cid + ") " + cl);
                    }
                } else {
                    throw new IllegalStateException("Level of leaf ID " + li + " (of cluster ID " + cid + " is not specified");
                }
            }
        }
    }

    /**
     * Depth-first walk that uses the list as a stack, popping from the end, so every cluster
     * reachable from the roots is checked once.
     */
    private void checkConsistency(IDBasedHierarchy hierarcy) {
        ArrayList<IDBasedHierarchicCluster> queue = new ArrayList<IDBasedHierarchicCluster>();
        queue.addAll(hierarcy.roots());
        while (!queue.isEmpty()) {
            final IDBasedHierarchicCluster c = queue.remove(queue.size() - 1);
            checkClusterConsistency(c, hierarcy.preferredAlignment());
            queue.addAll(c.clusters());
        }
    }

    /**
     * Package-private; consistency is checked inside the assigner constructor, so an inconsistent
     * builder fails here with IllegalStateException.
     */
    IDBasedAssigner build(IDBasedHierarchy hierarchy) {
        return new IDBAssignerImpl(hierarchy, this);
    }

    /**
     * Assigns depth as level: roots get 0, each child one more, and the leaves held directly by a
     * cluster one more than that cluster. Example: root R (0) with leaf 5 and child C holding leaf
     * 7 gives leaf 5 level 1, C level 1 and leaf 7 level 2.
     */
    private static void traverseRootAlignedClusters(Collection<? extends IDBasedHierarchicCluster> clusters, IDBasedAssignerBuilder builder, int level) {
        for (IDBasedHierarchicCluster c : clusters) {
            builder.setClusterLevel(c.getClusterID(), level);
            for (int l : c.leaves()) {
                builder.setLeafLevel(l, level + 1);
            }
            traverseRootAlignedClusters(c.clusters(), builder, level + 1);
        }
    }

    /**
     * Returns the highest level among the given clusters, computed bottom-up: a cluster with
     * children gets one more than its highest child, a cluster with only leaves gets 1 and one
     * with neither gets 0. Example: C holding only leaves gets 1 and its parent gets 2. Leaf
     * levels are not set here because leaf-aligned assigners report 0 for every leaf. An empty
     * roots list throws.
     */
    private static int traverseLeafAlignedClusters(Collection<? extends IDBasedHierarchicCluster> clusters, IDBasedAssignerBuilder builder) {
        if (clusters.isEmpty()) {
            throw new IllegalArgumentException("No clusters to traverse");
        }

        int ret = 0;
        for (IDBasedHierarchicCluster c : clusters) {
            int d = 0;
            if (!c.clusters().isEmpty()) {
                d = 1 + traverseLeafAlignedClusters(c.clusters(), builder);
            }
            if (!c.leaves().isEmpty() && d == 0) {
                d = 1;
            }
            builder.setClusterLevel(c.getClusterID(), d);
            if (d > ret) {
                ret = d;
            }
        }
        return ret;
    }

    /**
     * Each parent-child step costs one level, in the direction given by the hierarchy's alignment;
     * the result still passes through the consistency check in build.
     */
    static IDBasedAssigner createUnitPathAssigner(IDBasedHierarchy hierarchy) {
        final IDBasedAssignerBuilder b = new IDBasedAssignerBuilder();
        switch (hierarchy.preferredAlignment()) {
            case LEAF_ALIGNED:
                traverseLeafAlignedClusters(hierarchy.roots(), b);
                break;
            case ROOT_ALIGNED:
                traverseRootAlignedClusters(hierarchy.roots(), b, 0);
                break;
            default:
                throw new AssertionError();
        }
        return b.build(hierarchy);
    }

    /**
     * Immutable snapshot of a builder's levels for one hierarchy, plus per-level partition sizes
     * precomputed at construction.
     */
    static class IDBAssignerImpl implements IDBasedAssigner {

        /**
         * Dense cluster levels indexed by cluster ID.
         */
        private final double[] cl;
        /**
         * Leaf levels indexed by leaf ID, with -1 marking IDs never set; null in leaf alignment,
         * which doubles as the alignment flag in leafLevel and partition.
         */
        private final double[] ll;
        /**
         * Largest cluster or set leaf level, never below 0 because the scan starts at 0.
         */
        private final double maxLevel;
        private final IDBasedHierarchy hierarchy;
        /**
         * Sorted, duplicate-free cluster levels; leaf levels are not included.
         */
        private final double[] distinctLevels;
        /**
         * Entry i is the number of flat clusters partition(distinctLevels[i]) returns, counting
         * the singletons made from leaves.
         */
        private final int[] partitionClusterCounts;

        IDBAssignerImpl(IDBasedHierarchy hierarchy, IDBasedAssignerBuilder builder) {
            builder.checkConsistency(hierarchy);

            this.hierarchy = hierarchy;

            double m = 0.0;

            switch (hierarchy.preferredAlignment()) {
                case LEAF_ALIGNED:
                    ll = null;
                    break;
                case ROOT_ALIGNED:
                    ll = toSparseArray(builder.leafLevels);
                    m = max(m, ll);
                    break;
                default:
                    throw new AssertionError();
            }

            // The length check requires the builder's cluster list to cover exactly IDs 0 through
            // getMaxClusterID().
            cl = toArray(builder.clusterLevels, hierarchy.getMaxClusterID() + 1);
            maxLevel = max(m, cl);

            Set<Double> l = new HashSet<Double>();
            for (double d : cl) {
                l.add(d);
            }

            distinctLevels = new double[l.size()];
            Iterator<Double> it = l.iterator();
            for (int i = 0; i < l.size(); i++) {
                distinctLevels[i] = it.next();
            }
            if (it.hasNext()) {
                throw new IllegalStateException();
            }
            // The sort is needed both for binarySearch and so that the counting loops can stop at
            // the first level outside the parent's range.
            Arrays.sort(distinctLevels);

            partitionClusterCounts = new int[distinctLevels.length];

            final LinkedList<IDBasedHierarchicCluster> queue = new LinkedList<IDBasedHierarchicCluster>();
            queue.addAll(this.hierarchy.roots());

            while (!queue.isEmpty()) {
                final IDBasedHierarchicCluster c = queue.removeFirst();

                // The local cl shadows the field, so the array is reached through this.cl.
                double cl = (double) this.cl[c.getClusterID()];

                double pl;

                if (c.parent().isPresent()) {
                    pl = (double) this.cl[c.parent().get().getClusterID()];
                } else {
                    // A root has no parent level, so a sentinel beyond every real level is used:
                    // -1 lies below all non-negative levels and max+1 above all of them, which
                    // lets the counting loop run to the end of distinctLevels.
                    switch (hierarchy.preferredAlignment()) {
                        case ROOT_ALIGNED:
                            pl = -1.0;
                            break;
                        case LEAF_ALIGNED:
                            pl = distinctLevels[distinctLevels.length - 1] + 1;
                            break;
                        default:
                            throw new AssertionError();
                    }
                }

                // Every cluster level was put into distinctLevels above, so a miss means the
                // arrays disagree.
                final int ci = Arrays.binarySearch(distinctLevels, cl);

                if (ci < 0) {
                    throw new IllegalStateException();
                }

                // Mirrors partition: cluster c is whole at cut d when its level is on the kept
                // side of d and its parent's is not, and its direct leaves are singletons when c
                // itself is split. Root-aligned example: R (0) with leaf 1 and child C (1) with
                // leaves 2 and 3 gives levels [0,1]; R adds 1 to counts[0] and its leaf adds 1 to
                // counts[1], then C adds 1 to counts[1], giving [1,2].
                if (hierarchy.preferredAlignment() == HierarchicClustering.Alignment.LEAF_ALIGNED) {
                    for (int i = ci - 1; i >= 0; i--) {
                        partitionClusterCounts[i] += c.leaves().size();
                    }
                    for (int i = ci; i < distinctLevels.length && distinctLevels[i] < pl; i++) {
                        partitionClusterCounts[i]++;
                    }
                } else {
                    for (int i = ci + 1; i < distinctLevels.length; i++) {
                        partitionClusterCounts[i] += c.leaves().size();
                    }
                    for (int i = ci; i >= 0 && distinctLevels[i] > pl; i--) {
                        partitionClusterCounts[i]++;
                    }
                }
                queue.addAll(c.clusters());
            }
        }

        @Override
        public double clusterLevel(IDBasedHierarchicCluster cluster) {
            return cl[cluster.getClusterID()];
        }

        /**
         * Leaf-aligned assigners return 0 for any non-negative ID without checking that it exists;
         * root-aligned ones reject IDs outside the array or marked -1.
         */
        @Override
        public double leafLevel(Integer leaf) {
            if (leaf < 0) {
                throw new IllegalArgumentException("Only non negative leaf ids allowed " + leaf);
            }
            if (ll == null) {
                return 0.0;
            }
            if (leaf >= ll.length || ll[leaf] == -1.0) {
                throw new IllegalArgumentException("Invalid leaf id " + leaf);
            }
            return ll[leaf];
        }

        @Override
        public double maxLevel() {
            return maxLevel;
        }

        /**
         * Breadth-first cut from the roots. A cluster whose level is at or below the clip
         * (leaf-aligned) or at or above it (root-aligned) becomes one flat cluster with its
         * members and representative, and its subtree is skipped. Otherwise each directly held
         * leaf becomes a singleton and the children are queued. The builder throws if a structure
         * would land in two flat clusters.
         */
        @Override
        public SingleLevelClustering<Integer, ? extends Cluster<Integer>> partition(double clippingLevel) {
            final IDBasedClusterBuilder b = new IDBasedClusterBuilder();
            final LinkedList<IDBasedHierarchicCluster> queue = new LinkedList<IDBasedHierarchicCluster>();
            queue.addAll(hierarchy.roots());
            while (!queue.isEmpty()) {
                final IDBasedHierarchicCluster c = queue.removeFirst();

                if ((ll == null && clusterLevel(c) <= clippingLevel)
                        || (ll != null && clusterLevel(c) >= clippingLevel)) {
                    int cid = b.addNewCluster();
                    b.addStructuresToCluster(c.members(), cid);
                    b.updateRepresentant(c.representant(), cid);
                } else {
                    for (int i : c.leaves()) {
                        int cid = b.addNewCluster();
                        b.addStructureToCluster(i, cid);
                        b.updateRepresentant(i, cid);
                    }
                    queue.addAll(c.clusters());
                }
            }
            return b.build();
        }

        /**
         * Requires exactly size entries and no nulls, so every cluster ID from 0 to the maximum
         * needs a level.
         */
        private static double[] toArray(List<Double> list, int size) {
            if (list.size() != size) {
                throw new IllegalArgumentException("Mismatch list size " + list.size() + ", expected " + size);
            }

            double[] ret = new double[size];
            for (int i = 0; i < size; i++) {
                Double d = list.get(i);
                if (d == null) {
                    throw new IllegalArgumentException("Null element found at index " + i);
                }
                ret[i] = d;
            }
            return ret;
        }

        /**
         * Unset entries become -1, which cannot clash with a real level because the setters reject
         * negative values.
         */
        private static double[] toSparseArray(List<Double> list) {
            double[] ret = new double[list.size()];
            for (int i = 0; i < list.size(); i++) {
                Double d = list.get(i);
                if (d == null) {
                    ret[i] = -1;
                } else {
                    ret[i] = d;
                }
            }
            return ret;
        }

        /**
         * Returns the larger of d and the array's maximum, or d itself for an empty array.
         */
        private static double max(double d, double[] a) {
            double ret = d;
            for (double aa : a) {
                if (aa > ret) {
                    ret = aa;
                }
            }
            return ret;
        }

        /**
         * Returns a copy so that callers cannot alter the stored levels.
         */
        @Override
        public double[] getDistinctClusterLevels() {
            return Arrays.copyOf(distinctLevels, distinctLevels.length);
        }

        @Override
        public int[] getClusterCountsForLevels() {
            return Arrays.copyOf(partitionClusterCounts, partitionClusterCounts.length);
        }
    }
}
