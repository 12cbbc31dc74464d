package com.beldetia.descriptors.fingerprints.pf2d;

import com.beldetia.apidiscovery.annotations.BuilderClass;
import com.beldetia.apidiscovery.annotations.Description;
import com.beldetia.apidiscovery.annotations.Parameter;
import com.beldetia.apidiscovery.annotations.Parametrized;
import com.beldetia.apidiscovery.interfaces.ParameterBuilder;
import com.beldetia.apidiscovery.util.ServiceUtil;
import com.beldetia.descriptors.common.DescriptorParameters;
import com.google.common.annotations.Beta;
import com.google.common.base.Optional;

/**
 * Simple parameter class for 2D Pharmacophore fingerprint library.
 *
 * @apiviz.landmark
 */
@Description(
        shortName = "PF2D",
        name = "2D pharmacophore fingerprint (PF2D)",
        description = "Atom-pair based 2D pharmacophore fingerprints are"
        + " defined as the collection of all atom-atom pharmacophore feature"
        + " pairs along with their topological distances. These datasets are"
        + " represented in histograms.")
@BuilderClass(builderClass = PfParameters.Builder.class)
@Beta
public class PfParameters implements DescriptorParameters {

    /**
     * XML configuration.
     */
    private final Optional<String> xmlConfig;

    /**
     * Private builder constructor for Pf parameters.
     *
     * @param builder builder to read the settings from
     */
    private PfParameters(final Builder builder) {
        xmlConfig = builder.xmlConfig;
    }

    /**
     * Initializes 2D Pharmacophore FP generator parameters with default values.
     */
    public PfParameters() {
        this(new Builder());
    }

    /**
     * Creates a new empty builder.
     *
     * @return empty builder instance
     */
    public static Builder createNewBuilder() {
        return new Builder();
    }

    /**
     * Instantiates a new 2D Pharmacophore FP descriptor generator using the
     * given parameters.
     * <p>
     * An implementation of the {@link ConstructPfGenerator} service interface
     * is loaded with {@link ServiceUtil#loadService(java.lang.Class,
     * boolean)}, then {@link ConstructPfGenerator
     * #constructPfGenerator(com.beldetia.descriptors.fingerprints.pf2d
     * .PfParameters)} is called on that implementation. This should return a
     * new generator instance using the provided parameters.
     *
     * @return instantiated descriptor generator
     */
    @Override
    public PfGenerator getDescriptorGenerator() {
        final ConstructPfGenerator c = ServiceUtil
                .loadService(ConstructPfGenerator.class, true);
        return c.constructPfGenerator(this);
    }

    /**
     * Generates textual representation of the parameter.
     *
     * @return string representation of the parameter
     */
    @Override
    public String toString() {
        return "XML config file: "
               + (xmlConfig.isPresent() ? xmlConfig.get() : "-");
    }

    /**
     * XML configuration, absent if not set.
     *
     * @return XML configuration
     */
    public Optional<String> getXmlConfig() {
        return xmlConfig;
    }

    /**
     * Parameter object builder for {@link PfParameters}.
     */
    @Parametrized
    public static class Builder implements ParameterBuilder<PfParameters> {

        /**
         * <i>Optional</i>. XML configuration; absent by default.
         */
        @Parameter(order = 1)
        @Description(
                shortName = "XML config",
                name = "XML configuration string",
                description = "XML configuration string.")
        private Optional<String> xmlConfig;

        /**
         * Creates builder from default parameters.
         */
        public Builder() {
            xmlConfig = Optional.absent();
        }

        /**
         * Creates builder from an other instance.
         *
         * @param parameters source of the builder.
         */
        public Builder(final PfParameters parameters) {
            this.xmlConfig = parameters.getXmlConfig();
        }

        /**
         * <i>Optional</i>. Sets the XML configuration.
         *
         * @param xmlConfig XML configuration
         *
         * @return the builder instance for chaining
         */
        public Builder xmlConfig(final String xmlConfig) {
            this.xmlConfig = Optional.of(xmlConfig);
            return this;
        }

        /**
         * <i>Optional</i>. Sets the XML configuration.
         *
         * @param xmlConfig XML configuration, may be absent
         *
         * @return the builder instance for chaining
         */
        public Builder xmlConfig(final Optional<String> xmlConfig) {
            this.xmlConfig = xmlConfig;
            return this;
        }

        @Override
        public PfParameters build() {
            return new PfParameters(this);
        }
    }

    /**
     * Helper interface for creating a PfGenerator instance from parameters.
     */
    protected static interface ConstructPfGenerator {

        /**
         * Creates a new PfGenerator instance with the given parameters.
         *
         * @param parameters parameters to read the settings from
         *
         * @return the PfGenerator instance
         */
        PfGenerator constructPfGenerator(PfParameters parameters);
    }

}
