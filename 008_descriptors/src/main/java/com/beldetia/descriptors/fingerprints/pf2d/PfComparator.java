package com.beldetia.descriptors.fingerprints.pf2d;

import com.beldetia.descriptors.common.DescriptorComparator;
import com.beldetia.descriptors.common.FloatVectorDescriptor;
import com.google.common.annotations.Beta;

/**
 * A descriptor comparator for 2D pharmacophore descriptors.
 *
 */
@Beta
public interface PfComparator extends DescriptorComparator<FloatVectorDescriptor> {



}
