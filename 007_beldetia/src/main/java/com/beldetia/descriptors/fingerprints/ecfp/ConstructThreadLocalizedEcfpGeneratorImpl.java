/*
 * Builds an EcfpGenerator whose descriptor function keeps one legacy ECFPParameters object per
 * thread, created from the EcfpParameters the first time that thread generates a descriptor.
 * constructEcfpGenerator creates one guard object and hands it to the function, the serializer and
 * the reflective generator assembly. It sizes both the serializer and the comparison context
 * factory by the parameter length. Each apply call reads the calling thread's legacy parameters
 * and passes them, with the guard and length, to ConstructEcfpGeneratorImpl.generateDescriptor.
 */
package com.beldetia.descriptors.fingerprints.ecfp;

import beldetia.descriptors.ECFPParameters;
import beldetia.struc.Molecule;

import com.beldetia.descriptors.common.Guarded;
import com.beldetia.descriptors.common.binary.BinaryVectorDescriptorSerializer;
import com.beldetia.descriptors.common.comparison.impl.BinaryLongComparisonContextFactory;
import com.beldetia.descriptors.common.reflect.Reflect;

import java.io.Serializable;
import java.util.function.Function;

public final class ConstructThreadLocalizedEcfpGeneratorImpl
        implements ThreadLocalizedEcfpParameters.ConstructThreadLocalizedEcfpGenerator {

    @Override
    public EcfpGenerator constructEcfpGenerator(EcfpParameters parameters) {
        Object guard = Guarded.New.guardObject();
        ThreadLocalizedGenerateEcfp ecfp = new ThreadLocalizedGenerateEcfp(parameters, guard);
        BinaryVectorDescriptorSerializer serializer = new BinaryVectorDescriptorSerializer(guard, parameters.getLength(),
                ConstructEcfpGeneratorImpl.DEFAULT_ENDIANNESS);
        return Reflect.createSweetenedGenerator(guard, EcfpGenerator.class, EcfpComparator.class, ecfp,
                "Thread localized ECFP " + parameters, Reflect.getBaseWhenProxied(),
                serializer, new BinaryLongComparisonContextFactory(parameters.getLength(), serializer),
                parameters);
    }

    static class ThreadLocalizedGenerateEcfp implements Function<Molecule, Ecfp>, Serializable {
        private final EcfpParameters parameters;
        private final Object guard;
        /**
         * Transient because ThreadLocal is not Serializable. initialValue runs once per thread on
         * that thread's first get, so no two threads share a legacy parameters object.
         */
        private final transient ThreadLocal<ECFPParameters> threadLocalLegacyParams;

        ThreadLocalizedGenerateEcfp(EcfpParameters parameters, Object guard) {
            this.parameters = parameters;
            this.guard = guard;
            this.threadLocalLegacyParams = new ThreadLocal<ECFPParameters>() {
                @Override
                protected ECFPParameters initialValue() {
                    return ConstructEcfpGeneratorImpl.createLegacyDescriptorParameters(parameters);
                }
            };
        }

        @Override
        public Ecfp apply(Molecule mol) {
            ECFPParameters ecfpParameters = threadLocalLegacyParams.get();
            return ConstructEcfpGeneratorImpl.generateDescriptor(mol, ecfpParameters, guard, parameters.getLength());
        }

        // Rebuilds the transient thread local after deserialization
        private Object readResolve() {
            return new ThreadLocalizedGenerateEcfp(parameters, guard);
        }
    }
}
