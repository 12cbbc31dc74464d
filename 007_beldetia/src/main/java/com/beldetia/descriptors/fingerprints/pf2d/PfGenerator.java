package com.beldetia.descriptors.fingerprints.pf2d;

import beldetia.struc.Molecule;

import com.beldetia.common.annotations.PublicApi;
import com.beldetia.descriptors.common.DescriptorGenerator;
import com.beldetia.descriptors.common.FloatVectorDescriptor;
import com.beldetia.descriptors.common.comparison.FloatVectorComparisonContextFactory;
import com.beldetia.descriptors.metrics.FloatVectorMetricFactory;

/**
 * A {@code PfGenerator} can be used to generate {@link PharmacophoreFP}s. The
 * parameters can be set by using a {@link PfParameters.Builder} to build the
 * properly configured {@link PfParameters} instance, and getting a {@code PfGenerator}
 * using {@link PfParameters#getDescriptorGenerator()}.
 *
 * @see PfParameters
 * @see PharmacophoreFP
 */
@PublicApi
public interface PfGenerator extends DescriptorGenerator<FloatVectorDescriptor>, FloatVectorMetricFactory<PfComparator> {

    @Override
    FloatVectorComparisonContextFactory comparisonContextFactory();

    @Override
    PharmacophoreFP generateDescriptor(Molecule mol);

    @Override
    PfParameters getParameters();

}
