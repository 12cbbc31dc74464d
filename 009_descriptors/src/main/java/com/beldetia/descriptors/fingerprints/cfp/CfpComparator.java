package com.beldetia.descriptors.fingerprints.cfp;

import com.beldetia.common.annotations.PublicAPI;
import com.beldetia.descriptors.common.BinaryVectorDescriptor;
import com.beldetia.descriptors.common.DescriptorComparator;
import com.google.common.annotations.Beta;

/**
 * <p>Comparator for Chemical Fingerprints.</p>
 */
@Beta
@PublicAPI
public interface CfpComparator extends DescriptorComparator<BinaryVectorDescriptor> {
}
