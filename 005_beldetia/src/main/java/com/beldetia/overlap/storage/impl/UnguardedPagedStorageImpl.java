/*
 * Holds a fixed sequence of non-empty immutable pages of serializable descriptors and serves them
 * by global index, to a visitor, one by one, or regrouped into chunks. The constructor checks the
 * page sizes and sums them, and the fixed page size lets a global index map to a page and offset
 * by division. Traversal and the iterators walk the pages in stored order, so a descriptor's index
 * is its position across the concatenated pages.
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

/**
 * <code>UnguardedPagedStorage</code> implementation.
 */
public class UnguardedPagedStorageImpl<T extends Serializable> implements UnguardedPagedStorage<T> {
    
    private static final long serialVersionUID = 0L;
    
    private final ImmutableList<ImmutableList<T>> pages;
    private final long size;
    private final int pagesize;
    
    /**
     * Create a new unguarded paged storage.
     * @param pages page list. They must have the fix size except the last one.
     */
    public UnguardedPagedStorageImpl(final ImmutableList<ImmutableList<T>> pages) {
        // The first page sets the fixed page size; an empty page list fails here because get(0) on
        // an empty ImmutableList throws IndexOutOfBoundsException.
        pagesize = pages.get(0).size();
        long total = 0L;
        
        for (int i = 0; i < pages.size(); i++) {
            final int pageSize = pages.get(i).size();
            if (pageSize == 0) {
                throw new IllegalArgumentException("Page " + i + " is empty");
            }
            // all pages but the last one must be the same length
            if (pageSize != pagesize && i < pages.size() - 1) {
                throw new IllegalArgumentException("Page " + i + " size is " + pageSize + ", expected " + pagesize);
            }
            
            // Summed as a long so the total can exceed the int range.
            total += pageSize;
        }

        this.pages = pages;
        this.size = total;
    }
    
    @Override
    public long size() {
        return size;
    }

    @Override
    public void traverse(final UnguardedVisitor<T> visitor, final SubProgressObserver progressObserver) {
        // Total work is the descriptor count, and each page reports its own size. The finally
        // block calls done even when the visitor throws.
        progressObserver.switchToDeterminate(size());
        try {
            long index = 0;
            for (final ImmutableList<T> page : pages) {
                // index is the global position of the page's first descriptor, e.g. 0, 100 and 200
                // for pages of 100.
                visitor.visitDescriptors(index, page);
                index += page.size();
                progressObserver.worked(page.size());
            }
        } finally {
            progressObserver.done();
        }
    }

    @Override
    public UnmodifiableIterator<T> iterateDescriptors() {
        final UnmodifiableIterator<ImmutableList<T>> pagesIterator = pages.iterator();
        if (!pagesIterator.hasNext()) {
            throw new IllegalStateException();
        }
        final AbstractIterator<T> iterator = new AbstractIterator<T>() {

            private UnmodifiableIterator<T> currentPageIterator = pagesIterator.next().iterator();

            @Override
            protected T computeNext() {
                if (currentPageIterator.hasNext()) {
                    return currentPageIterator.next();
                } else if (pagesIterator.hasNext()) {
                    currentPageIterator = pagesIterator.next().iterator();
                    if (currentPageIterator.hasNext()) {
                        return currentPageIterator.next();
                    } else {
                        throw new IllegalStateException("Empty page");
                    }
                } else {
                    return endOfData();
                }
            }
        };
        return iterator;
    }
    
    @Override
    public UnmodifiableIterator<ImmutableList<T>> iterateDescriptorPages(final int pagesize) {
        final UnmodifiableIterator<ImmutableList<T>> pagesIterator = pages.iterator();
        if (!pagesIterator.hasNext()) {
            throw new IllegalStateException();
        }
        final AbstractIterator<ImmutableList<T>> iterator = new AbstractIterator<ImmutableList<T>>() {
            
            private UnmodifiableIterator<T> currentPageIterator = pagesIterator.next().iterator();
            
            @Override
            protected ImmutableList<T> computeNext() {
                // Regroups descriptors into chunks of the requested size that may span stored
                // pages. With stored pages of 3, 3 and 2 and pagesize 4, the first chunk takes 3
                // from page 0 and 1 from page 1. The second takes 2 from page 1 and 2 from page 2,
                // and then endOfData ends the iteration.
                if (!currentPageIterator.hasNext() && !pagesIterator.hasNext()) {
                    return endOfData();
                } else {
                    final ImmutableList.Builder<T> ret = new ImmutableList.Builder<>();
                    for (int i = 0; i < pagesize; i++) {
                        // Opens the next stored page only once the current one is used up. If none
                        // is left the chunk closes early, so the final chunk can be shorter than
                        // pagesize.
                        if (!currentPageIterator.hasNext() && pagesIterator.hasNext()) {
                            currentPageIterator = pagesIterator.next().iterator();
                        }
                        if (!currentPageIterator.hasNext()) {
                            break;
                        } else {
                            ret.add(currentPageIterator.next());
                        }
                    }
                    return ret.build();
                }
            }
        };
        return iterator;
    }

    @Override
    public UnmodifiableIterator<ImmutableList<T>> iterateDescriptorPages() {
        // Returns the stored pages in their original sizes, with no regrouping.
        return pages.iterator();
    }

    @Override
    public T getUnguardedDescriptor(final long index) {
        // Page and offset come from the fixed page size: with pagesize 100, index 250 reads page
        // 2, element 50.
        return pages.get((int)(index / pagesize)).get((int)(index % pagesize));
    }

    @Override
    public String getDescriptorAsString(final long index, final boolean recognizeArrays) {
        final Object descriptor = getUnguardedDescriptor(index);
        // recognizeArrays routes the descriptor through Util.arrayAwareToString instead of its own
        // toString.
        if (recognizeArrays) {
            return Util.arrayAwareToString(descriptor);
        } else {
            return descriptor.toString();
        }
    }
    
    @Override
    public String toString() {
        return "Paged storage of " + size + " descriptors; page size: " + pagesize;
    }
}
