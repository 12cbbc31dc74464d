package com.beldetia.overlap.io;

import beldetia.struc.Molecule;

import com.google.common.base.Optional;

/**
 * Callback interface to notify after successful import or failure.
 */
public interface MoleculeCallback {
	public void notifyMolecule(int readno, Optional<String> molString, Molecule m, int index);
	public void notifyProcessingError(int readno, Optional<String> molString, Molecule m, Throwable t);
	public void notifyParseError(int readno, Optional<String> molString, Throwable t);
}
