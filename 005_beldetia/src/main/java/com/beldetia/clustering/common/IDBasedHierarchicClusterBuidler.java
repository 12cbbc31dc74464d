package com.beldetia.clustering.common;

import beldetia.license.LicenseHandler;

import com.beldetia.common.annotations.PublicAPI;
import com.google.common.annotations.Beta;
import com.google.common.base.Optional;
import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableList;
import com.google.common.primitives.Ints;

import java.util.ArrayList;
import java.util.BitSet;
import java.util.Collection;
import java.util.LinkedList;
import java.util.List;
import java.util.Queue;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Hierarchic clustering construction helper. Specifically aimed at small number of items and manual construction.
 * The individual items are represented by their ID's; higher level cluster members are represented by their cluster
 * ID's. Use from parent to child bottom up, or root down.
 *
 */
@PublicAPI
@Beta
@SuppressWarnings({"JavaDoc"})
public final class IDBasedHierarchicClusterBuidler {
    private final Log log = LogFactory.getLog(IDBasedHierarchicClusterBuidler.class);

    private final HierarchicClustering.Alignment alignment;
    private final List<List<Integer>> leaves;
    private final List<List<Integer>> clusters;
    private final List<Integer> structureToParentCluster;
    private final List<Integer> clusterToParentCluster;
    private final List<Integer> representantStructures;
    private final IDBasedAssignerBuilder optionalAssignerBuilder;

    public IDBasedHierarchicClusterBuidler(HierarchicClustering.Alignment alignemnt) {
        LicenseHandler.getInstance().checkLicense("JKlustor");
        alignment = alignemnt;
        leaves = new ArrayList<List<Integer>>();
        clusters = new ArrayList<List<Integer>>();
        structureToParentCluster = new ArrayList<Integer>();
        clusterToParentCluster = new ArrayList<Integer>();
        representantStructures = new ArrayList<Integer>();
        optionalAssignerBuilder = new IDBasedAssignerBuilder();
    }

    public static IDBasedHierarchicClusterBuidler newRootAlignedIdDBasedHierarchicClusterBuilder() {
        return new IDBasedHierarchicClusterBuidler(HierarchicClustering.Alignment.ROOT_ALIGNED);
    }

    private void ensureClusterID(int clusterID) {
        if (clusterID < 0) {
            throw new IllegalArgumentException("Cluster ID must be non negative " + clusterID);
        }
        while (clusterToParentCluster.size() <= clusterID) {
            leaves.add(new ArrayList<Integer>());
            clusters.add(new ArrayList<Integer>());
            clusterToParentCluster.add(null);
            representantStructures.add(null);
        }
    }

    private void ensureStructureID(int structureID) {
        if (structureID < 0) {
            throw new IllegalArgumentException("Structure ID must be non negative " + structureID);
        }
        while (structureToParentCluster.size() <= structureID) {
            structureToParentCluster.add(null);
        }
    }

    /**
     * Add a new cluster and return its cluster ID.
     * @return The cluster ID of the new cluster.
     */
    public int addNewCluster() {
        final int ret = clusterToParentCluster.size();
        ensureClusterID(ret);
        return ret;
    }

    /**
     * Return the cluster id of the structure.
     * @param structureID The structure ID.
     * @return The cluster ID of the structure's lowest level cluster.
     */
    public int clusterOf(int structureID) {
        if (structureID < 0) {
            throw new IllegalArgumentException("Structure ID must be non negative " + structureID);
        }
        if (structureToParentCluster.size() <= structureID || structureToParentCluster.get(structureID) == null) {
            throw new IllegalStateException("Structure ID is not part of the clustering " + structureID);
        }
        return structureToParentCluster.get(structureID);
    }

    /**
     * Return true, if the cluster has a parent, else false.
     * @param clusterID The cluster ID.
     * @return True, if the cluster has a parent, else false.
     */
    public boolean hasParent(int clusterID) {
        ensureClusterIsPresent(clusterID);
        return clusterToParentCluster.get(clusterID) != null;
    }

    /**
     * Return the list of member structures which are added to the cluster immediately
     * (made elements of the cluster and not elements of any sub-cluster of the requested cluster).
     * @param clusterID The cluster ID.
     * @return The list of member structures which are added to the cluster.
     */
    public int[] getImmediateLeaves(int clusterID) {
        ensureClusterIsPresent(clusterID);
        int[] ret = new int[leaves.get(clusterID).size()];
        for (int i = 0; i < ret.length; i++) {
            ret[i] = leaves.get(clusterID).get(i);
        }
        return ret;
    }

