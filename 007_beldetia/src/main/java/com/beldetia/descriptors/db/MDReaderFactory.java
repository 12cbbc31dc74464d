/*
 * Declares a factory that says whether it can handle an XML configuration string and builds a
 * descriptor table reader from it.
 */
package com.beldetia.descriptors.db;

import com.beldetia.common.annotations.Beta;
import com.beldetia.common.annotations.PublicApi;
import com.beldetia.descriptors.common.Descriptor;

@PublicApi
@Beta
public interface MDReaderFactory {
    
    public boolean canHandle(String xmlConfig);
    
    public MDTableReader<? extends Descriptor> createReader(String xmlConfig);
    
}
