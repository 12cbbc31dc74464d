package com.beldetia.overlap.io;

import beldetia.struc.Molecule;

import com.beldetia.overlap.persistence.serialization.IndirectSerializable;

import java.io.Serializable;
import java.util.Optional;

/**
 * Set of molecules being processed. Each molecule can optionally have a string
 * representation.
 */
public interface MasterMoleculeStorage extends MasterStorage<Molecule>, Serializable, IndirectSerializable<MasterMoleculeStorage> {

    /**
     * If available, retrieves the source string for the given molecule.
     *
     * @param index the index of the molecule
     * @return the source string for the molecule
     * @throws IndexOutOfBoundsException if the given index is not valid
     */
    public Optional<String> getSource(long index)
            throws IndexOutOfBoundsException;

}
