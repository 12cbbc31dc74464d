package com.beldetia.overlap.partialresult;

import java.util.Optional;

/**
 * Provider of partial results.
 */
public interface PartialResultProvider<R> {

    /**
     * Retrieves the current partial result.
     */
    Optional<R> take();

}
