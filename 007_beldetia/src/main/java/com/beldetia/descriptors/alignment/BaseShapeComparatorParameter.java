/*
 * Immutable settings for a shape comparison: flexibility mode, shape function and an optional try
 * count, with defaults given as constants. The class is Serializable, so the try count is held
 * internally as a Guava Optional and turned back into java.util.Optional on each read.
 */
package com.beldetia.descriptors.alignment;

import beldetia.marvin.alignment.AlignmentProperties.FlexibilityMode;

import com.beldetia.common.annotations.Beta;
import com.beldetia.common.annotations.PublicApi;

import java.io.Serializable;
import java.util.Optional;

@Beta
@PublicApi
public class BaseShapeComparatorParameter implements Serializable {

    public static final FlexibilityMode DEFAULT_FLEXIBILITY_MODE = FlexibilityMode.KEEP_FIRST_RIGID_SECOND_FLEXIBLE;
    /**
     * The default try count is empty, meaning no count is set.
     */
    public static final Optional<Integer> DEFAULT_CONFCOUNT = Optional.empty();
    public static final ShapeFunction DEFAULT_SHAPE_FUNCTION = ShapeFunction.GAUSS;
    
    private final FlexibilityMode flexibilityMode;
    private final ShapeFunction shapeFunction;
    // Stored as Guava Optional, which is serializable unlike java.util.Optional
    private final com.google.common.base.Optional<Integer> tryCount;
    
    public BaseShapeComparatorParameter(FlexibilityMode flexibilityMode, ShapeFunction shapeFunction, Optional<Integer> tryCount) {
        this.flexibilityMode = flexibilityMode;
        this.shapeFunction = shapeFunction;
        this.tryCount = com.google.common.base.Optional.fromJavaUtil(tryCount);
    }

    public Optional<Integer> getTryCount() {
        // A fresh java.util.Optional is built on each call from the stored Guava value.
        return tryCount.toJavaUtil();
    }

    public FlexibilityMode getFlexibilityMode() {
        return flexibilityMode;
    }

    public ShapeFunction getShapeFunction() {
        return shapeFunction;
    }

    @Override
    public String toString() {
        // The try count prints in Guava's form, for example "Optional.of(5)" or
        // "Optional.absent()".
        return "flexibility mode: " + flexibilityMode + ", shape function: " + shapeFunction + ", try count: " + tryCount;
    }

}
