/*
 * Factory of comparators of type C that can always supply a default comparison and a Linenote of
 * its choices. ToLinenote offers that default as the only choice.
 */
package com.beldetia.descriptors.metrics;

import com.beldetia.apidiscovery.annotations.Description;
import com.beldetia.apidiscovery.linenote.Linenote;
import com.beldetia.apidiscovery.linenote.Linenotes;
import com.beldetia.common.annotations.PublicAPI;
import com.google.common.annotations.Beta;
import com.google.common.base.Function;
import com.google.common.base.Suppliers;

import java.io.Serializable;

/**
 * Factory for parameterized comparators.
 *
 * @param <C> comparator interface.
 */
@PublicAPI
@Description(
        shortName = "Generic",
        name = "Generic metric",
        description = "Generic metric, usually exposing a default comparison.")
@Beta
public interface MetricFactory<C> extends Serializable {

    C defaultComparison();

    Linenote<C> comparisonLinenote();

    @Beta
    static class ToLinenote<C> implements Function<MetricFactory<C>, Linenote<C>> {

        @Override
        public Linenote<C> apply(MetricFactory<C> f) {
            // defaultComparison() runs once here, while the Linenote is built, and
            // Suppliers.ofInstance then returns that same comparator on every get.
            return Linenotes.builder()
                    .addSimpleChoice("default", "Default comparison", Suppliers.ofInstance(f.defaultComparison()))
                    .build();
        }
    }
}
