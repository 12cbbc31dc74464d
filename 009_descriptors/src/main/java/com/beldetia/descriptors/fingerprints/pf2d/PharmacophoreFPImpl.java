/*
 * Wraps a legacy PharmacophoreFingerprint. Its float array becomes the vector data held by the
 * superclass, and the wrapped object is kept to produce the histogram text.
 */
package com.beldetia.descriptors.fingerprints.pf2d;

import beldetia.descriptors.PharmacophoreFingerprint;

import com.beldetia.descriptors.common.realvector.FloatVectorDescriptorImpl;

public class PharmacophoreFPImpl extends FloatVectorDescriptorImpl implements PharmacophoreFP {

    private final PharmacophoreFingerprint fingerprint;

    public PharmacophoreFPImpl(PharmacophoreFingerprint fingerprint, Object guardObject) {
        super(fingerprint.toFloatArray(), guardObject);
        this.fingerprint = fingerprint;
    }

    @Override
    public String toHistogramString(){
        return this.fingerprint.toHistogramString(", ", true);
    }
}
