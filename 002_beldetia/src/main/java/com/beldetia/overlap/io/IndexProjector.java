package com.beldetia.overlap.io;

import com.google.common.base.Optional;

import java.io.Serializable;

/**
 * Maps indices between master and client index spaces.
 */
public interface IndexProjector extends Serializable {

    /**
     * Returns the master index for the client index, which must be a valid client index.
     * @param clientIndex
     * @return
     * @throws IndexOutOfBoundsException if illegal client index is given
     */
    int getMasterIndex(int clientIndex);

    /**
     * Returns the client index mapped to the given master index.
     * @param masterIndex
     * @return absent if the given index is not present in the client; the related client index if present.
     * @throws IndexOutOfBoundsException if illegal index is given
     */
    Optional<Integer> getClientIndex(int masterIndex);
}
