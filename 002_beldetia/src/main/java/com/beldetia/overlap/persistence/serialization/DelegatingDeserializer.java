/*
 * Wraps plain Java serialization in the deserializer-first layout. write stores a deserializer
 * that records the object's runtime class and a work amount, then writes the object unshared. On
 * reading, that deserializer reads the object back and reports the work amount to a progress
 * observer.
 */
package com.beldetia.overlap.persistence.serialization;

import com.beldetia.calculations.common.SubProgressObserver;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

public final class DelegatingDeserializer<T extends Serializable> implements Deserializer<T> {
  
  private final Class<T> cl;
  private final long wu;
  
  private DelegatingDeserializer(final Class<T> cl,
      final long wu) {
    this.cl = cl;
    this.wu = wu;
  }

  @Override
  public Class<T> getDeserializedType() {
    return cl;
  }
  
  @Override
  public T deserialize(
      ObjectInputStream ois,
      SubProgressObserver po) throws IOException, ClassNotFoundException {
    // The stored wu serves as both the determinate total and the single worked step; done runs in
    // finally, so it also runs when the read throws.
    po.switchToDeterminate(wu);
    try {
      Object ret = ois.readUnshared();
      po.worked(wu);
      return (T) ret;
    } finally {
      po.done();
    }
  }
  
  /**
   * Writes a deserializer for the class of o, then o itself.
   */
  public static <T extends Serializable> void write(T o,
      long wu,
      ObjectOutputStream oos) throws IOException {
    
    // Raw construction with o.getClass() records the runtime class, so a subclass instance is
    // tagged with the subclass rather than T.
    Deserializer<T> d = new DelegatingDeserializer(o.getClass(), wu);
    oos.writeObject(d);
    oos.writeUnshared(o);
  }
}
