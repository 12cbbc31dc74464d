/*
 * Holds the settings a distance range shape comparator reads: the metric that picks the comparator
 * class, plus the flexibility mode, shape function and optional conformer try count kept in the
 * base class. Instances are immutable and are made only through the nested Builder, either from
 * the defaults or by copying an existing instance and changing single fields.
 */
package com.beldetia.descriptors.alignment.drshape;

import beldetia.marvin.alignment.AlignmentProperties;

import com.beldetia.descriptors.alignment.BaseShapeComparatorParameter;
import com.beldetia.descriptors.alignment.DRShapeMetrics;
import com.beldetia.descriptors.alignment.FlexibilityModeParameterBuilder;
import com.beldetia.descriptors.alignment.ShapeFunction;
import com.beldetia.descriptors.common.ParameterBuilder;

import java.util.Optional;

/** Configuration parameters of shape comparison algorithms
 */
public final class DRShapeComparatorParameter extends BaseShapeComparatorParameter {

    /** Default metrics: Shape intersection */
    public static final DRShapeMetrics DEFAULT_METRICS = DRShapeMetrics.SHAPEINTERSECTION;

    /** Default flexibility mode: first rigid, second flexible */
    public static final AlignmentProperties.FlexibilityMode DEFAULT_FLEXIBILITY_MODE = AlignmentProperties.FlexibilityMode.KEEP_FIRST_RIGID_SECOND_FLEXIBLE;

    /** Default conformer count for alignment try: not set */
    public static final Optional<Integer> DEFAULT_CONFCOUNT = Optional.empty();

    /** Default node type: Gauss Simple Fast  */
    public static final AlignmentProperties.NodeType DEFAULT_NODETYPE = AlignmentProperties.NodeType.GAUSS_VOLUME_SIMPLE_FAST;

    /**
     * Chooses which comparator DRShapeGenerator.getShapeComparator returns; it is not passed to
     * the base class.
     */
    private final DRShapeMetrics metrics;
    
    
    /**
     * Constructs a new parameter object with default values described by the
     * constants of this class.
     */
    public DRShapeComparatorParameter() {
        this(new Builder());
    }

    private DRShapeComparatorParameter(Builder b) {
        // The builder's metrics, flexibility mode, shape function and conformer count are read at
        // this moment, so later changes to the builder do not affect this instance.
        super( b.flexibilityMode, b.shapeFunction, b.confCount );        
        this.metrics = b.metrics;        
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder( 256 );
        sb.append( super.toString() );
        sb.append( ", metrics: " ).append( this.metrics );
        return sb.toString();
    }

    public static final class Builder implements
            ParameterBuilder<DRShapeComparatorParameter>, FlexibilityModeParameterBuilder {

        /**
         * Each field starts from the matching default, so build() on a fresh builder gives the
         * same values as the no-argument constructor.
         */
        private DRShapeMetrics metrics = DEFAULT_METRICS;
        private AlignmentProperties.FlexibilityMode flexibilityMode = DEFAULT_FLEXIBILITY_MODE;

        private ShapeFunction shapeFunction = DEFAULT_SHAPE_FUNCTION;
        private Optional<Integer> confCount = DEFAULT_CONFCOUNT;

        public Builder() {
            super();
        }

        /**
         * Copies all four settings so one can be changed without rebuilding the rest; the
         * conformer count is read back through getTryCount.
         */
        public Builder( DRShapeComparatorParameter scp ) {
            super();
            this.metrics = scp.metrics;
            this.flexibilityMode = scp.getFlexibilityMode();
            this.shapeFunction = scp.getShapeFunction();
            this.confCount = scp.getTryCount();
        }

        public Builder metrics( DRShapeMetrics metrics ) {
            this.metrics = metrics;
            return this;
        }

        @Override
        public Builder flexibilityMode( AlignmentProperties.FlexibilityMode flexibilityMode ) {
            this.flexibilityMode = flexibilityMode;
            return this;
        }

        /**
         * An empty Optional leaves the alignment's pair result limit unset; a present value, such
         * as 5, is passed to Similarity3D.setPairResultArraySizeLimit by the comparators.
         */
        public Builder confCount( Optional<Integer> confCount ) {
            this.confCount = confCount;
            return this;
        }

        public Builder shapeFunction( ShapeFunction shapeFunction ) {
            this.shapeFunction = shapeFunction;
            return this;
        }

        @Override
        public DRShapeComparatorParameter build() {
            return new DRShapeComparatorParameter( this );
        }
    }

    public DRShapeMetrics getMetrics() {
        return metrics;
    }

}
