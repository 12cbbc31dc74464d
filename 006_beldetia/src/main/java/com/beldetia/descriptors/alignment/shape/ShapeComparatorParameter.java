/*
 * Holds immutable settings for comparing two molecular shapes: the metric kept here, plus the
 * flexibility mode, shape function and optional conformer count that the base class keeps. Values
 * are collected in the nested Builder, which starts either from defaults or from an existing
 * instance. Its build method copies them into a new parameter through the private constructor. The
 * annotations describe each setting and its order for discovery tooling.
 */
package com.beldetia.descriptors.alignment.shape;

import beldetia.marvin.alignment.AlignmentProperties;

import com.beldetia.apidiscovery.annotations.BuilderClass;
import com.beldetia.apidiscovery.annotations.Description;
import com.beldetia.apidiscovery.annotations.Parameter;
import com.beldetia.apidiscovery.annotations.Parametrized;
import com.beldetia.apidiscovery.interfaces.ParameterBuilder;
import com.beldetia.descriptors.alignment.BaseShapeComparatorParameter;
import com.beldetia.descriptors.alignment.FlexibilityModeParameterBuilder;
import com.beldetia.descriptors.alignment.ShapeFunction;
import com.beldetia.descriptors.alignment.ShapeMetrics;
import com.google.common.base.Optional;

@BuilderClass(builderClass = ShapeComparatorParameter.Builder.class)
@Description(shortName = "Shape comparison", name = "Shape comparison by intersection or 3D Tanimoto", description = "Comparator of molecular shapes allows the selection of "
		+ "3D Tanimoto, or shape intersection along with target/query conformational flexibility.")
public final class ShapeComparatorParameter extends BaseShapeComparatorParameter {

	/**
	 * Metric used when the Builder's metrics setter is never called; the other defaults come from
	 * the base class.
	 */
	public static final ShapeMetrics DEFAULT_METRICS = ShapeMetrics.SHAPEINTERSECTION;

	private final ShapeMetrics metrics;

	/**
	 * Equivalent to new Builder().build(), so every setting takes its default value.
	 */
	public ShapeComparatorParameter() {
		this(new Builder());
	}

	/**
	 * Only the Builder reaches this constructor; flexibility mode, shape function and conformer
	 * count go to the base class, and metrics is stored here.
	 */
	private ShapeComparatorParameter(Builder b) {
		super(b.flexibilityMode, b.shapeFunction, b.confCount);
		this.metrics = b.metrics;
	}

	@Parametrized
	public static final class Builder implements ParameterBuilder<ShapeComparatorParameter>, FlexibilityModeParameterBuilder {

		@Parameter(order = 1)
		@Description(shortName = "Metrics", name = "Shape metrics type", description = "Comparison of shapes by a predefined metrics: shape intersection or 3D Tanimoto.")
		private ShapeMetrics metrics;

		@Parameter(order = 2)
		@Description(shortName = "Conformational flexibility mode", name = "Conformational flexibility for query and target molecules", description = "The rigid setting for the first molecule disables any movement on the query, but still enables"
				+ " translation and rotation for the target. The flexible mode enables translation rotation and continuous conformational change for both molecules.")
		private AlignmentProperties.FlexibilityMode flexibilityMode;

		@Parameter(order = 3)
		@Description(shortName = "Type of shape function", name = "Type of the function used to describe the molecular shape.", description = "Cubic spline or Gaussian with multiple shape corrections are there.")
		private ShapeFunction shapeFunction;

		@Parameter(order = 4)
		@Description(shortName = "Conformer count", name = "Optional conformer count", description = "Count of generated random initial conformations during the alignment. Default is auto.")
		private Optional<Integer> confCount;

		/**
		 * Starting from defaults lets build succeed even when no setter is called.
		 */
		public Builder() {
			metrics = DEFAULT_METRICS;
			flexibilityMode = DEFAULT_FLEXIBILITY_MODE;
			shapeFunction = DEFAULT_SHAPE_FUNCTION;
			confCount = DEFAULT_CONFCOUNT;
		}

		/**
		 * Copies an existing parameter so a variant can be made by changing a few settings; the
		 * base getter getTryCount supplies the conformer count.
		 */
		public Builder(ShapeComparatorParameter scp) {
			this.metrics = scp.metrics;
			this.flexibilityMode = scp.getFlexibilityMode();
			this.shapeFunction = scp.getShapeFunction();
			this.confCount = scp.getTryCount();
		}

		/**
		 * Each setter overwrites one field as given and returns this, so calls can be chained
		 * before build.
		 */
		public Builder metrics(ShapeMetrics metrics) {
			this.metrics = metrics;
			return this;
		}

		@Override
		public Builder flexibilityMode(AlignmentProperties.FlexibilityMode flexibilityMode) {
			this.flexibilityMode = flexibilityMode;
			return this;
		}

		public Builder confCount(Optional<Integer> confCount) {
			this.confCount = confCount;
			return this;
		}

		public Builder shapeFunction(ShapeFunction shapeFunction) {
			this.shapeFunction = shapeFunction;
			return this;
		}

		/**
		 * Each call creates a new parameter from the builder's current fields, so the builder can
		 * be changed and built again without affecting earlier results.
		 */
		@Override
		public ShapeComparatorParameter build() {
			return new ShapeComparatorParameter(this);
		}
	}

	public ShapeMetrics getMetrics() {
		return metrics;
	}

}
