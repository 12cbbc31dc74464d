/*
 * Builds a MACCS fingerprint generator by passing one guard object, a per-molecule function, a
 * serializer and a comparison-context factory to Reflect.createSweetenedGenerator under the name
 * "MACCS-166". The function, serializer and factory all use the default MACCS length, and the
 * function and serializer also share big-endian bit order.
 */
package com.beldetia.descriptors.fingerprints.maccs;

import beldetia.descriptors.maccs.GenerateMaccsFp;
import beldetia.struc.Molecule;

import com.beldetia.descriptors.common.BinaryVectors;
import com.beldetia.descriptors.common.Guarded;
import com.beldetia.descriptors.common.binary.BinaryVectorDescriptorImpl;
import com.beldetia.descriptors.common.binary.BinaryVectorDescriptorSerializer;
import com.beldetia.descriptors.common.comparison.impl.BinaryLongComparisonContextFactory;
import com.beldetia.descriptors.common.reflect.Reflect;

import java.io.Serializable;
import java.util.BitSet;
import java.util.function.Function;

public final class ConstructMaccsGeneratorImpl implements MaccsParameters.ConstructMaccsGenerator {
    
    static final BinaryVectors.Endianness DEFAULT_ENDIANNESS = BinaryVectors.Endianness.BIG_ENDIAN;

    @Override
    public MaccsGenerator constructMaccsGenerator(MaccsParameters parameters) {

        // A single guard instance is shared by the function and the serializer so that what one
        // produces carries the guard the other was built with.
        final Object guardObject = Guarded.New.guardObject();
        final GenerateMaccs generator = new GenerateMaccs(guardObject);

        final BinaryVectorDescriptorSerializer serializer
                = new BinaryVectorDescriptorSerializer(guardObject, MaccsParameters.DEFAULT_MACCS_LENGTH, DEFAULT_ENDIANNESS);

        return Reflect.createSweetenedGenerator(
                guardObject,
                MaccsGenerator.class,
                MaccsComparator.class,
                generator,
                "MACCS-166",
                Reflect.getBaseWhenProxied(),
                serializer,
                new BinaryLongComparisonContextFactory(MaccsParameters.DEFAULT_MACCS_LENGTH, serializer),
                parameters
        );
    }


    static class GenerateMaccs implements Function<Molecule, Maccs>, Serializable {

        private final Object guard;
        /**
         * Transient, so it is null after deserialization.
         */
        private final transient  GenerateMaccsFp generator;

        GenerateMaccs(Object guard) {
            this.guard = guard;
            this.generator = new GenerateMaccsFp();
        }

        /**
         * Replaces a deserialized instance with a fresh one that has the same guard and a newly
         * built fingerprint engine.
         */
        private Object readResolve() {
            return new GenerateMaccs(guard);
        }

        @Override
        public Maccs apply(Molecule mol) {
            BitSet bits = generator.generate(mol);
            // The raw BitSet is wrapped with the guard, fixed length and endianness, then cast to
            // Maccs.
            return Reflect.asInstanceOf(Maccs.class, new BinaryVectorDescriptorImpl(bits, guard, MaccsParameters.DEFAULT_MACCS_LENGTH, DEFAULT_ENDIANNESS));
        }
    }
    

    
}
