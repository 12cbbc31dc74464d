package com.beldetia.descriptors.fingerprints.ecfp;

import com.beldetia.descriptors.common.DescriptorParameters;
import com.beldetia.descriptors.common.ParameterBuilder;
import com.beldetia.descriptors.common.util.ServiceUtil;

import java.io.Serializable;
import java.util.Objects;
import java.util.Optional;

/**
 * Same as {@link EcfpParameters} only keep their generator per {@link Thread}.
 */
public class ThreadLocalizedEcfpParameters implements DescriptorParameters, Serializable {
    private static final long serialVersionUID = 0L;

    private final EcfpParameters params;

    public ThreadLocalizedEcfpParameters(Builder builder) {
        EcfpParameters.Builder b = EcfpParameters.createNewBuilder().diameter(builder.diameter).length(builder.length).atomTypizer(builder.atomTypizer);
        if (builder.identifierConfigurationXml.isPresent()) {
            b.identifierConfigurationXml(builder.identifierConfigurationXml.get());
        }
        this.params = b.build();
    }

    public ThreadLocalizedEcfpParameters() {
        this(new Builder());
    }

    /**
     * Creates a {@link EcfpGenerator} generator instance for this thread.
     *
     * @return {@link EcfpGenerator}
     */
    @Override
    public EcfpGenerator getDescriptorGenerator() {
        ConstructThreadLocalizedEcfpGenerator c = ServiceUtil.loadService(ConstructThreadLocalizedEcfpGenerator.class, true);
        return c.constructEcfpGenerator(params);
    }

    @Override
    public String toString() {
        return "Thread localized ECFP parameters. Delegated parameters: " + params.toString();
    }

    public EcfpParameters getParams() {
        return params;
    }

    public interface ConstructThreadLocalizedEcfpGenerator {
        /**
         * Constructs a generator that delegates to the same thread local generator.
         *
         * @param parameters {@link EcfpParameters}
         * @return An {@link EcfpGenerator} for the given parameters.
         */
        EcfpGenerator constructEcfpGenerator(EcfpParameters parameters);
    }

    /**
     * Parameter builder for thread localized ECFP parameters.
     */
    public static class Builder implements ParameterBuilder<ThreadLocalizedEcfpParameters> {
        private int diameter;
        private int length;
        private EcfpAtomTypizers atomTypizer;
        private Optional<String> identifierConfigurationXml;

        /**
         * Creates a default {@link Builder}.
         */
        public Builder() {
            this.diameter = 4;
            this.length = 1024;
            this.atomTypizer = EcfpParameters.DEFAULT_ECFP_ATOMTYPIZER;
            this.identifierConfigurationXml = Optional.empty();
        }

        /**
         * Creates a {@link Builder} setting all parameters as the parameter.
         *
         * @param parameters {@link ThreadLocalizedEcfpParameters}
         */
        public Builder(ThreadLocalizedEcfpParameters parameters) {
            this.diameter = parameters.getParams().getDiameter();
            this.length = parameters.getParams().getLength();
            this.atomTypizer = parameters.getParams().getAtomTypizer();
            this.identifierConfigurationXml = parameters.getParams().getIdentifierConfigurationXml();
        }

        /**
         * Setter for diameter parameter.
         *
         * @param diameter the diameter to set
         * @return the builder
         */
        public Builder diameter(int diameter) {
            if (diameter < 0) {
                throw new IllegalArgumentException("Diameter should be non negative: " + diameter);
            }
            else {
                if (diameter % 2 != 0) {
                    throw new IllegalArgumentException("Diameter should be multiple of 2: " + diameter);
                }
                else {
                    this.diameter = diameter;
                }
            }
            return this;
        }

        /**
         * Setter for length parameter.
         *
         * @param length the length to set
         * @return the builder
         */
        public Builder length(int length) {
            if (length <= 0) {
                throw new IllegalArgumentException("Length should be positive: " + length);
            }
            else {
                if (length % 64 != 0) {
                    throw new IllegalArgumentException("Length should be multiple of 64: " + length);
                }
                else {
                    this.length = length;
                }
            }
            return this;
        }

        /**
         * Setter for atomTypizer parameter.
         *
         * @param atomTypizer the atomTypizer to set
         * @return the builder
         */
        public Builder atomTypizer(EcfpAtomTypizers atomTypizer) {
            this.atomTypizer = Objects.requireNonNull(atomTypizer);
            return this;
        }

        /**
         * Setter for identifierConfigurationXml parameter.
         *
         * @param identifierConfigurationXml the identifierConfigurationXml to set
         * @return the builder
         */
        public Builder identifierConfigurationXml(String identifierConfigurationXml) {
            Objects.requireNonNull(identifierConfigurationXml);
            try {
                XmlUtils
                        .xsdFromResource(this.getClass(), "/com/beldetia/descriptors/fingerprints/ecfp/EcfpIdentifierConfiguration.xsd")
                        .validate(XmlUtils.sourceFromString(identifierConfigurationXml));
            } catch (Exception e) {
                throw new IllegalArgumentException("Invalid identifier configuration: " + identifierConfigurationXml, e);
            }

            this.identifierConfigurationXml = Optional.of(identifierConfigurationXml);
            return this;
        }

        @Override
        public ThreadLocalizedEcfpParameters build() {
            return new ThreadLocalizedEcfpParameters(this);
        }
    }
}
