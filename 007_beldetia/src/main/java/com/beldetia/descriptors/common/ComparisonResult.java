/*
 * Declares a comparison result that reports both a similarity and a dissimilarity score as
 * doubles.
 */
package com.beldetia.descriptors.common;

import com.beldetia.common.annotations.Beta;
import com.beldetia.common.annotations.PublicApi;

/**
 * Fingerprint comparison result
 *
 */
@Beta
@PublicApi
public interface ComparisonResult {
    double getSimilarity();
    
    double getDissimilarity();
}
