/*
 * Builds comparators of type C for binary vector descriptors, from a BinaryMetrics constant, a
 * TverskyParameters object or two raw coefficients, on top of the generic factory it extends. The
 * nested ToLinenote turns one factory into a Linenote whose choices are the BinaryMetrics
 * constants plus six preset Tversky configurations. Each choice, once applied, calls back into
 * that same factory to produce the comparator.
 */
package com.beldetia.descriptors.metrics;

import com.beldetia.apidiscovery.annotations.Description;
import com.beldetia.apidiscovery.linenote.Linenote;
import com.beldetia.apidiscovery.linenote.Linenotes;
import com.beldetia.common.annotations.PublicAPI;
import com.google.common.annotations.Beta;
import com.google.common.base.Function;
import com.google.common.base.Suppliers;
import com.google.common.collect.ImmutableList;

@PublicAPI
@Description(
        shortName = "Binary vector",
        name = "Binary vector metrics",
        description = "Metrics interpreted on binary vector descriptors (also known as bit strings"
                + " and binary fingerprints). These metrics are function of the following bit position counts:"
                + " bits where only the query has set bit, the target has set bit,"
                + " both has set bit and none has set bit."
                + " Fingerprint length is also possibly considered.")
@Beta
public interface BinaryVectorMetricFactory<C> extends MetricFactory<C> {

    /**
     * Maps one predefined binary metric to a comparator; ToLinenote routes its enum choices
     * through this method.
     */
    C forBinaryMetrics(BinaryMetrics metrics);

    /**
     * ToLinenote sends its six preset Tversky choices here, each after building a
     * TverskyParameters from its Builder; it never calls forTverskyCoefficients.
     */
    C forTversky(TverskyParameters params);

    /**
     * Asymmetric tversky dissimilarity.
     */
    C forTverskyCoefficients(double coeffT, double coeffQ);

    /**
     * Holds no state of its own. Unlike MetricFactory.ToLinenote, it adds no default choice, only
     * the enum choice and the Tversky presets.
     */
    @Beta
    public static class ToLinenote<C> implements Function<BinaryVectorMetricFactory<C>, Linenote<C>> {

        @Override
        public Linenote<C> apply(final BinaryVectorMetricFactory<C> f) {
            // The description list and the supplier list hold six entries each, written in the
            // same order, so keep both aligned when a configuration is added or removed. The last
            // three parameter pairs mirror the first three with the two arguments swapped: (0, 1)
            // becomes (1, 0), (0.01, 0.99) becomes (0.99, 0.01) and (0.15, 0.85) becomes (0.85,
            // 0.15). Every pair sums to 1.
            return Linenotes.builder()
                    .addEnumChoice(BinaryMetrics.class, new Function<BinaryMetrics, C>() {
                        @Override
                        public C apply(final BinaryMetrics input) {
                            // apply never calls f itself; f is reached only when the Linenote
                            // applies this function to a chosen constant.
                            return f.forBinaryMetrics(input);
                        }
                    })
                    .addMultiDtoChoices("tversky",
                            ImmutableList.of(
                                    "Assymetric tversky dissimilarity with substructure-like configuration:"
                                            + " no similarity penalty associated to features present only in the target.",
                                    "Assymetric tversky dissimilarity with relaxed substructe-like configuration:"
                                            + " low similarity penalty associated to features present only in the target.",
                                    "Assymetric tversky dissimilarity with more relaxed substructure-like configuration.",
                                    "Assymetric tversky dissimilarity with superstructure-like configuration:"
                                            + " no similarity penalty associated to features present only in the query.",
                                    "Assymetric tversky dissimilarity with relaxed superstructure-like configuration:"
                                            + " low similarity penalty associated to features present only in the query.",
                                    "Assymetric tversky dissimilarity with more relaxed superstructure-like configuration."),
                            ImmutableList.of(
                                    Suppliers.<TverskyParameters.Builder>ofInstance(
                                            new TverskyParameters.Builder(0, 1)),
                                    Suppliers.<TverskyParameters.Builder>ofInstance(
                                            new TverskyParameters.Builder(0.01, 0.99)),
                                    Suppliers.<TverskyParameters.Builder>ofInstance(
                                            new TverskyParameters.Builder(0.15, 0.85)),
                                    Suppliers.<TverskyParameters.Builder>ofInstance(
                                            new TverskyParameters.Builder(1, 0)),
                                    Suppliers.<TverskyParameters.Builder>ofInstance(
                                            new TverskyParameters.Builder(0.99, 0.01)),
                                    Suppliers.<TverskyParameters.Builder>ofInstance(
                                            new TverskyParameters.Builder(0.85, 0.15))),
                            new Function<TverskyParameters.Builder, C>() {

                                @Override
                                public C apply(TverskyParameters.Builder input) {
                                    // Suppliers.ofInstance hands back the same Builder object on
                                    // every get, so build() runs on that one shared Builder each
                                    // time this function is applied, and its result goes to
                                    // forTversky.
                                    return f.forTversky(input.build());
                                }
                            })
                    .build();
        }
    }
}
