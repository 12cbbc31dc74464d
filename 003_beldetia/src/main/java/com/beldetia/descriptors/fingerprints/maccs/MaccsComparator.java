package com.beldetia.descriptors.fingerprints.maccs;

import com.beldetia.common.annotations.PublicAPI;
import com.beldetia.descriptors.common.BinaryVectorDescriptor;
import com.beldetia.descriptors.common.DescriptorComparator;
import com.google.common.annotations.Beta;

/**
 * Comparator for {@link Maccs} descriptors.
 */
@PublicAPI
@Beta
public interface MaccsComparator extends DescriptorComparator<BinaryVectorDescriptor> {
}
