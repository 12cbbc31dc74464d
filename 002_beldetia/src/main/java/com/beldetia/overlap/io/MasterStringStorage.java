/*
 * Joins master string storage with plain and indirect serialization in one type.
 */
package com.beldetia.overlap.io;

import com.beldetia.overlap.persistence.serialization.IndirectSerializable;

import java.io.Serializable;

public interface MasterStringStorage extends MasterStorage<String>, Serializable, IndirectSerializable<MasterStringStorage>{

}
