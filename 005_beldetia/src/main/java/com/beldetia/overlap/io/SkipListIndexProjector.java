package com.beldetia.overlap.io;

import java.io.Serializable;
import java.util.Arrays;
import java.util.List;
import java.util.Optional;

/**
 * This implementation uses a list of skipped master indexes, in an increasing order.
 */
class SkipListIndexProjector implements IndexProjector, Serializable {

    private static final long serialVersionUID = 0;
    private final long maxMasterIndex;
    private final long maxClientIndex;
    private final long intialMasterSkips;
    private final long[] masterIndexesSkipped;

    /**
     * Construct an instance from the given skiplist: initialMasterSkips is the count of leading master indexes that
     * are skipped. skippedMasterIndexes are further master indexes that are skipped themselves, in increasing order
     * (e.g. if they are 10 and 20 and there are no initial skips, then master ids 11-19 are mapped on client indexes
     * 10-18).
     */
    SkipListIndexProjector(long initialMasterSkips, long maxMasterIndex, long maxClientIndex,
            List<Long> skippedMasterIndexes) {
        if (initialMasterSkips < 0) {
            throw new IllegalArgumentException("Invalid initial master skips " + initialMasterSkips);
        }
        if (initialMasterSkips > maxMasterIndex) {
            throw new IllegalArgumentException("Skips " + initialMasterSkips + " and max id " + maxMasterIndex
                    + " conflict");
        }
        this.intialMasterSkips = initialMasterSkips;
        this.maxClientIndex = maxClientIndex;
        this.maxMasterIndex = maxMasterIndex;
        if (!skippedMasterIndexes.isEmpty() && skippedMasterIndexes.get(0) < initialMasterSkips) {
            throw new IllegalArgumentException("Master skips " + initialMasterSkips
                    + " and first skiplist item " + skippedMasterIndexes.get(0) + " conflicts");
        }
        masterIndexesSkipped = new long[skippedMasterIndexes.size()];
        for (int i = 0; i < masterIndexesSkipped.length; i++) {
            masterIndexesSkipped[i] = skippedMasterIndexes.get(i);
            if (masterIndexesSkipped[i] < 0 || masterIndexesSkipped[i] > this.maxMasterIndex) {
                throw new IllegalArgumentException("Invalid index " + masterIndexesSkipped[i] + " in skiplist: "
                        + skippedMasterIndexes.toString());
            }
            if (i > 0 && masterIndexesSkipped[i - 1] >= masterIndexesSkipped[i]) {
                throw new IllegalArgumentException("Invalid ordering in skiplist: "
                        + skippedMasterIndexes.toString());
            }
        }
    }

    @Override
    public long getMasterIndex(long clientIndex) {
        if (clientIndex < 0 || clientIndex > maxClientIndex) {
            throw new IllegalArgumentException("Invalid client ID: " + clientIndex);
        }
        if (masterIndexesSkipped.length == 0) {
            return clientIndex + intialMasterSkips;
        }
        int skippeds = 0;
        for (long sid : masterIndexesSkipped) {
            if (sid - skippeds - intialMasterSkips > clientIndex) {
                break;
            }
            skippeds++;
        }
        return clientIndex + skippeds + intialMasterSkips;
    }

    @Override
    public Optional<Long> getClientIndex(long masterIndex) {
        if (masterIndex < 0 || masterIndex > maxMasterIndex) {
            throw new IllegalArgumentException("Invalid master ID: " + masterIndex);
        }
        if (masterIndex < intialMasterSkips) {
            return Optional.empty();
        }
        if (masterIndexesSkipped.length == 0) {
            return Optional.of(masterIndex - intialMasterSkips);
        }
        int skippeds = 0;
        for (long sid : masterIndexesSkipped) {
            if (sid == masterIndex) {
                return Optional.empty();
            }
            if (sid >= masterIndex) {
                break;
            }
            skippeds++;
        }
        return Optional.of(masterIndex - skippeds - intialMasterSkips);
    }

    @Override
    public long getMaxMasterIndex() {
        return maxMasterIndex;
    }

    @Override
    public String toString() {
        StringBuilder ret = new StringBuilder();
        ret.append("Skiplist index projector").append(", maxClientIndex: ")
                .append(maxClientIndex).append(", maxMasterIndex: ")
                .append(maxMasterIndex);
        if (intialMasterSkips != 0) {
            ret.append(", initialMasterSkips: ").append(intialMasterSkips);
        }
        if (masterIndexesSkipped.length != 0) {
            ret.append(", master index skiplist: ")
                    .append(Arrays.toString(masterIndexesSkipped));
        }
        return ret.toString();
    }
}
