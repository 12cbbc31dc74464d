/*
 * Abstract reader for tables of FloatVectorDescriptor values whose generator is a pharmacophore
 * fingerprint generator. createNewReader loads a Factory service and asks it whether it accepts
 * the given XML config. It then either returns the factory's reader or throws.
 */
package com.beldetia.descriptors.fingerprints.pf2d;

import com.beldetia.common.annotations.Beta;
import com.beldetia.common.annotations.PublicApi;
import com.beldetia.descriptors.common.FloatVectorDescriptor;
import com.beldetia.descriptors.common.util.ServiceUtil;
import com.beldetia.descriptors.db.MDReaderFactory;
import com.beldetia.descriptors.db.MDTableReader;

@Beta
@PublicApi
public abstract class PfTableReader extends MDTableReader<FloatVectorDescriptor> {

    public interface Factory extends MDReaderFactory {

        @Override
        PfTableReader createReader(String xmlConfig);

    }

    public static PfTableReader createNewReader(String xmlConfig) {
        PfTableReader.Factory factory = ServiceUtil.loadService(PfTableReader.Factory.class, true);
        // Only configurations the factory accepts reach createReader. Any other config string ends
        // in IllegalArgumentException.
        if (factory.canHandle(xmlConfig)) {
            return factory.createReader(xmlConfig);
        }
        throw new IllegalArgumentException("Invalid XML configuration string!");
    }

    @Override
    public abstract PfGenerator getDescriptorGenerator();

}
