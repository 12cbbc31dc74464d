/*
 * Defines how a value of type T is read back from an object stream with progress reporting, and
 * which type it yields.
 */
package com.beldetia.overlap.persistence.serialization;

import com.beldetia.calculations.common.SubProgressObserver;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.Serializable;

/**
 * Extends Serializable so an instance can be written into the stream ahead of the data it reads.
 */
public interface Deserializer<T> extends Serializable {
    
  Class<T> getDeserializedType();
  
  T deserialize(final ObjectInputStream ois, 
      final SubProgressObserver po)
      throws IOException, ClassNotFoundException;
  
}
