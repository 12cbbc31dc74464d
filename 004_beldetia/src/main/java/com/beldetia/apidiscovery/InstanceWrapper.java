/*
 * Pairs one discovered object with its Description and optional builder; Discovery looks up both
 * once, at construction, and the getters return them unchanged.
 */
package com.beldetia.apidiscovery;

import com.beldetia.apidiscovery.annotations.Description;
import com.beldetia.apidiscovery.interfaces.ParameterBuilder;
import com.google.common.annotations.Beta;
import com.google.common.base.Optional;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

@Beta
public class InstanceWrapper<T> {
    private final Log log = LogFactory.getLog(InstanceWrapper.class);

    private final T t;
    private final Description desc;
    private final Optional<ParameterBuilder<T>> builder;

    /**
     * Throws IllegalArgumentException when t has no Description. A null t fails with
     * NullPointerException.
     */
    InstanceWrapper(T t) {
        if(log.isDebugEnabled()) {
            log.debug("Wrap instance of " + t.getClass().toString() + ": " + t.toString());
        }
        this.t = t;
        this.desc = Discovery.getDescriptionAnnotation(t);
        this.builder =  Discovery.initializeBuilderIfExists(t);
    }

    public T get() {
        return t;
    }

    /**
     * This builder is a separate instance from the one CreatorWrapper creates for the same object,
     * so configuring it does not affect CreatorWrapper.create().
     */
    public Optional<ParameterBuilder<T>> getBuilder() {
        return builder;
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

    Description getDescriptionAnnotation() {
        return desc;
    }



}
