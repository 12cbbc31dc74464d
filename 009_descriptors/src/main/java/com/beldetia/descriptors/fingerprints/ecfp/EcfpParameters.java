package com.beldetia.descriptors.fingerprints.ecfp;

import com.beldetia.apidiscovery.annotations.BuilderClass;
import com.beldetia.apidiscovery.annotations.Description;
import com.beldetia.apidiscovery.annotations.Parameter;
import com.beldetia.apidiscovery.annotations.Parametrized;
import com.beldetia.apidiscovery.interfaces.ParameterBuilder;
import com.beldetia.apidiscovery.util.ServiceUtil;
import com.beldetia.common.annotations.PublicAPI;
import com.beldetia.descriptors.common.DescriptorParameters;
import com.google.common.annotations.Beta;
import com.google.common.base.Optional;
import com.google.common.base.Preconditions;

import javax.xml.validation.Validator;

/**
 * Parameters needed to create ECFP generators.
 */
@Description(
		shortName = "ECFP",
		name = "Extended-Connectivity Fingerprint family (ECFP)",
        description = "Extended-Connectivity Fingerprints (ECFPs) represent circular topological atomic neighborhoods of the chemical structure. "
        		+ "Using a hashing algoritm an integer identifier is associated to each neighborhood. The identifiers used to set bits in a fixed "
        		+ "length binary vector."
)
@BuilderClass(builderClass = EcfpParameters.Builder.class)
@PublicAPI
@Beta
public class EcfpParameters implements DescriptorParameters {
	private static final long serialVersionUID = 0L;
	public static final int DEFAULT_ECFP_DIAMETER = 4;
	public static final int DEFAULT_ECFP_LENGTH = 1024;
	public static final EcfpAtomTypizers DEFAULT_ECFP_ATOMTYPIZER = EcfpAtomTypizers.ECFP;

	private final int diameter;
	private final int length;
	private final EcfpAtomTypizers atomTypizer;
	private final Optional<String> identifierConfigurationXml;
	

	public static interface ConstructEcfpGenerator {
		public EcfpGenerator constructEcfpGenerator(EcfpParameters params);
	}

	@Override
	public EcfpGenerator getDescriptorGenerator() {
		ConstructEcfpGenerator constructor = (ConstructEcfpGenerator) ServiceUtil.loadService(ConstructEcfpGenerator.class, true);
		return constructor.constructEcfpGenerator(this);
	}

    private EcfpParameters(Builder builder) {
        this.diameter = builder.diameter;
        this.length = builder.length;
        this.atomTypizer = builder.atomTypizer;
        this.identifierConfigurationXml = builder.identifierConfigurationXml;
    }

    /**
     * Creates parameters with default values.
     */
    public EcfpParameters() {
        this(new EcfpParameters.Builder());
    }

    /**
     * @return new EcfpParameters.Builder filled with default values.
     */
    public static Builder createNewBuilder() {
        return new EcfpParameters.Builder();
    }

    @Override
    public String toString() {
        return "Diameter: " + diameter + ", length: " + length + ", atom typizer: " + atomTypizer + ", identifier config: \"" + identifierConfigurationXml + "\"";
    }

    /**
     * @return The set diameter.
     */
    public int getDiameter() {
        return diameter;
    }

    /**
     * @return The set length.
     */
    public int getLength() {
        return length;
    }

    /**
     * @return The set atom typizer.
     */
    public EcfpAtomTypizers getAtomTypizer() {
    	return atomTypizer;
    }
    
    /**
     * @return The set identifier configuration XML.
     */
    public Optional<String> getIdentifierConfigurationXml() {
    	return identifierConfigurationXml;
    }

    /**
     * Builder class for EcfpParameters.
     *
     * Note By deault
     * <ul>
     * <li>diameter is 4</li>
     * <li>length is 1024</li>
     * </ul>
     */
    @Parametrized
    public static class Builder implements ParameterBuilder<EcfpParameters> {

    	@Parameter(order = 1)
    	@Description(
    			shortName = "Diameter",
    			name = "Diameter",
    			description = "The maximum diameter of the circular neighborhoods considered for each atom."
    	)
        private int diameter;

    	@Parameter(order = 2)
    	@Description(
    			shortName = "Length",
    			name = "Fingerprint length",
    			description = "The number ot bits used in the bit string representation."
    	)
        private int length;

		@Parameter(order = 3)
    	@Description(
    			shortName = "Atom typing",
    			name = "Atom typing shourtcut",
    			description = "Shortcut to predefined atom typing settings to be used."
    	)
		private EcfpAtomTypizers atomTypizer;

		@Parameter(order = 4)
    	@Description(
    			shortName = "Identifier configuration",
    			name = "Identifier confgiguration for custom XML atom typing",
    			description = "Identifier confgiguration for custom XML atom typing"
    	)
		private Optional<String> identifierConfigurationXml;

        /**
         * Creates default builder.
         */
        public Builder() {
            this.diameter = EcfpParameters.DEFAULT_ECFP_DIAMETER;
            this.length = EcfpParameters.DEFAULT_ECFP_LENGTH;
            this.atomTypizer = EcfpParameters.DEFAULT_ECFP_ATOMTYPIZER;
            this.identifierConfigurationXml = Optional.absent();
        }

        /**
         * Creates a builder and updates default values with provided values.
         */
        public Builder(EcfpParameters params) {
            this.diameter = params.getDiameter();
            this.length = params.getLength();
            this.atomTypizer = params.getAtomTypizer();
            this.identifierConfigurationXml = params.getIdentifierConfigurationXml();
        }

        /**
         * @param diameter The parameter for setting the maximum diameter of the
         * circular neighborhoods.
         *
         * @return <code>this</code> builder object for cascade method calls.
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
         * @param length The parameter for setting the number ot bits used in the
         * bit string representation.
         *
         * @return <code>this</code> builder object for cascade method calls.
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

        /**
         * @param atomTypizer Enumeration element specifying the predefined atom typing settings shortcut to use.
         * @return <code>this</code> builder object for cascade method calls.
         */
    	public Builder atomTypizer(EcfpAtomTypizers atomTypizer) {
    		this.atomTypizer = Preconditions.checkNotNull(atomTypizer);
            return this;
		}

        /**
         * @param identifierConfigurationXml Identifier configuration for custom XML atom typing.
         * @return <code>this</code> builder object for cascade method calls.
         */
    	public Builder identifierConfigurationXml(String identifierConfigurationXml) {
    		Preconditions.checkNotNull(identifierConfigurationXml);
    		try {
    			Validator validator = XmlUtils.xsdFromResource(this.getClass(), "/com/beldetia/descriptors/fingerprints/ecfp/EcfpIdentifierConfiguration.xsd");
				validator.validate(XmlUtils.sourceFromString(identifierConfigurationXml));
    		} catch (Exception e) {
    			throw new IllegalArgumentException("Invalid identifier configuration: " + identifierConfigurationXml, e);
    		}
    		this.identifierConfigurationXml = Optional.of(identifierConfigurationXml);
            return this;
		}

        @Override
        public EcfpParameters build() {
        	if (atomTypizer == EcfpAtomTypizers.CUSTOMXML && !identifierConfigurationXml.isPresent()) {
        		throw new IllegalStateException("No identifier configuration specified for atom typizer " + atomTypizer);
        	}
            return new EcfpParameters(this);
        }
    }
}
