/*
 * Holds serializable descriptors split into immutable pages. It offers whole-page visits, flat
 * iteration, repacking into pages of another size, and lookup by global index. The constructor
 * checks the page layout once, and the other methods rely on it: index arithmetic assumes equal
 * pages, and the iterators assume no page is empty.
 */
package com.beldetia.overlap.storage.impl;

import com.beldetia.calculations.common.SubProgressObserver;
import com.beldetia.overlap.io.Util;
import com.beldetia.overlap.storage.UnguardedPagedStorage;
import com.beldetia.overlap.unguarded.UnguardedVisitor;
import com.google.common.collect.AbstractIterator;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.UnmodifiableIterator;

import java.io.Serializable;

public class UnguardedPagedStorageImpl<T extends Serializable> implements UnguardedPagedStorage<T> {

    private static final long serialVersionUID = 0L;

    private final ImmutableList<ImmutableList<T>> pages;
    private final int size;
    /**
     * Size of the first page; every page except the last must have this size, which lets a global
     * index be split into a page and an offset.
     */
    private final int pagesize;

    public UnguardedPagedStorageImpl(ImmutableList<ImmutableList<T>> pages) {
        this.pagesize = pages.get(0).size();
        int totalSize = 0;
        for (int i = 0; i < pages.size(); i++) {
            int currentSize = pages.get(i).size();
            if (currentSize == 0) {
                throw new IllegalArgumentException("Page " + i + " is empty");
            }
            // Only the last page may differ in size, so a short tail page is accepted.
            if (currentSize != this.pagesize && i < pages.size() - 1) {
                throw new IllegalArgumentException("Page " + i + " size is " + currentSize + ", expected " + this.pagesize);
            }
            totalSize += currentSize;
        }
        this.pages = pages;
        this.size = totalSize;
    }

    @Override
    public int size() {
        return size;
    }

    @Override
    public void traverse(UnguardedVisitor<T> visitor, SubProgressObserver po) {
        po.switchToDeterminate(size());
        try {
        // Start offset of the current page in global numbering; with pages of 100, 100 and 30, the
        // visitor is called at 0, 100 and 200.
        int index = 0;
        for (ImmutableList<T> page : pages) {
            visitor.visitDescriptors(index, page);
            index += page.size();
            po.worked(page.size());
        }
        } finally {
            // Runs in finally so the progress observer is closed even if the visitor throws.
            po.done();
        }
    }

    @Override
    public UnmodifiableIterator<T> iterateDescriptors() {
        final UnmodifiableIterator<ImmutableList<T>> pagesIterator = this.pages.iterator();
        if (!pagesIterator.hasNext()) {
            throw new IllegalStateException();
        }
        return new AbstractIterator<T>() {

            private UnmodifiableIterator<T> currentPageIterator = pagesIterator.next().iterator();

            @Override
            protected T computeNext() {
                if (currentPageIterator.hasNext()) {
                    return currentPageIterator.next();
                }
                else {
                    // One step to the next page is enough because the constructor rejects empty
                    // pages.
                    if (pagesIterator.hasNext()) {
                        currentPageIterator = pagesIterator.next().iterator();
                        if (currentPageIterator.hasNext()) {
                            return currentPageIterator.next();
                        } else {
                            // Shall be impossible. We shall note it,
                            // to avoid the need of skipping empty pages.
                            throw new IllegalStateException("Empty page");
                        }
                    } else {
                        return endOfData();
                    }
                }
            }
        };
    }

    @Override
    public UnmodifiableIterator<ImmutableList<T>> iterateDescriptorPages(final int pagesize) {
        // Repacks the stored descriptors into new pages of the requested size
        final UnmodifiableIterator<ImmutableList<T>> pagesIterator = this.pages.iterator();
        if (!pagesIterator.hasNext()) {
            throw new IllegalStateException();
        }
        // Builds each output page lazily from a cursor over the stored pages; with stored pages of
        // 4, 4 and 2 and a request of 3, it yields pages of 3, 3, 3 and 1.
        return new AbstractIterator<ImmutableList<T>>() {

            private UnmodifiableIterator<T> currentPageIterator = pagesIterator.next().iterator();

            @Override
            protected ImmutableList<T> computeNext() {
                // Ends only when both the current stored page and the remaining pages are used up;
                // otherwise at least one element follows.
                if (!currentPageIterator.hasNext() && !pagesIterator.hasNext()) {
                    return endOfData();
                }
                ImmutableList.Builder<T> ret = new ImmutableList.Builder<T>();
                for (int i = 0; i < pagesize; ++i) {
                    // Moves to the next stored page when the current one runs out partway through
                    // an output page, so output pages can span stored page boundaries.
                    if (!currentPageIterator.hasNext() && pagesIterator.hasNext()) {
                        currentPageIterator = pagesIterator.next().iterator();
                    }
                    if (!currentPageIterator.hasNext()) {
                        break;
                    }
                    ret.add(currentPageIterator.next());
                }
                return ret.build();
            }
        };
    }

    @Override
    public UnmodifiableIterator<ImmutableList<T>> iterateDescriptorPages() {
        // Returns the stored pages as they are, with no repacking.
        return this.pages.iterator();
    }

    @Override
    public T getUnguardedDescriptor(int index) {
        // With a page size of 100, index 250 maps to page 2, offset 50.
        return pages.get(index / pagesize).get(index % pagesize);
    }

    @Override
    public String getDescriptorAsString(int index, boolean recognizeArrays) {
        Object descriptor = getUnguardedDescriptor(index);
        if (recognizeArrays) {
            return Util.arrayAwareToString(descriptor);
        }
        return descriptor.toString();
    }
}
