/*
 * Provides static factories for paged master storage builders, and an import that turns a stream
 * of structure records into a MasterMoleculeStorageImpl. The import cuts records into pages,
 * converts each page to strings on an executor, and takes finished pages from the head of a queue,
 * so storage indices and callbacks follow input order. Page sizes and the queue bound are read
 * once from system properties when the class initializes. MoleculeCallbackBuilder builds the same
 * kind of storage from a stream of callback notifications.
 */
package com.beldetia.overlap.io;

import beldetia.formats.MolFormatException;
import beldetia.struc.Molecule;

import com.beldetia.calculations.common.SubProgressObserver;

import java.io.InputStream;
import java.io.Serializable;
import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Queue;
import java.util.concurrent.Callable;
import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;

public final class MasterStorages {

  /**
   * Number of molecules to put together in a "page" of conversion.
   */
  public static final String MMS_IMPORT_PAGE_SIZE_PROPNAME = "com.beldetia.overlap.mms-import-page-size";
  public static final int DEFAULT_MMS_IMPORT_PAGESIZE = 50;
  /**
   * Evaluated during class initialization, so a bad property value makes lookup throw at the first
   * use of this class.
   */
  public static final int MMS_IMPORT_PAGE_SIZE = lookup(MMS_IMPORT_PAGE_SIZE_PROPNAME, DEFAULT_MMS_IMPORT_PAGESIZE);

  /**
   * Maximum number of tasks that can be in the queue.
   * If this limit is reached, then the reader will wait for the processing tools
   * to catch up.
   * <p>
   * If you increase MMS_IMPORT_PAGE_SIZE, then you might also need to decrease
   * this value, to keep the memory usage limited.
   */
  public static final String MAX_QUEUE_SIZE_PROPNAME = "com.beldetia.overlap.max-mms-conurrent-queue-size";
  public static final int DEFAULT_MAX_QUEUE_SIZE = 200;
  public static final int MAX_QUEUE_SIZE = lookup(MAX_QUEUE_SIZE_PROPNAME, DEFAULT_MAX_QUEUE_SIZE);

  public static final String PAGED_PROP_STORE_PAGE_SIZE_PROPNAME = "com.beldetia.overlap.prop-storages-page-size";
  public static final int DEFAULT_PAGED_PROP_STORE_PAGE_SIZE = 100*1000;
  public static final int PAGED_PROP_STORE_PAGE_SIZE = lookup(PAGED_PROP_STORE_PAGE_SIZE_PROPNAME, DEFAULT_PAGED_PROP_STORE_PAGE_SIZE);


  /**
   * An unset or empty property gives the default; "75" gives 75; "0", "-3" or "abc" throw
   * IllegalStateException naming the property.
   */
  private static int lookup(String propname, int defaultValue) {
    String s = System.getProperty(propname);
    if (s == null || s.isEmpty()) {
      return defaultValue;
    } else {
      int v;
      try {
        v = Integer.parseInt(s);
      } catch (NumberFormatException ex) {
        throw new IllegalStateException("Invalid property " + propname + " value: " + s);
      }
      if (v < 1) {
        throw new IllegalStateException("Invalid property " + propname + " value: " + s);
      }
      return v;
    }
  }

  private MasterStorages() {
  }

  public static interface MasterStorageBuilder<T> {
    /**
     * Add element with the given index.
     * The index is zero based.
     */
    void add(long index, T value);
    /**
     * Add that the element with the given index is missing.
     * The index is zero based.
     */
    void addMissing(long index);
    /**
     * Build the storage.
     */
    MasterStorage<T> build();
  }

  // Factories

  /**
   * Returns a builder that stores strings.
   */
  public static MasterStorageBuilder<String> createStringStoreBuilder(long initialSkips) {
    return createArrayStoreBuilder(String.class, initialSkips);
  }

  public static MasterStorageBuilder<String> createStringStoreBuilder() {
    return createArrayStoreBuilder(String.class, 0);
  }

  public static <T extends Serializable> MasterStorageBuilder<T> createArrayStoreBuilder(Class<T> elements) {
    return createArrayStoreBuilder(elements, 0);
  }

  @SuppressWarnings("unchecked")
  public static <T extends Serializable> MasterStorageBuilder<T> createArrayStoreBuilder(Class<T> elements, long initialSkips) {
    // Array.newInstance makes each page a real T[] rather than an Object[]; the reader lambda
    // casts a single element back to T.
    return new ArraysBackedStorageTools.Builder<>(
      elements,
      initialSkips,
      PAGED_PROP_STORE_PAGE_SIZE,
      (List<T> t) -> t.toArray((T[]) Array.newInstance(elements, 0)),
      (Serializable[] page, Integer index) -> (T) page[index]
    );
  }

