/*
 * Keeps only the most recently accepted result under the instance lock; take returns it without
 * clearing, so repeated calls see the same value.
 */
package com.beldetia.overlap.partialresult;

import java.util.Optional;
import java.util.function.Supplier;

/**
 * A storage for a single latest result.
 */
public class SimplePartialResultHolder<R> implements PartialResultHolder<R> {

    private Optional<R> result = Optional.empty();

    @Override
    public synchronized void accept(R result) {
        // Optional.of throws NullPointerException on a null result, so null cannot be stored.
        this.result = Optional.of(result);
    }

    @Override
    public synchronized void acceptIfNeeded(Supplier<R> getter) {
        // The getter is always invoked here; re-entering synchronized accept is allowed because
        // the lock is already held.
        accept(getter.get());
    }

    @Override
    public synchronized Optional<R> take() {
        return result;
    }

}
