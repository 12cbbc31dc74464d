/*
 * Fits a CompactStringStorage into the deserializer-first layout. writeCss writes a fresh instance
 * of this class and then the storage's own serialized form. Reading returns the result typed as
 * MasterStringStorage, so that is the type readers must pass to expect.
 */
package com.beldetia.overlap.persistence.storage;

import com.beldetia.calculations.common.SubProgressObserver;
import com.beldetia.overlap.io.CompactStringStorage;
import com.beldetia.overlap.io.MasterStringStorage;
import com.beldetia.overlap.persistence.serialization.AbstractSerialization;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

public final class CompactStringStorageSerialization
    extends AbstractSerialization<CompactStringStorage, MasterStringStorage> {
  
  /**
   * Private, so writeCss is the only place instances are made; the recorded type is
   * MasterStringStorage, not CompactStringStorage.
   */
  private CompactStringStorageSerialization() {
    super(MasterStringStorage.class);
  }

  @Override
  public MasterStringStorage deserialize(ObjectInputStream ois, SubProgressObserver po) throws IOException, ClassNotFoundException {
    // Delegates to the static reader of CompactStringStorage; this object carries no state beyond
    // the recorded type.
    return CompactStringStorage.deserialize(ois, po);
  }

  @Override
  public void serialize(CompactStringStorage obj, ObjectOutputStream oos,
      SubProgressObserver po) throws IOException {
    obj.serialize(oos, po);
  }
  
  public static void writeCss(CompactStringStorage css, ObjectOutputStream oos,
      SubProgressObserver po) throws IOException {
    new CompactStringStorageSerialization().write(css, oos, po);
  }

}
