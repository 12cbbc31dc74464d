/*
 * A serializable list of query, target and dissimilarity triplets, read by position from zero
 * below getTripletCount.
 */
package com.beldetia.overlap.result;

import com.google.common.annotations.Beta;

import java.io.Serializable;

@Beta
public interface SimilarityResults extends Serializable {
	
	public int getTripletCount();

	public int getQuery(int index);

	public int getTarget(int index);

	public double getDissimilarity(int index);
	
}
