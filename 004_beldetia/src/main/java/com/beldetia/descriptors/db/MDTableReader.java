package com.beldetia.descriptors.db;

import com.beldetia.descriptors.common.Descriptor;
import com.beldetia.descriptors.common.DescriptorComparator;
import com.google.common.annotations.Beta;

import java.util.Iterator;
import java.util.ServiceLoader;

/**
 * A class to read molecular descriptor data in internal format.
 *
 * @param <D> specific descriptor type
 */
@Beta
public abstract class MDTableReader<D extends Descriptor> {

    /**
     * Deserializes the molecular decriptor data type.
     *
     * @param data a byte array contianing the serialized data
     * @return deserialized descriptor
     */
    public abstract D read(byte[] data);

    /**
     * The sources of the descriptor data.<br/> The configuration does not
     * contain the information needed to generate a descriptor from scratch.
     *
     * @return xml representation of the MolDbTable
     */
    public abstract String getXmlConfig();

    public abstract DescriptorComparator<D> getDefaultComparator();

    public static MDTableReader<? extends Descriptor> createNewReader(String xmlConfig) {
        ServiceLoader<MDReaderFactory> loader = ServiceLoader.load(MDReaderFactory.class);
        Iterator<MDReaderFactory> it = loader.iterator();
        while (it.hasNext()) {
            MDReaderFactory factory = it.next();
            if (factory.canHandle(xmlConfig)) {
                return factory.createReader(xmlConfig);
            }
        }
        throw new IllegalArgumentException("Invalid XML configuration string!");
    }

}
