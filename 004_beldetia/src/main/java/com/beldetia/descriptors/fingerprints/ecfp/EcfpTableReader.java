package com.beldetia.descriptors.fingerprints.ecfp;

import com.beldetia.apidiscovery.util.ServiceUtil;
import com.beldetia.descriptors.common.BinaryVectorDescriptor;
import com.beldetia.descriptors.db.MDReaderFactory;
import com.beldetia.descriptors.db.MDTableReader;
import com.beldetia.descriptors.metrics.BinaryMetrics;
import com.google.common.annotations.Beta;

/**
 *
 * A class to read a binary vetor molecular descriptor data in internal format.
 */
@Beta
public abstract class EcfpTableReader extends MDTableReader<BinaryVectorDescriptor> {

    /**
     * Creates a comparator for this fingerprint type which uses the
     * {@link TverskyMetrics} with default parameters (1,1).
     *
     */
    @Override
    public abstract EcfpComparator getDefaultComparator();

    /**
     * Creates a comparator for this fingerprint type with the given
     * {@link BinaryMetrics}.
     *
     * @param metrics a {@link BinaryMetrics} to be used for comparison
     * @return a new comparator for this fingerprint type with the given
     * {@link BinaryMetrics}
     */
    public abstract EcfpComparator getBinaryVectorComparator(BinaryMetrics metrics);

    public static EcfpTableReader createNewReader(String xmlConfig) {
        Factory factory = ServiceUtil.loadService(Factory.class, true);
        if (factory.canHandle(xmlConfig)) {
            return factory.createReader(xmlConfig);
        }
        throw new IllegalArgumentException("Invalid XML configuration string!");
    }

    public interface Factory extends MDReaderFactory {

        @Override
        EcfpTableReader createReader(String xmlConfig);

    }

}
