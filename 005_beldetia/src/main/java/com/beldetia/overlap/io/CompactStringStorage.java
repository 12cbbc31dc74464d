/*
 * Stores a long sequence of strings as UTF-8 bytes packed into pages, with one int offset per
 * entry, so a string is found by index without one object per string. Indexes below the skip count
 * and zero-length entries both read as absent. The Builder takes entries in strict index order,
 * cuts them into pages, and hands the lists to the public constructor, which checks them and
 * derives the totals. Two independent binary layouts exist: writeTo/readFrom drive an abstract
 * WrTarget/RdSource, while serialize/deserialize use Java object streams. Both bracket the data
 * with the same start and end markers, and both rebuild through the private constructor.
 */
package com.beldetia.overlap.io;

import com.beldetia.calculations.common.ProgressObserver;
import com.beldetia.calculations.common.SubProgressObserver;
import com.beldetia.overlap.persistence.storage.CompactStringStorageSerialization;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import java.util.function.BiConsumer;

/**
 * Space efficient storage of strings, kept as UTF-8 bytes in pages.
 *
 * <ul>
 * <li>Each page consists of two parts: the start offsets and the byte storage.</li>
 * <li>All pages hold "pagesize" entries, except the last one which can be
 * smaller.</li>
 * <li>The skips parameter is the number of indexes (not pages!) skipped in the
 * beginning of the storage. These indexes are absent and have no page
 * storage.</li>
 * <li>The size of the storage is the skip count plus the number of entries in
 * all pages.</li>
 * <li>An entry of zero length marks an absent string.</li>
 * </ul>
 */
public class CompactStringStorage implements MasterStringStorage {

    private static final long serialVersionUID = 0;
    /**
     * Written first and last by both writeTo and serialize, and compared on read so that a stream
     * in another layout is rejected.
     */
    private static final long MAGIC_START = 6632591508705010660L;
    private static final long MAGIC_END = 4811629401983613054L;
    private final int pagesize;
    /**
     * Counts the skipped indexes as well as the zero-length entries inside the pages.
     */
    private final long absentCount;
    private final long size;
    /**
     * Sum of the byte lengths of all pages, not counting the offset arrays.
     */
    private final long storedByteCount;
    private final long skips;
    /**
     * starts[p][j] is the byte offset in storage[p] where entry j of page p begins; Builder writes
     * these offsets in ascending order.
     */
    private final int[][] starts;
    private final byte[][] storage;

    /**
     * Used by readFrom and deserialize; stores the totals exactly as given without recomputing
     * them from the arrays.
     */
    private CompactStringStorage(
            int pagesize,
            long absentcount,
            long size,
            long skips,
            long bytes,
            int[][] starts,
            byte[][] storage) {
        this.pagesize = pagesize;
        this.absentCount = absentcount;
        this.size = size;
        this.skips = skips;
        this.starts = starts;
        this.storage = storage;
        this.storedByteCount = bytes;
    }

