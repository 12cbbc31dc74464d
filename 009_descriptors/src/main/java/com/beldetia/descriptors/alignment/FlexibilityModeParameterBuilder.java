package com.beldetia.descriptors.alignment;

import beldetia.marvin.alignment.AlignmentProperties.FlexibilityMode;

import com.beldetia.apidiscovery.interfaces.ParameterBuilder;
import com.beldetia.common.annotations.PublicAPI;

@PublicAPI
public interface FlexibilityModeParameterBuilder {

    /**
     * Sets the flexibility mode used for shape comparison.
     *
     * @param mode the flexibility mode to set
     * @return the instance of this builder
     */
    ParameterBuilder<? extends BaseShapeComparatorParameter> flexibilityMode(FlexibilityMode mode);
}
