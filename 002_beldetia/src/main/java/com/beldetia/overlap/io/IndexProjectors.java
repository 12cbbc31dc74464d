/*
 * Maps positions between a master sequence of read numbers and a client sequence that keeps only
 * the items handled successfully. IndexProjectorBuilder is given each master index in ascending
 * order, either paired with the next client index or marked missing, and records the missing ones.
 * build turns that state into a SkipListIndexProjector holding the initial skip, both maximum
 * indexes and the sorted skip list. IndexProjectorMcb drives a builder from molecule callback
 * events and can forward each event. The projector answers lookups in both directions by counting
 * the skipped master indexes below the queried position.
 */
package com.beldetia.overlap.io;

import beldetia.struc.Molecule;

import com.google.common.base.Optional;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public final class IndexProjectors {
  private IndexProjectors() {
    // utility class
  }
  /**
   * Builder class for index projectors.
   */
  public static class IndexProjectorBuilder {
    /**
     * Master indexes reported missing; the list stays strictly ascending because checkMasterIndex
     * accepts only the next consecutive index.
     */
    private final List<Integer> skippedMasterIndexes;
    /**
     * Next master index that addOk or addMissing will accept; it starts at the skip, and build
     * relies on it being one past the last recorded index.
     */
    private int nextMasterIndex;
    /**
     * Next client index addOk will accept; addMissing leaves it unchanged, so client indexes stay
     * dense.
     */
    private int nextClientIndex;
    private final int initialMasterSkips;

    /**
     * Building an index projector assuming that master indexes start from 0.
     */
    public IndexProjectorBuilder() {
      this(0);
    }

    /**
     * Builds an index projector that starts numbering master indexes from 0, but the first skip different indexes.
     * @param skip
     */
    public IndexProjectorBuilder(int skip) {
      if (skip < 0) {
        throw new IllegalArgumentException("Invalid skip " + skip);
      }
      this.skippedMasterIndexes = new ArrayList<Integer>();
      this.nextClientIndex = 0;
      this.nextMasterIndex = skip;
      this.initialMasterSkips = skip;
    }

    /**
     * Advances the counter only on a match, so a rejected call leaves the master counter
     * unchanged.
     */
    private void checkMasterIndex(int masterIndex) {
      if (nextMasterIndex != masterIndex) {
        throw new IllegalArgumentException("Expected master index: " + nextMasterIndex + ", got: " + masterIndex);
      } else {
        nextMasterIndex++;
      }
    }

    private void checkCliendIndex(int clientIndex) {
      if (nextClientIndex != clientIndex) {
        throw new IllegalArgumentException("Expected client index: " + nextClientIndex + ", got: " + clientIndex);
      } else {
        nextClientIndex++;
      }
    }

    /**
     * Tells the builder that the indexes are ok.
     * The methods should be called in ascending order of master and client indexes respectively.
     * @param masterIndex
     * @param clientIndex
     */
    public void addOk(int masterIndex, int clientIndex) {
      checkMasterIndex(masterIndex);
      // The master check runs first and advances its counter even if the client check then throws.
      checkCliendIndex(clientIndex);
    }

    /**
     * Tells the builder that one index from the master set is missing in the result set.
     * The methods should be called in ascending order of master indexes.
     * @param masterIndex
     */
    public void addMissing(int masterIndex) {
      checkMasterIndex(masterIndex);
      skippedMasterIndexes.add(masterIndex);
    }

    /**
     * Builds an index projector reflecting the current state of the builder.
     * @return
     */
    public IndexProjector build(){
      // The maximums are the last accepted indexes, one below each counter. Example: skip 2, then
      // addOk(2,0), addMissing(3), addOk(4,1) gives maxMaster 4, maxClient 1 and skip list [3].
      // With nothing added, the maximum master index is skip minus one, which the projector
      // constructor rejects. The list is copied into an array, so later adds do not change a
      // projector already built.
      return new SkipListIndexProjector(initialMasterSkips, nextMasterIndex - 1, nextClientIndex - 1, this.skippedMasterIndexes);
    }
  }

  /**
   * Builds index projectors for filtering steps using Molecule callback.
   */
  public static class IndexProjectorMcb implements MoleculeCallback {
    /**
     * Uses the read number as the master index and the callback index as the client index.
     */
    private final IndexProjectorBuilder builder;
    /**
     * Optional downstream callback; null means events are only recorded.
     */
    private final MoleculeCallback fwd;

    public IndexProjectorMcb() {
      this(0, null);
    }

    public IndexProjectorMcb(MoleculeCallback fwd) {
      this(0, fwd);
    }

    public IndexProjectorMcb(int skip, MoleculeCallback fwd) {
      this.fwd = fwd;
      this.builder = new IndexProjectorBuilder(skip);
    }


    @Override
    public void notifyMolecule(int readno, Optional<String> molString, Molecule m, int index) {
      // Events must arrive in ascending read order with consecutive callback indexes, or the
      // builder throws before anything is forwarded.
      builder.addOk(readno, index);
      if (fwd != null) {
        fwd.notifyMolecule(readno, molString, m, index);
      }
    }

    @Override
    public void notifyProcessingError(int readno, Optional<String> molString, Molecule m, Throwable t) {
      // A processing error drops the item from the client sequence even though a molecule was
      // produced.
      builder.addMissing(readno);
      if (fwd != null) {
        fwd.notifyProcessingError(readno, molString, m, t);
      }
    }

    @Override
    public void notifyParseError(int readno, Optional<String> molString, Throwable t) {
      builder.addMissing(readno);
      if (fwd != null) {
        fwd.notifyParseError(readno, molString, t);
      }
    }

    public IndexProjector build() {
      return builder.build();
    }
  }

  private static class SkipListIndexProjector implements IndexProjector, Serializable {
    private static final long serialVersionUID = 0L;
    private final int maxMasterIndex;
    private final int maxClientIndex;
    private final int intialMasterSkips;
    /**
     * Strictly ascending master indexes that have no client counterpart, each within
     * initialMasterSkips and maxMasterIndex.
     */
    private final int[] masterIndexesSkipped;

    SkipListIndexProjector(int initialMasterSkips, int maxMasterIndex, int maxClientIndex, List<Integer> skippedMasterIndexes) {
      if (initialMasterSkips < 0) {
        throw new IllegalArgumentException("Invalid initial master skips " + initialMasterSkips);
      }
      if (initialMasterSkips > maxMasterIndex) {
        throw new IllegalArgumentException("Skips " + initialMasterSkips + " and max id " + maxMasterIndex + " conflict");
      }
      this.intialMasterSkips = initialMasterSkips;
      this.maxClientIndex = maxClientIndex;
      this.maxMasterIndex = maxMasterIndex;
      // Only the first entry is compared with the initial skip; the ascending check in the loop
      // covers the rest.
      if (!skippedMasterIndexes.isEmpty() && skippedMasterIndexes.get(0) < initialMasterSkips) {
        throw new IllegalArgumentException("Master skips " + initialMasterSkips
                + " and first skiplist item " + skippedMasterIndexes.get(0) + " conflicts");
      }
      masterIndexesSkipped = new int[skippedMasterIndexes.size()];
      for (int i = 0; i < masterIndexesSkipped.length; ++i) {
        masterIndexesSkipped[i] = skippedMasterIndexes.get(i);
        if (masterIndexesSkipped[i] < 0 || masterIndexesSkipped[i] > this.maxMasterIndex) {
          throw new IllegalArgumentException("Invalid index " + masterIndexesSkipped[i] + " in skiplist: " + skippedMasterIndexes.toString());
        }
        if (i > 0 && masterIndexesSkipped[i - 1] >= masterIndexesSkipped[i]) {
          throw new IllegalArgumentException("Invalid ordering in skiplist: " + skippedMasterIndexes.toString());
        }
      }
    }

    @Override
    public int getMasterIndex(int clientIndex) {
      if (clientIndex < 0 || clientIndex > this.maxClientIndex) {
        throw new IllegalArgumentException("Invalid client ID: " + clientIndex);
      }
      if (this.masterIndexesSkipped.length == 0) {
        return clientIndex + this.intialMasterSkips;
      }
      int skippeds = 0;
      for (int sid : this.masterIndexesSkipped) {
        // sid - skippeds - skip is the client index this gap would have had; once that exceeds the
        // query, no later gap lies before the result. Example: skip 2, list [3,5]: client 1 counts
        // gap 3 (value 1) and stops at 5 (value 2), giving 1+1+2=4; client 2 passes both gaps,
        // giving 6.
        if (sid - skippeds - this.intialMasterSkips > clientIndex) {
          break;
        }
        skippeds++;
      }
      return clientIndex + skippeds + this.intialMasterSkips;
    }

    @Override
    public Optional<Integer> getClientIndex(int masterIndex) {
      if (masterIndex < 0 || masterIndex > this.maxMasterIndex) {
        throw new IllegalArgumentException("Invalid master ID: " + masterIndex);
      }
      // Master indexes before the initial skip have no client index.
      if (masterIndex < this.intialMasterSkips) {
        return Optional.absent();
      }
      if (this.masterIndexesSkipped.length == 0) {
        return Optional.of(masterIndex - this.intialMasterSkips);
      }
      int skippeds = 0;
      for (int sid : this.masterIndexesSkipped) {
        if (sid == masterIndex) {
          return Optional.absent();
        }
        // Stops at the first gap beyond the query, since the list is ascending; each gap below it
        // lowers the client index by one. Example: skip 2, list [3,5]: master 4 counts one gap and
        // gives 4-1-2=1, while master 5 returns absent.
        if (sid >= masterIndex) {
          break;
        }
        skippeds++;
      }
      return Optional.of(masterIndex - skippeds - this.intialMasterSkips);
    }

    @Override
    public String toString() {
      return "Skiplist index projector " +
              "initialMasterSkips: " + this.intialMasterSkips +
              " maxClientIndex: " + this.maxClientIndex +
              " maxMasterIndex: " + this.maxMasterIndex +
              " master index skiplist: " + Arrays.toString(this.masterIndexesSkipped);
    }
  }
}
