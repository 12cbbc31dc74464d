/*
 * Implementations are found by MDTableReader.createNewReader, which asks canHandle before calling
 * createReader with the same string.
 */
package com.beldetia.descriptors.db;

import com.beldetia.common.annotations.PublicAPI;
import com.beldetia.descriptors.common.Descriptor;
import com.google.common.annotations.Beta;

@PublicAPI
@Beta
public interface MDReaderFactory {
    boolean canHandle(String xmlConfig);
    MDTableReader<? extends Descriptor> createReader(String xmlConfig);
}
