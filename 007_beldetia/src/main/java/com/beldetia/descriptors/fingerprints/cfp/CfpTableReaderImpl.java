package com.beldetia.descriptors.fingerprints.cfp;

import beldetia.descriptors.CFParameters;
import beldetia.descriptors.ChemicalFingerprint;
import beldetia.descriptors.FPRetriever;
import beldetia.descriptors.MDParameters;
import beldetia.descriptors.MDParametersException;

import com.beldetia.descriptors.common.BinaryVectorDescriptor;
import com.beldetia.descriptors.common.BinaryVectors;
import com.beldetia.descriptors.common.binary.BinaryVectorDescriptorImpl;
import com.beldetia.overlap.io.StandardizerWrapper;
import com.beldetia.overlap.io.StandardizerWrappers;

/**
 * Class for reading cfp specific tables.
 */
public class CfpTableReaderImpl extends CfpTableReader {

    private static final BinaryVectors.Endianness DEFAULT_ENDIANNESS = BinaryVectors.Endianness.BIG_ENDIAN;

    private final String xmlConfig;

    private final CFParameters parameters;
    
    private final CfpGenerator generator;
    
    private final Object guardObject;

    /**
     * Create new class for reading cfp specific tables.
     *
     * @param xmlConfig xml configuration
     */
    public CfpTableReaderImpl(String xmlConfig) {
        this.xmlConfig = xmlConfig;
        this.parameters = new CFParameters(xmlConfig);
        final CfpParameters cfpParameters = CfpParameters.createNewBuilder()
                .bitsPerPattern(parameters.getBitCount())
                .bondCount(parameters.getBondCount())
                .length(parameters.getLength())
                .build();
        this.generator = cfpParameters.getDescriptorGenerator();
        this.guardObject = generator.getGuardObject();
    }

    /**
     * Read byte array into cfp descriptor object.
     *
     * @param serialized array
     * @return descriptor
     */
    @Override
    public BinaryVectorDescriptor read(byte[] serialized) {
        final ChemicalFingerprint cfp = new ChemicalFingerprint(parameters);
        cfp.fromData(serialized);
        
        return new BinaryVectorDescriptorImpl(
                FPRetriever.getFP(cfp), 
                guardObject, 
                parameters.getLength(), 
                DEFAULT_ENDIANNESS);
    }

    /**
     * Get xml config.
     * @return config
     */
    @Override
    public String getXmlConfig() {
        return this.xmlConfig;
    }

    /**
     * Get related descriptor generator.
     * @return generator
     */
    @Override
    public CfpGenerator getDescriptorGenerator() {
        return this.generator;
    }

    /**
     * Get standardizer wrapper.
     * @return wrapper
     */
    @Override
    public StandardizerWrapper getStandardizerWrapper() {
        return StandardizerWrappers.fromStandardizer(
                FPRetriever.getStandardizer(parameters));
    }

    /**
     * Factory implementation to check table reader capability and
     * instantiate CfpTableReaderImpl.
     */
    public static class CfpReaderFactoryImpl implements Factory {

        /**
         * Checks if configuration is parseable as acceptable for this reader.
         * @param xmlConfig
         * @return true if reader is acceptable
         */
        @Override
        public boolean canHandle(String xmlConfig) {
            try {
                final String descName = MDParameters.getDescriptorTypeName(xmlConfig);
                return descName.equalsIgnoreCase("ChemicalFingerprint");
            } catch (MDParametersException e) {
                return false;
            }
        }

        /**
         * Create reader for the given configuration.
         * 
         * @throws IllegalArgumentException if configuration is not acceptable
         * @param xmlConfig
         * @return reader
         */
        @Override
        public CfpTableReader createReader(String xmlConfig) {
            if (!canHandle(xmlConfig)) {
                throw new IllegalArgumentException();
            }
            return new CfpTableReaderImpl(xmlConfig);
        }
    }
}
