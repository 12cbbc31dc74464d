/*
 * Models a molecule storage of fixed size in which every valid index exists but holds nothing:
 * values and sources come back empty, no index is present, and the absent count equals the size.
 * Each index-taking accessor accepts only 0 to size - 1 and throws IndexOutOfBoundsException for
 * anything else.
 */
package com.beldetia.overlap.io;

import beldetia.struc.Molecule;

import com.beldetia.calculations.common.SubProgressObserver;
import com.beldetia.overlap.persistence.serialization.SerializationUtil;

import java.io.IOException;
import java.io.ObjectOutputStream;
import java.util.Optional;

public final class AllAbsentMasterMoleculeStorage implements MasterMoleculeStorage {
    @Override
	public Class<Molecule> getStoredType() {
    	return Molecule.class;
	}
	/**
	 * Serves both as the entry count and as the absent count, since no entry is ever present.
	 */
	private final long size;
    
    /**
     * 
     * @param size number of (absent) entries in the storage.
     * @throws IllegalArgumentException if size is not positive.
     */
    public AllAbsentMasterMoleculeStorage(long size) {
        if (size <= 0)
            throw new IllegalArgumentException("Invalid size: " + size);
        this.size = size;
    }
    
    @Override
    public Optional<String> getSource(long index) throws IndexOutOfBoundsException {
        // An in-range index yields an empty source rather than an exception, matching the empty
        // value returned by get.
        if (index >= 0 && index < size)
            return Optional.empty();
        else
            throw new IndexOutOfBoundsException("Illegal index " + index);
    }

    @Override
    public long size() {
        return size;
    }

    @Override
    public long getAbsentCount() {
        return size;
    }

    @Override
    public boolean isPresent(long index) throws IndexOutOfBoundsException {
        if (index < 0 || index >= size)
            throw new IndexOutOfBoundsException("Illegal index " + index);
        return false;
    }

    @Override
    public Optional<Molecule> get(long index) throws IndexOutOfBoundsException {
        if (index < 0 || index >= size)
            throw new IndexOutOfBoundsException("Illegal index " + index);
        return Optional.empty();
    }
    
    @Override
    public void writeIndirected(ObjectOutputStream oos, SubProgressObserver po) throws IOException {
        // Serialization is handed to SerializationUtil.writePlain with this object, the constant
        // 1L and the given stream and observer.
        SerializationUtil.writePlain(this, 1L, oos, po);
    }

    @Override
    public String toString() {
        return "All absent molecule storage; size: " + size;
    }
}
