/*
 * Narrows the generic descriptor generator contract for ECFP. Covariant overrides return
 * EcfpParameters, a BinaryLongComparisonContextFactory and Ecfp, and binary vector metrics are
 * produced as EcfpComparator, so callers need no casts.
 */
package com.beldetia.descriptors.fingerprints.ecfp;

import beldetia.struc.Molecule;

import com.beldetia.common.annotations.Beta;
import com.beldetia.common.annotations.PublicApi;
import com.beldetia.descriptors.common.BinaryVectorDescriptor;
import com.beldetia.descriptors.common.DescriptorGenerator;
import com.beldetia.descriptors.common.comparison.impl.BinaryLongComparisonContextFactory;
import com.beldetia.descriptors.metrics.BinaryVectorMetricFactory;

@Beta
@PublicApi
public interface EcfpGenerator extends DescriptorGenerator<BinaryVectorDescriptor>,
        BinaryVectorMetricFactory<EcfpComparator> {

    @Override
    EcfpParameters getParameters();

    @Override
    BinaryLongComparisonContextFactory comparisonContextFactory();

    @Override
    Ecfp generateDescriptor(Molecule mol);
}
