package com.beldetia.overlap.persistence.serialization;

import com.beldetia.calculations.common.SubProgressObserver;

import java.io.IOException;
import java.io.ObjectOutputStream;

/**
 * Some objects like sorted arrays (used for indexing during descriptor matching)
 * can be reconstructed from their counterpart. This may be used to reduce disk space
 * by serializing their counterpart and their pointers to the counterpart 
 * which have to be serialized.
 * @param <T> The new class may extend the source class and add new functionality on it
 * like methods for index generation.
 */
public interface IndirectSerializable<T> {
  
  /**
   * object x -> oos -> deserialize -> should return T
   */
  void writeIndirected(ObjectOutputStream oos, SubProgressObserver po)
      throws IOException;

}
