/*
 * Abstract reader of stored CFP descriptor tables, whose instances come from a Factory found
 * through service loading. createNewReader loads that factory and lets it build a reader only if
 * it accepts the XML configuration string, otherwise throwing IllegalArgumentException.
 */
package com.beldetia.descriptors.fingerprints.cfp;

import com.beldetia.apidiscovery.util.ServiceUtil;
import com.beldetia.descriptors.common.BinaryVectorDescriptor;
import com.beldetia.descriptors.db.MDReaderFactory;
import com.beldetia.descriptors.db.MDTableReader;
import com.beldetia.descriptors.metrics.BinaryMetrics;
import com.google.common.annotations.Beta;

@Beta
public abstract class CfpTableReader extends MDTableReader<BinaryVectorDescriptor> {


    @Override
    public abstract CfpComparator getDefaultComparator();

    public abstract CfpComparator getBinaryVectorComparator(BinaryMetrics metrics);

    public static CfpTableReader createNewReader(String xmlConfig) {
        // Only the one factory returned here is asked, so a configuration it rejects fails at
        // once.
        Factory factory = ServiceUtil.loadService(CfpTableReader.Factory.class,true);
        if (factory.canHandle(xmlConfig)) {
            return factory.createReader(xmlConfig);
        } else {
            throw new IllegalArgumentException("Invalid XML configuration string!");
        }
    }
    
    public interface Factory extends MDReaderFactory {
        public CfpTableReader createReader(String xmlConfig);
    }

}
