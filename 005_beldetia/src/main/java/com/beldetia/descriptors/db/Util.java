/*
 * Holds a static helper that builds a placeholder DescriptorGenerator whose operations, apart from
 * getGuardObject, throw UnsupportedOperationException.
 */
package com.beldetia.descriptors.db;

import beldetia.struc.Molecule;

import com.beldetia.descriptors.common.Descriptor;
import com.beldetia.descriptors.common.DescriptorComparator;
import com.beldetia.descriptors.common.DescriptorGenerator;
import com.beldetia.descriptors.common.DescriptorParameters;
import com.beldetia.descriptors.common.DescriptorSerializer;
import com.beldetia.descriptors.common.comparison.ComparisonContextFactory;

import java.io.Serializable;

/**
 * Final with a private constructor, so it is never instantiated and only its static method is
 * used.
 */
public final class Util {

    private Util() {
    }

    /**
     * Returns a new anonymous generator on each call; descriptorType only fixes the type parameter
     * D. Any attempt to generate, convert, serialize, compare or read parameters fails at once
     * with UnsupportedOperationException carrying MESSAGE, so a caller holding this generator gets
     * a clear failure instead of a result.
     */
    public static <D extends Descriptor> DescriptorGenerator<D> createEmptyGenerator(Class<D> descriptorType) {
        return new DescriptorGenerator<D>() {
            // Shared text for every UnsupportedOperationException thrown below.
            private static final String MESSAGE = "Empty generator";
            @Override
            public D generateDescriptor(Molecule mol) {
                throw new UnsupportedOperationException(MESSAGE);
            }

            @Override
            public D getBareDescriptor(Descriptor base) {
                throw new UnsupportedOperationException(MESSAGE);
            }

            @Override
            public byte[] toByteArray(Descriptor desc) {
                throw new UnsupportedOperationException(MESSAGE);
            }

            @Override
            public String toString(Descriptor desc) {
                throw new UnsupportedOperationException(MESSAGE);
            }

            @Override
            public D fromString(String descString) {
                throw new UnsupportedOperationException(MESSAGE);
            }

            @Override
            public D fromByteArray(byte[] descData) {
                throw new UnsupportedOperationException(MESSAGE);
            }

            @Override
            public DescriptorComparator<D> getDefaultComparator() {
                throw new UnsupportedOperationException(MESSAGE);
            }

            @Override
            public DescriptorParameters getParameters() {
                throw new UnsupportedOperationException(MESSAGE);
            }

            // The one method that does not throw: the generator serves as its own guard object, so
            // each call to createEmptyGenerator yields a distinct guard.
            @Override
            public Object getGuardObject() {
                return this;
            }

            @Override
            public ComparisonContextFactory<DescriptorComparator<D>, D, ? extends Serializable> comparisonContextFactory() {
                throw new UnsupportedOperationException(MESSAGE);
            }

            @Override
            public DescriptorComparator<D> defaultComparison() {
                throw new UnsupportedOperationException(MESSAGE);
            }

            @Override
            public boolean serializerIsEqualWith(DescriptorSerializer other) {
                throw new UnsupportedOperationException(MESSAGE);
            }
        };
    }
}