    /**
     * Return the list of all leaves of this cluster recursively.
     * @param clusterID The cluster ID.
     * @return All recursive member structures.
     */
    public int[] getAllLeaves(int clusterID) {
        ensureClusterIsPresent(clusterID);
        final List<Integer> ret = new ArrayList<Integer>();
        final Queue<Integer> cq = new LinkedList<Integer>();
        cq.add(clusterID);
        while (!cq.isEmpty()) {
            final int c = cq.remove();
            for (int cc : clusters.get(c)) {
                cq.add(cc);
            }
            for (int l : leaves.get(c)) {
                ret.add(l);
            }
        }
        return Ints.toArray(ret);
    }

    private void ensureClusterIsPresent(int clusterID) {
        if (clusterID < 0) {
            throw new IllegalArgumentException("Cluster ID must be non negative " + clusterID);
        }
        if (clusterID >= clusterToParentCluster.size()) {
            throw new IllegalArgumentException("Cluster ID is not present " + clusterID);
        }
    }

    /**
     * Return the child clusters of a cluster.
     * @param clusterID The cluster ID.
     * @return The cluster ID's of the child clusters of the cluster.
     */
    public int[] getChildClusters(int clusterID) {
        ensureClusterIsPresent(clusterID);
        int[] ret = new int[clusters.get(clusterID).size()];
        for (int i = 0; i < ret.length; i++) {
            ret[i] = clusters.get(clusterID).get(i);
        }
        return ret;
    }

    /**
     * Return the parent cluster ID.
     * Precondition: Cluster must have a parent.
     * @param clusterID The cluster whose parent is requested.
     * @return The parent cluster ID.
     */
    public int getParentClusterID(int clusterID) {
        if (!hasParent(clusterID)) {
            throw new IllegalArgumentException("Cluster ID " + clusterID + " has no parent");
        }
        return clusterToParentCluster.get(clusterID);
    }

    private void ensureStructureIsPresent(int structureID) {
        if (structureID < 0) {
            throw new IllegalArgumentException("Structure ID must be non negative " + structureID);
        }
        if (!isStructurePresent(structureID)) {
            throw new IllegalStateException("Structure ID is not part of the clustering " + structureID);
        }
    }

    /**
     * Return true if there is an allocated member slot for the structure and the item is part of the clustering.
     * @param structureId The structure ID.
     * @return True if there is an allocated member slot for the structure and the item is part of the clustering.
     */
    public boolean isStructurePresent(int structureId) {
        if (structureId < 0) {
            throw new IllegalArgumentException("Structure ID must be non negative " + structureId);
        }
        return structureToParentCluster.size() > structureId && structureToParentCluster.get(structureId) != null;
    }

    /**
     * Remove the structure from the clustering, destroy its allocated cluster member ID.
     * @param structureID The structure ID.
     */
    public void removeStructure(int structureID) {
        ensureStructureIsPresent(structureID);
        leaves.get(structureToParentCluster.get(structureID)).remove((Integer) structureID);
        structureToParentCluster.set(structureID, null);
        int i;
        while ((i = this.representantStructures.indexOf(structureID)) >= 0) {
            this.representantStructures.set(i, null);
        }
    }

    /**
     * Return the parent cluster of the structure.
     * Precondition: the structure must be part of the clustering.
     * @param structureID The structure id.
     * @return The ID of the parent cluster.
     */
    public int getStructureImmediateParentCluster(int structureID) {
        ensureStructureIsPresent(structureID);
        return structureToParentCluster.get(structureID);
    }

    /**
     * Return true, if no leaf structures are part of the clustering.
     * @return True, if no leaf structures are part of the clustering.
     */
    public boolean isEmpty() {
        for (int i = 0; i < structureToParentCluster.size(); i++) {
            if (structureToParentCluster.get(i) != null) {
                return false;
            }
        }
        return true;
    }

