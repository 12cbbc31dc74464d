/*
 * Abstract reader that turns stored descriptor bytes into a descriptor of type D and exposes the
 * XML configuration, generator and standardizer behind it; createNewReader picks an implementation
 * from the service providers registered for MDReaderFactory.
 */
package com.beldetia.descriptors.db;

import com.beldetia.common.annotations.PublicAPI;
import com.beldetia.descriptors.common.Descriptor;
import com.beldetia.descriptors.common.DescriptorGenerator;
import com.beldetia.overlap.io.StandardizerWrapper;
import com.google.common.annotations.Beta;
import com.google.common.base.Preconditions;

import java.util.ServiceLoader;

@PublicAPI
@Beta
public abstract class MDTableReader<D extends Descriptor> {
    public abstract D read(byte[] descriptorData);

    public abstract String getXmlConfig();
    public abstract DescriptorGenerator<D> getDescriptorGenerator();
    public abstract StandardizerWrapper getStandardizerWrapper();

    public static MDTableReader<? extends Descriptor> createNewReader(String xmlConfig) {
        Preconditions.checkNotNull(xmlConfig);

        // Each call builds a new ServiceLoader; the first factory in provider order whose
        // canHandle accepts the string builds the reader, and later matching factories are never
        // asked.
        ServiceLoader<MDReaderFactory> loader = ServiceLoader.load(MDReaderFactory.class);
        for (MDReaderFactory factory : loader) {
            if (factory.canHandle(xmlConfig)) {
                return factory.createReader(xmlConfig);
            }
        }

        throw new IllegalArgumentException("Invalid XML configuration string. No implementation capable of using it found.");
    }
}
