/*
 * Enumerates four atom typing options; the constants carry no data.
 */
package com.beldetia.descriptors.alignment;

import java.io.Serializable;

public enum AtomTyping implements Serializable {
    UNIFORM, CHEMICAL_ATOM_TYPES, DREIDING_ATOM_TYPES, PHARMACOPHORE;
}
