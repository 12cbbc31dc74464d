package com.beldetia.descriptors.alignment;

import beldetia.struc.Molecule;

import com.beldetia.common.annotations.PublicAPI;
import com.beldetia.descriptors.common.ComparisonResult;

@PublicAPI
public interface ShapeComparisonResult extends ComparisonResult {
	
    /**
     * Returns the aligned target molecule.
     * @return the aligned target molecule
     */
	public Molecule getAlignedTarget();
	
	/**
     * Returns the aligned query molecule.
     * @return the aligned query molecule
     */
	public Molecule getAlignedQuery();

}
