package com.beldetia.overlap.io;

import beldetia.struc.Molecule;

import com.beldetia.common.annotations.Beta;
import com.beldetia.common.annotations.PublicApi;

import java.io.Serializable;

/**
 * A simple wrapper over {@link beldetia.standardizer.Standardizer}.
 */
@Beta
@PublicApi
public interface StandardizerWrapper extends Serializable {
    /**
     * Applies standardizer to a given molecule.
     *
     * @param molecule molecule
     */
    void standardize(Molecule molecule);

    /**
     * Chain two {@link StandardizerWrapper}s.
     *
     * <p><b>Warning!</b> Objects chaining multiple {@link StandardizerWrapper}s are not guaranteed
     * to be thread safe, even if all the original {@link StandardizerWrapper}s are.
     *
     * @param standardizerWrapper another standardizer wrapper
     * @return combined standardizer wrapper
     */
    StandardizerWrapper and(StandardizerWrapper standardizerWrapper);
}
