package com.beldetia.overlap.concurrent;

import java.util.Iterator;
import java.util.function.Function;

/**
 * Calculates results from the elements of a source in parallel and hands them
 * to a {@link ResultHandler} in source order. Instances are made by
 * {@link Processors}.
 */
public interface Processor {

    /**
     * Prepares the processing of a source.
     *
     * @param <S> type of the source elements
     * @param <R> type of the results
     * @param source source elements, read on the launching thread only
     * @param calc calculation of one result, called on the executor threads
     * @param handler receives each result in source order
     * @return the processing, which starts on {@link Launchable#launch(long)}
     */
    <S, R> Launchable process(Iterator<? extends S> source, Function<? super S, ? extends R> calc,
            ResultHandler<? super S, ? super R> handler);

    /**
     * A prepared processing.
     */
    interface Launchable {

        /**
         * Runs the processing and returns when all results are handled. The
         * progress observer of the processor is switched to determinate with
         * the given total work, gets the work units returned by the handler and
         * is done at the end.
         *
         * @param totalWork total work units expected from the handler
         * @throws java.util.concurrent.CancellationException when the progress
         * observer reports cancellation or the launching thread is interrupted
         * @throws IllegalStateException when a calculation fails
         */
        void launch(long totalWork);
    }
}
