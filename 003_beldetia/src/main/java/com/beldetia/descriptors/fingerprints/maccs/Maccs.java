package com.beldetia.descriptors.fingerprints.maccs;

import com.beldetia.common.annotations.PublicAPI;
import com.beldetia.descriptors.common.BinaryVectorDescriptor;
import com.google.common.annotations.Beta;

/**
 * Descriptor for the Maccs keys.
 */
@PublicAPI
@Beta
public interface Maccs extends BinaryVectorDescriptor
{
}
