package com.beldetia.calculations.io;

/**
 * An input value tagged with its 0-based position in the input stream.
 *
 * @param <T> type of the value
 */
public final class OrderedElement<T> {

    private final int index;
    private final T value;

    /**
     * @param index 0-based position of the value in the input
     * @param value the value
     */
    public OrderedElement(int index, T value) {
        this.index = index;
        this.value = value;
    }

    /**
     * @return the value
     */
    public T getValue() {
        return value;
    }

    /**
     * @return 0-based position of the value in the input
     */
    public int getIndex() {
        return index;
    }

    @Override
    public String toString() {
        return "#" + index + ": " + value;
    }
}
