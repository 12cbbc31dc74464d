package com.beldetia.calculations.io;

import java.util.function.Consumer;

/**
 * Push-style callback receiving objects as they are read or produced.
 *
 * @param <T> type of the objects received
 */
public interface Sink<T> extends Consumer<T> {

    /**
     * Receives the next object.
     *
     * @param t the object
     * @throws IllegalStateException when the receiver can't take it
     */
    void put(T t) throws IllegalStateException;

    @Override
    default void accept(T t) {
        put(t);
    }
}
