/*
 * Declares one builder step that takes a flexibility mode and returns a builder for
 * BaseShapeComparatorParameter or a subtype.
 */
package com.beldetia.descriptors.alignment;

import beldetia.marvin.alignment.AlignmentProperties;

import com.beldetia.apidiscovery.interfaces.ParameterBuilder;

public interface FlexibilityModeParameterBuilder {
	public ParameterBuilder<? extends BaseShapeComparatorParameter> flexibilityMode(AlignmentProperties.FlexibilityMode flexibilityMode);

}
