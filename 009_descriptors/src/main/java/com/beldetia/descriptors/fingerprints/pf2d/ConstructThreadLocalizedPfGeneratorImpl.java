/*
 * Builds the same kind of PF2D generator as ConstructPfGeneratorImpl and reuses its helpers for
 * parameters and generation. The difference is that each thread builds its legacy PFParameters
 * once and keeps it, instead of building it again per molecule. The guard, serializer and Tanimoto
 * histogram comparison context are wired the same way, under the name prefix "Thread localized
 * PF2D ".
 */
package com.beldetia.descriptors.fingerprints.pf2d;

import beldetia.descriptors.PFParameters;
import beldetia.struc.Molecule;

import com.beldetia.descriptors.common.DescriptorSerializer;
import com.beldetia.descriptors.common.Guarded;
import com.beldetia.descriptors.common.comparison.impl.FloatsComparisonContextFactory;
import com.beldetia.descriptors.common.reflect.Reflect;
import com.beldetia.descriptors.metrics.FloatVectorMetrics;
import com.google.common.base.Function;

import java.io.Serializable;

public class ConstructThreadLocalizedPfGeneratorImpl implements ThreadLocalizedPfParameters.ConstructThreadLocalizedPfGenerator {

    @Override
    public PfGenerator constructPfGenerator(final PfParameters parameters) {
        Object guardObject = Guarded.New.guardObject();
        GenerateThreadLocalizedPf generator = new GenerateThreadLocalizedPf(parameters, guardObject);
        DescriptorSerializer serializer = Reflect.throwingUnsupportedOperationExceptionGuarded(DescriptorSerializer.class, guardObject, "Serialization is not supported for pharmacophore fingerprints yet.");
        // Builds one PFParameters just to read the fingerprint length; the per-thread copies are
        // made later, on first use.
        int fplength = ConstructPfGeneratorImpl.createLegacyDescriptorParameters(parameters).getLength();
        FloatsComparisonContextFactory ccf = new FloatsComparisonContextFactory(fplength,serializer, FloatVectorMetrics.TANIMOTO_HISTOGRAM);
        return Reflect.createSweetenedGenerator(guardObject, PfGenerator.class, PfComparator.class,
                generator, "Thread localized PF2D "+parameters.toString(), Reflect.getBaseWhenProxied(),
                serializer, ccf, parameters);
    }

    static class GenerateThreadLocalizedPf implements Function<Molecule, PharmacophoreFP>, Serializable {

        private final PfParameters parameters;
        private final Object guard;
        /**
         * Transient, so it is not written during serialization; readResolve supplies a fresh one
         * after reading.
         */
        private final transient ThreadLocal<PFParameters> threadLocalLegacyParams;

        public GenerateThreadLocalizedPf(final PfParameters parameters,
                Object guard) {
            this.parameters = parameters;
            this.guard = guard;
            // initialValue runs on the first get in each thread, so every thread parses the config
            // once and then reuses its own PFParameters.
            this.threadLocalLegacyParams = new ThreadLocal<PFParameters>() {
                @Override
                protected PFParameters initialValue() {
                    return ConstructPfGeneratorImpl.createLegacyDescriptorParameters(parameters);
                }

            };
        }

        @Override
        public PharmacophoreFP apply(Molecule mol) {
            // Returns this thread's cached instance, so a PFParameters is used by only one thread
            // at a time.
            PFParameters legacyPfParameters = threadLocalLegacyParams.get();
            return ConstructPfGeneratorImpl.generateDescriptor(mol, legacyPfParameters, guard);
        }

        /**
         * After deserialization the transient ThreadLocal field is null, so a new object with a
         * new ThreadLocal is built from the restored parameters and guard.
         */
        private Object readResolve() {
            return new GenerateThreadLocalizedPf(parameters, guard);
        }
    }

}
