/*
 * Holds the single ECFP diameter setting for thread-localized generators, defaulting to 4 through
 * its Builder. Each getDescriptorGenerator call returns a new ThreadLocalizedEcfpGenerator. That
 * generator calls constructEcfpGeneratorImpl to build its shared EcfpGeneratorImpl from an
 * EcfpParameters carrying the same diameter.
 */
package com.beldetia.descriptors.fingerprints.ecfp;

import com.beldetia.apidiscovery.annotations.BuilderClass;
import com.beldetia.apidiscovery.interfaces.ParameterBuilder;
import com.beldetia.descriptors.common.DescriptorParameters;

import java.io.Serializable;

/**
 * Parameter class for creating ECFP generators that are tied to cached ECFP parameter objects.
 *
 * @see ThreadLocalizedEcfpGenerator
 *
 */
@BuilderClass(builderClass = ThreadLocalizedEcfpParameters.Builder.class)
public class ThreadLocalizedEcfpParameters implements DescriptorParameters, Serializable {

    private static final long serialVersionUID = 0L;
    private final int diameter;

    public ThreadLocalizedEcfpParameters(Builder b) {
        this.diameter = b.diameter;
    }

    /**
     * The no-arg form is the same as new Builder().build(), giving diameter 4.
     */
    public ThreadLocalizedEcfpParameters() {
        this(new Builder());
    }

    @Override
    public ThreadLocalizedEcfpGenerator getDescriptorGenerator() {
        return new ThreadLocalizedEcfpGenerator(this);
    }

    @Override
    public String toString() {
        return "Thread localized ECFP parameters. Diameter: " + diameter;
    }
    
    public int getDiameter() {
        return diameter;
    }
    
    protected EcfpGeneratorImpl constructEcfpGeneratorImpl() {
        EcfpParameters p = new EcfpParameters.Builder().diameter(diameter).build();
        // The cast assumes EcfpParameters yields an EcfpGeneratorImpl; any other generator type
        // raises ClassCastException here.
        return (EcfpGeneratorImpl) p.getDescriptorGenerator();
    }

    public static class Builder implements ParameterBuilder<ThreadLocalizedEcfpParameters> {

        private int diameter = 4;

        public Builder() {
        }

        /**
         * Copies an existing parameter object so one value can be changed before build, for
         * example new Builder(p).diameter(6).build().
         */
        public Builder(ThreadLocalizedEcfpParameters params) {
            this.diameter = params.getDiameter();
        }

        public Builder diameter(int diameter) {
            this.diameter = diameter;
            return this;
        }

        @Override
        public ThreadLocalizedEcfpParameters build() {
            return new ThreadLocalizedEcfpParameters(this);
        }
    }
}
