package com.beldetia.overlap.io;

import beldetia.struc.Molecule;

import com.beldetia.calculations.common.SubProgressObserver;
import com.beldetia.descriptors.common.Descriptor;

import java.io.InputStream;
import java.util.concurrent.ExecutorService;

/**
 * @param <D> Descriptor type.
 */
public interface Updater<D extends Descriptor> {
  /**
   * Reads the input stream sequentially and adds its structures.
   * @param is The data must be in a format handled by 
   * {@link beldetia.formats.MFileFormatUtil#createRecordReader(java.io.InputStream, java.lang.String) }
   * @param opts see {@link beldetia.formats.MFileFormatUtil#createRecordReader(java.io.InputStream, java.lang.String) }
   */
  void addAll(InputStream is,
      String opts,
      int start,
      int end,
      StandardizerWrapper standardizer,
      SubProgressObserver po,
      ExecutorService executorService,
      MoleculeCallback moleculeCallback);
  
  /**
   * Adds a molecule to the updater. Molecule must be standardized and registered.
   * This method must be thread safe: it must be able to handle concurrent 
   * calls from multiple threads!
   * @return index of the inserted molecule: -1 if not inserted (e.g. molecule is empty)
   */
  int addMolecule(Molecule mol);
  
  /**
   * This method must be thread safe: it must be able to handle concurrent 
   * calls from multiple threads!
   * @return index of the element inserted: -1 if not inserted (e.g. descriptor is empty)
   */
  int addDescriptor(D desc);
}
