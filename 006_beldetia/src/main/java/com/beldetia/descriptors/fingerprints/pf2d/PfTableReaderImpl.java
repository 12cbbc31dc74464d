/*
 * Decodes stored pharmacophore fingerprint blobs into float-vector descriptors, using settings
 * parsed once from an XML configuration string. Decoded descriptors are bound to a placeholder
 * generator from Util rather than to a PfGeneratorImpl, so PfGeneratorImpl's serializers, which
 * check generator identity, reject them until getBareDescriptor rebinds them. The nested factory
 * accepts only configurations naming the PharmacophoreFingerprint type.
 */
package com.beldetia.descriptors.fingerprints.pf2d;

import beldetia.descriptors.MDParameters;
import beldetia.descriptors.MDParametersException;
import beldetia.descriptors.PFParameters;
import beldetia.descriptors.PharmacophoreFingerprint;

import com.beldetia.descriptors.common.DescriptorGenerator;
import com.beldetia.descriptors.common.FloatVectorDescriptor;
import com.beldetia.descriptors.common.realvector.FloatVectorDescriptorImpl;
import com.beldetia.descriptors.db.Util;
import com.beldetia.descriptors.metrics.FloatVectorMetrics;

public class PfTableReaderImpl extends PfTableReader {
        private final String xmlConfig;
        private final PFParameters parameters;
        private final DescriptorGenerator<FloatVectorDescriptor> generator;

        public PfTableReaderImpl(String xmlConfig) {
            this.xmlConfig = xmlConfig;
            this.parameters = new PFParameters(xmlConfig);
            // This is just so we have a non-null storage guard object
            generator = Util.createEmptyGenerator(FloatVectorDescriptor.class);
        }

        @Override
        public FloatVectorDescriptor read(byte[] serialized) {
            // A new fingerprint object per call keeps decoding state separate between reads; its
            // float array becomes the descriptor's values.
            PharmacophoreFingerprint pfp = new PharmacophoreFingerprint(parameters);
            pfp.fromData(serialized);
            return new FloatVectorDescriptorImpl(
                    pfp.toFloatArray(), generator
            );
        }

        public String getXmlConfig() {
            return xmlConfig;
        }

        @Override
        public PfComparator getDefaultComparator() {
            // Histogram Tanimoto is the default here; getFloatVectorComparator takes any other
            // metric.
            return new PfComparatorImpl(FloatVectorMetrics.TANIMOTO_HISTOGRAM);
        }

        public PfComparator getFloatVectorComparator(FloatVectorMetrics metrics) {
            return new PfComparatorImpl(metrics);
        }

        //----
        // Service provider part
        public static class PfReaderFactoryImpl implements Factory {

            public boolean canHandle(String xmlConfig) {
                try {
                    // Configurations that cannot be parsed report false rather than throwing, and
                    // the type name is matched without regard to case.
                    String descName = MDParameters.getDescriptorTypeName(xmlConfig);
                    return descName.equalsIgnoreCase("PharmacophoreFingerprint");
                } catch (MDParametersException e) {
                    return false;
                }
            }

            @Override
            public PfTableReader createReader(String xmlConfig) {
                // createReader relies on the same check, so a rejected configuration fails with
                // IllegalArgumentException before any parameters are parsed.
                if (!canHandle(xmlConfig)) {
                    throw new IllegalArgumentException();
                }
                return new PfTableReaderImpl(xmlConfig);
            }
        }
}
