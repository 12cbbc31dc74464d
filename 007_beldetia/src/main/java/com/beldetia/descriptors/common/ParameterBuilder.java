package com.beldetia.descriptors.common;

import com.beldetia.common.annotations.Beta;
import com.beldetia.common.annotations.PublicApi;

/**
 * This family of interfaces is used to create new parameters.
 *
 */
@Beta
@PublicApi
public interface ParameterBuilder<T> {
    T build();
}
