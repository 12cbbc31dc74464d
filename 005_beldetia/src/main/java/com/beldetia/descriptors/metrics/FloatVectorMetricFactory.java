/*
 * Builds comparators of type C for numeric vector descriptors, from a FloatVectorMetrics constant,
 * a TverskyParameters object or two raw coefficients, extending the generic factory. Its
 * ToLinenote turns one factory into a Linenote that offers the FloatVectorMetrics constants and
 * six preset Tversky configurations. Each configuration calls back into that factory when it is
 * applied.
 */
package com.beldetia.descriptors.metrics;

import com.beldetia.apidiscovery.annotations.Description;
import com.beldetia.apidiscovery.linenote.Linenote;
import com.beldetia.apidiscovery.linenote.Linenotes;
import com.google.common.annotations.Beta;
import com.google.common.base.Function;
import com.google.common.base.Suppliers;
import com.google.common.collect.ImmutableList;

@Description(
        shortName = "Float vector",
        name = "Float vector metrics",
        description = "Metrics interpreted on vectors of numeric values."
                + " The individual numbers (vector coordinates)"
                + " can have inegral or floating point values depending on"
                + " the actual descriptor."
                + " Floating points can be represented with different precisions.")

public interface FloatVectorMetricFactory<C> extends MetricFactory<C> {

    /**
     * Maps one predefined float vector metric to a comparator; ToLinenote routes its enum choices
     * through here.
     */
    C forFloatMetrics(FloatVectorMetrics metrics);

    /**
     * Receives the six preset Tversky configurations from ToLinenote, each built from its Builder
     * at the moment the choice is applied; forTverskyCoefficients is not used there.
     */
    C forTversky(TverskyParameters params);

    /**
     * Asymmetric tversky similarity.
     */
    C forTverskyCoefficients(double coeffT, double coeffQ);

    /**
     * Adds no default choice from the generic factory, only the enum choice and the Tversky
     * presets, and keeps no state beyond the factory captured by its anonymous functions.
     */
    @Beta
    public static class ToLinenote<C> implements Function<FloatVectorMetricFactory<C>, Linenote<C>> {

        @Override
        public Linenote<C> apply(final FloatVectorMetricFactory<C> f) {
            // The six descriptions and six parameter suppliers below are listed in matching order.
            // The second three pairs repeat the first three with arguments swapped, (0, 1) to (1,
            // 0), (0.01, 0.99) to (0.99, 0.01) and (0.15, 0.85) to (0.85, 0.15), and each pair
            // sums to 1.
            return Linenotes.builder()
                    .addEnumChoice(FloatVectorMetrics.class, new Function<FloatVectorMetrics, C>() {
                        @Override
                        public C apply(final FloatVectorMetrics input) {
                            // Calls the captured factory, so no comparator is made for a constant
                            // until this function is applied.
                            return f.forFloatMetrics(input);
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
                                    // Each supplier returns one and the same Builder, so every
                                    // application calls build() again on that shared object before
                                    // passing the result to forTversky.
                                    return f.forTversky(input.build());
                                }
                            })
                    .build();
        }
    }
}