    /**
     * Takes ownership of the page arrays and derives size, absent count and byte total by scanning
     * every entry. For example, skips 2 with one page whose starts are [0,2,2] and whose bytes
     * number 3 gives size 5, absents 3 (two skips plus the middle entry of length 0) and 3 bytes.
     */
    CompactStringStorage(
            int pagesize,
            long skips,
            List<int[]> starts,
            List<byte[]> pages) {
        if (pagesize < 1) {
            throw new IllegalArgumentException("Invalid pagesize " + pagesize);
        }
        if (skips < 0) {
            throw new IllegalArgumentException("Invalid skips " + skips);
        }
        this.pagesize = pagesize;
        this.skips = skips;

        {
            // With no pages and no skips the storage would hold nothing, so an empty Builder fails
            // here at build time.
            if (pages.isEmpty() && skips == 0) {
                throw new IllegalArgumentException("Empty storage");
            }
            if (pages.size() != starts.size()) {
                throw new IllegalArgumentException("Mismatch in data structures. Pages: " + pages.size()
                        + " starts: " + starts.size());
            }
        }

        long sizeTotal = skips;
        long absents = skips;
        long bytes = 0;
        this.starts = new int[pages.size()][];
        this.storage = new byte[pages.size()][];
        for (int i = 0; i < this.starts.length; i++) {
            this.starts[i] = starts.get(i);
            this.storage[i] = pages.get(i);
            // Only the final page may have fewer than pagesize entries; a full final page also
            // passes.
            if (this.starts[i].length != pagesize && i < this.starts.length - 1) {
                throw new IllegalArgumentException("Page " + i + " of " + pages.size()
                        + " size mismatch. Got " + this.starts[i].length
                        + " expected " + pagesize);
            }

            sizeTotal += this.starts[i].length;
            bytes += storage[i].length;

            // An entry ends where the next one starts, and the last entry of a page ends at the
            // page's byte length.
            for (int j = 0; j < this.starts[i].length; j++) {
                final int len;
                if (j == this.starts[i].length - 1) {
                    len = this.storage[i].length - this.starts[i][j];
                } else {
                    len = this.starts[i][j + 1] - this.starts[i][j];
                }
                if (len == 0) {
                    absents++;
                }
            }
        }
        this.storedByteCount = bytes;
        this.size = sizeTotal;
        this.absentCount = absents;
    }

    @Override
    public String toString() {
        // Counts with an int here, while the size line uses the long field computed at
        // construction.
        int bytes = 0;
        for (byte[] b : this.storage) {
            bytes += b.length;
        }
        StringBuilder ret = new StringBuilder();
        ret.append("Compact string storage; size: ")
        .append(size).append(" items")
        .append(", bytes: ").append(storedByteCount);
        if (this.absentCount != 0)
        {
            ret.append(", absents: ").append(this.absentCount).append(" items");
        }
        if (this.skips != 0)
        {
            ret.append(", skips: ").append(this.skips).append(" items");
        }
        ret.append(", total size: ").append(bytes).append(" bytes");
        return ret.toString();
    }

    @Override
    public Class<String> getStoredType()
    {
        return String.class;
    }

    @Override
    public long size() {
        return size;
    }

    @Override
    public long getAbsentCount()
    {
        return absentCount;
    }

    /**
     * A skipped index is absent without touching any page; otherwise the entry's length decides,
     * exactly as in get.
     */
    @Override
    public boolean isPresent(long index) throws IndexOutOfBoundsException {
        if (index < 0) {
            throw new IndexOutOfBoundsException("Negative index " + index);
        }
        if (index >= size) {
            throw new IndexOutOfBoundsException("Invalid index " + index
                    + "; size is  " + size);
        }
        if (index < skips) {
            return false;
        } else {
            // Example: skips 3, pagesize 4, index 10 gives 7 entries past the skips, so page 1 and
            // pos 7 - 4 = 3, the last slot of that page.
            final int page = (int) ((index - skips) / pagesize);
            // The long cast makes the page * pagesize product 64-bit before the subtraction.
            final int pos = (int) (index - skips - page * ((long) pagesize));

            final int start = starts[page][pos];
            final int len;
            if (pos == this.starts[page].length - 1) {
                len = this.storage[page].length - start;
            } else {
                len = this.starts[page][pos + 1] - start;
            }
            return len != 0;
        }
    }

    /**
     * Throws IndexOutOfBoundsException for a negative index or one at or beyond size; an empty
     * Optional covers both skipped and zero-length entries.
     */
    @Override
    public Optional<String> get(long index) {
        if (index < 0) {
            throw new IndexOutOfBoundsException("Negative index " + index);
        }
        if (index >= size) {
            throw new IndexOutOfBoundsException("Invalid index " + index
                    + "; size is  " + size);
        }
        if (index < skips) {
            return Optional.empty();
        } else {
            final int page = (int) ((index - skips) / pagesize);
            final int pos = (int) (index - skips - page * ((long) pagesize));
            final int start = this.starts[page][pos];
            final int len;
            if (pos == this.starts[page].length - 1) {
                len = this.storage[page].length - start;
            } else {
                len = this.starts[page][pos + 1] - start;
            }
            if (len == 0) {
                return Optional.empty();
            } else {
                try {
                    // Every Java platform must support UTF-8, so the checked exception cannot
                    // occur in practice and is rethrown as an error.
                    return Optional.of(new String(this.storage[page], start, len, "UTF-8"));
                } catch (UnsupportedEncodingException ex) {
                    throw new AssertionError(ex);
                }
            }
        }
    }

