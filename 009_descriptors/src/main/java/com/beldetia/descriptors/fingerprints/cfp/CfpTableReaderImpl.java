/*
 * Restores fingerprints from stored bytes, using settings given as an XML configuration. The
 * constructor parses the XML once, turns its bit count, bond count and length into CfpParameters,
 * and keeps the resulting generator and its guard object. read() then decodes each byte array into
 * a descriptor with that guard and length. The nested factory admits only configurations whose
 * descriptor type name is ChemicalFingerprint.
 */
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

public class CfpTableReaderImpl extends CfpTableReader {

    private static final BinaryVectors.Endianness DEFAULT_ENDIANNESS = BinaryVectors.Endianness.BIG_ENDIAN;

    private final CFParameters parameters;
    private final CfpGenerator generator;
    private final Object guardObject;
    private final String xmlConfig;

    public CfpTableReaderImpl(final String xmlConfig) {
        this.xmlConfig = xmlConfig;
        // Rings is not read from the configuration, so it keeps the builder default of true. A
        // configured length that is not a positive multiple of 64 makes the length() call throw
        // IllegalArgumentException, and the constructor fails.
        this.parameters = new CFParameters(xmlConfig);
        final CfpParameters cfpParameters = CfpParameters.createNewBuilder()
                .bitsPerPattern(parameters.getBitCount())
                .bondCount(parameters.getBondCount())
                .length(parameters.getLength())
                .build();
		this.generator = cfpParameters.getDescriptorGenerator();
        // Descriptors built by read() carry this guard object from the generator, and not one of
        // their own.
        this.guardObject = generator.getGuardObject();
    }

	@Override
    public BinaryVectorDescriptor read(final byte[] serialized) {
        // Each call decodes into a fresh ChemicalFingerprint, so calls share only the immutable
        // parameters and guard.
        final ChemicalFingerprint cfp = new ChemicalFingerprint(parameters);
        cfp.fromData(serialized);
        return new BinaryVectorDescriptorImpl(FPRetriever.getFP(cfp), guardObject, parameters.getLength(), DEFAULT_ENDIANNESS);
    }

    public String getXmlConfig() {
        return xmlConfig;
    }

    @Override
    public CfpGenerator getDescriptorGenerator() {
        return generator;
    }

    public StandardizerWrapper getStandardizerWrapper() {
        return StandardizerWrappers.fromStandardizer(FPRetriever.getStandardizer(parameters));
    }

    public static class CfpReaderFactoryImpl implements Factory {
        @Override
        public boolean canHandle(final String xmlConfig) {
            try {
                final String descName = MDParameters.getDescriptorTypeName(xmlConfig);
                return descName.equalsIgnoreCase("ChemicalFingerprint");
            } catch (MDParametersException e) {
                return false;
            }
        }

        @Override
        public CfpTableReader createReader(final String xmlConfig) {
            // Throws IllegalArgumentException without a message for any configuration that
            // canHandle rejects.
            if (!canHandle(xmlConfig)) {
                throw new IllegalArgumentException();
            }
            return new CfpTableReaderImpl(xmlConfig);
        }
    }

}
