/*
 * Turns stored chemical-fingerprint bytes back into binary-vector descriptors, using a fingerprint
 * configuration given as XML. The constructor parses that XML once into CFParameters. read() then
 * builds a new ChemicalFingerprint from those parameters for each byte array, pulls out its int
 * words and wraps them with the configured length and big-endian order. Comparators use the same
 * length, so they match the vectors read here. The nested factory accepts only configurations
 * whose descriptor type name is ChemicalFingerprint, ignoring case.
 */
package com.beldetia.descriptors.fingerprints.cfp;

import beldetia.descriptors.CFParameters;
import beldetia.descriptors.ChemicalFingerprint;
import beldetia.descriptors.FPRetriever;
import beldetia.descriptors.MDParameters;
import beldetia.descriptors.MDParametersException;

import com.beldetia.descriptors.common.BinaryVectorDescriptor;
import com.beldetia.descriptors.common.BinaryVectors;
import com.beldetia.descriptors.common.DescriptorGenerator;
import com.beldetia.descriptors.common.binary.BinaryVectorDescriptorImpl;
import com.beldetia.descriptors.db.Util;
import com.beldetia.descriptors.metrics.BinaryMetrics;

public class CfpTableReaderImpl extends CfpTableReader {
    private static final BinaryVectors.Endianness DEFAULT_ENDIANNESS = BinaryVectors.Endianness.BIG_ENDIAN;

    private final String xmlConfig;
    private final CFParameters parameters;
    private final DescriptorGenerator<BinaryVectorDescriptor> generator;

    public CfpTableReaderImpl(String xmlConfig) {
        this.xmlConfig = xmlConfig;
        parameters = new CFParameters(xmlConfig);
        // Descriptors from read() carry this placeholder generator, so they cannot be serialized,
        // parsed or converted through their own generator.
        generator = Util.createEmptyGenerator(BinaryVectorDescriptor.class);
    }

    @Override
    public BinaryVectorDescriptor read(byte[] serialized) {
        ChemicalFingerprint cfp = new ChemicalFingerprint(parameters);
        cfp.fromData(serialized);
        return new BinaryVectorDescriptorImpl(FPRetriever.getFP(cfp), generator, parameters.getLength(), DEFAULT_ENDIANNESS);
    }

    public String getXmlConfig() {
        return xmlConfig;
    }

    @Override
    public CfpComparator getDefaultComparator() {
        return new CfpComparatorImpl(BinaryMetrics.BINARY_TANIMOTO, parameters.getLength());
    }

    public CfpComparator getBinaryVectorComparator(BinaryMetrics metrics) {
        return new CfpComparatorImpl(metrics, parameters.getLength());
    }

    public static class CfpReaderFactoryImpl implements CfpTableReader.Factory {

        public boolean canHandle(String xmlConfig) {
            try {
                String descName = MDParameters.getDescriptorTypeName(xmlConfig);
                return descName.equalsIgnoreCase("ChemicalFingerprint");
            } catch (MDParametersException e) {
                return false;
            }
        }

        @Override
        public CfpTableReader createReader(String xmlConfig) {
            // An unhandled configuration is rejected here with IllegalArgumentException before the
            // constructor tries to parse it.
            if (!canHandle(xmlConfig)) {
                throw new IllegalArgumentException();
            }

            return new CfpTableReaderImpl(xmlConfig);
        }
    }
}
