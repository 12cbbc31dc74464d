package com.beldetia.overlap.io;

import beldetia.struc.Molecule;

import com.beldetia.common.annotations.PublicAPI;
import com.google.common.annotations.Beta;

import java.io.Serializable;

/**
 * Common interface for the standardizers used by Informax (the implementations of this are located
 * inside {@link StandardizerWrappers}).
 */
@PublicAPI
@Beta
public interface StandardizerWrapper extends Serializable {

    /**
     * Does the standardizing job for a single molecule
     */
    void standardize(Molecule m);

    StandardizerWrapper and(StandardizerWrapper w);
}
