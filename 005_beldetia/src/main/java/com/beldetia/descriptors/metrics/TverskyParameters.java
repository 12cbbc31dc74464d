/*
 * Holds the two weights of a Tversky comparison of binary vectors and computes similarity and
 * dissimilarity from precounted bit totals rather than from the vectors themselves. Instances are
 * immutable and are made through the nested Builder, whose setters reject negative weights. The
 * public constructors and the of factory all route through the Builder and take the query weight
 * first. The metric property flags are derived from the weights, and
 * getUnguardedDissimilarityCalculator hands the same weights to a BinaryLongTversky for use on
 * long[] data.
 */
package com.beldetia.descriptors.metrics;

import com.beldetia.apidiscovery.annotations.BuilderClass;
import com.beldetia.apidiscovery.annotations.Description;
import com.beldetia.apidiscovery.annotations.Parameter;
import com.beldetia.apidiscovery.annotations.Parametrized;
import com.beldetia.apidiscovery.interfaces.ParameterBuilder;
import com.beldetia.common.annotations.PublicAPI;
import com.beldetia.descriptors.common.unguarded.UnguardedDissimilarityCalculator;
import com.beldetia.descriptors.common.unguarded.impl.calc.binarylong.BinaryLongTversky;
import com.google.common.annotations.Beta;

import java.io.Serializable;

/**
 * Tversky index obeys to:
 * <p>
 * A intersection B -------------------------------------------------------- ( |A \ B| * a + |B \ A| * b ) + A
 * intersection B
 * <p>
 * where a, b are nonnegative real numbers. These are the "tversky" parameters. Familiar special indices obtained by
 * different parameter values: (a = 1, b = 1) --> Tanimoto index (a = 1/2, b = 1/2) --> Dice index
 */
@Description(
        shortName = "Tversky",
        name = "Tversky index",
        description = "Tversky index is a parametrizable metric which symmetry or other"
        + " metric properties depends on the actual parameter values.")

@BuilderClass(builderClass = TverskyParameters.Builder.class)

@PublicAPI
@Beta
public class TverskyParameters implements MetricMetadata, BinaryVectorComparator, Serializable {

    private static final long serialVersionUID = 0L;
    /**
     * Weight on the targetOnly count in the denominator; it is 1.0 unless set otherwise.
     */
    private final double coeffTarget;
    /**
     * Weight on the queryOnly count in the denominator; it is 1.0 unless set otherwise.
     */
    private final double coeffQuery;

    protected TverskyParameters(final Builder builder) {
        this.coeffTarget = builder.coeffTarget;
        this.coeffQuery = builder.coeffQuery;
    }

    public TverskyParameters() {
        this(new Builder());
    }

    /**
     * Argument order is query first, then target; each value goes through the Builder setters, so
     * a negative weight throws IllegalArgumentException.
     */
    public TverskyParameters(double coeffQuery, double coeffTarget) {
        this(new Builder().coeffQuery(coeffQuery).coeffTarget(coeffTarget));
    }

    @Override
    public boolean isSymmetric() {
        // Swapping target and query swaps targetOnly and queryOnly, which leaves the denominator
        // unchanged only when the two weights are exactly equal.
        return coeffTarget == coeffQuery;
    }

    @Override
    public boolean isNonNegative() {
        return true;
    }

    @Override
    public boolean isDissimilarityZeroIFFEquals() {
        // With a zero weight, the matching one-sided bits drop out: for coeffQuery 0, a query
        // holding all of the target's bits plus extra ones still scores dissimilarity 0.
        return coeffTarget > 0.0 && coeffQuery > 0.0;
    }

    @Override
    public boolean isTriangeInequalityHolds() {
        // Reported only for the Tanimoto weights (1, 1), so isMetricSpace is true for exactly
        // those values and no others.
        return coeffTarget == 1.0 && coeffQuery == 1.0;
    }

    @Override
    public boolean isMetricSpace() {
        return isSymmetric() && isNonNegative() && isDissimilarityZeroIFFEquals() && isTriangeInequalityHolds();
    }

