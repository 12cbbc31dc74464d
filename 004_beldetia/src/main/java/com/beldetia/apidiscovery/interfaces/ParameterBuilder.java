package com.beldetia.apidiscovery.interfaces;

import com.google.common.annotations.Beta;

@Beta
public interface ParameterBuilder<T> {
    
    // builds the parameter object
    T build();
}