    /**
     * Writes the start marker, the metadata object, every offset array, every byte page, then the
     * end marker; readFrom expects exactly this order.
     */
    public void writeTo(WrTarget target, ProgressObserver po)
    {
        Metadata metadata = new Metadata();
        metadata.size = size;
        metadata.bytes = storedByteCount;
        metadata.skips = skips;
        metadata.absentCount = absentCount;
        metadata.pageSize = pagesize;
        metadata.pageCount = starts.length;
        // A storage made only of skips has no pages, so the last page size falls back to 0.
        metadata.lastPageSize = starts.length == 0 ? 0 : starts[starts.length - 1].length;
        metadata.storeSizes = new int[storage.length];
        for (int i = 0; i < storage.length; i++) {
            metadata.storeSizes[i] = storage[i].length;
        }
        // The progress total counts 4 bytes per offset over size entries plus the page bytes,
        // matching the per-page worked calls below.
        po.switchToDeterminate(4l * metadata.size + metadata.bytes);
        target.writeMagic(MAGIC_START);
        // The callback stores the position that the target reports for the metadata into
        // storeStart.
        target.writeObject(metadata, (meta, position) -> {
            meta.storeStart = position;
        });
        for (int i = 0; i < metadata.pageCount; i++) {
            target.writeInts(starts[i]);
            po.worked(4 * starts[i].length);
        }
        for (int i = 0; i < metadata.pageCount; i++) {
            target.writeBytes(storage[i]);
            po.worked(storage[i].length);
        }
        target.writeMagic(MAGIC_END);
        po.done();
    }

    /**
     * Reads the sections in the order writeTo wrote them; the per-page lengths come from the
     * metadata, so the arrays are sized before any data is read.
     */
    public static CompactStringStorage readFrom(RdSource source, ProgressObserver po)
    {
        source.readMagic(MAGIC_START);
        Metadata metadata = source.readObject(Metadata.class);
        final int[][] starts = new int[metadata.pageCount][];
        final byte[][] storage = new byte[metadata.pageCount][];
        po.switchToDeterminate(4l * metadata.size + metadata.bytes);
        for (int i = 0; i < metadata.pageCount; i++) {
            // All offset arrays except the last have pageSize entries, and the last has
            // lastPageSize, the same rule the public constructor enforces.
            int arraySize = i == metadata.pageCount - 1 ? metadata.lastPageSize : metadata.pageSize;
            starts[i] = new int[arraySize];
            source.readInts(starts[i]);
            po.worked(4 * starts[i].length);
        }

        for (int i = 0; i < metadata.pageCount; i++) {
            int arraySize = metadata.storeSizes[i];
            storage[i] = new byte[arraySize];
            source.readBytes(storage[i]);
            po.worked(storage[i].length);
        }
        source.readMagic(MAGIC_END);
        po.done();
        // The totals are taken from the metadata rather than recounted.
        return new CompactStringStorage(metadata.pageSize, metadata.absentCount, metadata.size, metadata.skips, metadata.bytes, starts, storage);
    }

    /**
     * Sink for writeTo: it places markers, serializable objects and raw arrays in the order they
     * are called.
     */
    public static interface WrTarget
    {
        void writeMagic(long magic);

        void writeObject(Serializable object);

        <T extends Serializable> void writeObject(T object, BiConsumer<T, Long> setter);

        void writeInts(final int[] ints);

        void writeBytes(byte[] bytes);

        void writeLongs(long[] longs);
    }

