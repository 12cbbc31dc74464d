package com.beldetia.descriptors.alignment;

import beldetia.marvin.alignment.AlignmentProperties.FlexibilityMode;

import com.beldetia.common.annotations.PublicAPI;
import com.google.common.annotations.Beta;
import com.google.common.base.Optional;

import java.io.Serializable;

/**
 * Shape comparison parameters.
 */
@PublicAPI
@Beta
public class BaseShapeComparatorParameter implements Serializable {

    public static final FlexibilityMode DEFAULT_FLEXIBILITY_MODE =
        FlexibilityMode.KEEP_FIRST_RIGID_SECOND_FLEXIBLE;

    public static final Optional<Integer> DEFAULT_CONFCOUNT = Optional.absent();

    public static final ShapeFunction DEFAULT_SHAPE_FUNCTION = ShapeFunction.GAUSS;

    private final FlexibilityMode flexibilityMode;

    private final ShapeFunction shapeFunction;

    private final Optional<Integer> tryCount;

    public BaseShapeComparatorParameter(final FlexibilityMode flexibilityMode,
                                        final ShapeFunction shapeFunction,
                                        final Optional<Integer> tryCount) {
        this.flexibilityMode = flexibilityMode;
        this.shapeFunction = shapeFunction;
        this.tryCount = tryCount;
    }

    /**
     * Returns the conformer try count.
     *
     * @return the conformer try count, or absent if not set
     */
    public Optional<Integer> getTryCount() {
        return tryCount;
    }

    /**
     * Returns the flexibility mode used for shape comparisons.
     *
     * @return the applied flexibility mode
     */
    public FlexibilityMode getFlexibilityMode() {
        return flexibilityMode;
    }

    /**
     * Returns the applied shape function.
     *
     * @return the applied shape function
     */
    public ShapeFunction getShapeFunction() {
        return shapeFunction;
    }

    @Override
    public String toString() {
        return "flexibility mode: " + flexibilityMode + ", shape function: " + shapeFunction
            + ", try count: " + tryCount;
    }

}
