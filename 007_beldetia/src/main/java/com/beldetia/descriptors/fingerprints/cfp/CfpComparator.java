package com.beldetia.descriptors.fingerprints.cfp;

import com.beldetia.common.annotations.Beta;
import com.beldetia.common.annotations.PublicApi;
import com.beldetia.descriptors.common.BinaryVectorDescriptor;
import com.beldetia.descriptors.common.DescriptorComparator;

/**
 * CfpComparator consists of all the necessary components for the similarity
 * calculation of chemical fingerprint.
 */
@Beta
@PublicApi
public interface CfpComparator extends DescriptorComparator<BinaryVectorDescriptor> {

}
