/*
 * Stores a fixed sequence of optional values in arrays of fixed length (pages), after a leading
 * run of indices that is not stored at all. The constructor takes size - skips elements from the
 * iterable in order, fills the pages, and counts null elements as absent. Lookups subtract the
 * skipped prefix and then split the remaining offset into a page number and a position within that
 * page. Indices below skips always read as empty.
 */
package com.beldetia.overlap.io;

import java.io.Serializable;
import java.lang.reflect.Array;
import java.util.Iterator;
import java.util.Optional;

final class ArraysBackedMasterStorage <T extends Serializable> implements
        MasterStorage<T>, Serializable{
    private static final long serialVersionUID = 1l;
    
    private final Class<T> representedType;
    private final T[][] propPages;
    private final long size;
    private final int pagesize;
    private final long absents;
    private final long skips;

    ArraysBackedMasterStorage(
            long size, int pagesize, Iterable<T> props, long skips, Class<T> elements) {
        if (skips < 0)
            throw new IllegalArgumentException("Negative skips " + skips);
        if (size <= 0)
            throw new IllegalArgumentException("Invalid size: " + size);
        if (pagesize < 1)
            throw new IllegalArgumentException("Invalid page size: " + pagesize);
        // Rejects sizes whose page count would not fit the int that indexes the outer array.
        if (size / pagesize >= Integer.MAX_VALUE)
            throw new IllegalArgumentException("Too many pages. Size: " + size +
                    ", pagesize: " + pagesize);
        
        this.size = size;
        this.skips = skips;
        this.pagesize = pagesize;
        this.representedType = elements;
        
        // the last page may be partially filled
        int pageCount = (int)((size - skips + pagesize - 1) / pagesize );
        // Creating an empty array of the element class yields the runtime class T[], so the outer
        // array really is of that element array type rather than Object[][].
        Class pageArrayType = Array.newInstance(elements, 0).getClass();
        propPages = (T[][])Array.newInstance(pageArrayType, pageCount);
        // Whatever the full pages leave over goes in the last page: in the same example, 7 - 1 * 4
        // = 3 slots.
        int lastPageSize = (int)(size - skips - (long)(pageCount - 1) * pagesize);
        Iterator<T> it = props.iterator();
        long absentCount = 0;
        for (int page = 0; page < pageCount; ++page) {
            int currentPageSize = page == pageCount - 1 ?
                    lastPageSize :
                    pagesize;
            propPages[page] = (T[])Array.newInstance(elements, currentPageSize);
            for (int i = 0; i < currentPageSize; ++i) {
                // The iterator must supply at least size - skips elements, otherwise next() throws
                // NoSuchElementException. Any elements beyond that are never read.
                T element = it.next();
                propPages[page][i] = element;
                if (element == null)
                    ++absentCount;
            }
        }
        absents = absentCount;
    }
    
    @Override
    public Class<T> getStoredType() {
    	return representedType;
    }
    
    @Override
    public long size() {
        return size;
    }

    @Override
    public Optional<T> get(long index) {
        if (index < 0 || index >= size())
            throw new IndexOutOfBoundsException("Invalid index " + index);
        if (index < skips)
            return Optional.empty();
        // Continuing the example, index 9 gives offset 6, which is page 6 / 4 = 1 at address 6 - 4
        // = 2, the last slot of the 3-slot final page.
        int page = (int)((index - skips) / pagesize);
        int address = (int)(index - skips - ((long)page * pagesize));
        T value = propPages[page][address];
        return Optional.ofNullable(value);
    }

    @Override
    public boolean isPresent(long index) throws IndexOutOfBoundsException {
        return get(index).isPresent();
    }

    @Override
    public long getAbsentCount() {
        // Skipped indices have no stored value, so they are counted as absent on top of the nulls
        // found while filling the pages.
        return absents + skips;
    }
    
    @Override
    public String toString() {
        StringBuilder ret = new StringBuilder();
        ret.append("Generic array storage of type \"").append(representedType).
                append("\"; size: ").append(this.size()).
                append(", page size: ").append(this.pagesize);
        // The absent count includes skips, so a storage with skips always reports absents as well.
        if (this.getAbsentCount() > 0) {
            ret.append(", absents: ").append(this.getAbsentCount());
        }
        if (this.skips > 0) {
            ret.append(", skips: ").append(this.skips);
        }
        return ret.toString();
    }
}
