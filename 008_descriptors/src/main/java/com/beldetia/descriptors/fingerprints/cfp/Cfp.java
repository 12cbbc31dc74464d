package com.beldetia.descriptors.fingerprints.cfp;

import com.beldetia.descriptors.common.BinaryVectorDescriptor;
import com.google.common.annotations.Beta;

/**
 * The interface for CFP descriptors.
 */
@Beta
public interface Cfp extends BinaryVectorDescriptor {

}
