package com.beldetia.overlap.partialresult;

import java.util.function.Function;
import java.util.function.Supplier;

/**
 * Consumer of partial results.
 */
public interface PartialResultConsumer<R> {

    default void accept(R result) {
        acceptIfNeeded(() -> result);
    }

    /**
     * Offer a way to supply a result that the listener may ignore.
     */
    void acceptIfNeeded(Supplier<R> getter);

    /**
     * Create a consumer that transforms things and delegates storage to this.
     */
    default <T> PartialResultConsumer<T> transform(Function<T, R> function) {
        return new PartialResultConsumer<T>() {
            @Override
            public void accept(T t) {
                PartialResultConsumer.this.accept(function.apply(t));
            }

            @Override
            public void acceptIfNeeded(Supplier<T> getter) {
                PartialResultConsumer.this.acceptIfNeeded(() -> function.apply(getter.get()));
            }
        };
    }

    /**
     * Create a listener that does nothing.
     */
    static <T> PartialResultConsumer<T> nullConsumer() {
        return new PartialResultConsumer<T>() {

            @Override
            public void accept(T t) {
            }

            @Override
            public void acceptIfNeeded(Supplier<T> getter) {
            }
        };
    }
}
