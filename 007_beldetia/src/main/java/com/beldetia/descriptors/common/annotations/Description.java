/*
 * Annotation for fields and types holding three required strings; with SOURCE retention the
 * compiler discards it, so reflection at run time never sees it.
 */
package com.beldetia.descriptors.common.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * The description of field / class
 * 
 */
@Retention(RetentionPolicy.SOURCE)
@Target({ ElementType.FIELD, ElementType.TYPE })
public @interface Description {
    String shortName();

    String name();

    String description();
}
