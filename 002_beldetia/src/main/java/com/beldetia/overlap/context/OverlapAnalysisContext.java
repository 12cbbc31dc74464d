package com.beldetia.overlap.context;

import beldetia.struc.Molecule;

import com.beldetia.calculations.common.SubProgressObserver;
import com.beldetia.calculations.io.Sink;
import com.beldetia.descriptors.common.Descriptor;
import com.beldetia.descriptors.common.DescriptorComparator;
import com.beldetia.descriptors.common.DescriptorGenerator;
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

/**
 * Overlap analysis context is a context for {@link Molecule}-based dissimilarity
 * analysis. The context is immutable and thread-safe.
 *
 */
public final class OverlapAnalysisContext<D extends Descriptor, T extends Serializable> implements Serializable {

    private static final long serialVersionUID = 0L;
    public static final int DEFAULT_PAGESIZE = 50;
    private final StandardizerWrapper standardizer;
    private final DescriptorGenerator<D> generator;
    private final DescriptorComparator<D> comparator;
    private final int pagesize;
    /**
     * The unguarded extractor.
     */
    private final UnguardedExtractor<D, T> unguardedFormExtractor;
    /**
     * The dissimilarity calculator for the unguarded form.
     */
    private final UnguardedDissimilarityCalculator<T> unguardedDissimCalc;

    private OverlapAnalysisContext(StandardizerWrapper standardizer, DescriptorGenerator<D> generator, DescriptorComparator<D> comparator, int pagesize, UnguardedExtractor<D, T> unguardedFormExtractor, UnguardedDissimilarityCalculator<T> unguardedDissimCalc) {
        Preconditions.checkNotNull(standardizer);
        Preconditions.checkNotNull(generator);
        Preconditions.checkNotNull(comparator);
        Preconditions.checkNotNull(unguardedFormExtractor);
        Preconditions.checkNotNull(unguardedDissimCalc);
        Reflect.ensureSerializable("standardizer", standardizer);
        Reflect.ensureSerializable("descriptor generator", generator);
        Reflect.ensureSerializable("desceiptor comparator", comparator);
        Reflect.ensureSerializable("unguarded extractor", unguardedFormExtractor);
        Reflect.ensureSerializable("unguarded calculator", unguardedDissimCalc);
        if (pagesize <= 0) {
            throw new IllegalArgumentException("Illegal page size: " + pagesize);
        }
        if (generator.getGuardObject() != comparator.getGuardObject()) {
            throw new IllegalArgumentException("Generator - comparator guard object mismatch");
        }
        if (generator.getGuardObject() != unguardedFormExtractor.getGuardObject()) {
            throw new IllegalArgumentException("Generator - extractor guard object mismatch");
        }
        this.standardizer = standardizer;
        this.generator = generator;
        this.comparator = comparator;
        this.pagesize = pagesize;
        this.unguardedFormExtractor = unguardedFormExtractor;
        this.unguardedDissimCalc = unguardedDissimCalc;
    }

    /**
     * Creates the initial overlap analysis context with default settings for the
     * given descriptor generator, which has unguarded type byte[]. The comparator
     * is the default comparator, identity standardizer is used as standardizer
     * and the default page size is used.
     * @param generator
     * @return
     */
    public static <D extends Descriptor> OverlapAnalysisContext<D, byte[]> initial(DescriptorGenerator<D> generator) {
        DescriptorComparator<D> comparator = generator.getDefaultComparator();
        return initial(generator, comparator);
    }

    /**
     * Creates the initial overlap analysis context for the given generator with the given comparator.
     * The identity standardizer is used as the standardizer and the default pagesize is used.
     * @param generator
     * @param comparator
     * @return
     */
    public static <D extends Descriptor> OverlapAnalysisContext<D, byte[]> initial(DescriptorGenerator<D> generator, DescriptorComparator<D> comparator) {
        if (comparator.getGuardObject() != generator.getGuardObject()) {
            throw new IllegalArgumentException("Guard object mismatch.");
        }
        UnguardedContext<D, ? extends Serializable> ctx = comparator.unguardedContext();
        return new OverlapAnalysisContext(StandardizerWrappers.identityStandardizer(), generator, comparator, DEFAULT_PAGESIZE, ctx.unguardedExtractor(), ctx.unguardedComparator());
    }

    public OverlapAnalysisContext<D, T> descriptorComparator(DescriptorComparator comparator) {
        if (comparator.getGuardObject() != generator.getGuardObject()) {
            throw new IllegalArgumentException("Guard object mismatch.");
        }
        UnguardedContext<D, ? extends Serializable> ctx = comparator.unguardedContext();
        return new OverlapAnalysisContext(standardizer, generator, comparator, pagesize, ctx.unguardedExtractor(), ctx.unguardedComparator());
    }

    public OverlapAnalysisContext<D, T> pagesize(int pzise) {
        if (pzise <= 0) {
            throw new IllegalArgumentException("Invalid pagesize " + pzise);
        }
        return new OverlapAnalysisContext(standardizer, generator, comparator, pzise, unguardedFormExtractor, unguardedDissimCalc);
    }

    public OverlapAnalysisContext<D, T> standardizer(StandardizerWrapper standardizer) {
        Preconditions.checkNotNull(standardizer);
        return new OverlapAnalysisContext(standardizer, generator, comparator, pagesize, unguardedFormExtractor, unguardedDissimCalc);
    }

