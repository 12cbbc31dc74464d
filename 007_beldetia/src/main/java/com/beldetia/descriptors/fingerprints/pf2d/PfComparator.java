package com.beldetia.descriptors.fingerprints.pf2d;

import com.beldetia.common.annotations.Beta;
import com.beldetia.common.annotations.PublicApi;
import com.beldetia.descriptors.common.DescriptorComparator;
import com.beldetia.descriptors.common.FloatVectorDescriptor;

/**
 * A {@code PfComparator} can be used to compare {@link PharmacophoreFingerprint}s of type
 * {@link FloatVectorDescriptor}.
 *
 * @see PfParameters
 * @see PharmacophoreFP
 * @see PfGenerator
 */
@Beta
@PublicApi
public interface PfComparator extends DescriptorComparator<FloatVectorDescriptor> {
}