    /**
     * Source for readFrom; each read fills the caller's array, whose length already says how many
     * values to read.
     */
    public static interface RdSource
    {
        void readMagic(long magic);

        <T extends Serializable> T readObject(Class<T> type);

        void position(long position);

        void readInts(final int[] target);

        void readBytes(final byte[] target);

        void readLongs(final long[] target);
    }

    /**
     * Header written by writeTo: totals, page layout and the byte length of every page, which let
     * readFrom allocate each array before reading it.
     */
    public static class Metadata implements Serializable
    {
        public long size;
        public long bytes;
        public long skips;
        public long absentCount;
        public int pageSize;
        public int pageCount;
        public int lastPageSize;
        /**
         * Stays -1 until the writeObject callback in writeTo replaces it with the position the
         * target reports.
         */
        public long storeStart = -1;
        public int[] storeSizes;
    }

    /**
     * Writes the markers, the five header values and then each page's offset array and byte array
     * as unshared objects; progress is counted in entries past the skips.
     */
    public void serialize(ObjectOutputStream oos, SubProgressObserver po)
            throws IOException {
        try {
            po.switchToDeterminate(size - skips);
            oos.writeLong(MAGIC_START);
            oos.writeLong(size);
            oos.writeLong(storedByteCount);
            oos.writeLong(skips);
            oos.writeLong(absentCount);
            oos.writeInt(pagesize);
            oos.writeInt(starts.length);
            for (int i = 0; i < starts.length; i++) {
                oos.writeUnshared(starts[i]);
                oos.writeUnshared(storage[i]);
                // Resetting after each page clears the stream's table of written objects, so the
                // stream does not keep a reference to every page written so far.
                oos.reset();
                po.worked(starts[i].length);
            }
            oos.writeLong(MAGIC_END);
        } finally {
            po.done();
        }
    }

    /**
     * Checks the markers and the header values, then reads pagecount pairs of arrays in the order
     * serialize wrote them; the observer is closed even when reading fails.
     */
    public static CompactStringStorage deserialize(ObjectInputStream ois,
            SubProgressObserver po)
            throws IOException, ClassNotFoundException {
        try {
            long size;
            long bytes;
            long skips;
            long absents;
            int pagesize;
            int pagecount;

            long start = ois.readLong();
            if (start != MAGIC_START) {
                throw new IllegalArgumentException("Start marker " + MAGIC_START
                        + " expected, got " + start);
            }

            size = ois.readLong();
            // A stored size of 0 is rejected, which matches the constructor's refusal of an empty
            // storage.
            if (size <= 0) {
                throw new IllegalArgumentException("Invalid size " + size);
            }

            bytes = ois.readLong();
            if (bytes < 0) {
                throw new IllegalArgumentException("Invalid bytes " + bytes);
            }
            skips = ois.readLong();
            if (skips < 0) {
                throw new IllegalArgumentException("Invalid skips " + skips);
            }
            if (skips > size) {
                throw new IllegalArgumentException("Invalid skips " + skips
                        + " for size " + size);
            }
            absents = ois.readLong();
            pagesize = ois.readInt();
            pagecount = ois.readInt();

            po.switchToDeterminate(size - skips);
            int[][] starts = new int[pagecount][];
            byte[][] storage = new byte[pagecount][];
            for (int k = 0; k < starts.length; k++) {
                // A stream holding any other object type here fails with ClassCastException.
                starts[k] = (int[]) ois.readUnshared();
                storage[k] = (byte[]) ois.readUnshared();
                po.worked(starts[k].length);
            }
            long end = ois.readLong();
            if (end != MAGIC_END) {
                throw new IllegalArgumentException("End marker " + MAGIC_END
                        + " expected, got " + end);
            }
            // The offset arrays are not checked against pagesize on this path, unlike in the
            // public constructor.
            return new CompactStringStorage(pagesize, absents, size, skips, bytes, starts, storage);
        } finally {
            po.done();
        }
    }

