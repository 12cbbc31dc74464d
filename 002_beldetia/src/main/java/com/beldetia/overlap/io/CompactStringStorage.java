/*
 * Stores a sequence of optional strings as UTF-8 bytes packed into pages, where a leading run of
 * skips indices is absent and takes no space. Each page pairs an array of entry start offsets with
 * one byte array. An entry's length is the gap to the next start, or to the page end, and a zero
 * length marks it absent. The Builder accepts strings in strict index order from skips, buffers
 * their bytes and turns every pagesize of them into a page, flushing the last partial page in
 * build. serialize writes a marker-framed header and the page pairs, and deserialize reads them
 * back in the same order.
 */
package com.beldetia.overlap.io;

import com.beldetia.calculations.common.SubProgressObserver;
import com.beldetia.overlap.persistence.storage.CompactStringStorageSerialization;
import com.google.common.base.Optional;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

/**
 * Compact string storage
 *
 */
public class CompactStringStorage implements MasterStringStorage {

    private static final long serialVersionUID = 0L;

    /**
     * Written before and after the serialized body; deserialize rejects a stream whose markers
     * differ from these values.
     */
    private static final long MAGIC_START = -3886894644913863425L;
    private static final long MAGIC_END = -9071269536031514898L;
    private final int pagesize;
    private final int absentCount;
    private final int size;
    /**
     * Count of leading indices that are absent and have no stored entry; the first page's first
     * entry is index skips.
     */
    private final int skips;
    /**
     * Per page, the byte offset at which each entry begins in the matching storage page; every
     * page but the last holds exactly pagesize entries.
     */
    private final int[][] starts;
    private final byte[][] storage;

    /**
     * Used by deserialize. It takes every count as read from the stream and neither recomputes
     * size and absentCount nor checks page lengths as the other constructor does.
     */
    private CompactStringStorage(int pagesize, int absentcount, int size, int skips, int[][] starts, byte[][] storage) {
        this.pagesize = pagesize;
        this.absentCount = absentcount;
        this.size = size;
        this.skips = skips;
        this.starts = starts;
        this.storage = storage;
    }

    CompactStringStorage(int pagesize, int skips, List<int[]> starts, List<byte[]> pages) {
        if (pagesize < 1) {
            throw new IllegalArgumentException("Invalid pagesize " + pagesize);
        }
        if (skips < 0) {
            throw new IllegalArgumentException("Invalid skips " + skips);
        }
        this.pagesize = pagesize;
        this.skips = skips;

        // Having no pages is allowed only when skips is positive, which gives a storage in which
        // every index is absent.
        if (pages.isEmpty() && skips == 0) {
            throw new IllegalArgumentException("Empty storage");
        }
        if (pages.size() != starts.size()) {
            throw new IllegalArgumentException("Mismatch in data structures. Pages: "
                    + pages.size() + " starts: " + starts.size());
        }

        int sizeSum = skips;
        int absentSum = skips;
        this.starts = new int[pages.size()][];
        this.storage = new byte[pages.size()][];
        for (int i = 0; i < this.starts.length; ++i) {
            this.starts[i] = starts.get(i);
            this.storage[i] = pages.get(i);
            // Only the last page may be shorter than pagesize, because the page and slot
            // arithmetic in get assumes full pages before it.
            if ((this.starts[i].length != pagesize) && (i < this.starts.length - 1)) {
                throw new IllegalArgumentException("Page " + i + " of " + pages.size() + " size mismatch. Got "
                        + this.starts[i].length + " expected " + pagesize);
            }
            sizeSum += this.starts[i].length;
            for (int j = 0; j < this.starts[i].length; ++j) {
                //add to absents if len==0:
                int len;
                // For example, starts {0,3,3} over a 5-byte page give lengths 3, 0 and 2, and the
                // zero-length entry is counted as absent.
                if (j == this.starts[i].length - 1) {
                    len = this.storage[i].length - this.starts[i][j];
                } else {
                    len = this.starts[i][j + 1] - this.starts[i][j];
                }
                if (len == 0) {
                    absentSum++;
                }
            }
        }
        // Size is skips plus all stored entries, and the absent count is skips plus the
        // zero-length entries.
        this.size = sizeSum;
        this.absentCount = absentSum;
    }