    /**
     * Detach a cluster from its parent. The result is a branch rooted in the cluster.
     * Precondition: cluster must have a parent.
     * @param clusterID The ID of the cluster.
     */
    public void detachToRootCluster(int clusterID) {
        if (clusterToParentCluster.size() <= clusterID || clusterToParentCluster.get(clusterID) == null) {
            throw new IllegalStateException("Cluster ID is not allocated " + clusterID);
        }
        final int parentID = clusterToParentCluster.get(clusterID);
        final List<Integer> parentCluster = clusters.get(parentID);
        if (!parentCluster.remove((Integer) clusterID)) {
            throw new IllegalStateException("Cluster ID " + clusterID + " was not found in its parent " + parentID);
        }
        clusterToParentCluster.set(clusterID, null);
    }

    /**
     * Tells whether there is a cluster representant structure set for the cluster.
     * @param clusterID The ID of the cluster.
     * @return True, if there is a cluster representant is set, else false.
     */
    public boolean isClusterRepresentantSet(int clusterID) {
        ensureClusterIsPresent(clusterID);
        return representantStructures.get(clusterID) != null;
    }

    /**
     * Return the cluster representant structure of the cluster or raise an exception if not set.
     * @param clusterID The ID of the cluster.
     * @return The cluster representant structure of the cluster or raise an exception if not set.
     */
    public int getClusterRepresentant(int clusterID) {
        if (!this.isClusterRepresentantSet(clusterID)) {
            throw new IllegalArgumentException("No cluster representant set for clster " + clusterID);
        }
        return representantStructures.get(clusterID);
    }

    /**
     * Set the cluster representative member of the cluster
     * @param structureID id of the representative structure
     * @param clusterID the cluster to represent by structureID
     */
    public void setClusterRepresentant(int structureID, int clusterID) {
        ensureStructureID(structureID);
        ensureClusterID(clusterID);
        this.representantStructures.set(clusterID, structureID);
    }

    /**
     * Set the preferred level of the cluster
     * @param clusterID the cluster
     * @param level the level
     */
    public void setClusterPreferredLevel(int clusterID, double level) {
        this.optionalAssignerBuilder.setClusterLevel(clusterID, level);
    }

    /**
     * Set the preferred level of the leaf
     * @param leafID the leaf
     * @param level the level
     */
    public void setLeafPreferredLevel(int leafID, double level) {
        optionalAssignerBuilder.setLeafLevel(leafID, level);
    }

    /**
     * Creates a new cluster, and returns a specification for further cluster modification.
     * @return Specification of the new cluster.
     */
    public IDBasedClusterBuilderSpec newCluster() {
        final int newClusterId = addNewCluster();
        return cluster(newClusterId);
    }

    /**
     * Creates a new cluster, and returns a specification for further cluster modification.
     * @return Specification of the new cluster.
     */
    public IDBasedClusterBuilderSpec newRootCluster() {
        final int newClusterId = addNewCluster();
        return cluster(newClusterId);
    }

    /**
     * Opens the cluster with the ID and returns a specification for further modification.
     * Does not create a new cluster, use newCluster() for this.
     * @return Specification of this cluster.
     */
    public IDBasedClusterBuilderSpec cluster(final int representedClusterId) {
        ensureClusterID(representedClusterId);
        return new IDBasedClusterBuilderSpec() {
            @Override
            public IDBasedClusterBuilderSpec addImmediateLeaf(int leafId) {
                addStructureToCluster(leafId, representedClusterId);
                return this;
            }

            @Override
            public IDBasedClusterBuilderSpec addImmediateLeaves(Integer... leafIds) {
                for (int l : leafIds) {
                    addImmediateLeaf(l);
                }
                return this;
            }

            @Override
            public IDBasedClusterBuilderSpec setRepresentant(int memberId) {
                setClusterRepresentant(memberId, representedClusterId);
                return this;
            }

            @Override
            public IDBasedClusterBuilderSpec newChildCluster() {
                return addChildCluster(IDBasedHierarchicClusterBuidler.this.addNewCluster());
            }

            @Override
            public IDBasedClusterBuilderSpec newSiblingCluster() {
                if (!hasParent(representedClusterId)) {
                    throw new IllegalStateException("No parent");
                }
                final int parent = getParentClusterID(representedClusterId);
                final int newcluster = IDBasedHierarchicClusterBuidler.this.addNewCluster();
                IDBasedHierarchicClusterBuidler.this.addChildCluster(newcluster, parent);
                return cluster(newcluster);
            }

            @Override
            public IDBasedClusterBuilderSpec parent() {
                if (!hasParent(representedClusterId)) {
                    throw new IllegalStateException("No parent");
                }
                final int parent = getParentClusterID(representedClusterId);
                return cluster(parent);
            }

            @Override
            public IDBasedClusterBuilderSpec addChildCluster(int childClusterId) {
                IDBasedHierarchicClusterBuidler.this.addChildCluster(childClusterId, representedClusterId);
                return cluster(childClusterId);
            }

            @Override
            public IDBasedClusterBuilderSpec newRootCluster() {
                return IDBasedHierarchicClusterBuidler.this.newCluster();
            }

            @Override
            public IDBasedHierarchicClustering build() {
                return IDBasedHierarchicClusterBuidler.this.build();
            }

            @Override
            public IDBasedClusterBuilderSpec addImmediateLeafWithLevel(int leafId, double level) {
                addStructureToCluster(leafId, representedClusterId);
                setLeafPreferredLevel(leafId, level);
                return this;
            }

            @Override
            public IDBasedClusterBuilderSpec setLevel(double level) {
                setClusterPreferredLevel(representedClusterId, level);
                return this;
            }
        };
    }

