/*
 * Serializable two-way mapping between master and client indexes, where a master index may have no
 * client index.
 */
package com.beldetia.overlap.io;

import java.io.Serializable;
import java.util.Optional;

public interface IndexProjector extends Serializable{

    long getMaxMasterIndex();

    long getMasterIndex(long clientIndex);

    Optional<Long> getClientIndex(long masterIndex);

}
