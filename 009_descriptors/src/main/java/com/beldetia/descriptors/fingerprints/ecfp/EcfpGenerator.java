/*
 * Public interface of the generators built by the two construct classes in this package, which
 * pass EcfpGenerator.class and EcfpComparator.class to Reflect.createSweetenedGenerator. It
 * narrows the inherited return types to Ecfp, EcfpParameters and
 * BinaryLongComparisonContextFactory. Each deprecated comparator getter carries a
 * Reflect.MetricFactory annotation that names a method.
 */
package com.beldetia.descriptors.fingerprints.ecfp;

import beldetia.struc.Molecule;

import com.beldetia.common.annotations.PublicAPI;
import com.beldetia.descriptors.common.BinaryVectorDescriptor;
import com.beldetia.descriptors.common.DescriptorGenerator;
import com.beldetia.descriptors.common.comparison.impl.BinaryLongComparisonContextFactory;
import com.beldetia.descriptors.common.reflect.Reflect;
import com.beldetia.descriptors.metrics.BinaryMetrics;
import com.beldetia.descriptors.metrics.BinaryVectorMetricFactory;
import com.beldetia.descriptors.metrics.TverskyParameters;
import com.google.common.annotations.Beta;

/**
 * {@link DescriptorGenerator} generating {@link Ecfp}s.
 */
@SuppressWarnings("UnusedDeclaration")
@PublicAPI
@Beta
public interface EcfpGenerator extends DescriptorGenerator<BinaryVectorDescriptor>, BinaryVectorMetricFactory<EcfpComparator> {

    @Override
    @Reflect.MetricFactory(methodname = "defaultComparison")
    @Deprecated
    EcfpComparator getDefaultComparator();

    @Reflect.MetricFactory(methodname = "forBinaryMetrics")
    @Deprecated
    EcfpComparator getBinaryMetricsComparator(BinaryMetrics metrics);

    @Reflect.MetricFactory(methodname = "forTversky")
    @Deprecated
    EcfpComparator getTverskyComparator(TverskyParameters parameters);

    /**
     * Overload that takes the Tversky alpha and beta coefficients directly instead of a
     * TverskyParameters object.
     */
    @Deprecated
    @Reflect.MetricFactory(methodname = "forTverskyCoefficients")
    EcfpComparator getTverskyComparator(double alpha, double beta);

    /**
     * In both construct classes this factory is built with the parameters' length and the same
     * serializer as the generator.
     */
    @Override
    BinaryLongComparisonContextFactory comparisonContextFactory();

    /**
     * In both construct classes, generation failures from the ECFP library reach callers as
     * IllegalArgumentException.
     */
    @Override
    Ecfp generateDescriptor(Molecule mol);

    @Override
    EcfpParameters getParameters();
}
