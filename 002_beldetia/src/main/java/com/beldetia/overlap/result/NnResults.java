/*
 * A serializable summary of nearest-neighbour results: overall dissimilarity and neighbour index
 * extremes, plus the best match for each query.
 */
package com.beldetia.overlap.result;

import java.io.Serializable;

public interface NnResults extends Serializable {
	
	public double getMaxDissimilarity();
	public int getMaxNeighborIndex();
	
	public double getMinDissimilarity();
	public int getMinNeighborIndex();
	
	public double getMostSimilarDissimilarity(int queryIndex);
	public int getMostSimilarNeighbor(int queryIndex);
	
	public int getQueryCount();

}
