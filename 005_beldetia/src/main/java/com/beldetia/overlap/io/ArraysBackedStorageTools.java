/*
 * Provides a generic paged storage and an incremental builder for it, where the page type C is
 * produced and read through functions the caller supplies. The builder accepts entries strictly in
 * index order, starting at initialSkips, and buffers them in a list. Each time pageSize entries
 * have gathered, the list is turned into one page. build() converts any partial remainder into a
 * final page and creates a Storage. That Storage reads back through getFromPage with page and
 * offset arithmetic over the indices after the skipped prefix.
 */
package com.beldetia.overlap.io;

import com.beldetia.descriptors.common.reflect.SerializableBiFunction;
import com.beldetia.descriptors.common.reflect.SerializableFunction;
import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableList;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

final class ArraysBackedStorageTools {
    
    public static class Storage <E, C> implements Serializable, MasterStorage<E>{

        final List<C> pages;
        final Class<E> elementType;

        /**
         * Called with a page and a position inside it. A null result is reported as an absent
         * entry.
         */
        final SerializableBiFunction<C, Integer, E> getFromPage;
        final long initialSkips;
        final int pageSize;
        final long totalSize;
        final long totalAbsents;

        public Storage(List<C> pages, Class<E> elementType, SerializableBiFunction<C, Integer, E> getFromPage,
                long initialSkips, int pageSize, long totalSize, long totalAbsents) {
            this.elementType = elementType;
            // The page list is copied into an immutable list, so later changes to the builder's
            // list do not reach this storage. Guava's copyOf also rejects null pages.
            this.pages = ImmutableList.copyOf(pages);
            this.getFromPage = getFromPage;
            this.initialSkips = initialSkips;
            this.pageSize = pageSize;
            this.totalSize = totalSize;
            this.totalAbsents = totalAbsents;
        }

        @Override
        public Class<E> getStoredType() {
            return elementType;
        }

        @Override
        public long size() {
            return totalSize;
        }

        @Override
        public long getAbsentCount() {
            return totalAbsents;
        }

        @Override
        public boolean isPresent(long index) throws IndexOutOfBoundsException {
            return get(index).isPresent();
        }

        @Override
        public Optional<E> get(long index) throws IndexOutOfBoundsException {
            if (index < 0 || index >= totalSize)
                throw new IllegalArgumentException("Incalid index " + index);
            if (index < initialSkips)
                return Optional.empty();
            // For example, with initialSkips 2 and pageSize 3, index 7 gives offset 5, which is
            // page 5 / 3 = 1, position 5 - 3 = 2.
            int pageIndex = (int)((index - initialSkips) / pageSize);
            int positionInPage = (int)(index - initialSkips - ((long)pageIndex * pageSize)) ;
            C page = pages.get(pageIndex);
            E element = getFromPage.apply(page, positionInPage);
            return Optional.ofNullable(element);
        }
        
    }
    
    public static class Builder <E extends Serializable, C extends Serializable>
            implements Serializable, MasterStorages.MasterStorageBuilder<E>{

        final SerializableFunction<List<E>, C> listToPage;
        final SerializableBiFunction<C, Integer, E> getFromPage;
        final long initialSkips;
        final int pageSize;
        final List<C> builtPages;
        /**
         * Entries still waiting to become a page. Missing entries are held as null, so the
         * conversion function must accept nulls.
         */
        final List<E> currentPage;
        final Class<E> elementType;
        long totalSize;
        long totalAbsents;


        Builder(Class<E> elementType, long initialSkips, int pageSize,
                SerializableFunction<List<E>, C> toPage,
                SerializableBiFunction<C, Integer, E> get) {
            Preconditions.checkNotNull(toPage);
            Preconditions.checkNotNull(get);
            if (initialSkips < 0)
                throw new IllegalArgumentException("Invalid initial skips: " + initialSkips);
            if (pageSize < 1)
                throw new IllegalArgumentException("Invalid page size: " + pageSize);

            this.listToPage = toPage;
            this.getFromPage = get;
            this.initialSkips = initialSkips;
            this.pageSize = pageSize;
            builtPages = new ArrayList<>();
            currentPage = new ArrayList<>();
            // Both counters start at initialSkips, so the first index the builder accepts is
            // initialSkips, and every skipped index counts as absent.
            this.totalSize = initialSkips;
            this.totalAbsents = initialSkips;
            this.elementType = elementType;
        }

        private void checkIndex(long index) {
            // Indices must be consecutive. A repeated index or a gap is rejected before anything
            // is buffered.
            if (totalSize != index)
                throw new IllegalArgumentException(
                        "Expected " + totalSize + ", got " + index);
        }

        /**
         * During adds, a page is produced only when the buffer reaches exactly pageSize. On the
         * final call, any non-empty remainder becomes a shorter last page.
         */
        private void checkCurrentPage(boolean lastPage) {
            if (lastPage && currentPage.isEmpty())
                return;
            if (!lastPage && currentPage.size() < pageSize)
                return;
            // The same list is cleared right after conversion, so a page that merely referenced it
            // would lose its contents.
            C nextPage = listToPage.apply(currentPage);
            builtPages.add(nextPage);
            currentPage.clear();
        }

        @Override
        public void add(long masterIndex, E data) {
            checkIndex(masterIndex);
            currentPage.add(data);
            ++totalSize;
            checkCurrentPage(false);
        }

        @Override
        public void addMissing(long masterIndex) {
            checkIndex(masterIndex);
            currentPage.add(null);
            ++totalSize;
            ++totalAbsents;
            checkCurrentPage(false);
        }

        @Override
        public MasterStorage<E> build() {
            checkCurrentPage(true);
            // This can only happen when initialSkips is 0 and nothing was added. With skips and no
            // entries, the build succeeds with no pages.
            if (totalSize == 0)
                throw new IllegalStateException("Builder is empty.");
            
            return new Storage<>(builtPages, this.elementType, this.getFromPage,
                    this.initialSkips, pageSize, this.totalSize, this.totalAbsents);
        }
        
    }
}
