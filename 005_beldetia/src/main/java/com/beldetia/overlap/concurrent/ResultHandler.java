package com.beldetia.overlap.concurrent;

/**
 * Receives the results of a {@link Processor}, one for each source element,
 * in the order of the source.
 *
 * @param <S> type of the source elements (for example a page of descriptors)
 * @param <R> type of the result calculated from one source element
 */
public interface ResultHandler<S, R> {

    /**
     * Takes the result calculated from one source element. Called from the
     * launching thread only, in source order.
     *
     * @param sourceIndex 0-based index of the source element
     * @param source the source element
     * @param result the result calculated from it
     * @return the work units done, counted on the progress observer
     */
    long result(long sourceIndex, S source, R result);
}
