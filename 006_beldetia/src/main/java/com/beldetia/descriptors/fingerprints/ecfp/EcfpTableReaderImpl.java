/*
 * Turns stored ECFP fingerprint blobs back into binary vector descriptors and hands out
 * comparators for them, all driven by one XML configuration. The constructor parses the
 * configuration once into ECFPParameters, whose length then sizes every decoded descriptor and
 * every comparator. The nested factory lets a caller check a configuration and get a reader only
 * when the configuration names the ECFP descriptor type.
 */
package com.beldetia.descriptors.fingerprints.ecfp;

import beldetia.descriptors.ECFP;
import beldetia.descriptors.ECFPParameters;
import beldetia.descriptors.FPRetriever;
import beldetia.descriptors.MDParameters;
import beldetia.descriptors.MDParametersException;

import com.beldetia.descriptors.common.BinaryVectorDescriptor;
import com.beldetia.descriptors.common.BinaryVectors;
import com.beldetia.descriptors.common.DescriptorGenerator;
import com.beldetia.descriptors.common.binary.BinaryVectorDescriptorImpl;
import com.beldetia.descriptors.db.Util;
import com.beldetia.descriptors.metrics.BinaryMetrics;

public class EcfpTableReaderImpl extends EcfpTableReader {
    private static final BinaryVectors.Endianness DEFAULT_ENDIANNESS = BinaryVectors.Endianness.BIG_ENDIAN;
    private final String xmlConfig;
    private final ECFPParameters parameters;
    private final DescriptorGenerator<BinaryVectorDescriptor> generator;

    public EcfpTableReaderImpl(String xmlConfig) {
        this.xmlConfig = xmlConfig;
        this.parameters = new ECFPParameters(xmlConfig);
        // This is just so we have a non-null storage guard object
        generator = Util.createEmptyGenerator(BinaryVectorDescriptor.class);
    }

    @Override
    public BinaryVectorDescriptor read(byte[] serialized) {
        // A fresh ECFP object per call keeps decoding state out of the shared parameters; the
        // result is wrapped with the placeholder generator, the configured bit length and a fixed
        // big-endian bit order.
        ECFP ecfp = new ECFP(parameters);
        ecfp.fromData(serialized);
        return new BinaryVectorDescriptorImpl(
                FPRetriever.getECFPFP(ecfp), generator,
                parameters.getLength(), DEFAULT_ENDIANNESS
        );
    }

    public String getXmlConfig() {
        return xmlConfig;
    }

    @Override
    public EcfpComparator getDefaultComparator() {
        // Tanimoto is the default metric; any other BinaryMetrics value goes through
        // getBinaryVectorComparator with the same length.
        return new EcfpComparatorImpl(BinaryMetrics.BINARY_TANIMOTO, parameters.getLength());
    }

    public EcfpComparator getBinaryVectorComparator(BinaryMetrics metrics) {
        return new EcfpComparatorImpl(metrics, parameters.getLength());
    }

    //----
    // Service provider part
    public static class EcfpReaderFactoryImpl implements Factory {

        public boolean canHandle(String xmlConfig) {
            try {
                // A configuration that cannot be parsed counts as not handled instead of failing,
                // and the type name match ignores case, so "ecfp" also qualifies.
                String descName = MDParameters.getDescriptorTypeName(xmlConfig);
                return descName.equalsIgnoreCase("ECFP");
            } catch (MDParametersException e) {
                return false;
            }
        }

        @Override
        public EcfpTableReader createReader(String xmlConfig) {
            if (!canHandle(xmlConfig)) {
                throw new IllegalArgumentException();
            }
            return new EcfpTableReaderImpl(xmlConfig);
        }
    }
}
