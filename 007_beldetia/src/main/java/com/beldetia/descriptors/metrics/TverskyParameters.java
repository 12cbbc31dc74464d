/*
 * Holds two nonnegative Tversky weights and turns bit counts into a similarity, commonBits /
 * (coeffQuery * onlyQueryBits + coeffTarget * onlyTargetBits + commonBits), and a dissimilarity
 * equal to one minus that. The metric property flags are worked out from the weights alone. The
 * public constructors route through the Builder setters, so negative weights passed there raise
 * IllegalArgumentException. The class also supplies an unguarded long[] calculator built from the
 * same two weights.
 */
package com.beldetia.descriptors.metrics;

import com.beldetia.common.annotations.Beta;
import com.beldetia.common.annotations.PublicApi;
import com.beldetia.descriptors.common.ParameterBuilder;
import com.beldetia.descriptors.common.unguarded.UnguardedDissimilarityCalculator;
import com.beldetia.descriptors.common.unguarded.impl.calc.binarylong.BinaryLongTversky;

import java.io.Serializable;

@Beta
@PublicApi
public class TverskyParameters implements
    MetricMetadata, BinaryVectorComparator, Serializable
{
    private static final long serialVersionUID = 0L;

    private final double coeffTarget;
    private final double coeffQuery;

    /**
     * Copies the builder's values and keeps no reference to the builder, so changing the builder
     * later leaves this instance unchanged.
     */
    protected TverskyParameters(final Builder builder) {
        this.coeffTarget = builder.coeffTarget;
        this.coeffQuery = builder.coeffQuery;
    }

    public TverskyParameters() {
        this(new Builder());
    }

    /**
     * Arguments come query first, then target, which is the reverse of the field order; both go
     * through the checked setters.
     */
    public TverskyParameters(final double coeffQuery, final double coeffTarget) {
        this(new Builder().coeffQuery(coeffQuery).coeffTarget(coeffTarget));
    }

    public boolean isSymmetric() {
        // Uses exact double equality, so 0.5 and 0.5 count as symmetric but 0.5 and 0.5000001 do
        // not.
        return coeffTarget == coeffQuery;
    }

    public boolean isNonNegative() {
        return true;
    }

    public boolean isDissimilarityZeroIFFEquals() {
        // A zero weight lets differing vectors reach zero: with coeffTarget = 0, onlyTargetBits =
        // 5, onlyQueryBits = 0 and commonBits = 3, dissimilarity is 1 - 3/3 = 0.
        return coeffTarget > 0 && coeffQuery > 0;
    }

    public boolean isTriangeInequalityHolds() {
        // Only weights (1, 1) are reported as satisfying the triangle inequality; they give the
        // Tanimoto form c / (a + b + c).
        return coeffTarget == 1 && coeffQuery == 1;
    }

    /**
     * Tells information about the status of being the metric A metric is a
     * (distance or similarity) metric that satisfies the following properties
     * for every a, b, and c in a set M:
     *
     *  <ul>
     *      <li>
     *          (Triangle inequality)
     *          {@code d(a, b) + d(b, c) >= d(a, c)}
     *      </li>
     *      <li>(Non-negative) {@code d(a, c) >= 0}</li>
     *      <li>(Identity of Indiscernable) {@code d(a, a) = 0}</li>
     *      <li>(Identity of indiscernable) {@code d(a, b) > 0} if {@code a != b}</li>
     *      <li>(Symmetry) {@code d(a, b) = d(b, a)}</li>
     *  </ul>
     *
     * @return {@code true} if this metric property holds to the (distance or similarity)
     *         metric that has this metadata, {@code false} otherwise
     */
    public boolean isMetricSpace() {
        // All four checks together pass only when both weights are exactly 1.
        return isSymmetric() && isNonNegative() &&
               isDissimilarityZeroIFFEquals() && isTriangeInequalityHolds();
    }

    public double calculateBinaryVectorDissimilarity(int bitCount, int onlyTargetBits,
                                                     int onlyQueryBits, int commonBits)
    {
        BinaryVectorComparator.Util.checkBitCounts(bitCount, onlyTargetBits, onlyQueryBits, commonBits);
        // No shared bits gives the maximum of 1.0 here, before any division, so a zero denominator
        // is never reached on this path.
        if (commonBits == 0) { return 1.0; }

        // Example: coeffQuery = 0.5, coeffTarget = 0.5, onlyQueryBits = 2, onlyTargetBits = 4,
        // commonBits = 3 gives 1 + 2 + 3 = 6, so the similarity is 0.5 and the dissimilarity is
        // 0.5.
        final double denominator = coeffQuery * onlyQueryBits +
                                   coeffTarget * onlyTargetBits + commonBits;
        return 1.0 - commonBits / denominator;
    }

    public double calculateBinaryVectorSimilarity(int bitCount, int onlyTargetBits,
                                                  int onlyQueryBits, int commonBits)
    {
        BinaryVectorComparator.Util.checkBitCounts(bitCount, onlyTargetBits, onlyQueryBits, commonBits);
        // Mirrors the dissimilarity case: no shared bits returns 0.0 without dividing.
        if (commonBits == 0) { return 0.0; }

        final double denominator = coeffQuery * onlyQueryBits +
                                   coeffTarget * onlyTargetBits + commonBits;
        return commonBits / denominator;
    }

    /**
     * With nonnegative weights, c / (... + c) lies in (0, 1] when c > 0, and c = 0 returns the end
     * values, so the bounds do not depend on bitCount.
     */
    public double getLowerBoundForBinaryVectors(int bitCount) {
        return 0.0;
    }

    public double getUpperBoundForBinaryVectors(int bitCount) {
        return 1.0;
    }

    public double getCoeffQuery() {
        return coeffQuery;
    }

    public double getCoeffTarget() {
        return coeffTarget;
    }

    public String toString() {
        return "Tversky (coeffTarget = " + coeffTarget + " coeffQuery = " + coeffQuery + ")";
    }

    @Override
    public UnguardedDissimilarityCalculator<long[]> getUnguardedDissimilarityCalculator(final int bitCount) {
        // bitCount is not used; the calculator takes the weights in query, then target order.
        return new BinaryLongTversky(coeffQuery, coeffTarget);
    }

    public static TverskyParameters of(final double coeffQuery, final double coeffTarget) {
        return new TverskyParameters(coeffQuery, coeffTarget);
    }

    /**
     * Builder for {@link TverskyParameters}.
     */
    @Beta
    public static class Builder implements ParameterBuilder<TverskyParameters> {
        /**
         * Defaults of 1.0 for both weights give the Tanimoto form.
         */
        private double coeffTarget = 1.0;
        private double coeffQuery = 1.0;

        public Builder() {}

        public Builder(final double coeffQuery, final double coeffTarget) {
            this.coeffTarget = coeffTarget;
            this.coeffQuery = coeffQuery;
        }

        public Builder(final TverskyParameters parameters) {
            this.coeffQuery = parameters.coeffQuery;
            this.coeffTarget = parameters.coeffTarget;
        }

        public Builder coeffTarget(final double coeffTarget) {
            // A negative weight is rejected here, before the field is changed, so the builder
            // keeps its previous value.
            if (coeffTarget < 0) {
                throw new IllegalArgumentException(
                        "Target coefficient (" + coeffTarget + ") must be nonnegative."
                );
            }

            this.coeffTarget = coeffTarget;
            return this;
        }

        public Builder coeffQuery(final double coeffQuery) {
            if (coeffQuery < 0) {
                throw new IllegalArgumentException(
                        "Query coefficient (" + coeffQuery + ") must be nonnegative."
                );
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