    /**
     * Add a structure to a cluster; the cluster ID is allocated if not present yet.
     * Post condition: structure is member of the new cluster.
     * Pre-condition: structure id is valid, parent cluster ID is valid, structure must
     * not be a member of another cluster (otherwise, use: remove and add).
     * @param structureID The structure ID.
     * @param parentClusterID The parent cluster ID.
     */
    public void addStructureToCluster(int structureID, int parentClusterID) {
        ensureClusterID(parentClusterID);
        ensureStructureID(structureID);
        if (structureToParentCluster.get(structureID) != null) {
            throw new IllegalStateException("Structure ID " + structureID + " is already member of cluster "
                    + structureToParentCluster.get(structureID) + "; cannot add it to cluster " + parentClusterID);
        }
        leaves.get(parentClusterID).add(structureID);
        structureToParentCluster.set(structureID, parentClusterID);
    }


    /**
     * Add a cluster to the hierarchy. The cluster represents a set of clusters and structures.
     * The cluster is attached to a parent; cluster IDs not present yet are allocated.
     * Pre-condition: child cluster is not a member of any cluster. If it is already a member, use: detach-remove-add.
     * @param childClusterID The cluster ID of the child cluster. It may not have a parent.
     * @param parentClusterID The parent cluster ID.
     */
    public void addChildCluster(int childClusterID, int parentClusterID) {
        ensureClusterID(childClusterID);
        ensureClusterID(parentClusterID);

        if (clusterToParentCluster.get(childClusterID) != null) {
            throw new IllegalStateException("Cluster ID " + childClusterID + " is already a child of cluster "
                    + clusterToParentCluster.get(childClusterID) + "; cannot add it as a child of cluster "
                    + parentClusterID);
        }
        for (int p = parentClusterID; clusterToParentCluster.get(p) != null;) {
            p = clusterToParentCluster.get(p);
            if (p == childClusterID) {
                throw new IllegalStateException("Child candidate cluster ID " + childClusterID
                        + " is already a member of the transitive parents of parent cluster ID " + parentClusterID);
            }
        }
        clusterToParentCluster.set(childClusterID, parentClusterID);
        clusters.get(parentClusterID).add(childClusterID);
    }

    public String toDetailedString() {
        final StringBuilder ret = new StringBuilder(200);
        ret.append("Preferred alignment: ").append(alignment).append("\n\n");
        for (int i = 0; i < clusters.size(); i++) {
            ret.append("Cluster ").append(i).append(":\n");
            ret.append("    Parent cluster:         ").append(clusterToParentCluster.get(i)).append('\n');
            ret.append("    Representant structure: ").append(representantStructures.get(i)).append('\n');
            ret.append("    Child cluster IDs:      ");
            for (int j = 0; j < clusters.get(i).size(); j++) {
                if (j != 0) {
                    ret.append(", ");
                }
                ret.append(clusters.get(i).get(j));
            }
            ret.append('\n');
            ret.append("    Leave node IDs:         ");
            for (int j = 0; j < leaves.get(i).size(); j++) {
                if (j != 0) {
                    ret.append(", ");
                }
                ret.append(leaves.get(i).get(j));
            }
            ret.append('\n');
            ret.append('\n');
        }

        ret.append("Structure to parent cluster: ");
        for (int i = 0; i < structureToParentCluster.size(); i++) {
            if (i != 0) {
                ret.append(", ");
            }
            ret.append(structureToParentCluster.get(i));
        }
        ret.append('\n');
        return ret.toString();
    }

