/*
 * Creates a descriptor generator that can do nothing: every method of the anonymous generator
 * returned by createEmptyGenerator throws UnsupportedOperationException. Callers use it when a
 * descriptor needs a non-null generator reference but no real generator exists. CfpTableReaderImpl
 * does this for fingerprints read back from bytes. Any later attempt to generate, serialize, parse
 * or compare through such a descriptor's generator fails at once rather than producing wrong data.
 */
package com.beldetia.descriptors.db;

import beldetia.struc.Molecule;

import com.beldetia.descriptors.common.Descriptor;
import com.beldetia.descriptors.common.DescriptorComparator;
import com.beldetia.descriptors.common.DescriptorGenerator;
import com.beldetia.descriptors.common.DescriptorParameters;

public final class Util {

    /**
     * Private constructor, so the class only serves as a holder for its static factory.
     */
    private Util() {
    }

    // Placeholder generator; every operation throws UnsupportedOperationException
    public static <D extends Descriptor> DescriptorGenerator<D> createEmptyGenerator(Class<D> c) {
        // The class argument c is never read; it only fixes the type parameter D at the call site.
        return new DescriptorGenerator<D>() {
            @Override
            public D generateDescriptor(Molecule mol) {
                throw new UnsupportedOperationException("Empty generator!");
            }

            public D getBareDescriptor(Descriptor descriptor) {
                throw new UnsupportedOperationException("Empty generator!");
            }

            public byte[] toByteArray(Descriptor desc) {
                throw new UnsupportedOperationException("Empty generator!");
            }

            public String toString(Descriptor desc) {
                throw new UnsupportedOperationException("Empty generator!");
            }

            @Override
            public D fromString(String desc) {
                throw new UnsupportedOperationException("Empty generator!");
            }

            @Override
            public D fromByteArray(byte[] desc) {
                throw new UnsupportedOperationException("Empty generator!");
            }

            @Override
            public DescriptorComparator<D> getDefaultComparator() {
                throw new UnsupportedOperationException("Empty generator!");
            }

            @Override
            public DescriptorParameters getParameters() {
                throw new UnsupportedOperationException("Empty generator!");
            }

            // Even the guard lookup throws, so no identity check against this generator's guard
            // object can complete.
            public Object getGuardObject() {
                throw new UnsupportedOperationException("Empty generator!");
            }
        };
    }

}