  /**
   * Returns a builder that stores ints.
   */
  public static MasterStorageBuilder<Integer> createIntStoreBuilder() {
    // Integer.MIN_VALUE marks a null entry inside the int[] page, so a stored Integer.MIN_VALUE
    // also reads back as null.
    int MISSING = Integer.MIN_VALUE;
    return new ArraysBackedStorageTools.Builder<>(
        Integer.class,
        0,
        PAGED_PROP_STORE_PAGE_SIZE,
        (List<Integer> t) -> {
          int[] ret = new int[t.size()];
          for (int i = 0; i < ret.length; i++) {
            ret[i] = (t.get(i) == null) ? MISSING : t.get(i);
          }
          return ret;
        },
        (int[] page, Integer index) -> page[index] == MISSING ? null : Integer.valueOf(page[index])
    );
  }

  /**
   * Returns a builder that stores longs.
   */
  public static MasterStorageBuilder<Long> createLongStoreBuilder() {
    // Long.MIN_VALUE marks a null entry in the long[] page, so that value also reads back as null.
    long MISSING = Long.MIN_VALUE;
    return new ArraysBackedStorageTools.Builder<>(
        Long.class,
        0,
        PAGED_PROP_STORE_PAGE_SIZE,
        (List<Long> t) -> {
          long[] ret = new long[t.size()];
          for (int i = 0; i < ret.length; i++) {
            ret[i] = (t.get(i) == null) ? MISSING : t.get(i);
          }
          return ret;
        },
        (long[] page, Integer index) -> page[index] == MISSING ? null : Long.valueOf(page[index])
    );
  }

  /**
   * Returns a builder that stores doubles.
   */
  public static MasterStorageBuilder<Double> createDoubleStoreBuilder() {
    // NaN marks a null entry, so any NaN stored reads back as null.
    double MISSING = Double.NaN;
    return new ArraysBackedStorageTools.Builder<>(
        Double.class,
        0,
        PAGED_PROP_STORE_PAGE_SIZE,
        (List<Double> t) -> {
          double[] ret = new double[t.size()];
          for (int i = 0; i < ret.length; i++) {
            ret[i] = (t.get(i) == null) ? MISSING : t.get(i);
          }
          return ret;
        },
        (double[] page, Integer index) -> Double.isNaN(page[index]) ? null : Double.valueOf(page[index])
    );
  }

  public static MasterStorageBuilder<String> createCompactStringStoreBuilder() {
    return new CompactStringStorage.Builder(PAGED_PROP_STORE_PAGE_SIZE, 0);
  }

  public static MasterStringStorage createIndexToStringStorage(long size, String prefix, boolean pad) {
    return new IndexToString(size, prefix, pad);
  }

  public static MasterMoleculeStorage allAbsentMasterMoleculeStorage(long size) {
    return new AllAbsentMasterMoleculeStorage(size);
  }

  public static MasterMoleculeStorage masterMoleculeStorageFromFile(
      InputStream is,
      String opts,
      long count,
      StandardizerWrapper standardizer,
      ExecutorService ex,
      SubProgressObserver po,
      List<? extends MoleculeCallback> mcb
  ) {
    try {
      Iterator<StructureRecord> it = new StructureRecordIterator(is, opts);
      Queue<Future<ImportTask>> queue = new LinkedList<>();
      CompactStringStorage.Builder ret = new CompactStringStorage.Builder(DEFAULT_PAGED_PROP_STORE_PAGE_SIZE, 0);
      long readct = 0;
      // Keeps going while records remain below the count cap or pages are still queued; with count
      // 0, nothing is read and an empty storage is built.
      while ((it.hasNext() && readct < count) || !queue.isEmpty()) {
        if (it.hasNext() && readct < count) {
          // firstId is the global index of the page's first record; the task keeps it so results
          // land at the right indices.
          long firstId = readct;
          List<StructureRecord> in = new ArrayList<>(MMS_IMPORT_PAGE_SIZE);
          // With a page size of 50 and a count of 120, this makes pages starting at 0 (50
          // records), 50 (50) and 100 (20).
          for (int i = 0; i < MMS_IMPORT_PAGE_SIZE && it.hasNext() && readct < count; i++) {
            in.add(it.next());
            readct++;
          }
          queue.add(ex.submit(new ImportTask(standardizer, in, firstId)));
        }
        // Consume finished tasks in order; block on the oldest one when the queue is full
        while (!queue.isEmpty() && (queue.element().isDone() || queue.size() >= MAX_QUEUE_SIZE)) {
          // get() rethrows a task's exception as ExecutionException and blocks if the head page is
          // not yet done; this happens only once the queue has reached MAX_QUEUE_SIZE.
          ImportTask task = queue.remove().get();
          List<String> res = task.getRes();
          if (mcb != null)
            task.applyCallbacks(mcb);
          long id = task.firstID;
          for (String s : res) {
            ret.add(id++, s);
          }
          // Progress advances by the number of records in the page; cancellation is checked only
          // after a whole page has been stored.
          po.worked(res.size());
          if (po.isCancelled()) {
            throw new CancellationException();
          }
        }
      }

      return new MasterMoleculeStorageImpl(ret.build());
    } catch (InterruptedException e) {
      throw new CancellationException();
    } catch (ExecutionException e) {
      throw new IllegalStateException(e);
    } finally {
      // Runs on success, on cancellation and on failure alike.
      po.done();
    }
  }

