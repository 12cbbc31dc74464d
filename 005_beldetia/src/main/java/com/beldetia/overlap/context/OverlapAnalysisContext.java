package com.beldetia.overlap.context;

import beldetia.struc.Molecule;

import com.beldetia.calculations.common.SubProgressObserver;
import com.beldetia.calculations.io.Sink;
import com.beldetia.descriptors.common.Descriptor;
import com.beldetia.descriptors.common.DescriptorComparator;
import com.beldetia.descriptors.common.DescriptorGenerator;
import com.beldetia.descriptors.common.Guarded;
import com.beldetia.descriptors.common.comparison.ComparisonContext;
import com.beldetia.descriptors.common.reflect.Reflect;
import com.beldetia.descriptors.common.unguarded.UnguardedContext;
import com.beldetia.descriptors.common.unguarded.UnguardedDissimilarityCalculator;
import com.beldetia.descriptors.common.unguarded.UnguardedExtractor;
import com.beldetia.overlap.bruteforce.UnguardedPagedOverlap;
import com.beldetia.overlap.io.StandardizerWrapper;
import com.beldetia.overlap.io.StandardizerWrappers;
import com.beldetia.overlap.storage.PagedDescriptorStorage;
import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableList;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.Serializable;
import java.util.List;

public final class OverlapAnalysisContext <D extends Descriptor, T extends Serializable>
implements Serializable, Guarded {
    private static final long serialVersionUID = 0;
    
    public static final int DEFAULT_PAGESIZE = 50;
    public static final int DEFAULT_QUERY_PAGESIZE = 2000;

    private final StandardizerWrapper standardizer;
    private final DescriptorGenerator<D> generator;
    private final DescriptorComparator<D> comparator;
    private final int pagesize;
    private final int queryPagesize;
    private final UnguardedExtractor<D, T> unguardedFormExtractor;
    private final UnguardedDissimilarityCalculator<T> unguardedDissimCalc;

    private OverlapAnalysisContext(
            StandardizerWrapper standardizer, DescriptorGenerator<D> generator, DescriptorComparator<D> comparator,
            int pagesize, int queryPagesize,
            UnguardedExtractor<D, T> extractor, UnguardedDissimilarityCalculator<T> unguardedCalc) {
        Preconditions.checkNotNull(standardizer);
        Preconditions.checkNotNull(generator);
        Preconditions.checkNotNull(comparator);
        Preconditions.checkNotNull(extractor);
        Preconditions.checkNotNull(unguardedCalc);
        Reflect.ensureSerializable("standardizer", standardizer);
        Reflect.ensureSerializable("descriptor generator", generator);
        Reflect.ensureSerializable("desceiptor comparator", comparator);
        Reflect.ensureSerializable("unguarded extractor", extractor);
        Reflect.ensureSerializable("unguarded calculator", unguardedCalc);
        
        if (pagesize <= 0)
            throw new IllegalArgumentException("Illegal page size: " + pagesize);
        if (queryPagesize <= 0)
            throw new IllegalArgumentException("Illegal query page size: " +queryPagesize);
        EnsureThat.compatible(generator, "comparator", comparator);
        EnsureThat.compatible(generator, "extractor", extractor);
        
        this.standardizer = standardizer;
        this.generator = generator;
        this.comparator = comparator;
        this.pagesize = pagesize;
        this.queryPagesize = queryPagesize;
        this.unguardedFormExtractor = extractor;
        this.unguardedDissimCalc = unguardedCalc;
    }

    /**
     * Creates an initial overlap analysis context with the passed 
     * descriptor generator, and the default comparator and pagesize. 
     * Uses DEFAULT_PAGESIZE for storage, <code>IdentityStandardizer</code>
     * for preprocessing, and the results of <code>generator.getDefaultComparator()</code>
     * for computing pairwise dissimilarity. All of these modules can
     * be supplied separately.
     * 
     * @param <D> type of descriptor calculated.
     * @param generator Generator used for calculating descriptors.
     * @return a context for overlap analysis.
     * @throws IllegalArgumentException if generator contains objects that
     *                                  do not implement serializable
     */
    public static <D extends Descriptor> OverlapAnalysisContext<D, byte[]> initial(
            DescriptorGenerator<D> generator) {
        DescriptorComparator<D> comparator = generator.getDefaultComparator();
        return initial(generator, comparator);
    }
    
    
    /**
     * Creates an initial overlap analysis context with the passed 
     * descriptor generator and comparator, and with default pagesize. 
     * Uses DEFAULT_PAGESIZE for storage and <code>IdentityStandardizer</code>
     * for preprocessing. Standardized and unguarded storages are supplied separately.
     * 
     * @param <D> type of descriptor calculated.
     * @param generator Generator used for calculating descriptors.
     * @param comparator comparator used for calculating dissimilarities
     * @return a context for overlap analysis.
     * @throws IllegalArgumentException if generator contains objects that
     *                                  do not implement serializable
     * @throws IllegalArgumentException if the combination of generator and comparator
     *                                  is not compatible, i.e. does not share the
     *                                  same guard object.
     */
    public static <D extends Descriptor> OverlapAnalysisContext<D, byte[]> initial(
            DescriptorGenerator<D> generator, DescriptorComparator<D> comparator) {
        EnsureThat.compatible(generator, "comparator", comparator);

        UnguardedContext<D, ? extends Serializable> unguardedCtx = 
                comparator.unguardedContext();
        
        return new OverlapAnalysisContext(
                StandardizerWrappers.identityStandardizer(),
                generator, comparator, DEFAULT_PAGESIZE, DEFAULT_QUERY_PAGESIZE,
                unguardedCtx.unguardedExtractor(), unguardedCtx.unguardedComparator());
    }
    
    /**
     * Creates a new overlap analysis context, inheriting the
     * pagesize, query pagesize and standardizer, but with the passed
     * comparator and its unguarded extractor and calculator.
     * 
     * @param comparator new comparator to use.
     * @return an overlap analysis context, computing dissimilarity with the newly set
     *         comparator.
     * @throws IllegalArgumentException if is is not OK to set this comparator,
     *         i.e it belongs to a different guard object.
     */
    public OverlapAnalysisContext<D, T> descriptorComparator(DescriptorComparator comparator) {
        EnsureThat.compatible(generator, "comparator", comparator);
        UnguardedContext<D, ? extends Serializable> unguardedCtx = 
                comparator.unguardedContext();
        return new OverlapAnalysisContext(this.standardizer, generator, comparator,
                this.pagesize, this.queryPagesize,
                unguardedCtx.unguardedExtractor(), unguardedCtx.unguardedComparator());
    }

    /**
     * Sets both comparator and comparison, and updates unguarded analogs in one
     * operation. Useful when they share many internal structures.
     * 
     * @param <N> type of the unguarded representation used for computing dissimilarity.
     * @param comparisonContext new comparison context to use.
     * @return newly created overlap analysis context object, with the new comparison
     *         and corresponding comparator.
     * @throws IllegalArgumentException if it is not OK to set this comparison,
     *         i.e it belongs to a different guard object.
     */
    public <N extends Serializable> OverlapAnalysisContext<D, N> comparisonContext(
            ComparisonContext<?, D, N> comparisonContext) {
        EnsureThat.compatible(this, "comparison", comparisonContext);
        UnguardedContext<D, N> unguardedCtx = comparisonContext.unguardedContext();
        return new OverlapAnalysisContext<>(this.standardizer, this.generator,
                comparisonContext.descriptorComparator(), this.pagesize, this.queryPagesize,
                unguardedCtx.unguardedExtractor(), unguardedCtx.unguardedComparator());
    }
    
    /**
     * Creates a new overlap analysis context, inheriting the
     * comparator, quer pagesize standardizer and unguarded extractor,
     * but with a new pagesize.
     * 
     * @param pagesize new pagesize to use.
     * @return newly created overlap analysis context object.
     * @throws IllegalArgumentException if pagesize
     *         is not a positive integer.
     */
    public OverlapAnalysisContext<D, T> pagesize(int pagesize) {
        if (pagesize <= 0)
            throw new IllegalArgumentException("Invalid pagesize " + pagesize);
        return new OverlapAnalysisContext<>(this.standardizer,
                generator, comparator, pagesize, queryPagesize,
                unguardedFormExtractor, unguardedDissimCalc);
    }

    /**
     * Creates a new overlap analysis context, inheriting the
     * comparator, pagesize standardizer and unguarded extractor,
     * but with a new query pagesize.
     * 
     * @param queryPagesize new query pagesize to use.
     * @return newly created overlap analysis context object.
     * @throws IllegalArgumentException if query pagesize
     *         is not a positive integer.
     */
    public OverlapAnalysisContext<D, T> queryPagesize(int queryPagesize) {
        if (queryPagesize <= 0)
            throw new IllegalArgumentException("Invalid query pagesize " + queryPagesize);
        return new OverlapAnalysisContext<>(this.standardizer,
                generator, comparator, pagesize, queryPagesize,
                unguardedFormExtractor, unguardedDissimCalc);
    }
    
    /**
     * Creates a new overlap analysis context, inheriting the comparator,
     * pagesize and unguarded extractor, but with the passed standardizer.
     * 
     * @param standardizer new standardizer to use.
     * @return newly created overlap analysis context object.
     */
    public OverlapAnalysisContext<D, T> standardizer(StandardizerWrapper standardizer) {
        Preconditions.checkNotNull(standardizer);
        return new OverlapAnalysisContext<>(standardizer,
                generator, comparator, pagesize, queryPagesize,
                unguardedFormExtractor, unguardedDissimCalc);
    }
    
    /**
     * Creates a new overlap analysis context object, with the unguarded
     * representation changed. Needs an appropriate UnguardedExtractor
     * and UnguardedDissimilarityCalculator; using UnguardedContext is
     * preferred, as it guarantees that the unguarded extractor and
     * calculator form a valid pair.
     * 
     * @param <N> type of the new unguarded representation.
     * @param unguardedContext unguarded analysis module, consisting of
     *                         an unguarded extractor and unguarded calculator
     *                         which are assured to match.
     * @return newly created overlap analysis context object.
     */
    public <N extends Serializable> OverlapAnalysisContext<D, N> unguarded(
            UnguardedContext<D, N> unguardedContext) {
        return unguarded(unguardedContext.unguardedExtractor(), unguardedContext.unguardedComparator());
    }
    
    /**
     * Creates a new overlap analysis context object, with the unguarded
     * representation changed. Needs an appropriate UnguardedExtractor
     * and UnguardedDissimilarityCalculator.
     * 
     * @param <N> type of the new unguarded representation.
     * @param extractor extractor producing the unguarded representation.
     * @param unguardedCalc calculator working on the unguarded representation.
     * @return newly created overlap analysis context object.
     */
    public <N extends Serializable> OverlapAnalysisContext<D, N> unguarded(
            UnguardedExtractor<D, N> extractor, UnguardedDissimilarityCalculator<N> unguardedCalc) {
        Preconditions.checkNotNull(extractor);
        Preconditions.checkNotNull(unguardedCalc);
        return new OverlapAnalysisContext<>(this.standardizer,
                generator, comparator, pagesize, queryPagesize,
                extractor, unguardedCalc);
    }
    
    public DescriptorGenerator<D> getDescriptorGenerator() {
        return generator;
    }
    
    public DescriptorComparator<D> getDescriptorComparator() {
        return comparator;
    }
    
    public StandardizerWrapper getStandardizer() {
        return standardizer;
    }
    
    public UnguardedExtractor<D, T> getUnguardedExtractor() {
        return unguardedFormExtractor;
    }
    
    public int getPagesize() {
        return pagesize;
    }

    public int getQueryPagesize() {
        return queryPagesize;
    }
    
    public UnguardedDissimilarityCalculator<T> getUnguardedDissimilarityCalculator() {
        return unguardedDissimCalc;
    }
    
    public PagedDescriptorStorage<D> createEmptyStorage() {
        return new PagedDescriptorStorage<>(pagesize, generator);
    }

    public UnguardedPagedOverlap<T> deserializeUnguardedPagedOverlap(
            ObjectInputStream ois, SubProgressObserver po)
            throws IOException, ClassNotFoundException {
        return deserializeUnguardedPagedOverlap(ois, null, po);
    }
    
    public UnguardedPagedOverlap<T> deserializeUnguardedPagedOverlap(
            ObjectInputStream ois, Sink<Descriptor> onDescriptorRead,
            SubProgressObserver po) throws IOException, ClassNotFoundException {
        return PagedDescriptorStorage.deserializeUnguarded(
                pagesize, generator, this.unguardedFormExtractor,
                this.unguardedDissimCalc, ois, onDescriptorRead, po); 
    }

    public T parseDescriptorToUnguarded(String desc) {
        D d = generator.fromString(desc);
        return unguardedFormExtractor.apply(d);
    }
    
    public ImmutableList<T> parseDescriptorsToUnguardeds(List<String> descs, SubProgressObserver po) {
        po.switchToDeterminate(descs.size());
        try {
            ImmutableList.Builder<T> retb = new ImmutableList.Builder<>();
            for (String s: descs) {
                retb.add(parseDescriptorToUnguarded(s));
                po.worked(1);
            }
            return retb.build();
        } finally {
            po.done();
        }
    }
    
    public T transformMolecule(Molecule molecule) {
        Molecule mc = molecule.cloneMolecule();
        standardizer.standardize(mc);
        D d = generator.generateDescriptor(mc);
        return unguardedFormExtractor.apply(d);
    }
    
    public ImmutableList<T> transformMolecules(List<Molecule> molecules, SubProgressObserver po) {
        po.switchToDeterminate(molecules.size());
        try {
            ImmutableList.Builder<T> retb = new ImmutableList.Builder<>();
            for (Molecule m: molecules) {
                retb.add(transformMolecule(m));
                po.worked(1);
            }
            return retb.build();
        } finally {
            po.done();
        }
    }
    
    
    public String toString(boolean multiline) {
        if (multiline)
            return "Overlap analysis context.\n" +
                   "    Pagesize:       " + pagesize + "\n" +
                   "    Query pagesize: " + queryPagesize + "\n" +
                   "    Standardizer:   " + standardizer + "\n" +
                   "    Generator:      " + generator + "\n" +
                   "    Comparator:     " + comparator + "\n" +
                   "    Extractor:      " + unguardedFormExtractor + "\n" +
                   "    Unguarded calc: " + unguardedDissimCalc + "\n";
        else
            return "Overlap analysis context. Pagesize: " + pagesize + 
                   " Query pagesize: " + queryPagesize +
                   " Standardizer: " + standardizer +
                   " Generator: " + generator +
                   " Comparator: " + comparator +
                   " Extractor: " + unguardedFormExtractor +
                   " Unguarded calc: " + unguardedDissimCalc;
    }
    
    @Override
    public String toString() {
        return toString(false);
    }


    @Override
    public Object getGuardObject() {
        return generator.getGuardObject();
    }
}
