/*
 * Plugs master molecule storage into the generic serialization base: reading delegates to the
 * static deserialize of the storage implementation, writing to its instance serialize method, and
 * both pass the progress observer along.
 */
package com.beldetia.overlap.persistence.storage;

import com.beldetia.calculations.common.SubProgressObserver;
import com.beldetia.overlap.io.MasterMoleculeStorage;
import com.beldetia.overlap.io.MasterMoleculeStorageImpl;
import com.beldetia.overlap.persistence.serialization.AbstractSerialization;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

public final class MasterMoleculeStorageSerialization
    extends AbstractSerialization<MasterMoleculeStorageImpl, MasterMoleculeStorage> {

  private static final long serialVersionUID = 0L;

  /**
   * Private, so the only instances come from writeMms; the base class is told the public storage
   * type.
   */
  private MasterMoleculeStorageSerialization() {
    super(MasterMoleculeStorage.class);
  }

  @Override
  public MasterMoleculeStorage deserialize(ObjectInputStream ois, SubProgressObserver po) throws IOException, ClassNotFoundException {
    return MasterMoleculeStorageImpl.deserialize(ois, po);
  }

  @Override
  public void serialize(MasterMoleculeStorageImpl obj, ObjectOutputStream oos,
      SubProgressObserver po) throws IOException {
    obj.serialize(oos, po);
  }

  public static void writeMms(MasterMoleculeStorageImpl mms, ObjectOutputStream oos,
      SubProgressObserver po) throws IOException {
    // A throwaway instance is built per call and used through the write method inherited from the
    // base class.
    new MasterMoleculeStorageSerialization().write(mms, oos, po);
  }

}
