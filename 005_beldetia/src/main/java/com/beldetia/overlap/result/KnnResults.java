package com.beldetia.overlap.result;

import com.google.common.annotations.Beta;

/**
 * Represents the k-nearest neighbors of every query item.
 *
 * The neighbors of a query item are not necessarily all different: when there are not enough items in the target set
 * the same neighbor might occur multiple times for the same query.
 * If a query does not have a neighbor at a specific rank the getNeighbor method returns -1.
 * Therefore should use getNeighbor() for each neighbor individually you must check before each call that it is valid:
 * while ((neighbor = getNeighbor(<queryIndex>, <neighbor rank>)) >= 0) {
 *     <process neighbor>
 * }
 */
@Beta
public interface KnnResults extends NnResults {

    /**
     * The maximum number of neighbors requested, not necessarily reached because of the target set size.
     */
    @Deprecated
    int getK();

    /**
     * The maximum neighbor count for the most-populated query.
     */
    int getMaxNeighborCount();

    /**
     * The minimum neighbor count for the least-populated query.
     */
    int getMinNeighborCount();

    /**
     * The total number of neighbors for all the queries, together.
     *
     * @return sum of all the neighbors
     */
    int getAllNeighborCount();

    /**
     * Get the neighbors indices for a single query. The indices are sorted from the most similar neighbor to the least
     * similar.
     * There might be requested k neighbors, but the result may have fewer neighbors (when target size < k).
     */
    long[] getNeighbors(int queryIndex);

    /**
     * Finds the neighbor count of all queries.
     */
    int[] getNeighborCountsOfAll();

    /**
     * Finds the identifier of a query's n-th neighbor.
     *
     * @param queryIndex
     *         the query index
     * @param neighborIndex
     *         the rank of the required neighbor starting with 0
     * @return the identifier of the neighbor, or -1 of the query does not have at least rank+1 number of neighbors
     */
    long getNeighbor(int queryIndex, int neighborIndex);

    /**
     * Gets the identifier of a query neighbor of all the queries, even if some of the queries don't even have that many
     * neighbors.
     *
     * @param neighborIndex
     *         the rank of the neighbor (starting with 0)
     * @return the neighbor's identifier, or -1 in case the query has fewer neighbors than the n-th (counting from
     * zero, m=n+1)
     */
    long[] getNthNeighborIdsOfAll(int neighborIndex);

    /**
     * Get the dissimilarities of the neighbors, matching to the neighbors from getNeighbors(queryIndex).
     * The neighbors with highest similarity (lowest dissimilarity) are first.
     *
     * @param queryIndex
     *         the query index
     * @return the dissimilarities of the neighbors for the query (ascending)
     */
    double[] getDissimilarities(int queryIndex);

    /**
     * Get the dissimilarity of a neighbor for a query.
     *
     * @param queryIndex
     *         the query index
     * @param neighborIndex
     *         the rank of the neighbor (starting with 0)
     * @return the dissimilarity of the neighbor for the query (ascending), or
     * getNeighborDissimilaritiesMissingValue() when the query does not have that many neighbors.
     */
    double getDissimilarity(int queryIndex, int neighborIndex);

    /**
     * The value used to fill in the dissimilarity values when there are not enough neighbors.
     *
     * @return this value, may even be something outside of the normal valid range of dissimilarity values
     */
    double getNeighborDissimilaritiesMissingValue();

    /**
     * Gets the dissimilarity of a query neighbor of all the queries, even if some of the queries don't even have that
     * many neighbors.
     *
     * @param neighborIndex
     *         the rank of the neighbor (starting with 0)
     * @return the neighbor's dissimilarity, or getNeighborDissimilaritiesMissingValue() in case the query has fewer
     * neighbors than the n-th
     */
    double[] getNthNeighborDissimilaritiesOfAll(int neighborIndex);

    /**
     * @throws IllegalArgumentException
     *         if the output arrays are too small for the available data (maxK)
     * @return the number of elements copied, will be min(maxK, available neighbor count)
     */
    int copyNeighborsTo(int queryIndex, long[] neighbors, double[] dissimilarities);

}
