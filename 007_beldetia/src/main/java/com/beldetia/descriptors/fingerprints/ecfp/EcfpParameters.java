/*
 * Immutable ECFP settings: even diameter, bit length, atom typizer and an optional identifier
 * configuration XML. Values are checked in the Builder setters and in build, then copied by the
 * private constructor. The public no-argument constructor therefore yields the defaults: diameter
 * 4, length 1024, typizer ECFP and no XML. getDescriptorGenerator loads a ConstructEcfpGenerator
 * service and passes these parameters to it.
 */
package com.beldetia.descriptors.fingerprints.ecfp;

import com.beldetia.common.annotations.Beta;
import com.beldetia.common.annotations.PublicApi;
import com.beldetia.descriptors.common.DescriptorParameters;
import com.beldetia.descriptors.common.ParameterBuilder;
import com.beldetia.descriptors.common.util.ServiceUtil;
import com.google.common.base.Optional;

import java.util.Objects;

@Beta
@PublicApi
public class EcfpParameters implements DescriptorParameters {

    /**
     * Service interface that getDescriptorGenerator looks up through ServiceUtil to turn
     * parameters into a generator.
     */
    public static interface ConstructEcfpGenerator {
        EcfpGenerator constructEcfpGenerator(EcfpParameters parameters);
    }

    private static final long serialVersionUID = 0L;
    public static final int DEFAULT_ECFP_DIAMETER = 4;
    public static final int DEFAULT_ECFP_LENGTH = 1024;
    public static final EcfpAtomTypizers DEFAULT_ECFP_ATOMTYPIZER = EcfpAtomTypizers.ECFP;

    private final int diameter;
    private final int length;
    private final EcfpAtomTypizers atomTypizer;
    private final Optional<String> identifierConfigurationXml;

    @Override
    public EcfpGenerator getDescriptorGenerator() {
        // The service is looked up again on every call, and every call yields a new generator.
        ConstructEcfpGenerator constructEcfpGenerator =
                ServiceUtil.loadService(ConstructEcfpGenerator.class, true);
        return constructEcfpGenerator.constructEcfpGenerator(this);
    }

    private EcfpParameters(Builder builder) {
        this.diameter = builder.diameter;
        this.length = builder.length;
        this.atomTypizer = builder.atomTypizer;
        // Stored as Guava's Optional because, unlike java.util.Optional, it is Serializable. The
        // getter converts it back on every call.
        this.identifierConfigurationXml = Optional.fromJavaUtil(builder.identifierConfigurationXml);
    }

    public EcfpParameters() {
        this(new Builder());
    }

    public static Builder createNewBuilder() {
        return new Builder();
    }

    @Override
    public String toString() {
        return "Diameter: " + diameter +
                ", length: " + length +
                ", atom typizer: " + atomTypizer +
                ", identifier config: \"" + identifierConfigurationXml + "\"";
    }

    public int getDiameter() {
        return diameter;
    }

    public int getLength() {
        return length;
    }

    public EcfpAtomTypizers getAtomTypizer() {
        return atomTypizer;
    }

    public java.util.Optional<String> getIdentifierConfigurationXml() {
        return identifierConfigurationXml.toJavaUtil();
    }

    public static class Builder implements ParameterBuilder<EcfpParameters> {

        private int diameter;
        private int length;
        private EcfpAtomTypizers atomTypizer;
        private java.util.Optional<String> identifierConfigurationXml;

        public Builder() {
            diameter = DEFAULT_ECFP_DIAMETER;
            length = DEFAULT_ECFP_LENGTH;
            atomTypizer = DEFAULT_ECFP_ATOMTYPIZER;
            identifierConfigurationXml = java.util.Optional.empty();
        }

        /**
         * Copies an existing instance without re-running the setter checks. Those values already
         * passed them when that instance was built.
         */
        public Builder(EcfpParameters parameters) {
            diameter = parameters.getDiameter();
            length = parameters.getLength();
            atomTypizer = parameters.getAtomTypizer();
            identifierConfigurationXml = parameters.getIdentifierConfigurationXml();
        }

        /**
         * Accepts only non-negative even values: 0 and 6 pass, while 5 fails the multiple-of-2
         * check and -2 fails the sign check.
         */
        public Builder diameter(int diameter) {
            if (diameter < 0) {
                throw new IllegalArgumentException("Diameter should be non negative: " + diameter);
            }
            if (diameter % 2 != 0) {
                throw new IllegalArgumentException("Diameter should be multiple of 2: " + diameter);
            }
            this.diameter = diameter;
            return this;
        }

        /**
         * Must be a positive multiple of 64. For example 1024 (16 × 64) passes, 1000 fails the
         * remainder check, and 0 fails the first check.
         */
        public Builder length(int length) {
            if (length <= 0) {
                throw new IllegalArgumentException("Length should be positive: " + length);
            }
            if (length % 64 != 0) {
                throw new IllegalArgumentException("Length should be multiple of 64: " + length);
            }
            this.length = length;
            return this;
        }

        public Builder atomTypizer(EcfpAtomTypizers value) {
            this.atomTypizer = Objects.requireNonNull(value);
            return this;
        }

        /**
         * The XML is validated against the XSD on the classpath before it is stored. Any
         * exception, including parse errors, becomes an IllegalArgumentException and leaves the
         * current value unchanged.
         */
        public Builder identifierConfigurationXml(String value) {
            Objects.requireNonNull(value);
            try {
                XmlUtils.xsdFromResource(getClass(),
                        "/com/beldetia/descriptors/fingerprints/ecfp/EcfpIdentifierConfiguration.xsd")
                        .validate(XmlUtils.sourceFromString(value));
            } catch (Exception e) {
                throw new IllegalArgumentException("Invalid identifier configuration: " + value, e);
            }
            this.identifierConfigurationXml = java.util.Optional.of(value);
            return this;
        }

        @Override
        public EcfpParameters build() {
            // Only CUSTOMXML requires the XML. Other typizers may still carry one, since that
            // setter does not check the typizer.
            if (atomTypizer == EcfpAtomTypizers.CUSTOMXML && identifierConfigurationXml.isEmpty()) {
                throw new IllegalStateException("No identifier configuration specified for atom typizer " + atomTypizer);
            }
            return new EcfpParameters(this);
        }
    }
}
