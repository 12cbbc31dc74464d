package com.beldetia.descriptors.fingerprints.ecfp;

import com.beldetia.common.annotations.PublicAPI;
import com.beldetia.descriptors.common.BinaryVectorDescriptor;
import com.google.common.annotations.Beta;

/**
 * Extended connectivity finger print.
 * This descriptor is immutable.
 */
@PublicAPI
@Beta
public interface Ecfp extends BinaryVectorDescriptor {
}
