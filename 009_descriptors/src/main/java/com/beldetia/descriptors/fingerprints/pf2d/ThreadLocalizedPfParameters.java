/*
 * Holds an optional XML configuration. When asked for a generator, it builds PfParameters from
 * that configuration and passes them to a ConstructThreadLocalizedPfGenerator implementation found
 * by service loading. The Builder is the only way into the private constructor, and the
 * no-argument constructor yields an absent configuration. Annotations expose the builder and its
 * single XML parameter for reflective discovery.
 */
package com.beldetia.descriptors.fingerprints.pf2d;

import com.beldetia.apidiscovery.annotations.BuilderClass;
import com.beldetia.apidiscovery.annotations.Description;
import com.beldetia.apidiscovery.annotations.Parameter;
import com.beldetia.apidiscovery.annotations.Parametrized;
import com.beldetia.apidiscovery.interfaces.ParameterBuilder;
import com.beldetia.apidiscovery.util.ServiceUtil;
import com.beldetia.descriptors.common.DescriptorParameters;
import com.google.common.base.Optional;

@BuilderClass(builderClass = ThreadLocalizedPfParameters.Builder.class)
public class ThreadLocalizedPfParameters implements DescriptorParameters {

    private static final long serialVersionUID = 0L;
    private final Optional<String> xmlConfig;

    private ThreadLocalizedPfParameters(Builder builder) {
        this.xmlConfig = builder.xmlConfig;
    }

    public ThreadLocalizedPfParameters() {
        this(new Builder());
    }

    public static Builder createNewBuilder() {
        return new Builder();
    }

    @Override
    public PfGenerator getDescriptorGenerator() {
        // Each call builds new PfParameters and loads the construction service again, so the
        // returned generator is not cached here. An absent configuration is passed on as absent.
        PfParameters p = PfParameters.createNewBuilder()
                                     .xmlConfig(this.xmlConfig)
                                     .build();
        ConstructThreadLocalizedPfGenerator c = ServiceUtil.loadService(ConstructThreadLocalizedPfGenerator.class, true);
        return c.constructPfGenerator(p);
    }

    @Override
    public String toString() {
        return "XML config: " + xmlConfig.toString();
    }

    public Optional<String> getXmlConfig() {
        return xmlConfig;
    }

    @Parametrized
    static public class Builder implements ParameterBuilder<ThreadLocalizedPfParameters> {

        @Description(shortName = "XML config", name = "XML configuration string", description = "XML configuration string.")
        @Parameter(order = 1)
        private Optional<String> xmlConfig;

        public Builder() {
            this.xmlConfig = Optional.absent();
        }

        /**
         * Copies the configuration of existing parameters, so a builder can start from them and
         * change only the XML.
         */
        public Builder(ThreadLocalizedPfParameters parameters) {
            this.xmlConfig = parameters.getXmlConfig();
        }

        /**
         * Optional.of rejects null, so passing a null string throws NullPointerException; use the
         * Optional overload to clear the value.
         */
        public Builder xmlConfig(String xmlConfig) {
            this.xmlConfig = Optional.of(xmlConfig);
            return this;
        }

        public Builder xmlConfig(Optional<String> xmlConfig) {
            this.xmlConfig = xmlConfig;
            return this;
        }

        @Override
        public ThreadLocalizedPfParameters build() {
            return new ThreadLocalizedPfParameters(this);
        }

    }

    public interface ConstructThreadLocalizedPfGenerator {
        PfGenerator constructPfGenerator(PfParameters parameters);
    }

}
