/*
 * Holds ECFP settings that a builder checks, stores them as a delegated EcfpParameters, and hands
 * descriptor generation to a ConstructThreadLocalizedEcfpGenerator found through service loading.
 * Callers set diameter, length, atom typizer and an optional identifier XML on the Builder, whose
 * setters validate each value; build() passes the builder to the constructor, which copies the
 * values into an EcfpParameters builder. getDescriptorGenerator then gives the delegated
 * parameters to the loaded service.
 */
package com.beldetia.descriptors.fingerprints.ecfp;

import com.beldetia.apidiscovery.annotations.BuilderClass;
import com.beldetia.apidiscovery.interfaces.ParameterBuilder;
import com.beldetia.apidiscovery.util.ServiceUtil;
import com.beldetia.descriptors.common.DescriptorParameters;
import com.google.common.base.Optional;
import com.google.common.base.Preconditions;

import java.io.Serializable;

import javax.xml.validation.Validator;

@BuilderClass(builderClass = ThreadLocalizedEcfpParameters.Builder.class)
public class ThreadLocalizedEcfpParameters implements DescriptorParameters, Serializable {
	private static final long serialVersionUID = 0L;

	private final EcfpParameters params;

	public ThreadLocalizedEcfpParameters(ThreadLocalizedEcfpParameters.Builder builder) {
		EcfpParameters.Builder b = EcfpParameters.createNewBuilder().diameter(builder.diameter).length(builder.length).atomTypizer(builder.atomTypizer);
		// The identifier XML is forwarded only when it was set, so without it the EcfpParameters
		// builder receives no identifier configuration at all.
		if (builder.identifierConfigurationXml.isPresent()) {
			b.identifierConfigurationXml(builder.identifierConfigurationXml.get());
		}
		this.params = b.build();
	}

	public ThreadLocalizedEcfpParameters() {
		this(new ThreadLocalizedEcfpParameters.Builder());
	}
	
	public static interface ConstructThreadLocalizedEcfpGenerator {
		public EcfpGenerator constructEcfpGenerator(EcfpParameters params);
	}

	@Override
	public EcfpGenerator getDescriptorGenerator() {
		// The service is looked up again on every call, and the cast relies on the loaded service
		// implementing this interface.
		ConstructThreadLocalizedEcfpGenerator constructor = 
			(ConstructThreadLocalizedEcfpGenerator) ServiceUtil.loadService(ConstructThreadLocalizedEcfpGenerator.class, true);
		return constructor.constructEcfpGenerator(params);
	}

	@Override
	public String toString() {
		return "Thread localized ECFP parameters. Delegated parameters: " + params.toString();
	}

	public EcfpParameters getParams() {
		return params;
	}

	public static class Builder implements ParameterBuilder<ThreadLocalizedEcfpParameters> {
		private int diameter;
		private int length;
		private EcfpAtomTypizers atomTypizer;
		/**
		 * Stays absent until identifierConfigurationXml succeeds, so that setter never stores a
		 * string that failed schema validation.
		 */
		private Optional<String> identifierConfigurationXml;

		public Builder() {
			this.diameter = EcfpParameters.DEFAULT_ECFP_DIAMETER;
			this.length = EcfpParameters.DEFAULT_ECFP_LENGTH;
			this.atomTypizer = EcfpParameters.DEFAULT_ECFP_ATOMTYPIZER;
			this.identifierConfigurationXml = Optional.absent();
		}

		/**
		 * Copies another instance's settings back into a builder so single values can be changed
		 * and rebuilt; the copied values do not pass through the setter checks.
		 */
		public Builder(ThreadLocalizedEcfpParameters params) {
			this.diameter = params.getParams().getDiameter();
			this.length = params.getParams().getLength();
			this.atomTypizer = params.getParams().getAtomTypizer();
			this.identifierConfigurationXml = params.getParams().getIdentifierConfigurationXml();
		}

		public Builder diameter(int diameter) {
			if (diameter < 0) {
				throw new IllegalArgumentException("Diameter should be non negative: " + diameter);
			}
			// Diameter must be even: 4 passes, while 3 fails because 3 % 2 = 1; negatives were
			// rejected above, and 0 is accepted.
			if (diameter % 2 != 0) {
				throw new IllegalArgumentException("Diameter should be multiple of 2: " + diameter);
			}

			this.diameter = diameter;
			return this;
		}

		public Builder length(int length) {
			if (length <= 0) {
				throw new IllegalArgumentException("Length should be positive: " + length);
			}

			// Length must be a positive multiple of 64: 1024 = 16 * 64 passes, while 100 fails
			// because 100 % 64 = 36.
			if (length % 64 != 0) {
				throw new IllegalArgumentException("Length should be multiple of 64: " + length);
			}

			this.length = length;
			return this;
		}

		public Builder atomTypizer(EcfpAtomTypizers atomTypizer) {
			this.atomTypizer = Preconditions.checkNotNull(atomTypizer);
			return this;
		}

		public Builder identifierConfigurationXml(String identifierConfigurationXml) {
			Preconditions.checkNotNull(identifierConfigurationXml);
			try {
				// The XSD is loaded from the classpath on every call. Any failure, including a
				// missing schema or a parse error, becomes IllegalArgumentException and leaves the
				// stored value unchanged.
				Validator validator = XmlUtils.xsdFromResource(this.getClass(), "/com/beldetia/descriptors/fingerprints/ecfp/EcfpIdentifierConfiguration.xsd");
				validator.validate(XmlUtils.sourceFromString(identifierConfigurationXml));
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
