package com.beldetia.overlap.io;

import beldetia.struc.Molecule;

import java.util.Optional;

/**
 * Callback to intercept molecules as they are created during parsing of a
 * molecule file.
 * Readnos are zero-based.
 */
public interface MoleculeCallback {

  void notifyMolecule(long readno, Optional<String> molString, Molecule mol, long index);
  /**
   * Notifies a molecule-processing error.
   */
  void notifyProcessingError(long readno, Optional<String> molString, Molecule mol, Throwable t);
  /**
   * Notifies a molecule-parsing error.
   */
  void notifyParseError(long readno, Optional<String> molString, Throwable t);

}
