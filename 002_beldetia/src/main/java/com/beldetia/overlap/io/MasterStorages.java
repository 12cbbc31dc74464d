/*
 * Provides factories for master storages, which map consecutive master indexes to optional values.
 * A generic builder collects values or gaps in strict index order and freezes them into an
 * array-backed storage offset by an initial skip count. masterMoleculeStorageFromFile reads
 * structure records in pages, converts them to strings on an executor and gathers the results in
 * read order into a compact string storage, optionally reporting each record to molecule
 * callbacks. MoleculeCallbackBuilder builds the same kind of storage from callback events instead.
 */
package com.beldetia.overlap.io;

import beldetia.formats.MolFormatException;
import beldetia.struc.Molecule;

import com.beldetia.calculations.common.SubProgressObserver;
import com.google.common.base.Optional;

import java.io.InputStream;
import java.io.Serializable;
import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Queue;
import java.util.concurrent.Callable;
import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;

public final class MasterStorages {

  /**
   * Number of records handed to each ImportTask.
   */
  public static final int DEFAULT_IMPORT_PAGESIZE = 50;
  /**
   * Number of pending tasks at which the reader stops submitting and waits for the oldest one.
   */
  public static final int MAX_QUEUE_SIZE = 300;

  private MasterStorages() {
    // utility class
  }

  public static interface MasterStorageBuilder<T> {
    /**
     * Adds an item at the given master index.
     * Indexes must be added consecutively.
     * @param masterIndex
     * @param data
     */
    public void add(int masterIndex, T data);
    public void addMissing(int masterIndex);
    public MasterStorage<T> build();


  }

  private static class MasterStorageBuilderImpl<T extends Serializable> implements MasterStorageBuilder<T> {
    private final int skips;
    private final List<T> storage;
    private final Class<T> elements;
    /**
     * Next index that add or addMissing accepts; it starts at skips, so indexes below it are never
     * added.
     */
    private int nextExpectedIndex;

    MasterStorageBuilderImpl(int skips, Class<T> elements) {
      if (skips < 0) {
        throw new IllegalArgumentException("Skips can not be negative " + skips);
      }
      this.elements = elements;
      this.skips = skips;
      this.storage = new ArrayList<T>();
      this.nextExpectedIndex = skips;
    }

    private void checkIndex(int index) {
      if (this.nextExpectedIndex != index) {
        throw new IllegalArgumentException("Expected " + this.nextExpectedIndex + ", got " + index);
      }
      this.nextExpectedIndex = this.nextExpectedIndex + 1;
    }

    @Override
    public void add(int masterIndex, T data) {
      checkIndex(masterIndex);
      this.storage.add(data);
    }

    @Override
    public void addMissing(int masterIndex) {
      checkIndex(masterIndex);
      // null marks a gap, which ArrayStorage counts and reports as absent.
      this.storage.add(null);
    }

    @Override
    public MasterStorage<T> build() {
      // ArrayStorage copies the list into a new array, so storages from earlier build calls keep
      // their contents as more items are added.
      return new ArrayStorage<T>(storage, skips, elements);
    }
  }

  /**
   * <p>Returns a string storage builder. The returned builder
   * <ul><li>
   *   assumes that indexes start with given number
   * </li><li>
   *   is added with items in ascending order of index.
   * </li><li>
   *   is ready to be built as soon as all elements are added it does not produce items not added with consecutive indexes.
   * </li><li>
   *   is not thread safe.
   * </li>
   * </ul>
   * </p>
   *
   * <p>Build returns the storage immediately reflecting the current state of the builder.
   * Subsequent build calls reflect the items added in between the calls.
   * </p>
   * @param skip
   * @return
   */
  public static MasterStorageBuilder<String> createStringStoreBuilder(int skip) {
    return new MasterStorageBuilderImpl<String>(skip, String.class);
  }

  public static MasterStorageBuilder<String> createStringStoreBuilder() {
    return createStringStoreBuilder(0);
  }

  /**
   * Returns a master string storage that returns strings for the given index composing given prefix + serial number.
   * @param size
   * @param prefix
   * @param pad
   * @return
   */
  public static MasterStringStorage createIndexToStringStorage(int size, String prefix, boolean pad) {
    return new IndexToString(size, prefix, pad);
  }

  /**
   * Masterstorage that returns only absents but with given size.
   * @param size
   * @return
   */
  public static MasterMoleculeStorage allAbsentMasterMoleculeStorage(int size) {
    return new AllAbsentMasterMoleculeStorage(size);
  }

