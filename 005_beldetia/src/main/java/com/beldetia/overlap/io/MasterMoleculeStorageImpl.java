/*
 * Keeps molecules as text in a CompactStringStorage and rebuilds a Molecule from that text each
 * time one is requested, passing the optional import options. bestEffortConvert produces such text
 * by trying the export formats in turn. serialize writes a start marker, the import options, the
 * string storage and an end marker. deserialize reads the same four items in the same order and
 * rejects the stream if either marker differs.
 */
package com.beldetia.overlap.io;

import beldetia.formats.MolExporter;
import beldetia.formats.MolFormatException;
import beldetia.formats.MolImporter;
import beldetia.struc.Molecule;

import com.beldetia.calculations.common.SubProgressObserver;
import com.beldetia.overlap.persistence.storage.MasterMoleculeStorageSerialization;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.Optional;

public final class MasterMoleculeStorageImpl implements MasterMoleculeStorage {
  private static final long serialVersionUID = 0L;

  /**
   * Tried in array order by bestEffortConvert, and the first format that exports without an
   * exception wins, so this order sets the priority.
   */
  static final String[] FORMATS = {
    "smiles",
    "cxsmarts",
    "mrv",
  };

  /**
   * Passed to MolImporter on every get and written out by serialize; it is null when the
   * one-argument constructor is used.
   */
  private final String importOptsOrNull;

  /**
   * The two markers bracket the serialized block, so deserialize can tell when the stream is not
   * positioned at such a block, checking both at its start and at its end.
   */
  private static final long MAGIC_START = -4690166500558123003L;
  private static final long MAGIC_END = -4084797629113347418L;

  private final CompactStringStorage sources;

  public MasterMoleculeStorageImpl(CompactStringStorage sources) {
    this.sources = sources;
    importOptsOrNull = null;
  }

  public MasterMoleculeStorageImpl(CompactStringStorage sources, String importOptsOrNull) {
    this.sources = sources;
    this.importOptsOrNull = importOptsOrNull;
  }

  @Override
  public Class<Molecule> getStoredType() {
    return Molecule.class;
  }

  @Override
  public long size() {
    return sources.size();
  }

  @Override
  public long getAbsentCount() {
    return sources.getAbsentCount();
  }

  @Override
  public Optional<Molecule> get(long index) {
    Optional<String> source = sources.get(index);
    if (source.isPresent()) {
      try {
        // No molecule is cached here; each call imports the stored string again.
        return Optional.of(MolImporter.importMol(source.get(), importOptsOrNull));
      } catch (MolFormatException ex) {
        throw new IllegalStateException(ex); //This would be an internal error, as the string came from bestEffortConvert
      }
    } else {
      return Optional.empty();
    }
  }

  /**
   * Tries to export a molecule to a string.
   * The formats in FORMATS are tried in order; the first one that succeeds is used.
   */
  public static String bestEffortConvert(Molecule mol) {
    // For example, if "smiles" and "cxsmarts" both fail, the loop moves on to "mrv"; only a
    // failure at the last index throws, wrapping that last exception.
    for (int i = 0; i < FORMATS.length; i++) {
      try {
        return MolExporter.exportToFormat(mol, FORMATS[i]);
      } catch (Exception e) {
        if (i == FORMATS.length - 1) { //Last chance, bail out with an error message!
          throw new IllegalArgumentException(e); //The molecule could not be represented in any of the formats.
        }
      }
    }

    // Reached only if FORMATS were empty, because the loop otherwise either returns or throws.
    throw new IllegalStateException(); //can't happen
  }

  @Override
  public String toString() {
    StringBuilder ret = new StringBuilder();
    ret.append("Master molecule storage, size: ").append(size()).append(" molecules");
    // The absent count is only shown when it is nonzero.
    if (getAbsentCount() != 0) {
      ret.append(", absents: ").append(getAbsentCount());
    }
    if (importOptsOrNull != null) {
      ret.append(", import opts: ").append(importOptsOrNull);
    }
    ret.append(", sources: ").append(sources.toString());
    return ret.toString();
  }

  public void serialize(ObjectOutputStream oos, SubProgressObserver po) throws IOException {
    oos.writeLong(MAGIC_START);
    oos.writeObject(importOptsOrNull);
    sources.serialize(oos, po);
    oos.writeLong(MAGIC_END);
  }

  public static MasterMoleculeStorageImpl deserialize(ObjectInputStream ois, SubProgressObserver po) throws IOException, ClassNotFoundException {
    long start = ois.readLong();
    if (start != MAGIC_START) {
      throw new IllegalArgumentException("Start marker " + MAGIC_START + " expected, got " + start);
    }
    // Must be read in exactly the order serialize wrote it: options first, then the string
    // storage.
    String importOptsOrNull = (String) ois.readObject();
    CompactStringStorage sources = CompactStringStorage.deserialize(ois, po);

    long end = ois.readLong();
    if (end != MAGIC_END) {
      throw new IllegalArgumentException("End marker " + MAGIC_END + " expected, got " + end);
    }
    return new MasterMoleculeStorageImpl(sources, importOptsOrNull);
  }

  @Override
  public Optional<String> getSource(long index) throws IndexOutOfBoundsException {
    return sources.get(index);
  }

  @Override
  public boolean isPresent(long index) throws IndexOutOfBoundsException {
    return sources.isPresent(index);
  }

  @Override
  public void writeIndirected(ObjectOutputStream oos, SubProgressObserver po) throws IOException {
    MasterMoleculeStorageSerialization.writeMms(this, oos, po);
  }
}
