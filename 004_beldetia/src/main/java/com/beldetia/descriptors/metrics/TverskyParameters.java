/*
 * Holds the two weights of a Tversky comparison of binary vectors and uses them to score a pair
 * from its bit counts: similarity is common / (coeffTarget * targetOnly + coeffQuery * queryOnly +
 * common), and dissimilarity is one minus that. The isX methods report which metric properties
 * hold for the chosen weights, and isMetricSpace requires all of them at once. Instances are
 * immutable and are made through the nested Builder, which starts from weights of 1.0 and rejects
 * negative values before build copies them in.
 */
package com.beldetia.descriptors.metrics;

import com.beldetia.apidiscovery.Validators;
import com.beldetia.apidiscovery.annotations.BuilderClass;
import com.beldetia.apidiscovery.annotations.Description;
import com.beldetia.apidiscovery.annotations.Parameter;
import com.beldetia.apidiscovery.annotations.Parametrized;
import com.beldetia.apidiscovery.interfaces.ParameterBuilder;
import com.google.common.annotations.Beta;

import java.io.Serializable;

/**
 * Tversky coefficient describes the dissimilarity of two sets by weighted sum of query-only and target-only parts, and
 * calculates the similarity by s=c/d, dissimilarity by d=1-s.
 */
@Beta
@Description(shortName = "Tversky", name = "Tversky index",
        description = "Tversky index is a parametrizable metric which symmetry "
                + "or other metric properties depends on the actual parameter values.")
@BuilderClass(builderClass = TverskyParameters.Builder.class)
public class TverskyParameters implements MetricMetadata, BinaryVectorComparator, Serializable {
    private static final long serialVersionUID = 0L;

    /**
     * Weights of the target-only and query-only counts; with both at 1.0 the formula becomes
     * common / (targetOnly + queryOnly + common).
     */
    private final double coeffTarget, coeffQuery;

    protected TverskyParameters(final Builder builder) {
        coeffTarget = builder.coeffTarget;
        coeffQuery = builder.coeffQuery;
    }

    public TverskyParameters() {
        this(new Builder());
    }

    @Override
    public boolean isSymmetric() {
        // Equal weights mean swapping target and query gives the same score, since the two
        // only-counts then carry the same factor.
        return coeffTarget == coeffQuery;
    }

    @Override
    public boolean isNonNegative() {
        return true;
    }

    @Override
    public boolean isDissimilarityZeroIFFEquals() {
        // A zero weight lets that side's only-bits add nothing, so distinct vectors could still
        // score a dissimilarity of zero.
        return coeffTarget > 0 && coeffQuery > 0;
    }

    @Override
    public boolean isTriangeInequalityHolds() {
        // True only for the default pair 1.0 and 1.0; any other values, even equal ones, return
        // false.
        return coeffTarget == 1.0 && coeffQuery == 1.0;
    }

    @Override
    public boolean isMetricSpace() {
        return isSymmetric() && isNonNegative() && isDissimilarityZeroIFFEquals() && isTriangeInequalityHolds();
    }

    @Override
    public double calculateBinaryVectorDissimilarity(
            final int bitCount,
            final int targetOnly, final int queryOnly,
            final int common) {

        Util.checkBitCounts(bitCount, targetOnly, queryOnly, common);

        // Returning early when there are no common bits keeps the division from running on a zero
        // denominator when every count is zero; with common above zero and nonnegative weights the
        // denominator is at least common.
        if (common == 0) {
            return 1.0;
        }

        // The denominator is double, so the int common is promoted; for example weights 1.0,
        // targetOnly 2, queryOnly 1 and common 3 give 1 - 3/6 = 0.5.
        return 1.0 - common / (coeffTarget * targetOnly + coeffQuery * queryOnly + common);
    }

    @Override
    public double calculateBinaryVectorSimilarity(
            final int bitCount,
            final int targetOnly, final int queryOnly,
            final int common) {

        Util.checkBitCounts(bitCount, targetOnly, queryOnly, common);

        if (common == 0) {
            return 0.0;
        }

        // With weights 0.5 and 0.5, targetOnly 2, queryOnly 2 and common 2 the result is 2 / (1 +
        // 1 + 2) = 0.5.
        return common / (coeffTarget * targetOnly + coeffQuery * queryOnly + common);
    }

    @Override
    public double getLowerBoundForBinaryVectors(final int bitCount) {
        // The bounds follow from the formula: with nonnegative weights and counts, the ratio lies
        // between 0 and 1.
        return 0.0;
    }

    @Override
    public double getUpperBoundForBinaryVectors(final int bitCount) {
        return 1.0;
    }

    public double getCoeffQuery() {
        return coeffQuery;
    }

    public double getCoeffTarget() {
        return coeffTarget;
    }

    @Override
    public String toString() {
        return "Tversky (coeffTarget = " + coeffTarget + " coeffQuery = " + coeffQuery + ")";
    }

    /**
     * Builder for {@link TverskyParameters}.
     */
    @Parametrized
    @Beta
    public static class Builder implements ParameterBuilder<TverskyParameters> {
        @Description(shortName = "coeffT",
                name = "Target-only side coefficient (alpha)",
                description = "Coefficient of the target-only part, usually denoted as alpha.")
        @Parameter(order = 1, validateWith = Validators.UnitInterval.class)
        private double coeffTarget;
        @Description(shortName = "coeffQ",
                name = "Query-only side coefficient (beta)",
                description = "Coefficient of the query-only part, usually denoted as beta.")
        @Parameter(order = 2, validateWith = Validators.UnitInterval.class)
        private double coeffQuery;

        public Builder() {
            this.coeffTarget = 1.0;
            this.coeffQuery = 1.0;
        }

        /**
         * Copies an existing instance so a caller can change one weight and build a new immutable
         * object.
         */
        public Builder(final TverskyParameters parameters) {
            this.coeffQuery = parameters.coeffQuery;
            this.coeffTarget = parameters.coeffTarget;
        }

        public Builder coeffTarget(final double coeffTarget) {
            // Throws before assigning, so a rejected value leaves the builder's previous weight in
            // place.
            if (coeffTarget < 0.0) {
                throw new IllegalArgumentException("Target coefficient (" + coeffTarget + ") must be nonnegative.");
            }
            this.coeffTarget = coeffTarget;
            return this;
        }

        public Builder coeffQuery(final double coeffQuery) {
            if (coeffQuery < 0.0) {
                throw new IllegalArgumentException("Query coefficient (" + coeffQuery + ") must be nonnegative.");
            }
            this.coeffQuery = coeffQuery;
            return this;
        }

        @Override
        public TverskyParameters build() {
            return new TverskyParameters(this);
        }

    }

}