  /**
   * Creates a MasterMoleculeStorage with as many molecules as found at the input stream
   * @param is The input stream with molecules.
   * @param opts Importing options.
   * @param count Max count of molecules to read.
   * @param std Standardizer
   * @return
   */
  public static MasterMoleculeStorage masterMoleculeStorageFromFile(final InputStream is,
          final String opts,
          final int count,
          final StandardizerWrapper std,
          final ExecutorService ex,
          final SubProgressObserver po,
          final List<? extends MoleculeCallback> mcb) {
    try {
      final Iterator<StructureRecord> it = new StructureRecordIterator(is, opts);
      final Queue<Future<ImportTask>> queue = new LinkedList<Future<ImportTask>>();
      final CompactStringStorage.Builder ret = new CompactStringStorage.Builder(100000, 0);
      int readct = 0;
      // Runs while input remains within the count or submitted pages are still pending; after
      // input ends, it keeps polling until the queue drains.
      while(it.hasNext() && readct < count || !queue.isEmpty()) {
        if (it.hasNext() && readct < count) {
          final int firstId = readct;
          final List<StructureRecord> in = new ArrayList<StructureRecord>(DEFAULT_IMPORT_PAGESIZE);
          int i = 0;
          // readct advances once per record, so firstId plus the position in the page gives each
          // record's read number; the last page may be shorter when the input or the count runs
          // out.
          for ( ; i < DEFAULT_IMPORT_PAGESIZE && it.hasNext() && readct < count; ++readct, ++i) {
            in.add(it.next());
          }
          queue.add(ex.submit(new ImportTask(std, in, firstId)));
        }
        // Only the head of the FIFO queue is taken, so pages are stored in submission order even
        // when later ones finish first; once MAX_QUEUE_SIZE tasks are pending, get blocks on the
        // head, which caps how many pages wait in memory.
        while(!queue.isEmpty() && (queue.element().isDone() || queue.size() >= MAX_QUEUE_SIZE)) {
          final ImportTask task = queue.remove().get();
          final List<String> res = task.getRes();
          if (mcb != null) {
            // Callbacks run on this thread, page by page in read order, before the strings are
            // stored.
            task.applyCallbacks(mcb);
          }
          int i = task.firstID;
          for (final String s : res) {
            // Failed records arrive as empty strings, so they are stored as that string and not as
            // missing entries.
            ret.add(i++, s);
          }
          po.worked(res.size());
          // Cancellation is checked only after a page is stored; the finally block still calls
          // done.
          if (po.isCancelled()) {
            throw new CancellationException();
          }
        }
      }
      return new MasterMoleculeStorageImpl(ret.build());
    } catch (InterruptedException e) {
      // An interruption while waiting on a task is reported as cancellation.
      throw new CancellationException();
    } catch (ExecutionException e) {
      // Exceptions other than those ImportTask catches per record end up here and abort the whole
      // import.
      throw new IllegalStateException(e);
    } finally {
      po.done();
    }
  }

  /**
   * Builds a molecule storage from callback events, storing each notified molecule, converted with
   * bestEffortConvert, under its read number.
   */
  public static class MoleculeCallbackBuilder implements MoleculeCallback  {

    private final CompactStringStorage.Builder storage;
    /**
     * Read numbers must start at 0 and rise by one per event of any kind.
     */
    private int nextExpectedReadno;

    public MoleculeCallbackBuilder() {
      this.storage = new CompactStringStorage.Builder(100000, 0);
      this.nextExpectedReadno = 0;
    }

    private void checkReadno(int readno) {
      if (nextExpectedReadno != readno) {
        throw new IllegalArgumentException("Expected " + nextExpectedReadno + ", got " + readno);
      }
      nextExpectedReadno++;
    }

    @Override
    public void notifyMolecule(int readno, Optional<String> molString,
        Molecule m, int index) {
      checkReadno(readno);
      storage.add(readno, MasterMoleculeStorageImpl.bestEffortConvert(m));
    }

    @Override
    public void notifyProcessingError(int readno,
        Optional<String> molString, Molecule m, Throwable t) {
      checkReadno(readno);
      // A processing error still stores the molecule; only a parse error leaves a gap.
      storage.add(readno, MasterMoleculeStorageImpl.bestEffortConvert(m));
    }

    @Override
    public void notifyParseError(int readno, Optional<String> molString,
        Throwable t) {
      checkReadno(readno);
      storage.addMissing(readno);
    }

    public MasterMoleculeStorage build() {
      return new MasterMoleculeStorageImpl(storage.build());
    }

  }

