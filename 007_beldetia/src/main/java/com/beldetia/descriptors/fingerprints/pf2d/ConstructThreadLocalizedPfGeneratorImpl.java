/*
 * Builds a pharmacophore fingerprint generator in which each thread lazily creates and keeps its
 * own legacy PFParameters, derived from the given PfParameters the first time that thread
 * generates a descriptor. constructPfGenerator makes one guard object and shares it among the
 * generating function, a serializer built with a "serialization not supported" message, and the
 * finished generator. It sizes a comparison context factory from the legacy fingerprint length,
 * using the Tanimoto histogram metric. It then hands all of these to
 * Reflect.createSweetenedGenerator, which returns them as a PfGenerator and PfComparator.
 */
package com.beldetia.descriptors.fingerprints.pf2d;

import beldetia.descriptors.PFParameters;
import beldetia.struc.Molecule;

import com.beldetia.descriptors.common.DescriptorSerializer;
import com.beldetia.descriptors.common.Guarded;
import com.beldetia.descriptors.common.comparison.impl.FloatsComparisonContextFactory;
import com.beldetia.descriptors.common.reflect.Reflect;
import com.beldetia.descriptors.metrics.FloatVectorMetrics;

import java.io.Serializable;
import java.util.function.Function;

public class ConstructThreadLocalizedPfGeneratorImpl implements ThreadLocalizedPfParameters.ConstructThreadLocalizedPfGenerator {

    @Override
    public PfGenerator constructPfGenerator(PfParameters parameters) {
        Object guardObject = Guarded.New.guardObject();
        Function<Molecule, PharmacophoreFP> generator = new GenerateThreadLocalizedPf(parameters, guardObject);
        DescriptorSerializer serializer = Reflect.throwingUnsupportedOperationExceptionGuarded(DescriptorSerializer.class, guardObject, "Serialization is not supported for pharmacophore fingerprints yet.");
        // A legacy parameter object is built here only to read the fingerprint length, which fixes
        // the float vector size the comparison factory works with.
        int fplength = ConstructPfGeneratorImpl.createLegacyDescriptorParameters(parameters).getLength();
        FloatsComparisonContextFactory ccf = new FloatsComparisonContextFactory(fplength, serializer, FloatVectorMetrics.TANIMOTO_HISTOGRAM);
        return Reflect.createSweetenedGenerator(guardObject, PfGenerator.class, PfComparator.class, generator, "Thread localized PF2D " + parameters, Reflect.getBaseWhenProxied(), serializer, ccf, parameters);
    }

    static class GenerateThreadLocalizedPf implements Function<Molecule, PharmacophoreFP>, Serializable {

        private final PfParameters parameters;
        private final Object guard;
        /**
         * ThreadLocal is not Serializable, so this field is transient; readResolve rebuilds it
         * because after deserialization it would be null.
         */
        private final transient ThreadLocal<PFParameters> threadLocalLegacyParams;

        GenerateThreadLocalizedPf(PfParameters parameters, Object guard) {
            this.parameters = parameters;
            this.guard = guard;
            // initialValue runs on each thread's first get(), so each thread builds and reuses its
            // own PFParameters and no instance is shared between threads.
            this.threadLocalLegacyParams = new ThreadLocal<PFParameters>() {
                @Override
                protected PFParameters initialValue() {
                    return ConstructPfGeneratorImpl.createLegacyDescriptorParameters(parameters);
                }
            };
        }

        @Override
        public PharmacophoreFP apply(Molecule mol) {
            PFParameters legacyPfParameters = threadLocalLegacyParams.get();
            return ConstructPfGeneratorImpl.generateDescriptor(mol, legacyPfParameters, guard);
        }

        /**
         * Replaces a deserialized instance with a newly constructed one, so the transient
         * thread-local is recreated instead of left null.
         */
        private Object readResolve() {
            return new GenerateThreadLocalizedPf(parameters, guard);
        }
    }

}
