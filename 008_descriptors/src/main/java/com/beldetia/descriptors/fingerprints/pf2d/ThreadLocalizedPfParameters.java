package com.beldetia.descriptors.fingerprints.pf2d;

import com.beldetia.apidiscovery.annotations.BuilderClass;
import com.beldetia.apidiscovery.annotations.Description;
import com.beldetia.apidiscovery.annotations.Parameter;
import com.beldetia.apidiscovery.annotations.Parametrized;
import com.beldetia.apidiscovery.interfaces.ParameterBuilder;
import com.beldetia.descriptors.common.DescriptorParameters;
import com.google.common.base.Optional;

@BuilderClass(builderClass = ThreadLocalizedPfParameters.Builder.class)
public class ThreadLocalizedPfParameters
        implements DescriptorParameters {

    private static final long serialVersionUID = 0L;

    private final Optional<String> xmlConfig;

    private ThreadLocalizedPfParameters(
            Builder builder) {
        this.xmlConfig = builder.xmlConfig;
    }

    /**
     * Constructs parameters without an xml configuration.
     */
    public ThreadLocalizedPfParameters() {
        this(new Builder());
    }

    /**
     * Creates a Builder object which can be used to generate parameters.
     *
     * @return The newly created empty Builder.
     */
    public static Builder createNewBuilder() {
        return new Builder();
    }

    @Override
    public ThreadLocalizedPfGenerator getDescriptorGenerator() {
        return new ThreadLocalizedPfGenerator(this);
    }

    /**
     * Construct the descriptor generator implementation for the parameters.
     *
     * @return the configured descriptor generator implementation.
     */
    protected PfGeneratorImpl constructPdGeneratorImpl() {
        final PfParameters p =
                PfParameters.createNewBuilder()
                        .xmlConfig(xmlConfig)
                        .build();
        final PfGeneratorImpl g = (PfGeneratorImpl) p.getDescriptorGenerator();
        return g;
    }

    @Override
    public String toString() {
        return "XML config: " + xmlConfig.toString();
    }

    /**
     * Returns the used xml configuration object.
     *
     * @return the used xml configuration object.
     */
    public Optional<String> getXmlConfig() {
        return xmlConfig;
    }

    /**
     * Parameters builder object for the parameters object.
     */
    @Parametrized
    public static class Builder
            implements ParameterBuilder<ThreadLocalizedPfParameters> {

        @Parameter(order = 1)
        @Description(
                shortName = "XML config",
                name = "XML configuration string",
                description = "XML configuration string."
        )
        private Optional<String> xmlConfig;

        /**
         * Create a new builder without setting any parameter.
         */
        public Builder() {
            this.xmlConfig = Optional.absent();
        }

        /**
         * Creates a new builder from existing parameters.
         *
         * @param parameters The parameters to be used in the builder.
         */
        public Builder(ThreadLocalizedPfParameters parameters) {
            this.xmlConfig = parameters.getXmlConfig();
        }

        /**
         * Use given xml configuration for generation.
         *
         * @param xmlConfig String representation of xml configuration to be used
         * in generation.
         * @return this modified accordingly.
         */
        public Builder xmlConfig(String xmlConfig) {
            this.xmlConfig = Optional.of(xmlConfig);
            return this;
        }

        /**
         * Set possibly empty string representation of xml configuration to be
         * used in generation.
         *
         * @param xmlConfig the possibly absent xml configuration.
         * @return this modified accordingly.
         */
        public Builder xmlConfig(Optional<String> xmlConfig) {
            this.xmlConfig = xmlConfig;
            return this;
        }

        /**
         * Builds the thread localized parameters object.
         *
         * @return the built descriptor parameters.
         */
        @Override
        public ThreadLocalizedPfParameters build() {
            return new ThreadLocalizedPfParameters(this);
        }
    }

    /**
     * Functional interface (consumer which returns result) to construct Pf
     * generator implementation with given parameters.
     */
    protected interface ConstructPfGenerator {

        /**
         * Constructs a descriptor generator.
         *
         * @param params The parameters to generate from.
         * @return the generated descriptor generator object.
         */
        public PfGenerator constructPfGenerator(PfParameters params);
    };

}
