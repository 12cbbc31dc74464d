package com.beldetia.descriptors.fingerprints.pf2d;

import com.beldetia.descriptors.common.FloatVectorDescriptor;
import com.google.common.annotations.Beta;

/**
 * Provides interface to the pharmacophore fingerprint.
 */
@Beta
public interface PharmacophoreFP extends FloatVectorDescriptor {

    /**
     * Get a textual representation of descriptor.
     *
     * @return the textual representation of descriptor.
     */
    public String toHistogramString();

}
