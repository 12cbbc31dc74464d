package com.beldetia.descriptors.alignment;

import beldetia.struc.Molecule;

import com.beldetia.descriptors.common.ComparisonResult;

/**
 * This type represents the result of the shape comparison process
 * This includes a double value representing the similarity of the
 * two conformers, a double value representing their dissimilarity
 * and <code>Molecule</code> instances for the aligned structures
 * of the compared descriptors.
 */
public interface ShapeComparisonResult extends ComparisonResult{

	/**
	 * Gives back the aligned target {@code Molecule} provided for comparison.
	 * The returned value is not allowed to be {@code null}
	 * 
	 * @return a 3D structure, the aligned target molecule after the comparison.
	 */
	public Molecule getAlignedTarget();
	
	/**
	 * Gives back the aligned query {@code Molecule} provided for comparison.
	 * The returned value is not allowed to be {@code null}
	 * 
	 * @return a 3D structure, the aligned query molecule after the comparison.
	 */
	public Molecule getAlignedQuery();
	
}
