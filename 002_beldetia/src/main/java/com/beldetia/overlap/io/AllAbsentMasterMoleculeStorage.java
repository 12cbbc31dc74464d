/*
 * Models a molecule storage with a fixed number of slots, every one of them absent, so only the
 * size is kept. Each index-based accessor checks the index against size and then reports absence,
 * and getAbsentCount equals size.
 */
package com.beldetia.overlap.io;

import beldetia.struc.Molecule;

import com.beldetia.calculations.common.SubProgressObserver;
import com.beldetia.overlap.persistence.serialization.SerializationUtil;
import com.google.common.base.Optional;

import java.io.IOException;
import java.io.ObjectOutputStream;

public final class AllAbsentMasterMoleculeStorage implements MasterMoleculeStorage {

    private final int size;

    /**
     * Size must be at least one, so zero or a negative value throws and an empty all-absent
     * storage cannot be built.
     */
    public AllAbsentMasterMoleculeStorage(int size) {
        if (size <= 0) {
            throw new IllegalArgumentException("Invalid size: " + size);
        }
        this.size = size;
    }

    @Override
    public Optional<String> getSource(int index) throws IndexOutOfBoundsException {
        // Any index from 0 to size-1 is valid; every one of them is absent, so no source is ever
        // returned.
        if (index < 0 || index >= size) {
            throw new IndexOutOfBoundsException("Illegal index " + index);
        }
        return Optional.absent();
    }

    @Override
    public int size() {
        return size;
    }

    @Override
    public int getAbsentCount() {
        // Every slot is absent, so the absent count is always the whole size.
        return size;
    }

    @Override
    public boolean isPresent(int index) throws IndexOutOfBoundsException {
        if (index < 0 || index >= size) {
            throw new IndexOutOfBoundsException("Illegal index " + index);
        }
        return false;
    }

    @Override
    public Optional<Molecule> get(int index) throws IndexOutOfBoundsException {
        if (index < 0 || index >= size) {
            throw new IndexOutOfBoundsException("Illegal index " + index);
        }
        return Optional.<Molecule>absent();
    }

    @Override
    public void writeIndirected(ObjectOutputStream oos, SubProgressObserver progressObserver) throws IOException {
        // Only the plain form is written for this storage.
        SerializationUtil.writePlain(this, 1L, oos, progressObserver);
    }
}