    /**
     * Traverse the tree from a cluster ID toward its children.
     * Post-condition:
     *   All member clusters (including leaf structures) are traversed.
     * @param traversed The clusters already traversed.
     * @param clusterID The cluster ID.
     * @param currentDepth The depth of the current cluster.
     * @return The node of the cluster, with its child nodes linked.
     */
    private HC traverse(BitSet traversed, int clusterID, int currentDepth) {
        if (log.isTraceEnabled()) {
            log.trace("Traverse called on cluster id: " + clusterID);
        }
        if (traversed.get(clusterID)) {
            throw new IllegalStateException("Cluster " + clusterID + " is already traversed.");
        }
        traversed.set(clusterID);
        if (clusters.get(clusterID).isEmpty()) {
            if (log.isTraceEnabled()) {
                log.trace("  No child clusters, create bottom level cluster, traverse done.");
            }
            if (!leaves.get(clusterID).contains(representantStructures.get(clusterID))) {
                throw new IllegalStateException("Cluster ID " + clusterID + " does not contain representant member id "
                        + representantStructures.get(clusterID) + " among its leaves");
            }
            return new HCBottom(leaves.get(clusterID), representantStructures.get(clusterID), clusterID, currentDepth);
        } else {
            // traverse children first
            if (log.isTraceEnabled()) {
                log.trace("  Traverse children");
            }
            List<HC> children = new ArrayList<HC>();
            for (int i = 0; i < clusters.get(clusterID).size(); i++) {
                int childi = clusters.get(clusterID).get(i);
                if (clusterToParentCluster.get(childi) != clusterID) {
                    throw new IllegalStateException("Cluster " + childi + " parent found " + clusterToParentCluster.get(childi)
                            + " instead of " + clusterID);
                }
                if (log.isTraceEnabled()) {
                    log.trace("    Traverse child id " + childi + " of current parent cluster " + clusterID);
                }
                HC child = traverse(traversed, childi, currentDepth + 1);
                children.add(child);
                if (log.isTraceEnabled()) {
                    log.trace("    Traverses child id " + childi + " of current parent cluster " + clusterID + ": "
                            + child.toString());
                }
            }
            if (log.isTraceEnabled()) {
                log.trace("  Construct cluster node for cluster ID " + clusterID);
            }
            if (!isRepresentantFound(children, leaves.get(clusterID), representantStructures.get(clusterID))) {
                throw new IllegalStateException("Cluster ID " + clusterID + " associated representant ID "
                        + representantStructures.get(clusterID) + " not found among members");
            }
            final HC ret = new HCNormal(children, leaves.get(clusterID), representantStructures.get(clusterID), clusterID, currentDepth);
            if (log.isTraceEnabled()) {
                log.trace("  Link children of parent cluster ID " + clusterID + ". Children count: " + children.size());
            }
            for (HC c : children) {
                if (log.isTraceEnabled()) {
                    log.trace("  Link child " + c.toString());
                }
                c.setParent(ret);
            }
            if (log.isTraceEnabled()) {
                log.trace("  Traverse of cluster id " + clusterID + " done.");
            }
            return ret;
        }
    }

    /**
     * Create an immutable IDBasedHierarchicClustering if the built clustering is consistent.
     * Post-condition:
     *   The generated clustering contains all structures and clusters.
     * @return The built clustering.
     */
    public IDBasedHierarchicClustering build(IDBasedAssignerBuilder assignerBuilder) {
        if (!optionalAssignerBuilder.isEmpty()) {
            throw new IllegalStateException("Preferred level info is already set.");
        }
        return build(Optional.of(assignerBuilder));
    }

    /**
     * Create an immutable IDBasedHierarchicClustering if the built clustering is consistent.
     * Post-condition:
     *   The generated clustering contains all structures and clusters.
     * @return The built clustering.
     */
    public IDBasedHierarchicClustering build() {
        if (optionalAssignerBuilder.isEmpty()) {
            return build(Optional.<IDBasedAssignerBuilder>absent());
        } else {
            return build(Optional.<IDBasedAssignerBuilder>of(optionalAssignerBuilder));
        }
    }

