/*
 * Maps indexes one-to-one over the fixed range 0 to size-1, so a client index and its master index
 * are the same number. Both lookups reject any index outside that range with
 * IllegalArgumentException.
 */
package com.beldetia.overlap.io;

import java.util.Optional;

class IdentityIndexProjector implements IndexProjector {

    private final long size;

    IdentityIndexProjector(long size) {
        // Size must be at least 1, so the maximum master index is never negative; size 5 allows
        // indexes 0 to 4.
        if (size < 1) {
            throw new IllegalArgumentException("Invalid size " + size);
        }
        this.size = size;
    }

    @Override
    public long getMaxMasterIndex() {
        return size - 1;
    }

    @Override
    public long getMasterIndex(long clientIndex) {
        if (clientIndex < 0 || clientIndex >= size) {
            throw new IllegalArgumentException("Invalid client index: " + clientIndex);
        }
        return clientIndex;
    }

    @Override
    public Optional<Long> getClientIndex(long masterIndex) {
        if (masterIndex < 0 || masterIndex >= size) {
            throw new IllegalArgumentException("Invalid master index: " + masterIndex);
        }
        return Optional.of(masterIndex);
    }

    @Override
    public String toString() {
        return "Identity index projector, size: " + size;
    }
}