  /**
   * Parses one page of records off the reading thread, keeping molecules, errors and result
   * strings as parallel lists in which position i belongs to read number firstID + i.
   */
  private static class ImportTask implements Callable<ImportTask>{

    private final StandardizerWrapper std;
    private final List<StructureRecord> structures;
    private final List<Molecule> molecules;
    private final List<Throwable> errors;

    private final List<String> res;
    private final int firstID;


    public ImportTask(StandardizerWrapper std,
            List<StructureRecord> in, int firstId) {
      super();
      this.std = std;
      this.structures = in;
      this.res = new ArrayList<String>(in.size());
      this.molecules = new ArrayList<Molecule>(in.size());
      this.errors = new ArrayList<Throwable>(in.size());
      this.firstID = firstId;
    }

    @Override
    public ImportTask call() throws Exception {
      for (final StructureRecord record : structures) {
        try {
          final Molecule m = record.parseMolecule();
          for (Map.Entry<String, String> e : record.parseProperties().entrySet()) {
            // Properties are attached before conversion, so they are on the molecule when it is
            // exported.
            m.setProperty(e.getKey(), e.getValue());
          }
          final String toMMS = MasterMoleculeStorageImpl.bestEffortConvert(m);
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
      // The results are complete only after call has finished every record; before that, this
      // throws.
      if (res.size() != structures.size()) {
        throw new IllegalStateException("Results size is " + res.size() + ", expected "+ structures.size());
      }
      return res;
    }

    public void applyCallbacks(List<? extends MoleculeCallback> callbacks) {
      if (molecules.size() != structures.size()) {
        throw new IllegalStateException("Results size is " + molecules.size() + ", expected "+ structures.size());
      }
      if (callbacks == null || callbacks.isEmpty()) {
        return;
      }
      int id = firstID;
      for (int i = 0 ; i < molecules.size(); ++i) {
        // Each record goes to every callback in list order before the next record, and the read
        // number doubles as the callback index.
        for (MoleculeCallback cb : callbacks) {
          if (molecules.get(i) != null) {
            cb.notifyMolecule(id, Optional.<String>absent(), molecules.get(i), id);
          } else {
            cb.notifyParseError(id, Optional.<String>absent(), errors.get(i));
          }
        }
        ++id;
      }

    }

  }



  /**
   * Array-backed storage whose first skips indexes are absent and whose later indexes map to array
   * slots. Example: skips 2 and [a, null, b] give size 5 and absent count 3; get(3) is absent and
   * get(4) returns b.
   */
  private static final class ArrayStorage<T extends Serializable> implements MasterStorage<T>, Serializable {

    private static final long serialVersionUID = 0L;
    private final T[] propArray;
    private final int absents;
    private final int skips;

    /**
     * Construct a storage and assign it with data from the list.
     * A storage returns the items from index skips onwards.
     * @param props
     * @param skips
     * @param elements class of elements.
     */
    @SuppressWarnings("unchecked")
    ArrayStorage(List<T> props, int skips, Class<T> elements) {
      if (skips < 0) {
        throw new IllegalArgumentException("Negative skips " + skips);
      }
      this.skips = skips;
      // The zero-length array of the element class makes toArray return an array of that runtime
      // type, which the unchecked cast relies on.
      T[] ar = (T[]) Array.newInstance(elements, 0);
      this.propArray = props.toArray(ar);
      int absentCount = 0;
      for (T s : this.propArray) {
        if (s == null) {
          ++absentCount;
        }
      }
      // Counted once here, since the array never changes after construction.
      this.absents = absentCount;
    }

    @Override
    public int size() {
      return propArray.length + skips;
    }

    @Override
    public Optional<T> get(int index) {
      if (index < 0 || index >= size()) {
        throw new IndexOutOfBoundsException("Invalid index " + index);
      }
      // Indexes below skips are absent without any array access.
      if (index < skips) {
        return Optional.absent();
      }
      if (propArray[index - skips] == null) {
        return Optional.absent();
      }
      return Optional.of(propArray[index - skips]);
    }

    @Override
    public boolean isPresent(int index) throws IndexOutOfBoundsException {
      if (index < 0 || index >= size()) {
        throw new IndexOutOfBoundsException("Invalid index " + index);
      }
      if (index < skips) {
        return false;
      }
      return (propArray[index - skips] != null);
    }

    @Override
    public int getAbsentCount() {
      return absents + skips;
    }

    @Override
    public String toString() {
      return "String master storage; size: " + size() + ", absents: " + getAbsentCount() + ", skips: " + skips;
    }


  }

}
