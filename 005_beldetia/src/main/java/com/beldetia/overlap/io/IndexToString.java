/*
 * Serves strings built from the index alone, the prefix followed by the decimal index, for every
 * index from 0 to size-1; nothing is stored and no entry is absent. Optional zero padding widens
 * each index to the digit count of the largest index. Serialization writes the object itself
 * through SerializationUtil.
 */
package com.beldetia.overlap.io;

import com.beldetia.calculations.common.SubProgressObserver;
import com.beldetia.overlap.persistence.serialization.SerializationUtil;
import com.google.common.base.Preconditions;

import java.io.IOException;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.Optional;

class IndexToString implements MasterStringStorage, Serializable {

    private static final long serialVersionUID = 0;
    private final long size;
    private final String prefix;
    private final int zeroPadSize;

    public IndexToString(
            long size,
            String prefix,
            boolean zeropad) {
        Preconditions.checkNotNull(prefix);
        // Size must be positive so that size-1 is a valid index for the pad-width calculation.
        if (size <= 0l) {
            throw new IllegalArgumentException("Size " + size);
        }
        this.size = size;
        this.prefix = prefix;
        if (zeropad) {
            // Pad width is the digit count of size-1: size 1000 gives width 3, so index 7 becomes
            // the prefix followed by 007.
            this.zeroPadSize = Long.toString(size - 1).length();
        } else {
            this.zeroPadSize = 0;
        }
    }

    @Override
    public Class<String> getStoredType() {
        return String.class;
    }

    @Override
    public long size() {
        return this.size;
    }

    @Override
    public long getAbsentCount() {
        return 0;
    }

    @Override
    public Optional<String> get(long index) {
        if (index < 0l) {
            throw new IndexOutOfBoundsException("Negative index " + index);
        }
        if (index >= this.size) {
            throw new IndexOutOfBoundsException("Invalid index " + index + "; size is  " + this.size);
        }
        final StringBuilder ret = new StringBuilder();
        ret.append(prefix);
        final String indexText = Long.toString(index);
        // An index already as long as the pad width, or any index when padding is off, gets no
        // zeros.
        for (int i = indexText.length(); i < this.zeroPadSize; i++) {
            ret.append('0');
        }
        ret.append(indexText);
        return Optional.of(ret.toString());
    }

    @Override
    public String toString() {
        final StringBuilder ret = new StringBuilder();
        ret.append("Index as string; size: ").append(this.size).append(" strings");
        if (this.prefix != null && !this.prefix.isEmpty()) {
            ret.append(", prefix: ").append(this.prefix);
        }
        if (this.zeroPadSize != 0) {
            ret.append(", zero pad: ").append(this.zeroPadSize).append(" characters");
        }
        return ret.toString();
    }

    /**
     * Every index in range counts as present, which matches getAbsentCount returning 0; an
     * out-of-range index throws instead of returning false.
     */
    @Override
    public boolean isPresent(long index) throws IndexOutOfBoundsException {
        if (index < 0l) {
            throw new IndexOutOfBoundsException("Negative index " + index);
        }
        if (index >= this.size) {
            throw new IndexOutOfBoundsException("Invalid index " + index
                    + "; size is  " + this.size);
        }
        return true;
    }

    @Override
    public void writeIndirected(ObjectOutputStream oos, SubProgressObserver po) throws IOException {
        SerializationUtil.writePlain(this, 1L, oos, po);
    }
}
