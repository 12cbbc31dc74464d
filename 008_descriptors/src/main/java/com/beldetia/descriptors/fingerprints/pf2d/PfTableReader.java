/*
 * Compares 2D pharmacophore descriptors read from a descriptor table, with subclasses providing
 * the comparators. createNewReader picks the concrete reader through a Factory that is loaded as a
 * service.
 */
package com.beldetia.descriptors.fingerprints.pf2d;

import com.beldetia.apidiscovery.util.ServiceUtil;
import com.beldetia.descriptors.common.FloatVectorDescriptor;
import com.beldetia.descriptors.db.MDReaderFactory;
import com.beldetia.descriptors.db.MDTableReader;
import com.beldetia.descriptors.metrics.FloatVectorMetrics;
import com.google.common.annotations.Beta;

/**
 * Class for comparing 2D pharmacophore descriptors from a descriptor table.
 *
 */
@Beta
public abstract class PfTableReader extends MDTableReader<FloatVectorDescriptor> {

    @Override
    public abstract PfComparator getDefaultComparator();

    public abstract PfComparator getFloatVectorComparator(FloatVectorMetrics metrics);

    public static PfTableReader createNewReader(String xmlConfig) {
        // The loaded Factory must accept the XML string in canHandle; otherwise no reader is built
        // and IllegalArgumentException is thrown. One Factory implementation is
        // PfTableReaderImpl.PfReaderFactoryImpl.
        Factory factory = ServiceUtil.loadService(Factory.class, true);
        if (factory.canHandle(xmlConfig)) {
            return factory.createReader(xmlConfig);
        } else {
            throw new IllegalArgumentException("Invalid XML configuration string!");
        }
    }

    public static interface Factory extends MDReaderFactory {
        PfTableReader createReader(String xmlConfig);
    }

}
