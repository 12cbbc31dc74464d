/*
 * Marker type for ECFP descriptors that adds no members to BinaryVectorDescriptor.
 */
package com.beldetia.descriptors.fingerprints.ecfp;

import com.beldetia.common.annotations.Beta;
import com.beldetia.common.annotations.PublicApi;
import com.beldetia.descriptors.common.BinaryVectorDescriptor;

@Beta
@PublicApi
public interface Ecfp extends BinaryVectorDescriptor {
}
