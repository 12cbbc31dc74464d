/*
 * Generates strings on demand as the prefix plus the index, optionally left-padded with zeros,
 * instead of storing them, so every index from 0 to size-1 is present.
 */
package com.beldetia.overlap.io;

import com.beldetia.calculations.common.SubProgressObserver;
import com.beldetia.overlap.persistence.serialization.SerializationUtil;
import com.google.common.base.Optional;
import com.google.common.base.Preconditions;

import java.io.IOException;
import java.io.ObjectOutputStream;
import java.io.Serializable;

class IndexToString implements MasterStringStorage, Serializable {

	private static final long serialVersionUID = 0L;
	private final int size;
	private final String prefix;
	/**
	 * Width that numbers are padded to, equal to the digit count of the largest index; 0 turns
	 * padding off.
	 */
	private final int zeroPadSize;

	public IndexToString(int size, String prefix, boolean zeropad) {
		Preconditions.checkNotNull(prefix);
		if (size <= 0) {
			throw new IllegalArgumentException("Size "  + size);
		}
		this.size = size;
		this.prefix = prefix;
		if (zeropad) {
			// Example: size 1000 gives "999", so the width is 3 and index 7 becomes prefix +
			// "007"; size 1 gives width 1.
			zeroPadSize = Integer.toString(size - 1).length();
		} else {
			zeroPadSize = 0;
		}
	}

	@Override
	public int size() {
		return this.size;
	}

	@Override
	public int getAbsentCount() {
		// No index is ever absent, because every valid index yields a string.
		return 0;
	}

	@Override
	public Optional<String> get(int index) {
		if (index < 0) {
			throw new IndexOutOfBoundsException("Negative index " + index);
		}
		if (index >= this.size) {
			throw new IndexOutOfBoundsException("Invalid index " + index + "; size is  " + this.size);
		}
		final StringBuilder ret = new StringBuilder();
		ret.append(prefix);
		final String is = Integer.toString(index);
		// Numbers that are already as wide as the pad width get no zeros.
		for (int i = is.length(); i < this.zeroPadSize; ++i) {ret.append('0');}
		ret.append(is);
		return Optional.of(ret.toString());
	}

	@Override
	public String toString() {
		return "Index as string; size: " + this.size + " prefix: \"" + this.prefix + "\" zero pad size: " + this.zeroPadSize;
	}

	@Override
	public boolean isPresent(int index) throws IndexOutOfBoundsException {
		if (index < 0) {
			throw new IndexOutOfBoundsException("Negative index " + index);
		}
		if (index >= this.size) {
			throw new IndexOutOfBoundsException("Invalid index " + index + "; size is  " + this.size);
		}
		return true;
	}

	@Override
	public void writeIndirected(ObjectOutputStream oos,
			SubProgressObserver po) throws IOException {
		// Written as this plain object, since it holds only the size, the prefix and the width.
		SerializationUtil.writePlain(this, 1L, oos, po);
	}

}
