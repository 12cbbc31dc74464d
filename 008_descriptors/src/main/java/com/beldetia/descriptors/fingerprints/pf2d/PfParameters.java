/*
 * Parameters for 2D pharmacophore generators, made of one optional XML configuration string that
 * is absent unless set on the Builder. The generator is not built here: getDescriptorGenerator
 * loads a ConstructPfGenerator service and hands it this object, so the concrete generator comes
 * from whichever implementation the service lookup finds. The Builder's annotated field describes
 * the single configurable parameter for discovery.
 */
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
 *
 * Parameter class for creating 2D pharmacophore (PF2D) generators.
 *
 * The generator creates objects of type {@link PharmacophoreFP}.
 *
 * @see PfComparator
 */
@Description(
        shortName = "PF2D",
        name = "2D pharmacophore fingerprint (PF2D)",
        description = "Atom-pair based 2D pharmacophore fingerprints are defined as the collection "
           + "of all atom-atom pharmacophore feature pairs along with their topological distances. "
           + "These datasets are represented in histograms.")
@BuilderClass(builderClass = PfParameters.Builder.class)
@Beta
public class PfParameters implements DescriptorParameters {

    private static final long serialVersionUID = 0L;
    /**
     * Absent means no XML configuration was given, and toString then prints a dash instead of a
     * value.
     */
    private final Optional<String> xmlConfig;

    private PfParameters(Builder builder) {
        this.xmlConfig = builder.xmlConfig;
    }

    public PfParameters() {
        this(new Builder());
    }

    public static Builder createNewBuilder() {
        return new Builder();
    }

    @Override
    public PfGenerator getDescriptorGenerator() {
        // Each call performs the service lookup and asks it for a generator built from these
        // parameters.
        ConstructPfGenerator c = ServiceUtil.loadService(ConstructPfGenerator.class, true);
        return c.constructPfGenerator(this);
    }

    @Override
    public String toString() {
        return "XML config file: " + (xmlConfig.isPresent() ? xmlConfig.get() : "-");
    }

    public Optional<String> getXmlConfig() {
        return xmlConfig;
    }

    @Parametrized
    public static class Builder implements ParameterBuilder<PfParameters> {

        @Parameter(order = 1)
        @Description(
                shortName = "XML config",
                name = "XML configuration string",
                description = "XML configuration string.")
        private Optional<String> xmlConfig;

        public Builder() {
            this.xmlConfig = Optional.absent();
        }

        /**
         * Copy constructor that starts from an existing object's configuration, whether absent or
         * present.
         */
        public Builder(PfParameters parameters) {
            this.xmlConfig = parameters.getXmlConfig();
        }

        public Builder xmlConfig(String xmlConfig) {
            // Optional.of rejects null with NullPointerException, so use the Optional overload to
            // clear the configuration.
            this.xmlConfig = Optional.of(xmlConfig);
            return this;
        }

        public Builder xmlConfig(Optional<String> xmlConfig) {
            this.xmlConfig = xmlConfig;
            return this;
        }

        @Override
        public PfParameters build() {
            return new PfParameters(this);
        }

    }

    /**
     * Service interface looked up by getDescriptorGenerator; its implementation turns these
     * parameters into a PfGenerator.
     */
    static protected interface ConstructPfGenerator {

        public PfGenerator constructPfGenerator(PfParameters parameters);

    }

}