    private IDBasedHierarchicClustering build(Optional<IDBasedAssignerBuilder> assignerBuilder) {
        if (log.isDebugEnabled()) {
            log.debug("build()");
        }
        final BitSet traversed = new BitSet();
        final List<HC> roots = new ArrayList<HC>();
        for (int i = 0; i < clusters.size(); i++) {
            if (clusters.get(i).isEmpty() && leaves.get(i).isEmpty()) {
                throw new IllegalStateException("Cluster " + i + " contains no leaves and no child clusters");
            }
            if (representantStructures.get(i) == null) {
                throw new IllegalStateException("No representant specified for cluster " + i);
            }
            if (clusterToParentCluster.get(i) == null) {
                // traverse from root
                if (log.isTraceEnabled()) {
                    log.trace("Traverse root cluster ID: " + i);
                }
                final HC rooti = traverse(traversed, i, 0);
                rooti.setNoParent();
                roots.add(rooti);
            }
        }
        if (log.isTraceEnabled()) {
            log.trace("All roots traversed.");
        }
        if (roots.isEmpty()) {
            throw new IllegalStateException("No root cluster(s) found.");
        }
        final IDBasedHierarchy hierarchy = new IDBH(roots, alignment);
        final IDBasedAssigner upa = IDBasedAssignerBuilder.createUnitPathAssigner(hierarchy);
        if (assignerBuilder.isPresent()) {
            final IDBasedAssigner pa = assignerBuilder.get().build(hierarchy);
            return new IDBHCImpl(hierarchy, pa, upa);
        } else {
            return new IDBHCImpl(hierarchy, upa, upa);
        }
    }

    private static final class IDBHCImpl implements IDBasedHierarchicClustering {
        private final IDBasedHierarchy hierarchy;
        private final IDBasedAssigner preferredAssigner;
        private final IDBasedAssigner unitPathAssigner;

        private IDBHCImpl(IDBasedHierarchy h, IDBasedAssigner preferredAssigner, IDBasedAssigner unitPathAssigner) {
            hierarchy = h;
            this.preferredAssigner = preferredAssigner;
            this.unitPathAssigner = unitPathAssigner;
        }

        @Override
        public List<IDBasedHierarchicCluster> roots() {
            return hierarchy.roots();
        }

        @Override
        public Optional<IDBasedHierarchicCluster> clusterOf(Integer item) {
            return hierarchy.clusterOf(item);
        }

        @Override
        public HierarchicClustering.Alignment preferredAlignment() {
            return hierarchy.preferredAlignment();
        }

        @Override
        public int getMaxClusterID() {
            return hierarchy.getMaxClusterID();
        }

        @Override
        public int getMaxLeafID() {
            return hierarchy.getMaxLeafID();
        }

        @Override
        public int getClusterIndexOf(int leafId) {
            return hierarchy.getClusterIndexOf(leafId);
        }

        @Override
        public int getParentClusterIndexOf(int clusterId) {
            return hierarchy.getParentClusterIndexOf(clusterId);
        }

        @Override
        public IDBasedAssigner unitPathAssigner() {
            return unitPathAssigner;
        }

        @Override
        public IDBasedAssigner getPreferredAssigner() {
            return preferredAssigner;
        }

        @Override
        public int maxHeight() {
            return hierarchy.maxHeight();
        }
    }

    private static class IDBH implements IDBasedHierarchy {
        private final int maxClusterID;
        private final int maxLeafID;
        private final int maxHeight;
        private final HierarchicClustering.Alignment alignment;
        private final List<IDBasedHierarchicCluster> roots;
        private final List<IDBasedHierarchicCluster> structureToCluster;
        private final List<IDBasedHierarchicCluster> indexToCluster;

