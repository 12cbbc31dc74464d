package com.beldetia.descriptors.fingerprints.cfp;

import com.beldetia.common.annotations.Beta;
import com.beldetia.common.annotations.PublicApi;
import com.beldetia.descriptors.common.BinaryVectorDescriptor;

/**
 * Descriptor for Chemical Fingerprint (Binary Vector).
 */
@Beta
@PublicApi
public interface Cfp extends BinaryVectorDescriptor {

}
