package com.beldetia.descriptors.fingerprints.pf2d;

import com.beldetia.common.annotations.Beta;
import com.beldetia.common.annotations.PublicApi;
import com.beldetia.descriptors.common.FloatVectorDescriptor;

/**
 * Descriptor implementation for 2D pharmacophore fingerprints. These fingerprints are float vectors not bit
 * strings, but still able to handle in a  way that bit string can be handled.
 *
 * @see PfGenerator
 */
@Beta
@PublicApi
public interface PharmacophoreFP extends FloatVectorDescriptor {

    /**
     * Transforms the fingerprint to a String which contains the full distance histogram of the descriptor.
     * @return the histogram string
     */
    public String toHistogramString();

}
