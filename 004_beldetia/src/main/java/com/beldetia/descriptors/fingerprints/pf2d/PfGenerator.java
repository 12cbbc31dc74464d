package com.beldetia.descriptors.fingerprints.pf2d;

import beldetia.struc.Molecule;

import com.beldetia.descriptors.common.DescriptorGenerator;
import com.beldetia.descriptors.common.FloatVectorDescriptor;
import com.beldetia.descriptors.metrics.FloatVectorMetrics;

/**
 * Descriptor generator for 2D pharmacophore fingerprints.
 *
 * @apiviz.landmark
 */
public interface PfGenerator extends DescriptorGenerator<FloatVectorDescriptor> {

    /**
     * Calculates 2D Pharmacophore Fingerprint for given molecule.
     *
     * @param molecule query molecule to be processed
     *
     * @return calculated 2D Pharmacophore Fingerprint
     */
    @Override
    PharmacophoreFP generateDescriptor(Molecule molecule);

    /**
     * Reads descriptor instance from bytearray.
     *
     * @param data data to be interpreted
     *
     * @return instantiated 2D Pharmacophore Fingerprint descriptor
     */
    @Override
    FloatVectorDescriptor readFromDB(byte[] data);

    /**
     * Creates a default comparator for 2D Pharmacophore Fingerprints.
     *
     * @return 2D Pharmacophore Fingerprint comparator using default metrics.
     */
    @Override
    PfComparator getDefaultComparator();

    /**
     * Creates a comparator for 2D Pharmacophore Fingerprint.
     *
     * @param metrics metrics to be used in comparison
     *
     * @return 2D Pharmacophore Fingerprint comparator using the given metrics
     */
    PfComparator getFloatVectorComparator(FloatVectorMetrics metrics);
}
