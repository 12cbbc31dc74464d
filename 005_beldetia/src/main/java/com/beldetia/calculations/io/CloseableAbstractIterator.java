package com.beldetia.calculations.io;

import com.google.common.collect.AbstractIterator;

import java.io.Closeable;

/**
 * An {@link AbstractIterator} over an underlying resource which has to be
 * closed after use.
 *
 * @param <T> type of the iterated elements
 */
public abstract class CloseableAbstractIterator<T> extends AbstractIterator<T> implements Closeable {

    /**
     * Releases the underlying resource.
     */
    @Override
    public abstract void close();
}
