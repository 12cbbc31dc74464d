/*
 * Declares a holder that both accepts partial results and hands them back, plus a no-op holder for
 * callers that need no partial results.
 */
package com.beldetia.overlap.partialresult;

import java.util.Optional;
import java.util.function.Supplier;

/**
 * Keeps partial results and allows fetching them.
 */
public interface PartialResultHolder<R> extends PartialResultConsumer<R>, PartialResultProvider<R> {

    /**
     * A holder that does nothing.
     */
    static <R> PartialResultHolder<R> nullInstance() {
        // The anonymous holder drops every value, never calls the getter passed to acceptIfNeeded,
        // and always reports empty from take.
        return new PartialResultHolder<R>() {
            @Override
            public void accept(R t) {
            }

            @Override
            public Optional<R> take() {
                return Optional.empty();
            }

            @Override
            public void acceptIfNeeded(Supplier<R> getter) {
            }
        };
    }
}
