/*
 * Serializable settings for comparing two shapes: the metric kept here, plus the flexibility mode,
 * shape function and conformer count kept by the base class. Values are set on the Builder, which
 * starts either from the defaults or from an existing parameter. build passes the builder to the
 * private constructor, which splits the fields between the base class and this class.
 * ShapeGenerator.getShapeComparator reads the metric to pick a comparator.
 */
package com.beldetia.descriptors.alignment.shape;

import beldetia.marvin.alignment.AlignmentProperties;

import com.beldetia.descriptors.alignment.BaseShapeComparatorParameter;
import com.beldetia.descriptors.alignment.FlexibilityModeParameterBuilder;
import com.beldetia.descriptors.alignment.ShapeFunction;
import com.beldetia.descriptors.alignment.ShapeMetrics;
import com.beldetia.descriptors.common.ParameterBuilder;

import java.io.Serializable;
import java.util.Optional;

public final class ShapeComparatorParameter extends BaseShapeComparatorParameter implements Serializable {
    /**
     * Metric used when the builder's metrics setter is never called.
     */
    public static final ShapeMetrics DEFAULT_METRICS = ShapeMetrics.SHAPEINTERSECTION;
    private final ShapeMetrics metrics;

    public ShapeComparatorParameter() {
        this(new Builder());
    }

    /**
     * Only reached through Builder.build or the no-argument constructor, so every instance holds a
     * builder's values at build time; no field is checked, so nulls pass straight through.
     */
    private ShapeComparatorParameter(Builder b) {
        super(
                b.flexibilityMode,
                b.shapeFunction,
                b.confCount
        );
        metrics = b.metrics;
    }

    @Override
    public String toString() {
        return super.toString() + ", metrics: " + metrics;
    }

    public static final class Builder implements ParameterBuilder<ShapeComparatorParameter>, FlexibilityModeParameterBuilder {
        private ShapeMetrics metrics = DEFAULT_METRICS;
        private AlignmentProperties.FlexibilityMode flexibilityMode = BaseShapeComparatorParameter.DEFAULT_FLEXIBILITY_MODE;
        private ShapeFunction shapeFunction = BaseShapeComparatorParameter.DEFAULT_SHAPE_FUNCTION;
        private Optional<Integer> confCount = BaseShapeComparatorParameter.DEFAULT_CONFCOUNT;

        public Builder() {
        }

        /**
         * Copies all four settings so that an existing parameter can be changed in one field and
         * rebuilt; the conformer count comes from the base class getter getTryCount.
         */
        public Builder(ShapeComparatorParameter scp) {
            this.metrics = scp.metrics;
            this.flexibilityMode = scp.getFlexibilityMode();
            this.shapeFunction = scp.getShapeFunction();
            this.confCount = scp.getTryCount();
        }

        public Builder metrics(ShapeMetrics metrics) {
            this.metrics = metrics;
            return this;
        }

        @Override
        public Builder flexibilityMode(AlignmentProperties.FlexibilityMode flexibilityMode) {
            this.flexibilityMode = flexibilityMode;
            return this;
        }

        /**
         * An empty Optional is a valid value here and is stored as given.
         */
        public Builder confCount(Optional<Integer> confCount) {
            this.confCount = confCount;
            return this;
        }

        public Builder shapeFunction(ShapeFunction shapeFunction) {
            this.shapeFunction = shapeFunction;
            return this;
        }

        @Override
        public ShapeComparatorParameter build() {
            return new ShapeComparatorParameter(this);
        }
    }

    public ShapeMetrics getMetrics() {
        return metrics;
    }
}