    @Override
    public double calculateBinaryVectorDissimilarity(int bitCount, int targetOnly, int queryOnly, int common) {

        BinaryVectorComparator.Util.checkBitCounts(bitCount, targetOnly, queryOnly, common);

        // Returning early avoids a 0/0 NaN when the weighted one-sided counts are also zero, as
        // for two empty vectors. Otherwise, with no shared bits the ratio would be 0 anyway, so
        // the result is the same full dissimilarity 1.0.
        if (common == 0) {
            return 1.0;
        }

        // The double weights make this a floating-point division despite the int counts. With
        // targetOnly 2, queryOnly 1, common 3 and weights (1, 1), the ratio is 3 / 6 = 0.5; with
        // weights (0.5, 0.5) it is 3 / 4.5, about 0.667.
        return 1.0 - (common / (coeffTarget * targetOnly + coeffQuery * queryOnly + common));
    }

    @Override
    public double calculateBinaryVectorSimilarity(int bitCount, int targetOnly, int queryOnly, int common) {

        BinaryVectorComparator.Util.checkBitCounts(bitCount, targetOnly, queryOnly, common);

        if (common == 0) {
            return 0.0;
        }

        // Uses the same ratio and the same zero-common case as the dissimilarity, so the two
        // results add up to 1.0.
        return common / (coeffTarget * targetOnly + coeffQuery * queryOnly + common);
    }

    @Override
    public double getLowerBoundForBinaryVectors(int bitCount) {
        return 0;
    }

    @Override
    public double getUpperBoundForBinaryVectors(int bitCount) {
        // With nonnegative weights the denominator is at least common, so the ratio stays within 0
        // and 1 whatever bitCount is.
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
        return "Tversky" + " (coeffTarget = " + coeffTarget + " coeffQuery = " + coeffQuery + ")";
    }

    @Override
    public UnguardedDissimilarityCalculator<long[]> getUnguardedDissimilarityCalculator(int bitCount) {
        // Passes the query weight first, the same order the public two-argument constructor uses.
        return new BinaryLongTversky(coeffQuery, coeffTarget);
    }

    public static TverskyParameters of(
            final double query_multi,
            final double target_multi) {
        return new TverskyParameters(query_multi, target_multi);
    }

    @Parametrized
    @Beta
    public static class Builder implements ParameterBuilder<TverskyParameters> {

        @Parameter(order = 1)
        @Description(
                shortName = "coeffT",
                name = "Target-only side coefficient (alpha)",
                description = "Coefficient of the target-only part dissimilarity penalty, usually denoted as alpha.")
        private double coeffTarget;

        @Parameter(order = 2)
        @Description(
                shortName = "coeffQ",
                name = "Query-only side coefficient (beta)",
                description = "Coefficient of the query-only part dissimilarity penalty, usually denoted as beta.")
        private double coeffQuery;

        /**
         * Defaults to weights (1, 1), which gives the Tanimoto index.
         */
        public Builder() {
            this.coeffTarget = 1.0;
            this.coeffQuery = 1.0;
        }

        /**
         * Takes the query weight first, like the outer two-argument constructor.
         */
        public Builder(
                final double q,
                final double t) {

            this.coeffTarget = t;
            this.coeffQuery = q;
        }

        /**
         * Copies an existing instance's weights so that one of them can be changed through the
         * setters and the result rebuilt.
         */
        public Builder(final TverskyParameters parameters) {
            this.coeffQuery = parameters.coeffQuery;
            this.coeffTarget = parameters.coeffTarget;
        }

        public Builder coeffTarget(final double coeffTarget) {

            // Rejects negative weights because they could push the denominator below common and
            // move the result outside 0 to 1.
            if (coeffTarget < 0.0) {
                throw new IllegalArgumentException(
                        "Target coefficient (" + coeffTarget + ") must be nonnegative.");
            }

            this.coeffTarget = coeffTarget;
            return this;
        }

        public Builder coeffQuery(final double coeffQuery) {

            if (coeffQuery < 0.0) {
                throw new IllegalArgumentException(
                        "Query coefficient (" + coeffQuery + ") must be nonnegative.");
            }

            this.coeffQuery = coeffQuery;
            return this;
        }

        @Override
        public TverskyParameters build() {
            // Copies the current primitive weights, so later setter calls on this Builder do not
            // change instances already built.
            return new TverskyParameters(this);
        }
    }
}
