package com.beldetia.calculations.sc.util;

import java.io.Serializable;
import java.util.Arrays;
import java.util.BitSet;
import java.util.Iterator;

/**
 * Mutable accumulator of an {@link IntListSet}: keeps the order of addition and ignores values already added.
 */
public final class IntListSetBuilder implements Iterable<Integer>, Serializable {

    private static final long serialVersionUID = 0L;

    private int[] values = new int[8];

    private int size;

    private final BitSet members = new BitSet();

    IntListSetBuilder() {
    }

    /**
     * Adds the value unless it is already there.
     *
     * @return this builder
     */
    public IntListSetBuilder add(int value) {
        if (!members.get(value)) {
            members.set(value);
            if (size == values.length) {
                values = Arrays.copyOf(values, 2 * size);
            }
            values[size++] = value;
        }
        return this;
    }

    /**
     * Adds each value of the other builder, in its order.
     *
     * @return this builder
     */
    public IntListSetBuilder addAll(IntListSetBuilder other) {
        for (int v : other) {
            add(v);
        }
        return this;
    }

    public boolean contains(int value) {
        return members.get(value);
    }

    public int size() {
        return size;
    }

    public boolean isEmpty() {
        return size == 0;
    }

    /**
     * @return an independent builder holding the same values
     */
    public IntListSetBuilder duplicate() {
        return new IntListSetBuilder().addAll(this);
    }

    /**
     * @return the values added so far
     */
    public IntListSet build() {
        return new IntListSet(Arrays.copyOf(values, size));
    }

    @Override
    public Iterator<Integer> iterator() {
        return Arrays.stream(values, 0, size).iterator();
    }

    @Override
    public String toString() {
        return Arrays.toString(Arrays.copyOf(values, size));
    }
}
