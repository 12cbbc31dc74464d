/*
 * The ways atoms can be typed when shape descriptors are built; the chosen value appears in the
 * generator's toString.
 */
package com.beldetia.descriptors.alignment;

import com.beldetia.common.annotations.PublicApi;

import java.io.Serializable;

@PublicApi
public enum AtomTyping implements Serializable {
    UNIFORM, 
    CHEMICAL_ATOM_TYPES, 
    DREIDING_ATOM_TYPES, 
    PHARMACOPHORE
}
