/*
 * Marker comparator type for CFP binary-vector descriptors, adding nothing beyond
 * DescriptorComparator.
 */
package com.beldetia.descriptors.fingerprints.cfp;

import com.beldetia.descriptors.common.BinaryVectorDescriptor;
import com.beldetia.descriptors.common.DescriptorComparator;
import com.google.common.annotations.Beta;

@Beta
public interface CfpComparator extends DescriptorComparator<BinaryVectorDescriptor> {

}
