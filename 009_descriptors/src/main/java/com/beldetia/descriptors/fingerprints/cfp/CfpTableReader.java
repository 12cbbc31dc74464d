package com.beldetia.descriptors.fingerprints.cfp;

import com.beldetia.apidiscovery.util.ServiceUtil;
import com.beldetia.common.annotations.PublicAPI;
import com.beldetia.descriptors.common.BinaryVectorDescriptor;
import com.beldetia.descriptors.db.MDReaderFactory;
import com.beldetia.descriptors.db.MDTableReader;
import com.google.common.annotations.Beta;

/**
 * This class allows the creation of a descriptor table reader, {@link com.beldetia.descriptors.db.MDTableReader}.
 * The table reader allows the deserialization of the descriptor table values to their in-memory representation.
 * @see com.beldetia.descriptors.db.MDTableReader
 */
@Beta
@PublicAPI
public abstract class CfpTableReader extends MDTableReader<BinaryVectorDescriptor> {

    public interface Factory extends MDReaderFactory {
        @Override
        CfpTableReader createReader(String xmlConfig);
    }

    /**
     * @param xmlConfig An XML representation of the descriptor parameters.
     * @return A table reader object, which refers to the descriptor parameterization given in the argument.
     * @throws IllegalArgumentException if the <code>xmlConfig</code> doesn't refer to the correct CFP parameterization.
     */
    public static CfpTableReader createNewReader(final String xmlConfig) {
        final Factory factory = ServiceUtil.loadService(Factory.class, true);
        if (factory.canHandle(xmlConfig)) {
            return factory.createReader(xmlConfig);
        }
        throw new IllegalArgumentException("Invalid XML configuration string!");
    }

    /** {@inheritDoc} */
    @Override
    public abstract CfpGenerator getDescriptorGenerator();

}
