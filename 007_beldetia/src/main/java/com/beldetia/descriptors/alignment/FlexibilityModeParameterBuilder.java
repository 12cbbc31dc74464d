/*
 * Builder step that sets a flexibility mode and returns a builder whose product is
 * BaseShapeComparatorParameter or a subtype, so further settings can be chained.
 */
package com.beldetia.descriptors.alignment;

import beldetia.marvin.alignment.AlignmentProperties.FlexibilityMode;

import com.beldetia.common.annotations.PublicApi;
import com.beldetia.descriptors.common.ParameterBuilder;

@PublicApi
public interface FlexibilityModeParameterBuilder {
    ParameterBuilder<? extends BaseShapeComparatorParameter> flexibilityMode(FlexibilityMode mode);
}
