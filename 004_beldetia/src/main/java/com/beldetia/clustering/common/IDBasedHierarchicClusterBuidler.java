package com.beldetia.clustering.common;

import beldetia.license.LicenseHandler;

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
 * Mutable incremental constructor of a {@link HierarchicClustering} from the {@link IDBasedHierarchicCluster} type.
 * The {@link IDBasedHierarchicClustering} instance might be constructed from the current state of this builder
 * at any time. The current state of the builder can be visualized with the {@link #toDetailedString()} method.
 * Cluster IDs are non negative integers.
 */
@Beta
public final class IDBasedHierarchicClusterBuidler {
    
	private final Log log = LogFactory.getLog(IDBasedHierarchicClusterBuidler.class);
    
	private final HierarchicClustering.Alignment alignment;
    private final List<List<Integer>> leaves;
    private final List<List<Integer>> clusters;
    private final List<Integer> structureToParentCluster;
    private final List<Integer> clusterToParentCluster;
    private final List<Integer> representantStructures;

    /**
     * Constructor initializing with empty clustering.
     * @param alignemnt the preferred clustering alignment. Not null.
     * @throws MissingLicenseException is thrown if JKlustor is not licensed.
     */
    public IDBasedHierarchicClusterBuidler(final HierarchicClustering.Alignment alignemnt) {
        LicenseHandler.getInstance().checkLicense("JKlustor");
        this.alignment = alignemnt;
        this.leaves = new ArrayList<List<Integer>>();
        this.clusters = new ArrayList<List<Integer>>();
        this.structureToParentCluster = new ArrayList<Integer>();
        this.clusterToParentCluster = new ArrayList<Integer>();
        this.representantStructures = new ArrayList<Integer>();
    }

    private void ensureClusterID(final int clusterID) {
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

    private void ensureStructureID(final int structureID) {
        if (structureID < 0) {
            throw new IllegalArgumentException("Structure ID must be non negative " + structureID);
        }

        while (structureToParentCluster.size() <= structureID) {
            structureToParentCluster.add(null);
        }
    }

    /**
     * Registers a new cluster ID. This ID does not participate in the clustering. The cluster has neither parent
     * nor child. After adding a cluster ID, the cluster ID must be either added as a child to another cluster or
     * receive a representant. Returns the new ID. Never throws exception.
     */
    public int addNewCluster() {
        final int ret = this.clusterToParentCluster.size();
        ensureClusterID(ret);
        return ret;
    }

    /**
     * Returns the cluster ID of the specified structure ID. Might throw exception if the structure ID
     * was not registered by {@link #addStructureToCluster} previously.
     * @param structureID the structure ID. Must not be negative.
     * @throws IllegalArgumentException if structureID is negative
     * @throws IllegalStateException if structureID was not registered previously by {@link #addStructureToCluster}.
     */
    public int clusterOf(final int structureID) {
        if (structureID < 0) {
            throw new IllegalArgumentException("Structure ID must be non negative " + structureID);
        }
        if (this.structureToParentCluster.size() <= structureID || structureToParentCluster.get(structureID) == null) {
            throw new IllegalStateException("Structure ID is not part of the clustering " + structureID);
        }
        return this.structureToParentCluster.get(structureID);
    }

    /**
     * Returns true if the specified cluster has a parent cluster, otherwise returns false. Might throw an exception
     * if the cluster is not part of this clustering.
     * @param clusterID the cluster ID
     * @throws IllegalArgumentException if the specified cluster ID is not allocated for this clustering.
     */
    public boolean hasParent(final int clusterID) {
        ensureClusterIsPresent(clusterID);
        return this.clusterToParentCluster.get(clusterID) != null;
    }

    /**
     * Returns the leaf IDs that are immediate (not child but direct) members of the cluster. The current implementation
     * throws exception if the cluster ID is not allocated for the clustering.
     * @param clusterID
     * @throws IllegalArgumentException if the specified cluster ID is not allocated for this clustering.
     */
    public int[] getImmediateLeaves(final int clusterID) {
        ensureClusterIsPresent(clusterID);
        final int[] ret = new int [leaves.get(clusterID).size()];
        for (int i=0;i<ret.length;i++) {
            ret[i] = leaves.get(clusterID).get(i);
        }
        return ret;
    }

    /**
     * Returns the leaf IDs that are present in the cluster hierarchy under this cluster ID. The current implementation
     * throws exception if the cluster ID is not allocated for the clustering.
     * @param clusterID
     * @throws IllegalArgumentException if the specified cluster ID is not allocated for this clustering.
     */
    public int[] getAllLeaves(final int clusterID) {
        ensureClusterIsPresent(clusterID);
        final List<Integer> ret = new ArrayList<Integer>();
        final Queue<Integer> cq = new LinkedList<Integer>();
        cq.add(clusterID);
        while (!cq.isEmpty()) {
            final int c = cq.remove();
            for (final int cc : this.clusters.get(c)) {
                cq.add(cc);
            }
            for (final int l : this.leaves.get(c)) {
                ret.add(l);
            }
        }
        return Ints.toArray(ret);
    }

    private void ensureClusterIsPresent(final int clusterID) {
        if (clusterID < 0) {
            throw new IllegalArgumentException("Cluster ID must be non negative " + clusterID);
        }
        if (clusterID >= this.clusterToParentCluster.size()) {
            throw new IllegalArgumentException("Cluster ID is not present " + clusterID);
        }
    }

    /**
     * Returns child cluster IDs. Might throw exception if the cluster ID is not allocated for the clustering.
     * @param clusterID the parent cluster ID. Not negative.
     * @throws IllegalArgumentException if the specified cluster ID is not allocated for this clustering.
     */
    public int[] getChildClusters(final int clusterID) {
        ensureClusterIsPresent(clusterID);
        final int[] ret = new int [this.clusters.get(clusterID).size()];
        for (int i=0;i<ret.length;i++) {
            ret[i] =  this.clusters.get(clusterID).get(i);
        }
        return ret;
    }



    /**
     * Returns the parent cluster ID. Might throw a runtime exception if the cluster ID is not allocated or the
     * cluster has no parent.
     * @param clusterID
     * @throws IllegalArgumentException
     *      <ul>
     *          <li>if the specified cluster ID is not allocated for this clustering, or</li>
     *          <li>if the specified cluster has no parent.</li>
     *      </ul>
     */
    public int getParentClusterID(final int clusterID) {
        if (!hasParent(clusterID)) {
            throw new IllegalArgumentException("Cluster ID "+clusterID + " has no parent");
        }
        return clusterToParentCluster.get(clusterID);
    }

    private void ensureStructureIsPresent(final int structureID) {
        if (structureID < 0) {
            throw new IllegalArgumentException("Structure ID must be non negative " + structureID);
        }
        if (this.structureToParentCluster.size() <= structureID || structureToParentCluster.get(structureID) == null) {
            throw new IllegalStateException("Structure ID is not part of the clustering " + structureID);
        }
    }

    /**
     * Removes the structure from this builder. The structure is removed from cluster member list and representant.
     * @param structureID
     * @throws IllegalStateException if the specified structure was not part of the clustering.
     */
    public void removeStructure(final int structureID) {
        ensureStructureIsPresent(structureID);
        this.leaves.get(structureToParentCluster.get(structureID)).remove(Integer.valueOf(structureID));
        this.structureToParentCluster.set(structureID, null);
        // clear the structure from every cluster it represents
        int i;
        while ( (i = this.representantStructures.indexOf(structureID)) >= 0) {
            this.representantStructures.set(i, null);
        }
    }

    /**
     * Returns the cluster ID that is the immediate parent cluster of the structure. Might throw exception if
     * the structure ID is not allocated.
     * @param structureID
     * @throws IllegalStateException if the specified structure ID is not allocated for this clustering.
     */
    public int getStructureImmediateParentCluster(final int structureID) {
        ensureStructureIsPresent(structureID);
        return this.structureToParentCluster.get(structureID);
    }

    /**
     * Returns true if no structures are assigned to any cluster.
     * @return true if no structures are assigned to any cluster.
     */
    public boolean isEmpty() {
        for (int i=0;i<this.structureToParentCluster.size();i++) {
            if (this.structureToParentCluster.get(i) != null) {
                return false;
            }
        }
        return true;
    }

    /**
     * Disconnects the cluster from its parent cluster, leaving it as a root cluster.
     * Throws an {@link IllegalStateException} if the specified {@literal clusterID} is not an allocated cluster ID
     * (see {@link #clusterToParentCluster}), or has no parent at the moment.
     * @param clusterID
     * @throws IllegalStateException if the specified {@literal clusterID} is not an allocated cluster ID
     *          (see {@link #clusterToParentCluster}), or has no parent at the moment.
     */
    public void detachToRootCluster(final int clusterID) {
        if (clusterToParentCluster.size() <= clusterID || clusterToParentCluster.get(clusterID) == null) {
            throw new IllegalStateException("Cluster ID is not allocated "+ clusterID);
        }

        final int parentID = clusterToParentCluster.get(clusterID);
        final List<Integer> parentCluster = clusters.get(parentID);

        if (!parentCluster.remove(Integer.valueOf(clusterID))) {
            throw new IllegalStateException("Cluster ID " + clusterID + " was not found in its parent " + parentID);
        }
        clusterToParentCluster.set(clusterID, null);
    }

    /**
     * Returns true if the representant structure has been set for the provided cluster.
     * @param clusterID
     * @throws IllegalArgumentException if the specified cluster ID is not allocated for this clustering.
     */
    public boolean isClusterRepresentantSet(final int clusterID) {
        ensureClusterIsPresent(clusterID);
        return this.representantStructures.get(clusterID) != null;
    }

    /**
     * Returns the representant structure of the cluster specified. Might throw an exception if the cluster ID is not allocated
     * or no representant has been set for the cluster.
     * @param clusterID the cluster ID. Non negative.
     * @throws IllegalArgumentException if the specified cluster ID is not allocated for this clustering, or
     *          no representant has been set for it.
     */
    public int getClusterRepresentant(final int clusterID) {
        if (!isClusterRepresentantSet(clusterID)) {
            throw new IllegalArgumentException("No cluster representant set for clster " + clusterID);
        }
        return representantStructures.get(clusterID);
    }

    /**
     * Sets the representant structure of the cluster specified. The cluster and structure IDs are allocated if
     * needed. Throws an exception if either ID is negative.
     * @param clusterID
     * @param structureID
     */
    public void setClusterRepresentant(final int structureID, final int clusterID) {
        ensureStructureID(structureID);
        ensureClusterID(clusterID);
        this.representantStructures.set(clusterID, structureID);
    }

    /**
     * Registers the specified structure as a member of the cluster. The cluster ID is non negative.
     * Throws an exception if the structure is already a member of a cluster.
     * @param structureID
     * @param parentClusterID
     */
    public void addStructureToCluster(final int structureID, final int parentClusterID) {
        ensureClusterID(parentClusterID);
        ensureStructureID(structureID);
        if (this.structureToParentCluster.get(structureID) != null) {
            throw new IllegalStateException("Structure ID " + structureID + " is already member of cluster " +
                this.structureToParentCluster.get(structureID) + "; cannot add it to cluster " + parentClusterID);
        }
        this.leaves.get(parentClusterID).add(structureID);
        this.structureToParentCluster.set(structureID, parentClusterID);
    }

    /**
     * Adds an already registered child cluster to a parent cluster. Throws an exception if the
     * <ol>
     *     <li>operation would introduce a circle among the clusters, or</li>
     *     <li>child cluster has already a parent</li>
     * </ol>.
     * @param childClusterID
     * @param parentClusterID
     */
    public void addChildCluster(final int childClusterID, final int parentClusterID) {
        ensureClusterID(childClusterID);
        ensureClusterID(parentClusterID);
        if (this.clusterToParentCluster.get(childClusterID) != null) {
            throw new IllegalStateException("Cluster ID " + childClusterID + " is already a child of cluster " +
                this.clusterToParentCluster.get(childClusterID) + "; cannot add it as a child of cluster " + parentClusterID);
        }

        int p = parentClusterID;
        while (this.clusterToParentCluster.get(p) != null) {
            p = this.clusterToParentCluster.get(p);
            if (p == childClusterID) {
                    throw new IllegalStateException("Child candidate cluster ID " + childClusterID + " is already " +
                        "a member of the transitive parents of parent cluster ID " + parentClusterID);
            }
        }

        this.clusterToParentCluster.set(childClusterID, parentClusterID);
        this.clusters.get(parentClusterID).add(childClusterID);
    }

    /**
     * Returns a multiline string representing the hierarchy.
     */
    public String toDetailedString() {
        final StringBuilder ret = new StringBuilder(200);

        ret.append("Preferred alignment: ").append(this.alignment).append("\n\n");
        for (int i=0;i<this.clusters.size();i++) {
            ret.append("Cluster ").append(i).append(":\n");

            ret.append("    Parent cluster:         ").append(this.clusterToParentCluster.get(i)).append('\n');
            ret.append("    Representant structure: ").append(this.representantStructures.get(i)).append('\n');

            ret.append("    Child cluster IDs:      ");
            for (int j=0;j<this.clusters.get(i).size();j++) {
                if (j != 0) {
                    ret.append(", ");
                }
                ret.append((int) this.clusters.get(i).get(j));
            }
            ret.append('\n');
            ret.append("    Leave node IDs:         ");
            for (int j=0;j<this.leaves.get(i).size();j++) {
                if (j != 0) {
                    ret.append(", ");
                }
                ret.append((int) this.leaves.get(i).get(j));
            }
            ret.append('\n');
            ret.append('\n');
        }

        ret.append("Structure to parent cluster: ");
        for (int i=0;i<this.structureToParentCluster.size();i++) {
            if (i != 0) {
                ret.append(", ");
            }
            ret.append(this.structureToParentCluster.get(i));
        }
        ret.append('\n');

        return ret.toString();
    }

    private HC traverse(final BitSet traversed, final int clusterID) {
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
        	if (!(leaves.get(clusterID).contains(representantStructures.get(clusterID)))) {
        		throw new IllegalStateException("Cluster ID " + clusterID + " does not contain representant member id " +
        				representantStructures.get(clusterID) + " among its leaves");
        	}
            return new HCBottom(leaves.get(clusterID), representantStructures.get(clusterID), clusterID);
        }

        if (log.isTraceEnabled()) {
        	log.trace("  Traverse children");
        }
        final List<HC> children = new ArrayList<HC>();
        for (int i=0;i<clusters.get(clusterID).size();i++) {
        	final int childi =  clusters.get(clusterID).get(i);
        	if (clusterToParentCluster.get(childi) != clusterID) {
        		throw new IllegalStateException("Cluster " + childi + " parent found " +
        				clusterToParentCluster.get(childi) + " instead of " + clusterID);
        	}
        	
        	if (log.isTraceEnabled()) {
            	log.trace("    Traverse child id " + childi + " of current parent cluster " + clusterID);
            }
            final HC child = traverse(traversed, childi);
            children.add(child);
            if (log.isTraceEnabled()) {
            	log.trace("    Traverses child id " + childi + " of current parent cluster " + clusterID + ": " + child.toString());
            }
        }

        if (log.isTraceEnabled()) {
        	log.trace("  Construct cluster node for cluster ID " + clusterID);
        }
        if (!isRepresentantFound(children, leaves.get(clusterID), representantStructures.get(clusterID))) {
        	throw new IllegalStateException("Cluster ID " + clusterID + " associated representant ID " +
        			representantStructures.get(clusterID) + " not found among members");
        }
        
        final HC ret = new HCNormal(children, leaves.get(clusterID), representantStructures.get(clusterID), clusterID);
        if (log.isTraceEnabled()) {
        	log.trace("  Link children of parent cluster ID " + clusterID + ". Children count: " + children.size());
        }
        for (final HC c : children) {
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

    /**
     * Builds a hierarchical clustering based on the current state of this builder. The assignment of structures
     * to level is performed by the specified builder.
     * @param assignerBuilder
     * @throws IllegalStateException if
     *      <ul>
     *          <li> a cluster contains neither leaves nor child clusters, or</li>
     *          <li> a cluster has no representant, or</li>
     *          <li> no root cluster is found.</li>
     *      </ul>
     */
    public IDBasedHierarchicClustering build(final IDBasedAssignerBuilder assignerBuilder) {
        return build(Optional.of(assignerBuilder));
    }

    /**
     * Builds a hierarchical clustering based on the current state of this builder.
     * This implementation uses the unit path assigner as the preferred assigner.
     * @throws IllegalStateException if
     *      <ul>
     *          <li> a cluster contains neither leaves nor child clusters, or</li>
     *          <li> a cluster has no representant, or</li>
     *          <li> no root cluster is found.</li>
     *      </ul>
     */
    public IDBasedHierarchicClustering build() {
        return build(Optional.<IDBasedAssignerBuilder>absent());
    }

    private IDBasedHierarchicClustering build(final Optional<IDBasedAssignerBuilder> assignerBuilder) {
        if (log.isDebugEnabled()) {
        	log.debug("build()");
        }
    	final BitSet traversed = new BitSet();
        final List<HC> roots = new ArrayList<HC>();
        for (int i=0;i<clusters.size();i++) {
            if (clusters.get(i).isEmpty() && leaves.get(i).isEmpty()) {
                throw new IllegalStateException("Cluster " + i + " contains no leaves and no child clusters");
            }
            if (representantStructures.get(i) == null) {
                throw new IllegalStateException("No representant specified for cluster " + i);
            }
            if (clusterToParentCluster.get(i) == null) {
            	if (log.isTraceEnabled()) {
            		log.trace("Traverse root cluster ID: " + i);
            	}
                final HC rooti = traverse(traversed, i);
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
        }

        return new IDBHCImpl(hierarchy, upa, upa);
    }

    private static final class IDBHCImpl implements IDBasedHierarchicClustering {

        private final IDBasedHierarchy hierarchy;
        private final IDBasedAssigner preferredAssigner;
        private final IDBasedAssigner unitPathAssigner;

        private IDBHCImpl(final IDBasedHierarchy h,
                          final IDBasedAssigner preferredAssigner,
                          final IDBasedAssigner unitPathAssigner) {
            this.hierarchy = h;
            this.preferredAssigner = preferredAssigner;
            this.unitPathAssigner = unitPathAssigner;
        }

        @Override
        public List<IDBasedHierarchicCluster> roots() {
            return this.hierarchy.roots();
        }

        @Override
        public Optional<IDBasedHierarchicCluster> clusterOf(final Integer item) {
            return hierarchy.clusterOf(item);
        }

        @Override
        public HierarchicClustering.Alignment preferredAlignment() {
            return this.hierarchy.preferredAlignment();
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
        public IDBasedAssigner unitPathAssigner() {
            return unitPathAssigner;
        }

        @Override
        public IDBasedAssigner getPreferredAssigner() {
            return preferredAssigner;
        }
    }

    private static class IDBH implements IDBasedHierarchy {
        private final int maxClusterID;
        private final int maxLeafID;
        private final HierarchicClustering.Alignment alignment;
        private final List<IDBasedHierarchicCluster> roots;
        private final List<IDBasedHierarchicCluster> structureToCluster;

        public IDBH(final Collection<? extends IDBasedHierarchicCluster> roots, final HierarchicClustering.Alignment alignment) {
            Preconditions.checkNotNull(alignment, "Preferred alignment can not be null");
            this.roots = ImmutableList.copyOf(roots);
            this.alignment = alignment;
            this.structureToCluster = new ArrayList<IDBasedHierarchicCluster>();

            int mcid = 0;
            int mlid = 0;
            ArrayList<IDBasedHierarchicCluster> queue = new ArrayList<IDBasedHierarchicCluster>();
            queue.addAll(roots);
            while (!queue.isEmpty()) {
                final IDBasedHierarchicCluster c = queue.remove(queue.size() - 1);
                if (c.getClusterID() > mcid) {
                    mcid = c.getClusterID();
                }
                queue.addAll(c.clusters());
                for (final Integer i : c.leaves()) {
                    if (i.intValue() > mlid) {
                        mlid = i.intValue();
                    }
                    while (structureToCluster.size() <= i.intValue()) {
                        structureToCluster.add(null);
                    }
                    if (structureToCluster.get(i) != null) {
                        throw new IllegalStateException("Structure " + i + " participates in more than one clusters.");

                    }
                    structureToCluster.set(i, c);
                }
            }
            maxClusterID = mcid;
            maxLeafID = mlid;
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
        public HierarchicClustering.Alignment preferredAlignment() {
            return alignment;
        }

        @Override
        public List<IDBasedHierarchicCluster> roots() {
            return roots;
        }

        @Override
        public Optional<IDBasedHierarchicCluster> clusterOf(final Integer item) {
            if (item.intValue() < 0) {
                throw new IllegalArgumentException("Illegal item id " + item);
            }
            if (item.intValue() < this.structureToCluster.size() && this.structureToCluster.get(item) != null) {
                return Optional.of(this.structureToCluster.get(item));
            }
            return Optional.absent();
        }
    }

    private static abstract class HC implements IDBasedHierarchicCluster {
        private final List<Integer> leaves;
        private Optional<IDBasedHierarchicCluster> parent = null;
        private final int representant;
        private final int clusterID;

        HC(final Collection<Integer> leaves, final int representant, final int clusterID) {
            this.representant = representant;
            this.leaves = ImmutableList.copyOf(leaves);
            this.clusterID = clusterID;
        }

        @Override
        public List<Integer> leaves() {
            return this.leaves;
        }

        @Override
        public Optional<IDBasedHierarchicCluster> parent() {
            if (parent == null) {
                throw new IllegalStateException("Parent not initialized.");
            }
            return parent;
        }

        private void setParent(final IDBasedHierarchicCluster parent) {
            if (this.parent != null) {
                throw new IllegalStateException("Parent already initialized: " + this.parent.toString());
            }
            this.parent = Optional.of(parent);
        }
        
        private void setNoParent() {
            if (parent != null) {
                throw new IllegalStateException("Parent already initialized: " + parent.toString());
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
            final StringBuilder ret = new StringBuilder(200);
            ret.append("Cluster ID: ").append(clusterID).append(" representant: ").append(representant);
            if (leaves.isEmpty()) {
                ret.append("; no immediate leaves");
            } else {
                ret.append("; leaves: ");
                for (int i=0;i<leaves.size();i++) {
                    if (i != 0) {
                        ret.append(", ");
                    }
                    ret.append(leaves.get(i));
                }
            }
            if (parent == null) {
                ret.append("; PARENT NOT INITIALIZED");
            }
            return ret.toString();
        }
    }
    
    private static void traverseToDetailedString(final StringBuilder b, final String prefix, 
    		final HierarchicCluster<Integer> c) {
    	b.append(prefix).append("+- ").append(c.toString()).append('\n');
    	for (final HierarchicCluster<Integer> child : c.clusters()) {
    		traverseToDetailedString(b, prefix + "      ", child);
    	}
    }
    
    /**
     * Returns a multiline string representing the hierarchy.
     */
    public static String toDetailedString(final IDBasedHierarchicClustering c) {
    	final StringBuilder ret = new StringBuilder(200);
    	ret.append("Clustering preferred alignment: ").append(c.preferredAlignment()).append('\n');
    	for (final HierarchicCluster<Integer> r : c.roots()) {
    		traverseToDetailedString(ret, " ", r);
    	}
    	return ret.toString();
    }

    private static final class HCBottom extends HC {

        HCBottom(final Collection<Integer> leaves, final int representant, final int clusterID) {
            super(leaves,representant, clusterID);
            if (!(leaves.contains(representant))) {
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
        public String toString() {
            final StringBuilder ret = new StringBuilder(200);
            ret.append("Bottom level cluster: ").append(super.toString());
            return ret.toString();
        }
    }
    
    static boolean isRepresentantFound(final Collection<? extends HierarchicCluster<Integer>> clusters,
    		final Collection<Integer> leaves, final int representant) {
    	if (leaves.contains(representant)) {
    		return true;
    	}
    	for (final HierarchicCluster<Integer> c : clusters) {
    		if (c.members().contains(representant)) {
    			return true;
    		}
    	}
    	return false;
    	
    }

    private static final class HCNormal extends HC {
        private final List<IDBasedHierarchicCluster> clusters;
        private final List<Integer> members;

        HCNormal(final Collection<? extends IDBasedHierarchicCluster> clusters, final Collection<Integer> leaves,
                    final int representant, final int clusterID) {
            super(leaves,representant, clusterID);
            this.clusters = ImmutableList.copyOf(clusters);

            final ImmutableList.Builder<Integer> b = ImmutableList.builder();
            b.addAll(leaves);
            for (final HierarchicCluster<Integer> c : clusters) {
                b.addAll(c.members());
            }
            this.members = b.build();
            if (!members.contains(representant)) {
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
        public String toString() {
            final StringBuilder ret = new StringBuilder(200);
            ret.append("Middle level cluster: ").append(super.toString());
            ret.append("; child cluster count: ").append(clusters.size());
            return ret.toString();
        }
    }
}
