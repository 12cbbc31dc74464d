/*
 * Defines how a value of type T is written to an object stream while reporting progress.
 */
package com.beldetia.overlap.persistence.serialization;

import com.beldetia.calculations.common.SubProgressObserver;

import java.io.IOException;
import java.io.ObjectOutputStream;

public interface Serializer<T> {
  
  void serialize(final T obj, final ObjectOutputStream oos, 
      final SubProgressObserver po) throws IOException;
}
