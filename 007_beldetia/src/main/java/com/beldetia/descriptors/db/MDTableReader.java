package com.beldetia.descriptors.db;

import com.beldetia.common.annotations.Beta;
import com.beldetia.common.annotations.PublicApi;
import com.beldetia.descriptors.common.Descriptor;
import com.beldetia.descriptors.common.DescriptorGenerator;
import com.beldetia.overlap.io.StandardizerWrapper;

import java.util.Iterator;
import java.util.Objects;
import java.util.ServiceLoader;

/**
 * MDTableReader cooperates with Descriptor Tables created with mdm. Based on the XML config string
 * stored in the table the reader is able to read and process the raw descriptor data stored in
 * the table. To accomplish this task the reader reproduces three components: Standardizer,
 * DescriptorGenerator, and Comparison.
 *
 */
@PublicApi
@Beta
public abstract class MDTableReader<D extends Descriptor> {

    /**
     * Read byte array into descriptor object.
     * 
     * @param array
     * @return 
     */
    public abstract D read(byte[] array);
    
    /**
     * Get xml config.
     *
     * @return config
     */
    public abstract String getXmlConfig();

    /**
     * Get descriptor generator.
     *
     * @return generator
     */
    public abstract DescriptorGenerator<D> getDescriptorGenerator();

    /**
     * Get standardizer wrapper.
     *
     * @return wrapper
     */
    public abstract StandardizerWrapper getStandardizerWrapper();


    public static MDTableReader<? extends Descriptor> createNewReader(String xmlConfig) {
        Objects.requireNonNull(xmlConfig);
        
        final ServiceLoader<MDReaderFactory> loader = ServiceLoader.load(MDReaderFactory.class);
        for (Iterator<MDReaderFactory> iterator = loader.iterator(); iterator.hasNext();) {
            MDReaderFactory factory = iterator.next();
            if (factory.canHandle(xmlConfig)) {
                return factory.createReader(xmlConfig);
            }
        }
        throw new IllegalArgumentException("Invalid XML configuration string. "
                + "No implementation capable of using it found.");
    }
    
}
