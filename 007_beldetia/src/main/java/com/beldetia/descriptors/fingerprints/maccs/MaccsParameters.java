package com.beldetia.descriptors.fingerprints.maccs;

import com.beldetia.common.annotations.Beta;
import com.beldetia.common.annotations.PublicApi;
import com.beldetia.descriptors.common.DescriptorParameters;
import com.beldetia.descriptors.common.ParameterBuilder;
import com.beldetia.descriptors.common.util.ServiceUtil;

/**
 * Parameters for configuring MACCS descriptor generator
 */
@PublicApi
@Beta
public class MaccsParameters implements DescriptorParameters {

    public static final int DEFAULT_MACCS_LENGTH = 192;

    public MaccsParameters(Builder build) {}

    public MaccsParameters() {}

    @Override
    public MaccsGenerator getDescriptorGenerator() {
        ConstructMaccsGenerator c = ServiceUtil.loadService(ConstructMaccsGenerator.class, true);
        return c.constructMaccsGenerator(this);
    }

    /**
     * Service for generating MaccsGenerator implementations.
     */
    public interface ConstructMaccsGenerator {
        /**
         * Constructs a descriptor generator for the given configuration.
         *
         * @param parameters {@link MaccsParameters}
         * @return A {@link MaccsGenerator} for a specific configuration.
         */
        MaccsGenerator constructMaccsGenerator(MaccsParameters parameters);
    }

    /**
     * Parameter Builder for constructing {@link MaccsParameters} instances.
     */
    @Beta
    @PublicApi
    public static class Builder implements ParameterBuilder<MaccsParameters> {
        /**
         * Default constructor for Builder.
         */
        public Builder() {
        }

        /**
         * Constructs a {@code Builder} object with the current parameters set for {@code p}.
         *
         * @param p {@link MaccsParameters}
         */
        public Builder(MaccsParameters p) {
        }

        /**
         * {@inheritDoc}
         */
        @Override
        public MaccsParameters build() {
            return new MaccsParameters(this);
        }
    }
}
