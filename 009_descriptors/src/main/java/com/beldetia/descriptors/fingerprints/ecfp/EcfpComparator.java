package com.beldetia.descriptors.fingerprints.ecfp;

import com.beldetia.common.annotations.PublicAPI;
import com.beldetia.descriptors.common.BinaryVectorDescriptor;
import com.beldetia.descriptors.common.DescriptorComparator;
import com.google.common.annotations.Beta;

/**
 * Comparator with ECFP specific parameters.
 */
@SuppressWarnings("UnusedDeclaration")
@PublicAPI
@Beta
public interface EcfpComparator extends DescriptorComparator<BinaryVectorDescriptor> {
}
