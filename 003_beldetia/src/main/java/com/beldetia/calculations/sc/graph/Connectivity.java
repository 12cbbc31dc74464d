package com.beldetia.calculations.sc.graph;

import com.beldetia.calculations.sc.util.IntListSet;
import com.beldetia.calculations.sc.util.IntListSets;

import java.io.Serializable;

/**
 * Read-only adjacency view of a graph whose nodes and edges are 0-based ints.
 */
public interface Connectivity extends Serializable {

    /**
     * @return the number of nodes
     */
    int nodeCount();

    /**
     * @return the neighbour node indices of each node
     */
    int[][] ctab();

    /**
     * @return the incident edge indices of each node, parallel to {@link #ctab()}
     */
    int[][] etab();

    /**
     * @return the number of edges
     */
    int edgeCount();

    /**
     * @return the first end node of each edge
     */
    int[] eNode1();

    /**
     * @return the second end node of each edge
     */
    int[] eNode2();

    /**
     * @return true when the graph has no nodes
     */
    default boolean isEmpty() {
        return nodeCount() == 0;
    }

    /**
     * @return the neighbour nodes of the node
     */
    default IntListSet neighborNodes(int node) {
        return IntListSets.of(ctab()[node]);
    }

    /**
     * @return the incident edges of the node
     */
    default int[] connectedEdgeIndices(int node) {
        return etab()[node];
    }
}
