package com.beldetia.descriptors.fingerprints.cfp;

import com.beldetia.common.annotations.Beta;
import com.beldetia.common.annotations.PublicApi;
import com.beldetia.descriptors.common.BinaryVectorDescriptor;
import com.beldetia.descriptors.common.util.ServiceUtil;
import com.beldetia.descriptors.db.MDReaderFactory;
import com.beldetia.descriptors.db.MDTableReader;

/**
 * Base class for CFP specific TableReaders.
 */
@Beta
@PublicApi
public abstract class CfpTableReader extends MDTableReader<BinaryVectorDescriptor> {

    /**
     * Create new TableReader for the given configuration.
     *
     * @param xmlConfig config
     * @return reader
     */
    public static CfpTableReader createNewReader(String xmlConfig) {
        final Factory factory = ServiceUtil.loadService(Factory.class, true);
        if (factory.canHandle(xmlConfig)) {
            return factory.createReader(xmlConfig);
        }
        throw new IllegalArgumentException("Invalid XML configuration string!");
    }

    /**
     * Create new DescriptorGenerator for CFPs based on table parameters.
     *
     * @return generator
     */
    @Override
    public abstract CfpGenerator getDescriptorGenerator();

    /**
     * Factory to construct TableReader for CFPs.
     */
    public static interface Factory extends MDReaderFactory {

        @Override
        public CfpTableReader createReader(String xmlConfig);
    }
    
}
