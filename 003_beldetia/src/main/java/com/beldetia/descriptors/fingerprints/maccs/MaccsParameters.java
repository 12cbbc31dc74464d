/*
 * Parameters for the MACCS-166 fingerprint descriptor, which currently hold no settings, so the
 * Builder and both constructors only produce an instance. getDescriptorGenerator does not build
 * the generator itself: it asks ServiceUtil for a ConstructMaccsGenerator implementation and hands
 * it this parameters object.
 */
package com.beldetia.descriptors.fingerprints.maccs;

import com.beldetia.apidiscovery.annotations.BuilderClass;
import com.beldetia.apidiscovery.annotations.Description;
import com.beldetia.apidiscovery.interfaces.ParameterBuilder;
import com.beldetia.apidiscovery.util.ServiceUtil;
import com.beldetia.common.annotations.PublicAPI;
import com.beldetia.descriptors.common.DescriptorParameters;
import com.google.common.annotations.Beta;

@Description(shortName = "MACCS-166",
        name = "MACCS-166 fingerprint",
        description = "Beldetia's implementation of the 166 bit MACCS fingerprint.")
@BuilderClass(builderClass = MaccsParameters.Builder.class)
@PublicAPI
@Beta
public class MaccsParameters implements DescriptorParameters {

    /**
     * Factory hook found through service loading, which keeps generator construction out of this
     * class.
     */
    public interface ConstructMaccsGenerator {
        MaccsGenerator constructMaccsGenerator(MaccsParameters params);
    }

    @PublicAPI
    @Beta
    public static class Builder implements ParameterBuilder<MaccsParameters> {

        public Builder() {
        }

        /**
         * Copy constructor kept for the ParameterBuilder pattern; with no fields, nothing is
         * copied.
         */
        public Builder(MaccsParameters parameters) {
            // no params at the moment
        }

        @Override
        public MaccsParameters build() {
            return new MaccsParameters(this);
        }
    }

    public static final int DEFAULT_MACCS_LENGTH = 192;

    public MaccsParameters(Builder build) {
    }

    public MaccsParameters() {
    }

    @Override
    public MaccsGenerator getDescriptorGenerator() {
        // The provider is looked up on every call rather than cached here.
        final ConstructMaccsGenerator c = ServiceUtil.loadService(ConstructMaccsGenerator.class, true);
        return c.constructMaccsGenerator(this);
    }
}