        public IDBH(Collection<? extends IDBasedHierarchicCluster> roots, HierarchicClustering.Alignment alignment) {
            Preconditions.checkNotNull(alignment, "Preferred alignment can not be null");
            this.roots = ImmutableList.copyOf(roots);
            this.alignment = alignment;
            this.structureToCluster = new ArrayList<IDBasedHierarchicCluster>();
            this.indexToCluster = new ArrayList<IDBasedHierarchicCluster>();

            int mcid = 0;
            int mlid = 0;
            final ArrayList<IDBasedHierarchicCluster> queue = new ArrayList<IDBasedHierarchicCluster>();
            queue.addAll(roots);
            while (!queue.isEmpty()) {
                final IDBasedHierarchicCluster c = queue.remove(queue.size() - 1);
                final int currentClusterId = c.getClusterID();
                if (currentClusterId > mcid) {
                    mcid = currentClusterId;
                }
                while (indexToCluster.size() <= currentClusterId) {
                    indexToCluster.add(null);
                }
                if (indexToCluster.get(currentClusterId) != null) {
                    throw new IllegalArgumentException("Multiple clusters for cluster id " + currentClusterId);
                }
                indexToCluster.set(currentClusterId, c);
                queue.addAll(c.clusters());
                for (Integer i : c.leaves()) {
                    if (i > mlid) {
                        mlid = i;
                    }
                    while (structureToCluster.size() <= i) {
                        structureToCluster.add(null);
                    }
                    if (structureToCluster.get(i) != null) {
                        throw new IllegalStateException("Structure " + i + " participates in more than one clusters.");
                    }
                    structureToCluster.set(i, c);
                }
            }
            this.maxClusterID = mcid;
            this.maxLeafID = mlid;
            int maxh = -1;
            for (IDBasedHierarchicCluster c : roots) {
                if (c.height() > maxh) {
                    maxh = c.height();
                }
            }
            this.maxHeight = maxh;
        }

        @Override
        public int getMaxClusterID() {
            return maxClusterID;
        }

        @Override
        public int getMaxLeafID() {
            return maxLeafID;
        }

        @Override
        public int maxHeight() {
            return maxHeight;
        }

        @Override
        public HierarchicClustering.Alignment preferredAlignment() {
            return alignment;
        }

        @Override
        public List<IDBasedHierarchicCluster> roots() {
            return roots;
        }

        @Override
        public Optional<IDBasedHierarchicCluster> clusterOf(Integer item) {
            if (item < 0) {
                throw new IllegalArgumentException("Illegal item id " + item);
            }
            if (item >= structureToCluster.size() || structureToCluster.get(item) == null) {
                return Optional.absent();
            }
            return Optional.of(structureToCluster.get(item));
        }

        @Override
        public int getClusterIndexOf(int leafId) {
            if (leafId < 0) {
                throw new IllegalArgumentException("Illegal item id " + leafId);
            }
            if (leafId >= structureToCluster.size()) {
                return -1;
            }
            final IDBasedHierarchicCluster cluster = structureToCluster.get(leafId);
            if (cluster == null) {
                return -1;
            }
            return cluster.getClusterID();
        }

        @Override
        public int getParentClusterIndexOf(int clusterId) {
            if (clusterId < 0) {
                throw new IllegalArgumentException("Invalid cluster id " + clusterId);
            }
            if (indexToCluster.size() <= clusterId) {
                return -1;
            }
            final IDBasedHierarchicCluster cluster = indexToCluster.get(clusterId);
            if (cluster == null) {
                return -1;
            }
            final Optional<IDBasedHierarchicCluster> parent = cluster.parent();
            if (parent.isPresent()) {
                return parent.get().getClusterID();
            } else {
                return -1;
            }
        }
    }

    private static abstract class HC implements IDBasedHierarchicCluster {
        private final List<Integer> leaves;
        private Optional<IDBasedHierarchicCluster> parent;
        private final int depth;
        private final int representant;
        private final int clusterID;

        HC(Collection<Integer> leaves, int representant, int clusterID, int depth) {
            this.parent = null;
            this.representant = representant;
            this.leaves = ImmutableList.copyOf(leaves);
            this.clusterID = clusterID;
            this.depth = depth;
        }

        @Override
        public List<Integer> leaves() {
            return leaves;
        }

        @Override
        public Optional<IDBasedHierarchicCluster> parent() {
            if (this.parent == null) {
                throw new IllegalStateException("Parent not initialized.");
            }
            return this.parent;
        }

        @Override
        public int depth() {
            if (this.parent == null) {
                throw new IllegalStateException("Parent not initialized.");
            }
            return this.depth;
        }

        private void setParent(IDBasedHierarchicCluster parent) {
            if (this.parent != null) {
                throw new IllegalStateException("Parent already initialized: " + this.parent.toString());
            }
            this.parent = Optional.of(parent);
        }