    @Override
    public String toString() {
        int bytes = 0;
        for (byte[] b : storage) {
            bytes += b.length;
        }
        return "Compact string storage; size: " + size + " absents: " + absentCount
                + " skips: " + skips + " pagesize: " + pagesize + " bytes: " + bytes;
    }

    @Override
    public int size() {
        return size;
    }

    @Override
    public int getAbsentCount() {
        return absentCount;
    }

    @Override
    public boolean isPresent(int index) throws IndexOutOfBoundsException {
        if (index < 0) {
            throw new IndexOutOfBoundsException("Negative index " + index);
        }
        if (index >= size) {
            throw new IndexOutOfBoundsException("Invalid index " + index
                    + "; size is  " + size);
        }
        if (index < skips) {
            return false;
        }
        // Maps the index past the skipped prefix to a page and slot; with pagesize 4 and skips 2,
        // index 11 gives page (11-2)/4 = 2 and pos 9-8 = 1.
        int page = (index - skips) / pagesize;
        int pos = (index - skips) - page * pagesize;
        int start = starts[page][pos];
        int len;
        if (pos == starts[page].length - 1) {
            len = storage[page].length - start;
        } else {
            len = starts[page][pos + 1] - start;
        }
        // A zero-length entry is how the Builder stores a missing or empty value.
        return (len != 0);
    }

    @Override
    public Optional<String> get(int index) {
        if (index < 0) {
            throw new IndexOutOfBoundsException("Negative index " + index);
        }
        if (index >= size) {
            throw new IndexOutOfBoundsException("Invalid index " + index
                    + "; size is  " + size);
        }
        if (index < skips) {
            return Optional.absent();
        }
        int page = (index - skips) / pagesize;
        int pos = (index - skips) - page * pagesize;
        int start = starts[page][pos];
        int len;
        if (pos == starts[page].length - 1) {
            len = storage[page].length - start;
        } else {
            len = starts[page][pos + 1] - start;
        }
        if (len == 0) {
            return Optional.absent();
        }
        try {
            return Optional.of(new String(storage[page], start, len, "UTF-8"));
        } catch (UnsupportedEncodingException ex) {
            throw new AssertionError(ex);
        }
    }

    /**
     * Writes the start marker, then size, skips, absentCount, pagesize and page count, then each
     * page's offsets and bytes, then the end marker; deserialize reads the same order.
     */
    public void serialize(ObjectOutputStream oos, SubProgressObserver po) throws IOException {
        try {
            // Progress counts stored entries only, and each page adds its entry count once
            // written.
            po.switchToDeterminate(size - skips);
            oos.writeLong(MAGIC_START);
            oos.writeInt(size);
            oos.writeInt(skips);
            oos.writeInt(absentCount);
            oos.writeInt(pagesize);
            oos.writeInt(starts.length);
            for (int i = 0; i < starts.length; ++i) {
                oos.writeUnshared(starts[i]);
                oos.writeUnshared(storage[i]);
                // Resetting clears the stream's table of written objects, so the stream does not
                // keep references to pages it has already written.
                oos.reset();
                po.worked(starts[i].length);
            }
            oos.writeLong(MAGIC_END);
        } finally {
            // The observer is finished even when writing fails part way.
            po.done();
        }
    }

    public static CompactStringStorage deserialize(ObjectInputStream ois, SubProgressObserver po) throws IOException, ClassNotFoundException {
        try {
            long start = ois.readLong();
            if (start != MAGIC_START) {
                throw new IllegalArgumentException("Start marker " + MAGIC_START + " expected, got " + start);
            }
            int size = ois.readInt();
            if (size <= 0) {
                throw new IllegalArgumentException("Invalid size " + size);
            }
            int skips = ois.readInt();
            if (skips < 0) {
                throw new IllegalArgumentException("Invalid skips " + skips);
            }
            // Skips may equal size, which matches a storage with no pages.
            if (skips > size) {
                throw new IllegalArgumentException("Invalid skips " + skips + " for size " + size);
            }
            int absents = ois.readInt();
            int pagesize = ois.readInt();
            int pagecount = ois.readInt();
            po.switchToDeterminate(size - skips);
            int[][] starts = new int[pagecount][];
            byte[][] storage = new byte[pagecount][];
            for (int i = 0; i < starts.length; ++i) {
                // Each page is read as an offsets array followed by a bytes array; a stream
                // holding another type fails the cast with ClassCastException.
                starts[i] = (int[]) ois.readUnshared();
                storage[i] = (byte[]) ois.readUnshared();
                po.worked(starts[i].length);
            }
            long end = ois.readLong();
            if (end != MAGIC_END) {
                throw new IllegalArgumentException("End marker " + MAGIC_END + " expected, got " + end);
            }
            // The stored absent count and size are used as read and are not recomputed from the
            // pages.
            return new CompactStringStorage(pagesize, absents, size, skips, starts, storage);
        } finally {
            po.done();
        }
    }

