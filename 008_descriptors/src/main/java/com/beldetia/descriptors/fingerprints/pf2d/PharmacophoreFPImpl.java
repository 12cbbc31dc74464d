/*
 * Wraps a pharmacophore fingerprint as a float-vector descriptor: the base class receives the
 * fingerprint's float array, while the fingerprint itself is kept for histogram text.
 */
package com.beldetia.descriptors.fingerprints.pf2d;

import beldetia.descriptors.PharmacophoreFingerprint;

import com.beldetia.descriptors.common.DescriptorGenerator;
import com.beldetia.descriptors.common.FloatVectorDescriptor;
import com.beldetia.descriptors.common.realvector.FloatVectorDescriptorImpl;

/**
 * Generated descriptor instance.
 */
public class PharmacophoreFPImpl extends FloatVectorDescriptorImpl implements PharmacophoreFP {

    /**
     * Kept alongside the base-class vector because toHistogramString needs the fingerprint's own
     * formatting.
     */
    private final PharmacophoreFingerprint fingerprint;

    public PharmacophoreFPImpl(PharmacophoreFingerprint fingerprint, DescriptorGenerator<FloatVectorDescriptor> gen) {
        super(fingerprint.toFloatArray(), gen);
        this.fingerprint = fingerprint;
    }

    @Override
    public String toHistogramString() {
        // Entries are joined with ", ".
        return fingerprint.toHistogramString(", ", true);
    }

}
