package com.beldetia.clustering.common;

import beldetia.struc.Molecule;

import com.beldetia.common.annotations.PublicAPI;
import com.google.common.annotations.Beta;

/**
 * Common abstraction for molecule list input data for clusterings.
 */
@PublicAPI
@Beta
public interface MolInput extends DissimilarityInput {
	Molecule getMolecule(int i);
}
