/*
 * Runtime-visible field annotation giving a parameter's integer order and, optionally, the
 * Validator classes to apply; validateWith defaults to none.
 */
package com.beldetia.apidiscovery.annotations;

import com.beldetia.apidiscovery.interfaces.Validator;
import com.google.common.annotations.Beta;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
@Beta
public @interface Parameter {

    int order();

    Class<? extends Validator<?>>[] validateWith() default {};

}
