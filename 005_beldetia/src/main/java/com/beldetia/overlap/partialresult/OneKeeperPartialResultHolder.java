package com.beldetia.overlap.partialresult;

import java.util.Optional;
import java.util.function.Supplier;

/**
 * Provider of a single partial result.
 * If a result is present the acceptIfNeeded() call will not override it.
 *
 * Through acceptIfNeeded() the first result takes the priority until it is taken.
 */
public class OneKeeperPartialResultHolder<R> implements PartialResultHolder<R> {

    private Optional<R> result = Optional.empty();

    @Override
    public synchronized void accept(R result) {
        this.result = Optional.of(result);
    }

    @Override
    public synchronized void acceptIfNeeded(Supplier<R> getter) {
        if (!result.isPresent()) {
            accept(getter.get());
        }
    }

    @Override
    public synchronized Optional<R> take() {
        Optional<R> toReturn = result;
        this.result = Optional.empty();
        return toReturn;
    }
}