    @Override
    public void writeIndirected(final ObjectOutputStream oos, final SubProgressObserver progressObserver) throws IOException {
        // Writing is handed to CompactStringStorageSerialization.writeCss with this storage.
        CompactStringStorageSerialization.writeCss(this, oos, progressObserver);
    }

    /**
     * Collects entries in strict index order starting at skips, buffering each as UTF-8 bytes
     * until pagesize of them can be packed into one page.
     */
    public static class Builder implements MasterStorages.MasterStorageBuilder<String> {

        private final int pagesize;
        private final int skips;
        /**
         * Starts at skips and rises by one for each entry, so indices can be neither skipped nor
         * repeated.
         */
        private int nextExpectedMasterIndex;
        /**
         * Holds the encoded entries of the page being filled; it is cleared each time a page is
         * made from it.
         */
        private final ArrayList<byte[]> buffer = new ArrayList<byte[]>();
        private final ArrayList<byte[]> dataPages = new ArrayList<byte[]>();
        private final ArrayList<int[]> starts = new ArrayList<int[]>();

        public Builder(final int pagesize, final int skips) {
            if (pagesize < 1) {
                throw new IllegalArgumentException("Invalid pagesize " + pagesize);
            }
            if (skips < 0) {
                throw new IllegalArgumentException("Invalid skips " + skips);
            }
            this.pagesize = pagesize;
            this.skips = skips;
            nextExpectedMasterIndex = skips;
        }

        /**
         * Checks whether a full page or remaining buffer content can be added.
         * @param force if true remaining buffer will be forced if any.
         */
        private void checkPages(final boolean force) {
            if (buffer.isEmpty()) {
                return;
            }
            if (buffer.size() > pagesize) {
                throw new IllegalStateException("Buffer contains " + buffer.size() + " items, pagesize is " + pagesize);
            }
            // For example, buffered entries of 2, 0 and 1 bytes become the offsets {0,2,2} and a
            // 3-byte page.
            if (force || buffer.size() == pagesize) {
                int bytes = 0;
                for (byte[] b : buffer) {
                    bytes += b.length;
                }
                final int[] startPositions = new int[buffer.size()];
                final byte[] dataPage = new byte[bytes];
                int start = 0;
                for (int i = 0; i < buffer.size(); ++i) {
                    startPositions[i] = start;
                    final byte[] data = buffer.get(i);
                    System.arraycopy(data, 0, dataPage, start, data.length);
                    start += data.length;
                }
                buffer.clear();
                dataPages.add(dataPage);
                starts.add(startPositions);
            }
        }

        @Override
        public void add(final int masterIndex, final String data) {
            if (masterIndex != nextExpectedMasterIndex) {
                throw new IllegalArgumentException("Expected master index " + nextExpectedMasterIndex + " got " + masterIndex);
            }
            // An empty string is stored exactly as a missing value, so get later returns absent
            // for it.
            if (data.isEmpty()) {
                addMissing(masterIndex);
            } else {
                try {
                    buffer.add(data.getBytes("UTF-8"));
                } catch (UnsupportedEncodingException ex) {
                    throw new AssertionError(ex);
                }
                checkPages(false);
                ++nextExpectedMasterIndex;
            }
        }

        @Override
        public void addMissing(final int masterIndex) {
            if (masterIndex != nextExpectedMasterIndex) {
                throw new IllegalArgumentException("Expected master index " + nextExpectedMasterIndex + " got " + masterIndex);
            }
            // An empty byte array is the marker for absence, giving a zero-length entry in the
            // page.
            buffer.add(new byte[0]);
            checkPages(false);
            ++nextExpectedMasterIndex;
        }

        @Override
        public CompactStringStorage build() {
            // Forcing flushes a partial last page; if nothing was added and skips is 0, the
            // constructor throws for an empty storage.
            checkPages(true);
            return new CompactStringStorage(pagesize, skips, starts, dataPages);
        }
    }
}
