/*
 * Compares ECFP descriptors stored in a descriptor table, with subclasses supplying the
 * comparators. createNewReader finds the concrete reader through a Factory that is loaded as a
 * service at runtime.
 */
package com.beldetia.descriptors.fingerprints.ecfp;

import com.beldetia.apidiscovery.util.ServiceUtil;
import com.beldetia.descriptors.common.BinaryVectorDescriptor;
import com.beldetia.descriptors.db.MDReaderFactory;
import com.beldetia.descriptors.db.MDTableReader;
import com.beldetia.descriptors.metrics.BinaryMetrics;
import com.google.common.annotations.Beta;

/**
 * Class for comparing ECFP descriptors from a descriptor table.
 *
 */
@Beta
public abstract class EcfpTableReader extends MDTableReader<BinaryVectorDescriptor> {

    @Override
    public abstract EcfpComparator getDefaultComparator();

    public abstract EcfpComparator getBinaryVectorComparator(BinaryMetrics metrics);

    public static EcfpTableReader createNewReader(String xmlConfig) {
        // The Factory implementation is looked up by ServiceUtil, and its canHandle check on the
        // XML string decides whether a reader is built or IllegalArgumentException is thrown.
        Factory factory = ServiceUtil.loadService(Factory.class, true);
        if (factory.canHandle(xmlConfig)) {
            return factory.createReader(xmlConfig);
        } else {
            throw new IllegalArgumentException("Invalid XML configuration string!");
        }
    }

    public static interface Factory extends MDReaderFactory {
        EcfpTableReader createReader(String xmlConfig);
    }

}
