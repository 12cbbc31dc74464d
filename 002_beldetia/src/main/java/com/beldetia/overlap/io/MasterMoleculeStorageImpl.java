/*
 * Presents a compact string storage of molecule sources as a molecule storage, parsing the stored
 * string into a new Molecule on every get. bestEffortConvert produces such strings by trying the
 * export formats in a fixed order. Serialization writes and reads only the underlying string
 * storage, and deserialize wraps the restored storage in a new instance.
 */
package com.beldetia.overlap.io;

import beldetia.formats.MolExporter;
import beldetia.formats.MolFormatException;
import beldetia.formats.MolImporter;
import beldetia.struc.Molecule;

import com.beldetia.calculations.common.SubProgressObserver;
import com.beldetia.overlap.persistence.storage.MasterMoleculeStorageSerialization;
import com.google.common.base.Optional;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

public final class MasterMoleculeStorageImpl implements
		MasterMoleculeStorage {

	private static final long serialVersionUID = 0L;

	/**
	 * Export formats, tried in this order by bestEffortConvert.
	 */
	static final String[] FORMATS = {"smiles", "cxsmarts", "mrv"};

	private final CompactStringStorage sources;

	MasterMoleculeStorageImpl(CompactStringStorage sources) {
        this.sources = sources;
	}

	@Override
	public int size() {
		return sources.size();
	}

	@Override
	public int getAbsentCount() {
		return sources.getAbsentCount();
	}

	@Override
	public Optional<Molecule> get(int index) {
		Optional<String> source = sources.get(index);
		if (source.isPresent()) {
			try {
				// A new Molecule is imported on each call; a source that cannot be parsed surfaces
				// as IllegalStateException, not as absent.
				return Optional.of(MolImporter.importMol(source.get()));
			} catch (MolFormatException ex) {
				throw new IllegalStateException(ex);
			}
		} else {
			return Optional.absent();
		}
	}

	public static String bestEffortConvert(Molecule mol) {
		int i = 0;
		// Returns the output of the first format that exports without an exception; earlier
		// failures are dropped, and only the last format's exception is wrapped in
		// IllegalArgumentException.
		while(i < FORMATS.length) {
			try {
				return MolExporter.exportToFormat(mol, FORMATS[i]);
			} catch (Exception e) {
				if (i == FORMATS.length - 1) {
					throw new IllegalArgumentException(e);
				}
			}
			++i;
		}
		// Reached only if FORMATS were empty.
		throw new IllegalStateException();
	}

	@Override
	public String toString() {
		return "Master molecule storage, size: " + size() + " absents: " + getAbsentCount();
	}

	public void serialize(ObjectOutputStream oos, SubProgressObserver po) throws IOException {
		this.sources.serialize(oos, po);

	}

	public static MasterMoleculeStorageImpl deserialize(ObjectInputStream ois, SubProgressObserver po) throws IOException, ClassNotFoundException {
		CompactStringStorage sources = CompactStringStorage.deserialize(ois, po);
		return new MasterMoleculeStorageImpl(sources);
	}

	@Override
	public Optional<String> getSource(int index) throws IndexOutOfBoundsException {
		// Returns the raw stored string without parsing it.
		return this.sources.get(index);
	}

	@Override
	public boolean isPresent(int index) throws IndexOutOfBoundsException {
		return this.sources.isPresent(index);
	}

	@Override
	public void writeIndirected(ObjectOutputStream oos,
			SubProgressObserver po) throws IOException {
		MasterMoleculeStorageSerialization.writeMms(this, oos, po);
	}
}
