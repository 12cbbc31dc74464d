package com.beldetia.descriptors.common;

import com.beldetia.common.annotations.Beta;
import com.beldetia.common.annotations.PublicApi;

import java.io.Serializable;

/**
 * Interface that marks descriptors.
 *
 */
@Beta
@PublicApi
public interface Descriptor extends Guarded, Serializable {
    // marker.
}