        private void setNoParent() {
            if (this.parent != null) {
                throw new IllegalStateException("Parent already initialized: " + this.parent.toString());
            }
            this.parent = Optional.absent();
        }

        @Override
        public Integer representant() {
            return representant;
        }

        @Override
        public int getClusterID() {
            return this.clusterID;
        }

        @Override
        public String toString() {
            StringBuilder ret = new StringBuilder(200);
            ret.append("Cluster ID: ").append(clusterID).append(" representant: ").append(representant);
            if (leaves.isEmpty()) {
                ret.append("; no immediate leaves");
            } else {
                ret.append("; leaves: ");
                for (int i = 0; i < leaves.size(); i++) {
                    if (i != 0) {
                        ret.append(", ");
                    }
                    ret.append(leaves.get(i));
                }
            }
            if (this.parent == null) {
                ret.append("; PARENT NOT INITIALIZED");
            }
            return ret.toString();
        }
    }

    private static void traverseToDetailedString(final StringBuilder b, final String prefix, HierarchicCluster<Integer> c) {
        b.append(prefix).append("+- ").append(c.toString()).append('\n');
        for (HierarchicCluster<Integer> child : c.clusters()) {
            traverseToDetailedString(b, prefix + "      ", child);
        }
    }

    public static String toDetailedString(IDBasedHierarchicClustering c) {
        final StringBuilder ret = new StringBuilder(200);
        ret.append("Clustering preferred alignment: ").append(c.preferredAlignment()).append('\n');
        for (HierarchicCluster<Integer> r : c.roots()) {
            traverseToDetailedString(ret, " ", r);
        }
        return ret.toString();
    }

    private static final class HCBottom extends HC {

        HCBottom(Collection<Integer> leaves, int representant, int clusterID, int depth) {
            super(leaves, representant, clusterID, depth);
            if (!leaves.contains(representant)) {
                throw new IllegalArgumentException("Representant " + representant + " not found amond leaves.");
            }
        }

        @Override
        public List<IDBasedHierarchicCluster> clusters() {
            return ImmutableList.of();
        }

        @Override
        public List<Integer> members() {
            return leaves();
        }

        @Override
        public int memberCount() {
            return members().size();
        }

        @Override
        public int height() {
            return 1;
        }

        @Override
        public String toString() {
            final StringBuilder ret = new StringBuilder(200);
            ret.append("Bottom level cluster: ").append(super.toString());
            return ret.toString();
        }

        @Override
        public int immediateDescendantsCount() {
            return leaves().size();
        }
    }

    static boolean isRepresentantFound(Collection<? extends HierarchicCluster<Integer>> clusters, Collection<Integer> leaves, int representant) {
        if (leaves.contains(representant)) {
            return true;
        }
        for (HierarchicCluster<Integer> c : clusters) {
            if (c.members().contains(representant)) {
                return true;
            }
        }
        return false;
    }

    private static final class HCNormal extends HC {
        private final List<IDBasedHierarchicCluster> clusters;
        private final List<Integer> members;
        private final int height;

        HCNormal(Collection<? extends IDBasedHierarchicCluster> clusters, Collection<Integer> leaves, int representant, int clusterID, int depth) {
            super(leaves, representant, clusterID, depth);
            this.clusters = ImmutableList.copyOf(clusters);
            final ImmutableList.Builder<Integer> b = ImmutableList.builder();
            b.addAll(leaves);
            int maxh = -1;
            for (HierarchicCluster<Integer> c : clusters) {
                b.addAll(c.members());
                if (c.height() > maxh) {
                    maxh = c.height();
                }
            }
            this.height = maxh + 1;
            this.members = b.build();
            if (!this.members.contains(representant)) {
                throw new IllegalArgumentException("Representant " + representant + " not found among members.");
            }
        }

        @Override
        public List<IDBasedHierarchicCluster> clusters() {
            return clusters;
        }

        @Override
        public List<Integer> members() {
            return members;
        }

        @Override
        public int memberCount() {
            return members().size();
        }

        @Override
        public int height() {
            return height;
        }

        @Override
        public String toString() {
            StringBuilder ret = new StringBuilder(200);
            ret.append("Middle level cluster: ").append(super.toString());
            ret.append("; child cluster count: ").append(this.clusters.size());
            return ret.toString();
        }

        @Override
        public int immediateDescendantsCount() {
            return this.clusters.size() + leaves().size();
        }
    }
}
