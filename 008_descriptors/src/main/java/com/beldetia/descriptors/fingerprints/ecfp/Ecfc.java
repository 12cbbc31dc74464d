package com.beldetia.descriptors.fingerprints.ecfp;

import com.beldetia.descriptors.common.Descriptor;
import com.google.common.annotations.Beta;

/**
 * Extended-Connectivity Fingerprint family (ECFPs) uses a hashing algorithm to convert local environments into integers
 * and reads them out as a vector to obtain a fingerprint. For a given atom within the structure, an iterative process
 * is applied that considers atoms up to more than one bond away from that atom. The resulting identifiers are collected
 * in an ordered list of integers. The integers represent substructural features in a circular shape, and is not
 * dependent on a hashed bit length.
 * <p/>
 * The ECFC description uses an efficient method to retrieve field values from those integers. The ECFC is reduced to a
 * fixed length pack into an array of 32 bit integers.
 *
 */
@Beta
public interface Ecfc extends Descriptor {

}
