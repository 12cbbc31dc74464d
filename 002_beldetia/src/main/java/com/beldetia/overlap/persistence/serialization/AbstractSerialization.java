/*
 * Base for a serializer-deserializer pair that writes its own instance ahead of the data. A reader
 * can then recover that instance and read the data back as D, which is a supertype of the written
 * type S.
 */
package com.beldetia.overlap.persistence.serialization;

import com.beldetia.calculations.common.SubProgressObserver;

import java.io.IOException;
import java.io.ObjectOutputStream;

public abstract class AbstractSerialization<S extends D, D> implements Deserializer<D>, Serializer<S> {
  
  private final Class<D> cl;

  protected AbstractSerialization(Class<D> cl) {
    this.cl = cl;
  }
  
  @Override
  public Class<D> getDeserializedType() {
    return cl;
  }
  
  /**
   * Writes this serialization as the first object and 
   * then the object to serialize.
   */
  public void write(final S obj, ObjectOutputStream oos, SubProgressObserver po) 
      throws IOException {
    // This object must come first, because readers such as SerializationUtil.expect read it before
    // calling its deserialize on the same stream.
    oos.writeObject(this);
    this.serialize(obj, oos, po);
  }

}
