/*
 * Parameter object with the same single optional XML config setting and builder pattern as
 * PfParameters. It differs in how it obtains a generator: it copies its config into a new
 * PfParameters and hands that to a ConstructThreadLocalizedPfGenerator service rather than to
 * ConstructPfGenerator. The generator therefore never sees this object itself.
 */
package com.beldetia.descriptors.fingerprints.pf2d;

import com.beldetia.descriptors.common.DescriptorParameters;
import com.beldetia.descriptors.common.ParameterBuilder;
import com.beldetia.descriptors.common.util.ServiceUtil;
import com.google.common.base.Optional;

public class ThreadLocalizedPfParameters implements DescriptorParameters {

    private static final long serialVersionUID = 0L;

    /**
     * Stored as a Guava Optional, which is Serializable. Getters and builders use
     * java.util.Optional.
     */
    private final Optional<String> xmlConfig;

    private ThreadLocalizedPfParameters(Builder builder) {
        this.xmlConfig = Optional.fromJavaUtil(builder.xmlConfig);
    }

    public ThreadLocalizedPfParameters() {
        this(new Builder());
    }

    /**
     * Creates a new {@link ThreadLocalizedPfParameters.Builder}.
     *
     * @return the new builder
     */
    public static Builder createNewBuilder() {
        return new Builder();
    }

    @Override
    public PfGenerator getDescriptorGenerator() {
        // The Guava Optional is converted back to java.util.Optional, so the copied PfParameters
        // carries exactly the same config, present or empty.
        PfParameters p = PfParameters.createNewBuilder().xmlConfig(xmlConfig.toJavaUtil()).build();
        // The service is looked up and a new generator is constructed on every call.
        ConstructThreadLocalizedPfGenerator c = ServiceUtil.loadService(ConstructThreadLocalizedPfGenerator.class, true);
        return c.constructPfGenerator(p);
    }

    @Override
    public String toString() {
        // Prints the Optional's own string form instead of the "-" placeholder used by
        // PfParameters.
        return "XML config: " + xmlConfig.toString();
    }

    public interface ConstructThreadLocalizedPfGenerator {

        /**
         * Takes PfParameters, not ThreadLocalizedPfParameters, which matches the conversion in
         * getDescriptorGenerator.
         */
        PfGenerator constructPfGenerator(PfParameters parameters);

    }

    public java.util.Optional<String> getXmlConfig() {
        return xmlConfig.toJavaUtil();
    }

    public static class Builder implements ParameterBuilder<ThreadLocalizedPfParameters> {

        private java.util.Optional<String> xmlConfig;

        public Builder() {
            this.xmlConfig = java.util.Optional.empty();
        }

        public Builder(ThreadLocalizedPfParameters parameters) {
            this.xmlConfig = parameters.getXmlConfig();
        }

        /**
         * A null argument makes Optional.of throw NullPointerException. Pass an empty Optional to
         * the other overload to clear the config.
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
        public ThreadLocalizedPfParameters build() {
            return new ThreadLocalizedPfParameters(this);
        }

    }

}
