package com.beldetia.descriptors.db;

import com.beldetia.descriptors.common.Descriptor;
import com.google.common.annotations.Beta;

/**
 * A factory interface for creating an instance of {@link MDTableReader}.
 */
@Beta
public interface MDReaderFactory {

    public boolean canHandle(String xmlConfig);

    public MDTableReader<? extends Descriptor> createReader(String xmlConfig);

}
