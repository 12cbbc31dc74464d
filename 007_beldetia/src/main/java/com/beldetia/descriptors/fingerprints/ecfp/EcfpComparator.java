/*
 * Comparator type for ECFP. It narrows DescriptorComparator to binary vector descriptors without
 * adding members, and EcfpGenerator produces it as its metric type.
 */
package com.beldetia.descriptors.fingerprints.ecfp;

import com.beldetia.common.annotations.Beta;
import com.beldetia.common.annotations.PublicApi;
import com.beldetia.descriptors.common.BinaryVectorDescriptor;
import com.beldetia.descriptors.common.DescriptorComparator;

@Beta
@PublicApi
public interface EcfpComparator extends DescriptorComparator<BinaryVectorDescriptor> {}
