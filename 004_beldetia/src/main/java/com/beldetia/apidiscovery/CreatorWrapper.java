/*
 * Binds one Creator-annotated method on a host object to one candidate argument, so that create()
 * can call that method by reflection and return a T. The constructor rejects arguments that are
 * ParameterBuilders or whose class carries Parametrized. It then asks Discovery for an optional
 * builder for the argument and reads the argument's Description, which the name getters return.
 * When a builder exists, create() builds a new argument from it on each call; otherwise it passes
 * the stored argument unchanged. Discovery.listCreators constructs these wrappers and sorts them
 * by getOrder().
 */
package com.beldetia.apidiscovery;

import com.beldetia.apidiscovery.annotations.Creator;
import com.beldetia.apidiscovery.annotations.Description;
import com.beldetia.apidiscovery.annotations.Parametrized;
import com.beldetia.apidiscovery.interfaces.ParameterBuilder;
import com.google.common.annotations.Beta;
import com.google.common.base.Optional;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

@Beta
public class CreatorWrapper <T> {
    private final Log log = LogFactory.getLog(CreatorWrapper.class);

    private final Object creatorHostObject;
    private final Method creatorMethod;
    private final Creator creatorAnnotation;
    private final Object initialParameterObject;
    private final Optional<ParameterBuilder<Object>> builder;
    private final Description desc;

    /**
     * A null initialParameter passes the instanceof test and then fails with NullPointerException
     * at the getClass check, or earlier in the debug message when debug logging is on.
     */
    CreatorWrapper(Object creatorHost,Method creatorMethod,Object initialParameter) {
        if(log.isDebugEnabled()) {
            log.debug("Wrap " + creatorMethod.toString() + " on object " + creatorHost.toString() + " for parameter " + initialParameter.toString());
        }
        if(!creatorMethod.isAnnotationPresent(Creator.class))
            throw new IllegalArgumentException("Creator annotation is not present on creator method " + creatorMethod.toString());
        this.creatorAnnotation = creatorMethod.getAnnotation(Creator.class);

        if(initialParameter instanceof ParameterBuilder)
            throw new IllegalArgumentException("Initial parameter " + initialParameter + " (" + initialParameter.getClass().getCanonicalName() + ") can not be a ParameterBuilder");

        if(initialParameter.getClass().isAnnotationPresent(Parametrized.class))
            throw new IllegalArgumentException("Initial parameter " + initialParameter + " (" + initialParameter.getClass().getCanonicalName() + ") can not be a mutable parametrized class");

        // The builder is created by passing the initial parameter to the builder class's
        // constructor.
        this.builder = Discovery.initializeBuilderIfExists(initialParameter);

        this.creatorHostObject = creatorHost;
        this.creatorMethod = creatorMethod;
        this.initialParameterObject = initialParameter;
        // Throws IllegalArgumentException when no Description is found, so every constructed
        // wrapper has a non-null desc for the three name getters.
        this.desc = Discovery.getDescriptionAnnotation(initialParameter);
    }

    /**
     * Sort key for Discovery.listCreators, where lower values come first.
     */
    int getOrder() {
        return  creatorAnnotation.order();
    }

    /**
     * Lets callers configure the builder whose build() result create() passes later, or inspect
     * the plain parameter when no builder exists.
     */
    public Object getBuilderOrParameterObject() {
        if(builder.isPresent())
            return builder.get();
        return initialParameterObject;
    }

    public String getShortName() {
        return desc.shortName();
    }

    public String getName() {
        return desc.name();
    }

    public String getDescription() {
        return desc.description();
    }

    public T create() {
        final Object parameterToUse;

        if(builder.isPresent()) {
            if(log.isDebugEnabled()) {
                log.debug("Builder present (" + builder.get() + "); invoke its build() method to get parameter object");
            }
            // build() runs on every create(), so changes made to the builder between calls affect
            // the next created object.
            parameterToUse =  builder.get().build();

        } else {
            if(log.isDebugEnabled()) {
                log.debug("No builder present, use initial parameter object");
            }
            parameterToUse =  initialParameterObject;
        }

        if(log.isDebugEnabled()) {
            log.debug("Invoke " + creatorMethod.toString() + " on object " + creatorHostObject.toString() + " for parameter " + parameterToUse.toString());
        }

        try {
            // The cast is unchecked, but listCreators keeps only methods whose return type is
            // assignable to the target type. Both reflective failures become
            // IllegalArgumentException; for InvocationTargetException, the creator's own exception
            // is nested inside the cause.
            return (T) creatorMethod.invoke(creatorHostObject,parameterToUse);
        } catch (IllegalAccessException e) {
            throw new IllegalArgumentException("Internal error",e);
        } catch (InvocationTargetException e) {
            throw new IllegalArgumentException("Internal error",e);
        }
    }
}
