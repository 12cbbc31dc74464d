/*
 * Holds the immutable settings that choose and tune a DRShape comparison: the metric, the
 * flexibility mode, the shape function and an optional conformer count. Values are collected in
 * the nested Builder, whose build passes them to a private constructor; three go to the base class
 * and the metric stays here. DRShapeGenerator.getShapeComparator reads the metric to pick the
 * comparator class, and the comparators read the other three through inherited getters. A Builder
 * seeded from an existing instance yields a changed copy without touching the original.
 */
package com.beldetia.descriptors.alignment.drshape;

import beldetia.marvin.alignment.AlignmentProperties;

import com.beldetia.apidiscovery.annotations.BuilderClass;
import com.beldetia.apidiscovery.annotations.Description;
import com.beldetia.apidiscovery.annotations.Parameter;
import com.beldetia.apidiscovery.annotations.Parametrized;
import com.beldetia.apidiscovery.interfaces.ParameterBuilder;
import com.beldetia.descriptors.alignment.BaseShapeComparatorParameter;
import com.beldetia.descriptors.alignment.DRShapeMetrics;
import com.beldetia.descriptors.alignment.FlexibilityModeParameterBuilder;
import com.beldetia.descriptors.alignment.ShapeFunction;
import com.google.common.base.Optional;

/**
 * Parameter set of DRShape which affects alignment [DRShapeGenerator::getShapeComparator].
 * To instantiate use Builder class of this class.
 */
@BuilderClass(builderClass = DRShapeComparatorParameter.Builder.class)
@Description(
        shortName = "Distance range assisted shape comparison",
        name = "Shape comparison by intersection, 3D Tanimoto, or histogram Tanimoto",
        description = "Comparator of molecular shapes allows the selection of 3D Tanimoto, or shape intersection or histogram Tanimoto along with target/query conformational flexibility.")
public final class DRShapeComparatorParameter extends BaseShapeComparatorParameter {


    /**
     * Default metrics is shape intersection {@link DRShapeMetrics#SHAPEINTERSECTION}
     */
    public static final DRShapeMetrics DEFAULT_METRICS = DRShapeMetrics.SHAPEINTERSECTION;
    
    /**
     * Default flexibility mode is FlexibilityMode.KEEP_FIRST_RIGID_SECOND_FLEXIBLE
     */
    public static final AlignmentProperties.FlexibilityMode DEFAULT_FLEXIBILITY_MODE = AlignmentProperties.FlexibilityMode.KEEP_FIRST_RIGID_SECOND_FLEXIBLE;
    
    /**
     * By default the number of initial conformation to try the alignment is unspecified
     */
    public static final Optional<Integer> DEFAULT_CONFCOUNT = Optional.absent();
    
    
    /**
     * Default node type is NodeType.GAUSS_VOLUME_SIMPLE_FAST
     */
    public static final AlignmentProperties.NodeType DEFAULT_NODETYPE = AlignmentProperties.NodeType.GAUSS_VOLUME_SIMPLE_FAST;


    /**
     * Set only through the Builder and has no setter; DRShapeGenerator.getShapeComparator switches
     * on it, and a value outside its three handled cases ends there in an AssertionError.
     */
    private final DRShapeMetrics metrics;

    /**
     * Creates a default set of parameters [DRShapeComparatorParameter.Builder]
     */
    public DRShapeComparatorParameter() {
        // Delegating through a fresh Builder makes the no-arg form equal to new Builder().build():
        // shape intersection, first-rigid-second-flexible, the default shape function and no
        // conformer count.
        this(new Builder());
    }

    /**
     * Constructor with parameters set in the Builder
     *
     * @param b Builder including the DRShapeComparatorParameter immutable parameter template
     */
    private DRShapeComparatorParameter(Builder b) {
        // The superclass takes the arguments in this order: flexibility mode, shape function, then
        // conformer count; getFlexibilityMode, getShapeFunction and getTryCount later return them.
        super(b.flexibilityMode,b.shapeFunction,b.confCount);
        this.metrics = b.metrics;
        
    }

