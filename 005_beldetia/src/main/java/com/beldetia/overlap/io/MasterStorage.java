package com.beldetia.overlap.io;

import java.io.Serializable;
import java.util.Optional;

/**
 * Common interface for all storages.
 */
public interface MasterStorage<T> extends Serializable {

  /**
   * Get type of data to be stored.
   */
  Class<T> getStoredType();

  /**
   * Number of records in the storage.
   */
  long size();

  /**
   * Number of missing records in the storage.
   */
  long getAbsentCount();

  /**
   * Whether all elements in the storage are absent.
   */
  default boolean areAllAbsent() {
    return size() == getAbsentCount();
  }

  /**
   * Whether the element at the given position is present.
   */
  boolean isPresent(long index) throws IndexOutOfBoundsException;

  /**
   * Get the element at the given index.
   */
  Optional<T> get(long index) throws IndexOutOfBoundsException;

}
