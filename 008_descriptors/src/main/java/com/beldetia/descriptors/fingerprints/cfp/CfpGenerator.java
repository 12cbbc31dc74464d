package com.beldetia.descriptors.fingerprints.cfp;

import beldetia.struc.Molecule;

import com.beldetia.descriptors.common.BinaryVectorDescriptor;
import com.beldetia.descriptors.common.DescriptorGenerator;
import com.beldetia.descriptors.common.unguarded.BinaryVectorUnguardedContextFactory;
import com.beldetia.descriptors.metrics.BinaryMetrics;
import com.beldetia.descriptors.metrics.TverskyParameters;
import com.google.common.annotations.Beta;

/**
 * Descriptor generator for {@code CFP} hashed descriptors.
 */
@Beta
public interface CfpGenerator extends DescriptorGenerator<BinaryVectorDescriptor> {

    @Override
    public CfpComparator getDefaultComparator();

    /**
     * Returns a comparator for binary vector based metrics
     *
     * @param metrics the metric desired for comparison operations.
     * @return a comparator with the metric.
     */
    public CfpComparator getBinaryMetricsComparator(BinaryMetrics metrics);

    /**
     * Returns a comparator for given Tversky parameters.
     *
     * @param twerskyParamaters the parameters defining the desired Tversky
     *                          index.
     * @return a comparator with the Tversky index defined by the provided
     * parameters.
     */
    public CfpComparator getTverskyComparator(TverskyParameters twerskyParamaters);

    /**
     * Returns a comparator for given Tversky parameters.
     *
     * @param coeffQuery  the query coefficient of the Tversky index.
     * @param coeffTarget the target coefficient of the Tversky index.
     * @return a comparator with the given Tversky index.
     */
    public CfpComparator getTverskyComparator(double coeffQuery, double coeffTarget);

    @Override
    public BinaryVectorUnguardedContextFactory<long[]> contextFactory();
    
    /**
     * Generates a {@link Cfp} descriptor for the input {@link Molecule}.
     * @param mol the input molecule representation
     * @return a CFP descriptor for the molecule
     */
    public Cfp generateDescriptor(Molecule mol);
    
}
