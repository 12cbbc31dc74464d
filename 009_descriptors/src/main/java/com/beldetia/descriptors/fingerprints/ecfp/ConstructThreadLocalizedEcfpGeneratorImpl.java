/*
 * Builds the same kind of EcfpGenerator as ConstructEcfpGeneratorImpl, with the same guard,
 * serializer, comparison context factory and descriptor wrapping. The difference is the
 * per-molecule function: it builds ECFPParameters once per thread on first use and reuses them
 * afterwards, rather than building them for every molecule.
 */
package com.beldetia.descriptors.fingerprints.ecfp;

import beldetia.descriptors.ECFPParameters;
import beldetia.struc.Molecule;

import com.beldetia.descriptors.common.Guarded;
import com.beldetia.descriptors.common.binary.BinaryVectorDescriptorSerializer;
import com.beldetia.descriptors.common.comparison.impl.BinaryLongComparisonContextFactory;
import com.beldetia.descriptors.common.reflect.Reflect;
import com.google.common.base.Function;

import java.io.Serializable;

/**
 * Strategy implementation for static-method based construction of thread-localized ECFP generators.
 */
public final class ConstructThreadLocalizedEcfpGeneratorImpl
        implements ThreadLocalizedEcfpParameters.ConstructThreadLocalizedEcfpGenerator {

    @Override
    public EcfpGenerator constructEcfpGenerator(EcfpParameters parameters) {
        Object guardObject = Guarded.New.guardObject();

        ThreadLocalizedGenerateEcfp generator = new ThreadLocalizedGenerateEcfp(parameters, guardObject);

        BinaryVectorDescriptorSerializer serializer = new BinaryVectorDescriptorSerializer(
                guardObject,
                parameters.getLength(),
                ConstructEcfpGeneratorImpl.DEFAULT_ENDIANNESS
        );

        return Reflect.createSweetenedGenerator(
                guardObject,
                EcfpGenerator.class,
                EcfpComparator.class,
                generator,
                "Thread localized " + "ECFP " + parameters.toString(),
                Reflect.getBaseWhenProxied(),
                serializer,
                new BinaryLongComparisonContextFactory(parameters.getLength(), serializer),
                parameters
        );
    }

    /**
     * Each thread gets its own ECFPParameters, so no instance is used by two threads at once.
     * Per-molecule generation still goes through ConstructEcfpGeneratorImpl.generateDescriptor.
     */
    static class ThreadLocalizedGenerateEcfp implements Function<Molecule, Ecfp>, Serializable {

        private final EcfpParameters parameters;
        private final Object guard;
        /**
         * ThreadLocal is not serializable, so the field is transient and is null after
         * deserialization until readResolve replaces the instance.
         */
        private final transient ThreadLocal<ECFPParameters> threadLocalLegacyParams;

        public ThreadLocalizedGenerateEcfp(EcfpParameters parameters, Object guard) {
            this.parameters = parameters;
            this.guard = guard;
            this.threadLocalLegacyParams = new ThreadLocal<ECFPParameters>() {
                @Override
                protected ECFPParameters initialValue() {
                    // Runs once per thread, on that thread's first get, and builds from the same
                    // parameters that the plain generator uses.
                    return ConstructEcfpGeneratorImpl.createLegacyDescriptorParameters(parameters);
                }
            };
        }

        @Override
        public Ecfp apply(Molecule mol) {
            // On later calls in the same thread, this returns the instance built by initialValue,
            // so repeated molecules skip building the configuration.
            ECFPParameters ecfpParameters = threadLocalLegacyParams.get();

            return ConstructEcfpGeneratorImpl.generateDescriptor(
                    mol,
                    ecfpParameters,
                    guard,
                    parameters.getLength()
            );
        }

        /**
         * Deserialization returns a freshly constructed object with the same parameters and guard,
         * which recreates the ThreadLocal that the transient field lost.
         */
        @SuppressWarnings("UnusedDeclaration")
        private Object readResolve() {
            return new ThreadLocalizedGenerateEcfp(parameters, guard);
        }
    }
}
