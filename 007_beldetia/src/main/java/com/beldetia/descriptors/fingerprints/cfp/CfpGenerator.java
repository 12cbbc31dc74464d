package com.beldetia.descriptors.fingerprints.cfp;

import beldetia.struc.Molecule;

import com.beldetia.common.annotations.Beta;
import com.beldetia.common.annotations.PublicApi;
import com.beldetia.descriptors.common.BinaryVectorDescriptor;
import com.beldetia.descriptors.common.DescriptorGenerator;
import com.beldetia.descriptors.metrics.BinaryVectorMetricFactory;

/**
 *
 * CfpGenerator consists of all the necessary components for the chemical fingerprint calculation.
 */
@Beta
@PublicApi
public interface CfpGenerator extends DescriptorGenerator<BinaryVectorDescriptor>, BinaryVectorMetricFactory<CfpComparator> {

    /**
     * Generate descriptor for a molecule.
     * 
     * @param mol molecule to generate descriptor for
     * @return descriptor
     */
    @Override
    public Cfp generateDescriptor(Molecule mol);

    /**
     * Get parameters of the generator.
     * 
     * @return parameters
     */
    @Override
    public CfpParameters getParameters();
    
}
