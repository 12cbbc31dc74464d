package com.beldetia.calculations.io;

import java.util.Iterator;

/**
 * Adapters to {@link OrderedElement}s.
 */
public final class OrderedElements {

    private OrderedElements() {
        // hide the constructor
    }

    /**
     * Number the elements of an iterator 0, 1, 2, ... in the order they come.
     *
     * @param <T> type of the elements
     * @param iterator the plain iterator
     * @return iterator of the same elements tagged with their positions
     */
    public static <T> Iterator<OrderedElement<T>> ofIterator(final Iterator<T> iterator) {
        return new Iterator<OrderedElement<T>>() {

            private int next = 0;

            @Override
            public boolean hasNext() {
                return iterator.hasNext();
            }

            @Override
            public OrderedElement<T> next() {
                T value = iterator.next();
                return new OrderedElement<>(next++, value);
            }
        };
    }
}