  /**
   * Converts one page of records on an executor thread, filling three lists that line up with
   * structures: the exported string, the parsed molecule and the error. For each record, exactly
   * one of molecule and error is non-null. call returns the task itself, so the Future hands back
   * all three lists.
   */
  private static class ImportTask implements Callable<ImportTask> {
    private final StandardizerWrapper standardizer;
    private final List<StructureRecord> structures;
    private final List<Molecule> molecules;
    private final List<Throwable> errors;
    private final List<String> res;
    private final long firstID;

    public ImportTask(StandardizerWrapper standardizer, List<StructureRecord> structures, long firstId) {
      this.standardizer = standardizer;
      this.structures = structures;
      this.res = new ArrayList<>(this.structures.size());
      this.molecules = new ArrayList<>(this.structures.size());
      this.errors = new ArrayList<>(this.structures.size());
      this.firstID = firstId;
    }
    @Override
    public ImportTask call() throws Exception {
      for (StructureRecord record : this.structures) {
        try {
          Molecule m = record.parseMolecule();
          // The record's properties are set on the molecule before export, so the exported string
          // is made from the molecule with those properties.
          for (Map.Entry<String, String> e : record.parseProperties().entrySet()) {
            m.setProperty(e.getKey(), e.getValue());
          }
          String toMMS = MasterMoleculeStorageImpl.bestEffortConvert(m);
          res.add(toMMS);
          molecules.add(m);
          errors.add(null);
        } catch (IllegalArgumentException e) {
          res.add("");
          molecules.add(null);
          errors.add(e);
        } catch (MolFormatException e) {
          res.add("");
          molecules.add(null);
          errors.add(e);
        }
      }
      return this;
    }

    List<String> getRes() {
      // Guards against reading results from a task whose call did not handle every record.
      if (res.size() != structures.size()) {
        throw new IllegalStateException("Results size is " + res.size() + ", expected " + structures.size());
      }
      return res;
    }

    public void applyCallbacks(List<? extends MoleculeCallback> callbacks) {
      if (molecules.size() != structures.size()) {
        throw new IllegalStateException("Results size is " + molecules.size() + ", expected " + structures.size());
      }
      if (callbacks == null || callbacks.isEmpty()) {
        return;
      }
      long id = firstID;
      // Every callback is told about one record before the next record is handled; for a
      // successful record, readno and index are both the global id.
      for (int i = 0; i < molecules.size(); i++) {
        for (MoleculeCallback cb : callbacks) {
          if (molecules.get(i) != null) {
            cb.notifyMolecule(id, Optional.empty(), molecules.get(i), id);
          } else {
            cb.notifyParseError(id, Optional.empty(), errors.get(i));
          }
        }
        id++;
      }

    }
  }

  /**
   * Builds a molecule storage from callback notifications, which must arrive with readno 0, 1, 2
   * and so on. A gap or a repeat throws IllegalArgumentException before anything is stored.
   * Successes and processing errors store the exported molecule, and parse errors store a missing
   * entry.
   */
  public static class MoleculeCallbackBuilder implements MoleculeCallback {
    private final CompactStringStorage.Builder storage = new CompactStringStorage.Builder(MasterStorages.DEFAULT_PAGED_PROP_STORE_PAGE_SIZE, 0);
    /**
     * Tracks the readno the next notification must carry; checkReadno increments it only when the
     * check passes.
     */
    private long nextExpectedReadno = 0;

    private void checkReadno(long readno) {
      if (this.nextExpectedReadno != readno) {
        throw new IllegalArgumentException("Expected " + this.nextExpectedReadno + ", got " + readno);
      } else {
        this.nextExpectedReadno++;
      }
    }

    @Override
    public void notifyMolecule(long readno, Optional<String> molString, Molecule m, long index) {
      checkReadno(readno);
      storage.add(readno, MasterMoleculeStorageImpl.bestEffortConvert(m));
    }

    @Override
    public void notifyProcessingError(long readno, Optional<String> molString, Molecule m, Throwable t) {
      checkReadno(readno);
      // The molecule is still exported and stored even though processing reported an error.
      storage.add(readno, MasterMoleculeStorageImpl.bestEffortConvert(m));
    }

    @Override
    public void notifyParseError(long readno, Optional<String> molString, Throwable t) {
      checkReadno(readno);
      storage.addMissing(readno);
    }

    public MasterMoleculeStorage build() {
      return new MasterMoleculeStorageImpl(storage.build());
    }

  }
}
