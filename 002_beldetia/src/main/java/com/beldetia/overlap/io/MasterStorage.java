package com.beldetia.overlap.io;

import com.google.common.base.Optional;

import java.io.Serializable;

/**
 * Interface for storing objects by index.
 * Used for string properties or molecules that are assumed to be stored serialized in memory.
 * @param <T> object type.
 */
public interface MasterStorage<T> extends Serializable {

	/**
	 * Returns the number of items in the storage.
	 * @return
	 */
	public int size();

	/**
	 * Returns the count of how many items are absent in the storage.
	 * This is not the difference size - present because there might be items that were tried to be added but turned up to be absent.
	 * @return
	 */
	public int getAbsentCount();

	/**
	 * Tells if the item at the index is present.
	 * @param index
	 * @return
	 * @throws IndexOutOfBoundsException
	 */
	public boolean isPresent(int index) throws IndexOutOfBoundsException;

	/**
	 * Gets the value at the index.
	 * @param index
	 * @return
	 * @throws IndexOutOfBoundsException
	 */
	public Optional<T> get(int index) throws IndexOutOfBoundsException;
}
