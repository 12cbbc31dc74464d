package com.beldetia.descriptors.fingerprints.pf2d;

import beldetia.descriptors.PFParameters;
import beldetia.struc.Molecule;

import com.beldetia.descriptors.common.DescriptorComparator;
import com.beldetia.descriptors.common.DescriptorGenerator;
import com.beldetia.descriptors.common.DescriptorParameters;
import com.beldetia.descriptors.common.FloatVectorDescriptor;
import com.beldetia.descriptors.common.unguarded.FloatVectorUnguardedContextFactory;

import java.io.InvalidObjectException;
import java.io.ObjectInputStream;
import java.io.Serializable;

/**
 * Thread localized pharmacophore descriptor generator.
 */
public final class ThreadLocalizedPfGenerator
        implements DescriptorGenerator<FloatVectorDescriptor> {

    private static final long serialVersionUID = 0L;

    /**
     * Configured generator itself.
     */
    private final transient PfGeneratorImpl gen;

    /**
     * Per-thread generation parameters, lazily initialized on first use in
     * each thread.
     */
    private final transient ThreadLocal<PFParameters> threadLocalParams;

    /**
     * The parameters represent this generator. These parameters were used to
     * build this generator.
     */
    private final transient ThreadLocalizedPfParameters params;

    /**
     * Constructs a thread localized descriptor generator from given parameters
     * and generator object.
     *
     * @param params The parameters belonging to generator.
     * @param gen The descriptor generator object itself.
     */
    private ThreadLocalizedPfGenerator(
            ThreadLocalizedPfParameters params,
            PfGeneratorImpl gen) {
        this.params = params;
        this.gen = gen;
        threadLocalParams =
                new ThreadLocal<PFParameters>() {
                    @Override
                    public PFParameters initialValue() {
                        return PfGeneratorImpl.createDescriptorParameters((PfParameters) ThreadLocalizedPfGenerator.this.gen.getParameters());
                    }
                };
    }

    /**
     * Constructs a thread localized descriptor generator from the given
     * parameters.
     *
     * @param params The parameters which belong to this generator.
     */
    protected ThreadLocalizedPfGenerator(ThreadLocalizedPfParameters params) {
        this(params, params.constructPdGeneratorImpl());
    }

    /**
     * Generate descriptor from a molecule.
     *
     * @param mol the molecule object.
     * @return the generated descriptor.
     */
    @Override
    public PharmacophoreFP generateDescriptor(Molecule mol) {
        final PFParameters p = threadLocalParams.get();
        return PfGeneratorImpl.generateDescriptor(mol, p, gen);
    }

    @Override
    public FloatVectorDescriptor getBareDescriptor(final FloatVectorDescriptor descriptor) {
        return gen.getBareDescriptor(descriptor);
    }

    @Override
    public byte[] toByteArray(FloatVectorDescriptor desc) {
        return gen.toByteArray(desc);
    }

    @Override
    public String toString(FloatVectorDescriptor desc) {
        return gen.toString(desc);
    }

    @Override
    public FloatVectorDescriptor fromString(String desc) {
        return gen.fromString(desc);
    }

    @Override
    public FloatVectorDescriptor fromByteArray(byte[] desc) {
        return gen.fromByteArray(desc);
    }

    @Override
    public DescriptorComparator<FloatVectorDescriptor> getDefaultComparator() {
        return gen.getDefaultComparator();
    }

    @Override
    public DescriptorParameters getParameters() {
        return gen.getParameters();
    }

    @Override
    public String toString() {
        return "Thread localized version of " + gen.toString();
    }

    /**
     * Guard object to prevent unguarded create.
     *
     * Naturally, cannot prevent {@code fromString} and {@code fromByteArray}
     * that return descriptor like unguarded-{@code create}'s output.
     *
     * @return the wrapped generator.
     */
    @Override
    public Object getGuardObject() {
        return gen;
    }

    /**
     * Invalid to deserialize.
     *
     * @param stream input stream which should contain a serialized descriptor generator object.
     * @throws InvalidObjectException always.
     */
    private void readObject(ObjectInputStream stream) throws InvalidObjectException {
        throw new InvalidObjectException("Should be serialized in SerializedForm");
    }

    /**
     * Serializable form of descriptor generator.
     *
     * @return the serializable form of descriptor generator.
     */
    private Object writeReplace() {
        return new ThreadLocalizedPfGenerator.SerializedForm(params, gen);
    }

    /**
     * Serialized form of the descriptor generator.
     *
     * Contains a descriptor generators parameters and instance.
     */
    private static class SerializedForm implements Serializable {

        private static final long serialVersionUID = 0L;

        private final ThreadLocalizedPfParameters params;
        private final PfGeneratorImpl gen;

        /**
         * Creates a serialized form object from parameters and instance.
         *
         * @param params The parameters belonging to the descriptor generator.
         * @param gen The descriptor generator object.
         */
        SerializedForm(ThreadLocalizedPfParameters params, PfGeneratorImpl gen) {
            this.params = params;
            this.gen = gen;
        }

        /**
         * Constructs a descriptor generator from serialized form.
         *
         * @return the descriptor generator.
         */
        Object readResolve() {
            return new ThreadLocalizedPfGenerator(params, gen);
        }

    }

    @Override
    public final FloatVectorUnguardedContextFactory contextFactory() {
        return gen.contextFactory();
    }
}
