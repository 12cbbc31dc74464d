/*
 * Immutable parameter object for pharmacophore fingerprints whose only setting is an optional XML
 * configuration string. Builder collects the setting as a java.util.Optional, and the private
 * constructor converts it into a Guava Optional. getXmlConfig converts it back.
 * getDescriptorGenerator looks up a ConstructPfGenerator service and passes this object to it.
 */
package com.beldetia.descriptors.fingerprints.pf2d;

import com.beldetia.common.annotations.Beta;
import com.beldetia.common.annotations.PublicApi;
import com.beldetia.descriptors.common.DescriptorParameters;
import com.beldetia.descriptors.common.ParameterBuilder;
import com.beldetia.descriptors.common.util.ServiceUtil;
import com.google.common.base.Optional;

@Beta
@PublicApi
public class PfParameters implements DescriptorParameters {

    private static final long serialVersionUID = 0L;

    /**
     * Guava's Optional implements Serializable, unlike java.util.Optional. This field is what gets
     * stored when the object is serialized.
     */
    private final Optional<String> xmlConfig;

    private PfParameters(Builder builder) {
        this.xmlConfig = Optional.fromJavaUtil(builder.xmlConfig);
    }

    public PfParameters() {
        this(new Builder());
    }

    /**
     * Creates a new {@link PfParameters.Builder}.
     *
     * @return the new builder
     */
    public static Builder createNewBuilder() {
        return new Builder();
    }

    @Override
    public PfGenerator getDescriptorGenerator() {
        // The service is looked up again on every call, so each call yields a newly constructed
        // generator.
        ConstructPfGenerator c = ServiceUtil.loadService(ConstructPfGenerator.class, true);
        return c.constructPfGenerator(this);
    }

    @Override
    public String toString() {
        // Prints "-" when no XML config is set.
        return "XML config file: " + (xmlConfig.isPresent() ? xmlConfig.get() : "-");
    }

    public interface ConstructPfGenerator {

        PfGenerator constructPfGenerator(PfParameters parameters);

    }

    public java.util.Optional<String> getXmlConfig() {
        return xmlConfig.toJavaUtil();
    }

    public static class Builder implements ParameterBuilder<PfParameters> {

        private java.util.Optional<String> xmlConfig;

        public Builder() {
            this.xmlConfig = java.util.Optional.empty();
        }

        /**
         * Copy constructor that starts a builder from the XML config of existing parameters.
         */
        public Builder(PfParameters parameters) {
            this.xmlConfig = parameters.getXmlConfig();
        }

        /**
         * Optional.of throws NullPointerException for a null string. To clear the setting, use the
         * Optional overload with an empty Optional.
         */
        public Builder xmlConfig(String xmlConfig) {
            this.xmlConfig = java.util.Optional.of(xmlConfig);
            return this;
        }

        public Builder xmlConfig(java.util.Optional<String> xmlConfig) {
            this.xmlConfig = xmlConfig;
            return this;
        }

        @Override
        public PfParameters build() {
            return new PfParameters(this);
        }

    }

}
