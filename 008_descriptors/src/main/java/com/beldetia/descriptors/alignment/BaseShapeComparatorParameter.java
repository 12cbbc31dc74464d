/*
 * Holds one immutable set of shape comparison settings: flexibility mode, shape function and an
 * optional try count, all fixed at construction and read back through getters. The public default
 * constants give values a caller can pass to the constructor.
 */
package com.beldetia.descriptors.alignment;

import beldetia.marvin.alignment.AlignmentProperties;

import com.google.common.annotations.Beta;
import com.google.common.base.Optional;

@Beta
public class BaseShapeComparatorParameter {

    /** The default value is {@code KEEP_FIRST_RIGID_SECOND_FLEXIBLE}. */
    public static final AlignmentProperties.FlexibilityMode DEFAULT_FLEXIBILITY_MODE = AlignmentProperties.FlexibilityMode.KEEP_FIRST_RIGID_SECOND_FLEXIBLE;

    /** By default the confcount is left unset ({@code Optional.absent()}). */
    public static final Optional<Integer> DEFAULT_CONFCOUNT = Optional.absent();

    /** The default value is {@code GAUSS}. */
    public static final ShapeFunction DEFAULT_SHAPE_FUNCTION = ShapeFunction.GAUSS;

    final private AlignmentProperties.FlexibilityMode flexibilityMode;

    final private ShapeFunction shapeFunction;

    /**
     * Optional.absent() means no count was set, as in DEFAULT_CONFCOUNT.
     */
    final private Optional<Integer> tryCount;

    /**
     * No argument is checked, so a null value is stored and returned as given.
     */
    public BaseShapeComparatorParameter(AlignmentProperties.FlexibilityMode flexibilityMode,
    		 ShapeFunction shapeFunction, Optional<Integer> tryCount) {
        super();
        this.flexibilityMode = flexibilityMode;
        this.shapeFunction = shapeFunction;
        this.tryCount = tryCount;
    }

    public Optional<Integer> getTryCount() {
        return tryCount;
    }

    public AlignmentProperties.FlexibilityMode getFlexibilityMode() {
        return flexibilityMode;
    }

    public ShapeFunction getShapeFunction() {
        return shapeFunction;
    }

}
