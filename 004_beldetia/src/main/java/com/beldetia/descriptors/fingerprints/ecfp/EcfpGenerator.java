package com.beldetia.descriptors.fingerprints.ecfp;

import beldetia.struc.Molecule;

import com.beldetia.descriptors.common.BinaryVectorDescriptor;
import com.beldetia.descriptors.common.DescriptorGenerator;
import com.beldetia.descriptors.metrics.BinaryMetrics;
import com.beldetia.descriptors.metrics.TverskyParameters;
import com.google.common.annotations.Beta;

/**
 *
 * An interface for generating ECFP descriptors for molecules.
 */
@Beta
public interface EcfpGenerator extends DescriptorGenerator<BinaryVectorDescriptor> {

    /**
     * Creates a comparator for this fingerprint type which uses the
     * {@link TverskyMetrics} with default parameters (1,1).
     *
     * @return a new comparator for this fingerprint type which uses the
     * {@link TverskyMetrics} with default parameters (1,1)
     */
    public EcfpComparator getDefaultComparator();

    /**
     * Creates a comparator for this fingerprint type with the given
     * {@link BinaryMetrics}.
     *
     * @param binaryMetrics a {@link BinaryMetrics}
     * @return a new comparator for this fingerprint type with the given
     * {@link BinaryMetrics}
     */
    public EcfpComparator getBinaryMetricsComparator(BinaryMetrics binaryMetrics);

    /**
     * Creates a comparator for this fingerprint type with the given Tversky
     * parameters.
     *
     *
     * @param tverskyParameters a pair of values to be used in Tversky
     * similarity calculations
     * @return a new comparator for this fingerprint type with the given Tversky
     * parameters
     */
    public EcfpComparator getTverskyComparator(TverskyParameters tverskyParameters);

    /**
     * Generates an ECFP fingerprint for the given molecule.
     * <p/>
     * Q: What happens in the case of multiple generate fingerprint calls?<br/>
     * A: Unknown at the moment. May be handled seamlessly or may throw an
     * exception. The later is preferred.
     *
     * @param molecule a molecule to generate the fingerprint for
     * @return a new {@link Ecfp} fingerprint for the given molecule
     */
    public Ecfp generateDescriptor(Molecule molecule);
}
