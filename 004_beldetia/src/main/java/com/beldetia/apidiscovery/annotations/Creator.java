/*
 * Runtime-visible method annotation marking a creator method and giving it an integer order among
 * others.
 */
package com.beldetia.apidiscovery.annotations;

import com.google.common.annotations.Beta;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
@Beta
public @interface Creator {
    
    int order();
}