    @Override
    public void writeIndirected(ObjectOutputStream oos,
            SubProgressObserver po)
            throws IOException {
        // Delegates the whole indirect format to CompactStringStorageSerialization.
        CompactStringStorageSerialization.writeCss(this, oos, po);
    }

    /**
     * Collects entries strictly in index order starting at skips, packing each full group of
     * pagesize entries into one page; build flushes the remainder.
     */
    public static class Builder implements
            MasterStorages.MasterStorageBuilder<String> {

        private final int pagesize;
        private final long skips;
        /**
         * The index that add or addMissing must receive next; it starts at skips because the
         * indexes before it are never stored.
         */
        private long nextExpectedMasterIndex;
        /**
         * Encoded entries of the page under construction, never more than pagesize long.
         */
        private final ArrayList<byte[]> buffer = new ArrayList<>();
        private final ArrayList<byte[]> dataPages = new ArrayList<>();
        private final ArrayList<int[]> starts = new ArrayList<>();

        public Builder(int pagesize, long skips) {
            if (pagesize < 1) {
                throw new IllegalArgumentException(
                        "Invalid pagesize " + pagesize);
            }
            if (skips < 0) {
                throw new IllegalArgumentException("Invalid skips " + skips);
            }
            this.pagesize = pagesize;
            this.skips = skips;
            this.nextExpectedMasterIndex = skips;
        }

        /**
         * Packs the buffered entries into one byte page plus an offset array. For example, ["ab",
         * "", "c"] gives starts [0,2,2] and the 3 bytes "abc". Without force it packs only a full
         * page, and an empty buffer does nothing even when forced.
         */
        private void checkPages(boolean force) {
            if (buffer.isEmpty()) {
                return;
            }
            if (buffer.size() > pagesize) {
                throw new IllegalStateException("Buffer contains "
                        + buffer.size() + " items, pagesize is " + pagesize);
            }
            if (force || buffer.size() == pagesize) {
                int bytes = 0;
                for (byte[] b : buffer) {
                    bytes += b.length;
                }
                final int[] startPositions = new int[buffer.size()];
                final byte[] dataPage = new byte[bytes];
                int start = 0;
                for (int i = 0; i < buffer.size(); i++) {
                    startPositions[i] = start;
                    final byte[] data = buffer.get(i);
                    System.arraycopy(data, 0, dataPage, start, data.length);
                    start += data.length;
                }
                this.buffer.clear();
                this.dataPages.add(dataPage);
                this.starts.add(startPositions);
            }
        }

        /**
         * An empty string is stored the same way as a missing entry, so get later returns an empty
         * Optional for it.
         */
        @Override
        public void add(long masterIndex, String data) {
            if (masterIndex != nextExpectedMasterIndex) {
                throw new IllegalArgumentException("Expected master index "
                        + nextExpectedMasterIndex + " got " + masterIndex);
            }
            if (data.isEmpty()) {
                addMissing(masterIndex);
            } else {
                try {
                    buffer.add(data.getBytes("UTF-8"));
                } catch (UnsupportedEncodingException ex) {
                    throw new AssertionError(ex);
                }
                checkPages(false);
                // Incremented only after the entry is buffered, so a rejected index leaves the
                // builder unchanged.
                nextExpectedMasterIndex++;
            }
        }

        @Override
        public void addMissing(long masterIndex) {
            if (masterIndex != nextExpectedMasterIndex) {
                throw new IllegalArgumentException("Expected master index "
                        + nextExpectedMasterIndex + " got " + masterIndex);
            }
            // A zero-length entry is what marks an index as absent once the storage is built.
            buffer.add(new byte[0]);
            checkPages(false);
            nextExpectedMasterIndex++;
        }

        /**
         * Forcing the flush turns a partly filled buffer into a shorter last page; the constructor
         * then fails if no entries were added and skips is 0.
         */
        @Override
        public CompactStringStorage build() {
            this.checkPages(true);
            return new CompactStringStorage(pagesize, skips, starts, dataPages);
        }
    }
}
