package com.beldetia.calculations.sc.graph;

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
}
