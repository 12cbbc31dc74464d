/*
 * Comparison result that, on top of the scores from ComparisonResult, exposes the target and query
 * molecules after alignment.
 */
package com.beldetia.descriptors.alignment;

import beldetia.struc.Molecule;

import com.beldetia.common.annotations.PublicApi;
import com.beldetia.descriptors.common.ComparisonResult;

@PublicApi
public interface ShapeComparisonResult extends ComparisonResult {
    
    Molecule getAlignedTarget();
    
    Molecule getAlignedQuery();
    
}
