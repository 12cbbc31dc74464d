package com.beldetia.descriptors.fingerprints.cfp;

import com.beldetia.common.annotations.PublicAPI;
import com.beldetia.descriptors.common.BinaryVectorDescriptor;
import com.google.common.annotations.Beta;

/**
 * <p>Beldetia Fingerprint descriptor.</p>
 * <p>CFP descriptors are hashed binary vectors representing linear, cyclic
 * and branching structural features.</p>
 * <p>All cfps created with the same CfpGenerator will have the same length,
 * and the same endianness.</p>
 * 
 */
@Beta
@PublicAPI
public interface Cfp extends BinaryVectorDescriptor {
}
