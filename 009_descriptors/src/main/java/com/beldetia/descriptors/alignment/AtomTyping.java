/*
 * Lists the four atom typing choices that shape generation parameters can hold.
 */
package com.beldetia.descriptors.alignment;

import com.beldetia.common.annotations.PublicAPI;

import java.io.Serializable;

@PublicAPI
public enum AtomTyping implements Serializable {
    UNIFORM,
    CHEMICAL_ATOM_TYPES,
    DREIDING_ATOM_TYPES,
    PHARMACOPHORE;
}
