/*
 * Abstract reader that turns stored descriptor bytes back into float-vector descriptors for
 * pharmacophore fingerprints. A static entry point finds a Factory by service loading and hands
 * construction to it.
 */
package com.beldetia.descriptors.fingerprints.pf2d;

import com.beldetia.apidiscovery.util.ServiceUtil;
import com.beldetia.common.annotations.PublicAPI;
import com.beldetia.descriptors.common.FloatVectorDescriptor;
import com.beldetia.descriptors.db.MDReaderFactory;
import com.beldetia.descriptors.db.MDTableReader;
import com.google.common.annotations.Beta;

@PublicAPI
@Beta
public abstract class PfTableReader extends MDTableReader<FloatVectorDescriptor> {

    /**
     * Loads one Factory service and throws IllegalArgumentException when that factory's canHandle
     * rejects the string, so no reader is built for an unrecognised configuration.
     */
    public static PfTableReader createNewReader(String xmlConfig) {
        Factory factory = ServiceUtil.loadService(Factory.class, true);
        if (factory.canHandle(xmlConfig)) {
            return factory.createReader(xmlConfig);
        }
        throw new IllegalArgumentException("Invalid XML configuration string!");
    }

    @Override
    public abstract PfGenerator getDescriptorGenerator();

    public static interface Factory extends MDReaderFactory {

        @Override
        PfTableReader createReader(String xmlConfig);
    }
}
