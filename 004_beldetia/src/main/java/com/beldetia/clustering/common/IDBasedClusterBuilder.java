/*
 * Assembles a flat clustering of integer structure IDs step by step and freezes it into an
 * immutable IDBasedSingleLevelClustering. Callers open clusters with addNewCluster, assign
 * structures and name a representative per cluster, while three parallel lists track members per
 * cluster, the owning cluster per structure and the representative per cluster. build checks that
 * each cluster is non-empty and contains its representative, then wraps each one in an anonymous
 * Cluster. It answers clusterOf lookups from a bit set and an int array. The constructor runs a
 * license check before any other work.
 */
package com.beldetia.clustering.common;

import beldetia.license.LicenseHandler;

import com.google.common.annotations.Beta;
import com.google.common.base.Optional;
import com.google.common.collect.ImmutableList;

import java.util.ArrayList;
import java.util.BitSet;
import java.util.Collection;
import java.util.List;

@Beta
public final class IDBasedClusterBuilder {

    /**
     * Members per cluster ID in insertion order; a list exists for every ID up to the highest one
     * touched, even if nothing was added.
     */
    private final List<List<Integer>> clusterMembers;
    /**
     * Owning cluster per structure ID, null when unassigned; this is what stops a structure from
     * joining two clusters.
     */
    private final List<Integer> structureToCluster;
    /**
     * Representative per cluster ID, null until set; ensureClusterID keeps it the same length as
     * clusterMembers.
     */
    private final List<Integer> representantStructures;

    public IDBasedClusterBuilder() {
        LicenseHandler.getInstance().checkLicense("JKlustor");
        clusterMembers = new ArrayList<List<Integer>>();
        structureToCluster = new ArrayList<Integer>();
        representantStructures = new ArrayList<Integer>();
    }

    /**
     * The next ID equals the current cluster count, so IDs are consecutive from 0.
     */
    public int addNewCluster() {
        int ret = clusterMembers.size();
        ensureClusterID(ret);
        return ret;
    }

    private void ensureClusterID(int clusterID) {
        while (clusterMembers.size() <= clusterID) {
            clusterMembers.add(new ArrayList<Integer>());
            representantStructures.add(null);
        }
    }

    private void ensureStructureID(int structureID) {
        while (structureToCluster.size() <= structureID) {
            structureToCluster.add(null);
        }
    }

    /**
     * Overwrites any earlier representative without checking membership; build checks that later,
     * so the representative may be added after this call.
     */
    public void updateRepresentant(int structureID, int clusterID) {
        ensureClusterID(clusterID);
        ensureStructureID(structureID);
        representantStructures.set(clusterID, structureID);
    }

    /**
     * A structure may belong to only one cluster, and moving it requires removeStructure first.
     */
    public void addStructureToCluster(int structureID, int clusterID) {
        ensureClusterID(clusterID);
        ensureStructureID(structureID);
        final Integer prevc = structureToCluster.get(structureID);
        if (prevc != null) {
            throw new IllegalStateException("Structure " + structureID + " is already present in cluster " + prevc);
        }
        structureToCluster.set(structureID, clusterID);
        clusterMembers.get(clusterID).add(structureID);
    }

    public void addStructuresToCluster(Collection<Integer> structureIDs, int clusterID) {
        for (Integer sid : structureIDs) {
            addStructureToCluster(sid, clusterID);
        }
    }

    /**
     * The cast to Integer makes List.remove remove by value instead of by index. The cluster's
     * representative is left untouched, so build fails if the removed structure was the
     * representative.
     */
    public void removeStructure(int structureID) {
        if (structureToCluster.size() > structureID && structureToCluster.get(structureID) != null) {
            final Integer prevc = structureToCluster.get(structureID);
            structureToCluster.set(structureID, null);
            clusterMembers.get(prevc).remove((Integer) structureID);
        } else {
            throw new IllegalStateException("Structure " + structureID + " is not member of any cluster.");
        }
    }

    /**
     * One line per cluster, with its index, its representative and its comma-separated members.
     */
    public static String toDetailedString(IDBasedSingleLevelClustering clustering) {
        final StringBuilder ret = new StringBuilder(200);
        for (int i = 0; i < clustering.clusters().size(); i++) {
            final Cluster<Integer> clus = clustering.clusters().get(i);
            ret.append("Cluster ").append(i).append(" (representant: ").append(clus.representant()).append("): ");
            for (int j = 0; j < clus.members().size(); j++) {
                if (j != 0) {
                    ret.append(", ");
                }
                ret.append(clus.members().get(j));
            }
            ret.append('\n');
        }
        return ret.toString();
    }

    public IDBasedSingleLevelClustering build() {
        // A builder with no clusters cannot be built; clusters opened but left empty fail in the
        // loop below.
        if (clusterMembers.isEmpty()) {
            throw new IllegalStateException("No cluster(s) specified");
        }
        // Structures never assigned, or later removed, stay unset in the bit set, and clusterOf
        // reports them as absent.
        final BitSet present = new BitSet(structureToCluster.size());
        final int[] clusterOf = new int[structureToCluster.size()];
        for (int i = 0; i < structureToCluster.size(); i++) {
            Integer c = structureToCluster.get(i);
            if (c != null) {
                present.set(i);
                clusterOf[i] = c;
            }
        }

        ImmutableList.Builder<Cluster<Integer>> b = ImmutableList.builder();
        for (int i = 0; i < clusterMembers.size(); i++) {
            // Copies the member list, so later changes to the builder do not reach the built
            // clustering.
            final List<Integer> members = ImmutableList.copyOf(clusterMembers.get(i));
            final Integer r = representantStructures.get(i);

            if (members.isEmpty()) {
                throw new IllegalStateException("Cluster " + i + " is empty (representant: " + r);
            }
            if (r == null) {
                throw new IllegalStateException("No representant specified for cluster " + i);
            }
            if (!members.contains(r)) {
                throw new IllegalStateException("Cluster " + i + " does not contain its representant " + r);
            }

            final Cluster<Integer> c = new Cluster<Integer>() {

                @Override
                public List<Integer> members() {
                    return members;
                }

                @Override
                public Integer representant() {
                    return r;
                }
            };
            b.add(c);
        }
        final List<Cluster<Integer>> clusters = b.build();
        return new IDBasedSingleLevelClustering() {

            @Override
            public List<Cluster<Integer>> clusters() {
                return clusters;
            }

            @Override
            public Optional<Cluster<Integer>> clusterOf(Integer item) {
                // IDs past the highest assigned one read as false from the BitSet and also give
                // absent.
                if (present.get(item)) {
                    return Optional.of(clusters.get(clusterOf[item]));
                } else {
                    return Optional.<Cluster<Integer>>absent();
                }
            }
        };
    }
}
