/*
 * Abstract reader of descriptor tables whose generator is an EcfpGenerator. createNewReader loads
 * a Factory service and returns that factory's reader for the XML configuration string.
 */
package com.beldetia.descriptors.fingerprints.ecfp;

import com.beldetia.common.annotations.Beta;
import com.beldetia.common.annotations.PublicApi;
import com.beldetia.descriptors.common.BinaryVectorDescriptor;
import com.beldetia.descriptors.common.util.ServiceUtil;
import com.beldetia.descriptors.db.MDReaderFactory;
import com.beldetia.descriptors.db.MDTableReader;

@Beta
@PublicApi
public abstract class EcfpTableReader extends MDTableReader<BinaryVectorDescriptor> {

    /**
     * Loads the factory anew on each call. If canHandle rejects the configuration, an
     * IllegalArgumentException is thrown and no reader is created.
     */
    public static EcfpTableReader createNewReader(String xmlConfiguration) {
        Factory factory = ServiceUtil.loadService(Factory.class, true);
        if (factory.canHandle(xmlConfiguration)) {
            return factory.createReader(xmlConfiguration);
        }
        throw new IllegalArgumentException("Invalid XML configuration string!");
    }

    @Override
    public abstract EcfpGenerator getDescriptorGenerator();

    public interface Factory extends MDReaderFactory {
        @Override
        EcfpTableReader createReader(String xmlConfiguration);
    }
}
