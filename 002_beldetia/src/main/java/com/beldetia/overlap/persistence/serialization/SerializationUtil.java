/*
 * Reads values written in the deserializer-first layout, and writes plain Serializable objects in
 * that layout, with or without progress reporting.
 */
package com.beldetia.overlap.persistence.serialization;

import com.beldetia.calculations.common.SubProgressObserver;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

public final class SerializationUtil {
  
  private SerializationUtil() {}
  
  public static <T> T expect(Class<T> expected, 
      ObjectInputStream ois, 
      SubProgressObserver spo) throws IOException, ClassNotFoundException {
    // If the first object is not a Deserializer, this cast throws ClassCastException.
    Deserializer deserializer = (Deserializer) ois.readObject();
    // Classes are compared by identity, so the recorded type must equal expected exactly; a
    // subclass or a supertype throws here.
    if (deserializer.getDeserializedType() != expected) 
      throw new IllegalStateException("Expected " + expected 
          + ", got " + deserializer.getDeserializedType());
    // The deserializer reads the rest of its entry from the same stream; the cast to T is
    // unchecked.
    return (T) deserializer.deserialize(ois, spo);
  }

  /**
   * Writes the deserializer for the class of o and then serializes o to oos.
   */
  public static <T extends Serializable> void writePlain(T o,
      long wu,
      ObjectOutputStream oos) throws IOException {
    DelegatingDeserializer.write(o, wu, oos);
  }
  
  public static <T extends Serializable> void writePlain(T o,
      long wu,
      ObjectOutputStream oos, 
      SubProgressObserver po) throws IOException {
    // The write is reported as one determinate step of wu units, and done runs in finally even if
    // writing throws.
    po.switchToDeterminate(wu);
    try {
      DelegatingDeserializer.write(o, wu, oos);
      po.worked(wu);
    } finally {
      po.done();
    }
  }
  
}
