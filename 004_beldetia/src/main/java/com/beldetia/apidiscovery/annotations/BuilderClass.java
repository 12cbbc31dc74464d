/*
 * Runtime-visible annotation placed on a type to name the ParameterBuilder implementation
 * associated with it, readable through reflection.
 */
package com.beldetia.apidiscovery.annotations;

import com.beldetia.apidiscovery.interfaces.ParameterBuilder;
import com.google.common.annotations.Beta;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
@Beta
public @interface BuilderClass {
    
    Class<? extends ParameterBuilder<?>> builderClass();
}
