package com.beldetia.calculations.sc.util;

import java.io.Serializable;
import java.util.Arrays;
import java.util.BitSet;
import java.util.Iterator;

/**
 * Immutable ordered list of distinct ints, used as a set of atom indices.
 */
public final class IntListSet implements Iterable<Integer>, Serializable {

    private static final long serialVersionUID = 0L;

    private final int[] values;

    IntListSet(int[] values) {
        this.values = values.clone();
    }

    public int size() {
        return values.length;
    }

    public boolean isEmpty() {
        return values.length == 0;
    }

    public boolean contains(int value) {
        return indexOf(value) >= 0;
    }

    /**
     * @return the first value
     */
    public int getFirst() {
        return values[0];
    }

    /**
     * @return the position of the value in this list, -1 when absent
     */
    public int indexOf(int value) {
        for (int i = 0; i < values.length; i++) {
            if (values[i] == value) {
                return i;
            }
        }
        return -1;
    }

    /**
     * @return true when every value of the other is in this
     */
    public boolean containsAll(IntListSet other) {
        for (int v : other.values) {
            if (!contains(v)) {
                return false;
            }
        }
        return true;
    }

    /**
     * @return true when both hold the same values, in any order
     */
    public boolean equalElements(IntListSet other) {
        return size() == other.size() && containsAll(other);
    }

    /**
     * @return the values of this list that are not among the given ones, in this order
     */
    public IntListSet without(Iterable<Integer> other) {
        final BitSet bits = new BitSet();
        for (int v : other) {
            bits.set(v);
        }
        return new IntListSet(Arrays.stream(values).filter(v -> !bits.get(v)).toArray());
    }

    /**
     * @return the values of this list except the given one, in this order
     */
    public IntListSet without(int value) {
        return new IntListSet(Arrays.stream(values).filter(v -> v != value).toArray());
    }

    /**
     * @return true when one of the given values is in this
     */
    public boolean intersects(Iterable<Integer> other) {
        for (int v : other) {
            if (contains(v)) {
                return true;
            }
        }
        return false;
    }

    /**
     * @throws IllegalArgumentException with the message when the two have a common value
     */
    public void checkNoIntersection(IntListSet other, String message) {
        if (intersects(other)) {
            throw new IllegalArgumentException(message + ": " + intersection(other.toBitSet()));
        }
    }

    /**
     * @return the values in ascending order
     */
    public IntListSet ascending() {
        final int[] sorted = values.clone();
        Arrays.sort(sorted);
        return new IntListSet(sorted);
    }

    /**
     * @return the positions of the given values in this list, in their order
     * @throws IllegalArgumentException when a value is not in this list
     */
    public IntListSet lookupMultiple(IntListSetBuilder lookup) {
        final IntListSetBuilder ret = IntListSets.buider();
        for (int v : lookup) {
            final int i = indexOf(v);
            if (i < 0) {
                throw new IllegalArgumentException("Value " + v + " is not in " + this);
            }
            ret.add(i);
        }
        return ret.build();
    }

    /**
     * @return the values of this list that are set in the given bits, in this order
     */
    public IntListSet intersection(BitSet bits) {
        return new IntListSet(Arrays.stream(values).filter(bits::get).toArray());
    }

    /**
     * Sets the bits of these values in the given bits.
     */
    public void orTo(BitSet bits) {
        for (int v : values) {
            bits.set(v);
        }
    }

    public BitSet toBitSet() {
        BitSet bs = new BitSet();
        orTo(bs);
        return bs;
    }

    @Override
    public Iterator<Integer> iterator() {
        return Arrays.stream(values).iterator();
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof IntListSet && Arrays.equals(values, ((IntListSet) o).values);
    }

    @Override
    public int hashCode() {
        return Arrays.hashCode(values);
    }

    @Override
    public String toString() {
        return Arrays.toString(values);
    }
}
