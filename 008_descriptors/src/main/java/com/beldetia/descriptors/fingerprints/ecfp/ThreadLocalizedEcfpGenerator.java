/*
 * Wraps one shared EcfpGeneratorImpl so descriptors can be generated from several threads. Each
 * thread lazily gets its own ECFPParameters object, copied from the wrapped generator's
 * parameters, while every other operation delegates straight to the shared generator. Because all
 * instance fields are transient, serialization goes through writeReplace, which emits a
 * SerializedForm holding the parameters and generator. Its readResolve calls the private
 * constructor, which builds a fresh ThreadLocal on the reading side.
 */
package com.beldetia.descriptors.fingerprints.ecfp;

import beldetia.descriptors.ECFPParameters;
import beldetia.struc.Molecule;

import com.beldetia.descriptors.common.BinaryVectorDescriptor;
import com.beldetia.descriptors.common.DescriptorComparator;
import com.beldetia.descriptors.common.DescriptorGenerator;
import com.beldetia.descriptors.common.unguarded.BinaryVectorUnguardedContextFactory;

import java.io.InvalidObjectException;
import java.io.ObjectInputStream;
import java.io.Serializable;

/**
 * Thread localized version of the ECFP generator.
 *
 */
public final class ThreadLocalizedEcfpGenerator
        implements DescriptorGenerator<BinaryVectorDescriptor> {

    private static final long serialVersionUID = 0L;
    private final transient EcfpGeneratorImpl gen;
    private final transient ThreadLocal<ECFPParameters> threadLocalParams;
    private final transient ThreadLocalizedEcfpParameters params;

    private ThreadLocalizedEcfpGenerator(
            ThreadLocalizedEcfpParameters params, EcfpGeneratorImpl gen) {
        this.params = params;
        this.gen = gen;
        // initialValue runs on the first get in each thread, so every thread creates and then
        // reuses its own ECFPParameters. It reads gen through the outer instance, which is
        // assigned just above.
        this.threadLocalParams = new ThreadLocal<ECFPParameters>() {
            @Override
            public ECFPParameters initialValue() {
                return EcfpGeneratorImpl.createDescriptorParameters(ThreadLocalizedEcfpGenerator.this.gen.getParameters());
            }
        };
    }

    protected ThreadLocalizedEcfpGenerator(ThreadLocalizedEcfpParameters params) {
        // Builds the shared generator from the thread-localized parameters, which carry only the
        // diameter.
        this(params, params.constructEcfpGeneratorImpl());
    }

    @Override
    public BinaryVectorDescriptor generateDescriptor(Molecule mol) {
        ECFPParameters p = threadLocalParams.get();
        // The per-thread parameter object is used for generation, while the fingerprint length
        // comes from the shared generator's EcfpParameters.
        return EcfpGeneratorImpl.generateDescriptor(mol, p, gen, gen.getParameters().getLength());
    }

    @Override
    public BinaryVectorDescriptor getBareDescriptor(BinaryVectorDescriptor descriptor) {
        return gen.getBareDescriptor(descriptor);
    }

    @Override
    public byte[] toByteArray(BinaryVectorDescriptor desc) {
        return gen.toByteArray(desc);
    }

    @Override
    public String toString(BinaryVectorDescriptor desc) {
        return gen.toString(desc);
    }

    @Override
    public BinaryVectorDescriptor fromString(String desc) {
        return gen.fromString(desc);
    }

    @Override
    public BinaryVectorDescriptor fromByteArray(byte[] desc) {
        return gen.fromByteArray(desc);
    }

    @Override
    public DescriptorComparator<BinaryVectorDescriptor> getDefaultComparator() {
        return gen.getDefaultComparator();
    }

    @Override
    public EcfpParameters getParameters() {
        return gen.getParameters();
    }

    @Override
    public String toString() {
        return "Thread localized version of " + gen.toString();
    }

    @Override
    public Object getGuardObject() {
        return gen.getGuardObject();
    }

    /**
     * Rejects any stream that holds this class directly, since writeReplace substitutes
     * SerializedForm whenever an instance is written.
     */
    private void readObject(ObjectInputStream stream) throws InvalidObjectException {
        throw new InvalidObjectException("Should be serialized in SerializedForm");
    }

    private Object writeReplace() {
        return new SerializedForm(params, gen);
    }

    @Override
    public BinaryVectorUnguardedContextFactory<long[]> contextFactory() {
        return gen.contextFactory();
    }

    private static class SerializedForm implements Serializable {

        private static final long serialVersionUID = 0L;
        private final ThreadLocalizedEcfpParameters params;
        private final EcfpGeneratorImpl gen;

        SerializedForm(ThreadLocalizedEcfpParameters params, EcfpGeneratorImpl gen) {
            this.params = params;
            this.gen = gen;
        }

        /**
         * Restores the generator through the private constructor so the transient ThreadLocal is
         * recreated rather than left null.
         */
        Object readResolve() {
            return new ThreadLocalizedEcfpGenerator(params, gen);
        }

    }

}
