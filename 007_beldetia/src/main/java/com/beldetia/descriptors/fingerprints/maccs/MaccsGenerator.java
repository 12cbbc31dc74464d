package com.beldetia.descriptors.fingerprints.maccs;

import beldetia.struc.Molecule;

import com.beldetia.common.annotations.Beta;
import com.beldetia.common.annotations.PublicApi;
import com.beldetia.descriptors.common.BinaryVectorDescriptor;
import com.beldetia.descriptors.common.DescriptorGenerator;
import com.beldetia.descriptors.common.comparison.impl.BinaryLongComparisonContextFactory;
import com.beldetia.descriptors.metrics.BinaryVectorMetricFactory;

/**
 * Generator for {@link Maccs} descriptors with semantics of MACCS keys.
 * The returned {@link Maccs} descriptor has a bit length of 166;
 * the generated will be zero-extended to the next full long.
 * @see #generateDescriptor
 */
@PublicApi
@Beta
public interface MaccsGenerator extends 
        DescriptorGenerator<BinaryVectorDescriptor>, 
        BinaryVectorMetricFactory<MaccsComparator> {
    
    @Override
    BinaryLongComparisonContextFactory comparisonContextFactory();
    
    /**
     * Generates a {@link Maccs} for the given molecule.
     * @param stored      molecule
     * @return generated  {@link Maccs} descriptor.
     */
    @Override
    Maccs generateDescriptor(Molecule stored);
    
    @Override 
    MaccsParameters getParameters();
}
