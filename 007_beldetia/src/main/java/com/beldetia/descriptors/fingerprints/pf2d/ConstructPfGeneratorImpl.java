/*
 * Builds a pharmacophore fingerprint generator from a PfParameters object, and turns single
 * molecules into fingerprints. constructPfGenerator creates one guard object and passes it to the
 * per-molecule function, the serializer and the assembled generator. It also reads the fingerprint
 * length from legacy PFParameters built from the optional XML config. At generation time
 * GeneratePf rebuilds those legacy parameters and hands them to generateDescriptor, which runs
 * PharmacophoreFingerprint and wraps the result.
 */
package com.beldetia.descriptors.fingerprints.pf2d;

import beldetia.descriptors.MDGeneratorException;
import beldetia.descriptors.PFParameters;
import beldetia.descriptors.PharmacophoreFingerprint;
import beldetia.struc.Molecule;

import com.beldetia.descriptors.common.DescriptorSerializer;
import com.beldetia.descriptors.common.Guarded;
import com.beldetia.descriptors.common.comparison.impl.FloatsComparisonContextFactory;
import com.beldetia.descriptors.common.reflect.Reflect;
import com.beldetia.descriptors.metrics.FloatVectorMetrics;

import java.io.Serializable;
import java.util.Optional;
import java.util.function.Function;

public class ConstructPfGeneratorImpl implements PfParameters.ConstructPfGenerator {

    @Override
    public PfGenerator constructPfGenerator(PfParameters parameters) {
        // A fresh guard object is made for each generator, and the function, serializer and
        // generator built below all share that same instance.
        Object guardObject = Guarded.New.guardObject();
        Function<Molecule, PharmacophoreFP> generator = new GeneratePf(parameters, guardObject);
        DescriptorSerializer serializer = Reflect.throwingUnsupportedOperationExceptionGuarded(DescriptorSerializer.class, guardObject, "Serialization is not supported for pharmacophore fingerprints yet.");
        // These legacy parameters are used only to find the vector length for the comparison
        // context. GeneratePf builds its own copy for each molecule.
        int fplength = createLegacyDescriptorParameters(parameters).getLength();
        FloatsComparisonContextFactory ccf = new FloatsComparisonContextFactory(fplength, serializer, FloatVectorMetrics.TANIMOTO_HISTOGRAM);
        return Reflect.createSweetenedGenerator(guardObject, PfGenerator.class, PfComparator.class, generator, "PF2D " + parameters, Reflect.getBaseWhenProxied(), serializer, ccf, parameters);
    }

    /**
     * The XML config string is used when present. Otherwise PFParameters falls back to its
     * no-argument constructor.
     */
    static PFParameters createLegacyDescriptorParameters(PfParameters parameters) {
        Optional<String> xmlConfig = parameters.getXmlConfig();
        PFParameters ret;
        if (xmlConfig.isPresent()) {
            ret = new PFParameters(xmlConfig.get());
        } else {
            ret = new PFParameters();
        }
        return ret;
    }

    /**
     * The checked MDGeneratorException is rethrown as an unchecked IllegalArgumentException that
     * keeps the cause. This is needed because Function.apply cannot declare checked exceptions.
     */
    static PharmacophoreFP generateDescriptor(Molecule mol, PFParameters legacyPfParameters, Object guardObject) {
        PharmacophoreFingerprint fp = new PharmacophoreFingerprint(legacyPfParameters);
        try {
            fp.generate(mol);
        } catch (MDGeneratorException e) {
            throw new IllegalArgumentException(e);
        }
        return new PharmacophoreFPImpl(fp, guardObject);
    }

    /**
     * Keeps only the public parameters and the guard, and converts to legacy parameters inside
     * apply.
     */
    static class GeneratePf implements Function<Molecule, PharmacophoreFP>, Serializable {

        private final PfParameters parameters;
        private final Object guard;

        GeneratePf(PfParameters parameters, Object guard) {
            this.parameters = parameters;
            this.guard = guard;
        }

        @Override
        public PharmacophoreFP apply(Molecule mol) {
            // A new PFParameters is built on every call, so calls never share a legacy parameters
            // instance.
            PFParameters legacyPfParameters = createLegacyDescriptorParameters(parameters);
            return generateDescriptor(mol, legacyPfParameters, guard);
        }

    }

}