    /**
     * Parameters for shape comparison
     */
    @Parametrized
    public static final class Builder implements ParameterBuilder<DRShapeComparatorParameter>, FlexibilityModeParameterBuilder {

        /**
         * Selection of metrics; default is shape intersection
         */
        @Parameter(order = 1)
        @Description(
                shortName = "Metrics",
                name = "Shape metrics type",
                description = "Comparison of shapes by a predefined metrics: shape intersection, 3D Tanimoto or histogram Tanimoto")
        private DRShapeMetrics metrics = DEFAULT_METRICS;
        
        /**
         * Selection of flexibility during the alignment; default is KEEP_FIRST_RIGID_SECOND_FLEXIBLE
         */
        @Parameter(order = 2)
        @Description(
                shortName = "Conformational flexibility mode",
                name = "Conformational flexibility for query and target molecules",
                description = "The rigid setting for the first molecule disables any movement on the query, but still enables translation and rotation for the target. The flexible mode enables translation rotation and continuous conformational change for both molecules.")
        private AlignmentProperties.FlexibilityMode flexibilityMode = DEFAULT_FLEXIBILITY_MODE;
        
        /**
         * Type of the function describing the molecular shape
         */
        @Parameter(order = 3)
        @Description(
                shortName = "Type of shape function",
                name = "Type of the function used to describe the molecular shape.",
                description = "Cubic spline or Gaussian with multiple shape corrections are there.")
        private ShapeFunction shapeFunction = DEFAULT_SHAPE_FUNCTION;

        /**
         * Number of initial alignments for the molecules
         */
        @Parameter(order = 4)
        @Description(
                shortName = "Conformer count",
                name = "Optional conformer count",
                description = "Count of generated random initial conformations during the alignment. Default is auto.")
        private Optional<Integer> confCount = DEFAULT_CONFCOUNT;
        
        public Builder() {

        }

        /**
         * Seeds every field from an existing parameter set, so new
         * Builder(p).metrics(DRShapeMetrics.SHAPETANIMOTO).build() yields p with only the metric
         * changed; the conformer count is read back through getTryCount.
         */
        public Builder(DRShapeComparatorParameter scp) {
            this.metrics = scp.metrics;
            this.flexibilityMode = scp.getFlexibilityMode();
            this.shapeFunction = scp.getShapeFunction();
            this.confCount = scp.getTryCount();
            
            
        }

        /**
         * Setters do no validation and return this for chaining; a null stored here reaches the
         * built instance unchanged.
         */
        public Builder metrics(DRShapeMetrics metrics) {
            this.metrics = metrics;
            return this;
        }

        @Override
        public Builder flexibilityMode(AlignmentProperties.FlexibilityMode flexibilityMode) {
            this.flexibilityMode = flexibilityMode;
            return this;
        }
        
        /**
         * Optional.absent() leaves the initial-alignment count at the comparator's default; a
         * present value such as Optional.of(20) is later passed to
         * Similarity3D.setPairResultArraySizeLimit by the intersection comparator.
         */
        public Builder confCount(Optional<Integer> confCount) {
            this.confCount = confCount;
            return this;
        }        
                
        public Builder shapeFunction(ShapeFunction shapeFunction) {
            this.shapeFunction = shapeFunction;
            return this;
        }

        /**
         * Each call creates a new instance from the Builder's current values, so the Builder can
         * be changed and reused after building.
         */
        @Override
        public DRShapeComparatorParameter build() {
            return new DRShapeComparatorParameter(this);
        }

    }

    
    /**
     * Read by DRShapeGenerator.getShapeComparator to select the intersection, Tanimoto or
     * histogram comparator.
     */
    public DRShapeMetrics getMetrics() {
        return metrics;
    }

}
