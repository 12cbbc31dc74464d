package com.beldetia.descriptors.fingerprints.pf2d;

import com.beldetia.apidiscovery.util.ServiceUtil;
import com.beldetia.descriptors.common.FloatVectorDescriptor;
import com.beldetia.descriptors.db.MDReaderFactory;
import com.beldetia.descriptors.db.MDTableReader;
import com.beldetia.descriptors.metrics.FloatVectorMetrics;
import com.google.common.annotations.Beta;

/**
 * Provides access to 2D Pharmacophore FP table.
 *
 * @apiviz.landmark
 */
@Beta
public abstract class PfTableReader
        extends MDTableReader<FloatVectorDescriptor> {

    @Override
    public abstract PfComparator getDefaultComparator();

    public abstract PfComparator getFloatVectorComparator(
            final FloatVectorMetrics metrics);

    /**
     * Creates a 2D Pharmacophore FP table reader using {@link
     * ServiceUtil#loadService(java.lang.Class, boolean)
     * ServiceUtil.loadService(PfTableReader.Factory.class, true)} and
     * calling the {@link Factory#createReader(java.lang.String)} method on the
     * newly created factory.
     * <p>
     * This should return a new reader instance using the provided parameters.
     *
     * @param xmlConfig XML configuration
     *
     * @return 2D Pharmacophore FP reader with given configuration
     *
     * @throws java.lang.IllegalArgumentException    if the factory cannot
     *                                               handle the XML
     *                                               configuration string
     */
    public static PfTableReader createNewReader(final String xmlConfig) {
        final Factory factory
                      = ServiceUtil.loadService(Factory.class, true);
        if (factory.canHandle(xmlConfig)) {
            return factory.createReader(xmlConfig);
        }
        throw new IllegalArgumentException(
                "Invalid XML configuration string!");
    }

    /**
     * Extension of the {@link MDReaderFactory} interface for PfTableReader
     * instances.
     */
    public static interface Factory extends MDReaderFactory {

        /**
         * Creates a PfTableReader instance using the given xml configuration.
         *
         * @param xmlConfig xml configuration
         *
         * @return the PfTableReader instance using the given xml configuration
         */
        public PfTableReader createReader(String xmlConfig);
    }
}
