package com.beldetia.descriptors.fingerprints.maccs;

import com.beldetia.common.annotations.Beta;
import com.beldetia.common.annotations.PublicApi;
import com.beldetia.descriptors.common.BinaryVectorDescriptor;

/**
 * {@link BinaryVectorDescriptor} with the semantics of MACCS keys.
 */
@Beta
@PublicApi
public interface Maccs extends BinaryVectorDescriptor {}
