/*
 * Creates index projectors: a factory for the identity mapping, and a builder that records, in
 * strict order, which master indexes received a client index and which were skipped. The builder
 * passes its final counters and skip list to SkipListIndexProjector. IndexProjectorMcb drives that
 * builder from molecule callbacks, using the read number as the master index and the callback
 * index as the client index. It then forwards each event to an optional second callback.
 */
package com.beldetia.overlap.io;

import beldetia.struc.Molecule;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

public final class IndexProjectors {

    private IndexProjectors() {
    }

    public static IndexProjector identityIndexProjector(long size) {
        return new IdentityIndexProjector(size);
    }

    public static class IndexProjectorBuilder {

        private final List<Long> skippedMasterIndexes;
        private long nextMasterIndex;
        private long nextClientIndex;
        private final long initialMasterSkips;

        public IndexProjectorBuilder() {
            this(0);
        }

        public IndexProjectorBuilder(long skip) {
            if (skip < 0) {
                throw new IllegalArgumentException("Invalid skip " + skip);
            }
            this.skippedMasterIndexes = new ArrayList<>();
            this.nextClientIndex = 0;
            // Master indexes below skip are never expected; with skip 3, the first call must pass
            // master index 3.
            this.nextMasterIndex = skip;
            this.initialMasterSkips = skip;
        }

        /**
         * Each call must pass exactly the next master index, so a gap or repeat throws before the
         * counter moves.
         */
        private void checkMasterIndex(long masterIndex) {
            if (nextMasterIndex != masterIndex) {
                throw new IllegalArgumentException("Expected master index: " + nextMasterIndex + ", got: " + masterIndex);
            }
            nextMasterIndex++;
        }

        private void checkCliendIndex(long clientIndex) {
            if (nextClientIndex != clientIndex) {
                throw new IllegalArgumentException("Expected client index: " + nextClientIndex + ", got: " + clientIndex);
            }
            nextClientIndex++;
        }

        public void addOk(long masterIndex, long clientIndex) {
            // The master check runs first, so when only the client index is wrong, the master
            // counter has already advanced past this entry.
            checkMasterIndex(masterIndex);
            checkCliendIndex(clientIndex);
        }

        public void addMissing(long masterIndex) {
            checkMasterIndex(masterIndex);
            skippedMasterIndexes.add(masterIndex);
        }

        public IndexProjector build() {
            // Passes the last master and client index seen; with no calls both are one below their
            // start. Example: skip 2, addOk(2,0), addMissing(3), addOk(4,1) gives last master 4,
            // last client 1 and skips [3].
            return new SkipListIndexProjector(initialMasterSkips, nextMasterIndex - 1, nextClientIndex - 1, skippedMasterIndexes);
        }
    }

    public static class IndexProjectorMcb implements MoleculeCallback {

        private final IndexProjectorBuilder builder;
        private final MoleculeCallback fwd;

        public IndexProjectorMcb() {
            this(0, null);
        }
        
        public IndexProjectorMcb(MoleculeCallback fwd) {
            this(0, fwd);
        }

        public IndexProjectorMcb(long skip, MoleculeCallback fwd) {
            this.fwd = fwd;
            this.builder = new IndexProjectorBuilder(skip);

        }

        @Override
        public void notifyMolecule(long readno, Optional<String> molString, Molecule m, long index) {
            // Read numbers must arrive in order starting at skip; an out-of-order number throws
            // here, and the forwarded callback is then not called.
            builder.addOk(readno, index);
            if (fwd != null)
            {
                fwd.notifyMolecule(readno, molString, m, index);
            }
        }

        @Override
        public void notifyProcessingError(long readno, Optional<String> molString, Molecule m, Throwable t) {
            builder.addMissing(readno);
            if (fwd != null)
            {
                fwd.notifyProcessingError(readno, molString, m, t);
            }
        }

        @Override
        public void notifyParseError(long readno, Optional<String> molString, Throwable t) {
            builder.addMissing(readno);
            if (fwd != null)
            {
                fwd.notifyParseError(readno, molString, t);
            }
        }

        public IndexProjector build() {
            return builder.build();
        }
    }
}
