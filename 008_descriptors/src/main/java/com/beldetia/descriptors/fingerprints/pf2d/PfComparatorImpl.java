/*
 * Comparator for 2D pharmacophore float vectors that takes all comparison behaviour from
 * SimpleFloatVectorComparator, passing it the generator, metric and fingerprint length, while
 * carrying the PfComparator type.
 */
package com.beldetia.descriptors.fingerprints.pf2d;

import com.beldetia.descriptors.common.DescriptorGenerator;
import com.beldetia.descriptors.common.FloatVectorDescriptor;
import com.beldetia.descriptors.common.realvector.SimpleFloatVectorComparator;
import com.beldetia.descriptors.metrics.FloatVectorComparator;

public class PfComparatorImpl
         extends SimpleFloatVectorComparator
         implements PfComparator {

    public PfComparatorImpl(DescriptorGenerator<FloatVectorDescriptor> gen, FloatVectorComparator c, int fplength) {
        super(gen,c, fplength);
    }


}