    public <N extends Serializable> OverlapAnalysisContext<D, N> unguarded(UnguardedContext<D, N> ctx) {
        return unguarded(ctx.unguardedExtractor(), ctx.unguardedComparator());
    }

    public <N extends Serializable> OverlapAnalysisContext<D, N> unguarded(UnguardedExtractor<D, N> extractor, UnguardedDissimilarityCalculator<N> unguardedCalc) {
        Preconditions.checkNotNull(extractor);
        Preconditions.checkNotNull(unguardedCalc);
        return new OverlapAnalysisContext<D, N>(standardizer, generator, comparator, pagesize, extractor, unguardedCalc);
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

    public UnguardedDissimilarityCalculator<T> getUnguardedDissimilarityCalculator() {
        return unguardedDissimCalc;
    }

    /**
     * Creates an empty descriptor storage maintaining the given setup.
     * @return
     */
    public PagedDescriptorStorage<D> createEmptyStorage() {
        return new PagedDescriptorStorage<D>(pagesize, generator);
    }

    /**
     * Deserializes a descriptor storage for the given context.
     * @param input
     * @param progressObserver The progress observer. {@link SubProgressObserver#done()} will be called.
     * @return
     * @throws IOException
     * @throws ClassNotFoundException
     */
    public UnguardedPagedOverlap<T> deserializeUnguardedPagedOverlap(ObjectInputStream input, SubProgressObserver progressObserver) throws IOException, ClassNotFoundException {
        return deserializeUnguardedPagedOverlap(input, null, progressObserver);
    }

    public UnguardedPagedOverlap<T> deserializeUnguardedPagedOverlap(ObjectInputStream input, Sink<Descriptor> onDescriptorRead, SubProgressObserver progressObserver) throws IOException, ClassNotFoundException {
        return PagedDescriptorStorage.deserializeUnguarded(pagesize, generator, unguardedFormExtractor, unguardedDissimCalc, input, onDescriptorRead, progressObserver);
    }

    /**
     * Parses the given descriptor string to the unguarded form of the type specified by
     * the unguarded extractor in this context.
     * @param desc
     * @return The unguarded form of the given descriptor
     */
    public T parseDescriptorToUnguarded(String desc) {
        D d = generator.fromString(desc);
        return unguardedFormExtractor.apply(d);
    }

    /**
     * Parses the given descriptor strings to the unguarded forms of the type specified by
     * the unguarded extractor in this context.
     * @param descs
     * @param progressObserver The progress observer. {@link SubProgressObserver#done()} will be called.
     * @return The unguarded form of the the given descriptors
     */
    public ImmutableList<T> parseDescriptorsToUnguardeds(List<String> descs, SubProgressObserver progressObserver) {
        progressObserver.switchToDeterminate(descs.size());
        try {
            ImmutableList.Builder<T> retb = new ImmutableList.Builder<T>();
            for (String s : descs) {
                retb.add(parseDescriptorToUnguarded(s));
                progressObserver.worked(1);
            }
            return retb.build();
        } finally {
            progressObserver.done();
        }
    }

    /**
     * Transforms the given molecule to the unguarded form configured in this context:
     * the molecule will be cloned, standardized, then descriptor will be generated
     * on the standardized molecule, which will then be transformed to the unguarded
     * form with the unguarded extractor. The original molecule will not be altered.
     * @param mol
     * @return
     */
    public T transformMolecule(Molecule mol) {
        final Molecule mc = mol.cloneMolecule();
        standardizer.standardize(mc);
        D d = generator.generateDescriptor(mc);
        return unguardedFormExtractor.apply(d);
    }

    /**
     * Transforms the given molecules to the unguarded forms configured in this context.
     * @param mols
     * @param progressObserver The progress observer. {@link SubProgressObserver#done()} will be called.
     * @return
     * @see #transformMolecule(beldetia.struc.Molecule)
     */
    public ImmutableList<T> transformMolecules(List<Molecule> mols, SubProgressObserver progressObserver) {
        progressObserver.switchToDeterminate(mols.size());
        try {
            ImmutableList.Builder<T> retb = new ImmutableList.Builder<T>();
            for (Molecule m : mols) {
                retb.add(transformMolecule(m));
                progressObserver.worked(1);
            }
            return retb.build();
        } finally {
            progressObserver.done();
        }
    }

    public String toString(boolean longForm) {
        if (longForm) {
            return "Overlap analysis context.\n"
                    + "    Pagesize:       " + pagesize + "\n"
                    + "    Standardizer:   " + standardizer + "\n"
                    + "    Generator:      " + generator + "\n"
                    + "    Comparator:     " + comparator + "\n"
                    + "    Extractor:      " + unguardedFormExtractor + "\n"
                    + "    Unguarded calc: " + unguardedDissimCalc + "\n";
        }
        return "Overlap analysis context. "
                + "Pagesize: " + pagesize
                + " Standardizer: " + standardizer
                + " Generator: " + generator
                + " Comparator: " + comparator
                + " Extractor: " + unguardedFormExtractor
                + " Unguarded calc: " + unguardedDissimCalc;
    }

    @Override
    public String toString() {
        return toString(false);
    }
}
