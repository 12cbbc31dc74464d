package com.beldetia.descriptors.fingerprints.maccs;

import beldetia.struc.Molecule;

import com.beldetia.descriptors.common.BinaryVectorDescriptor;
import com.beldetia.descriptors.common.DescriptorGenerator;
import com.beldetia.descriptors.common.comparison.impl.BinaryLongComparisonContextFactory;
import com.beldetia.descriptors.common.reflect.Reflect;
import com.beldetia.descriptors.metrics.BinaryMetrics;
import com.beldetia.descriptors.metrics.BinaryVectorMetricFactory;
import com.beldetia.descriptors.metrics.TverskyParameters;

/**
 * Provides access to generate MACCS keys and do comparison.
 */
public interface MaccsGenerator extends DescriptorGenerator<BinaryVectorDescriptor>, BinaryVectorMetricFactory<MaccsComparator> {

    /**
     * Returns the default comparator.
     *
     * @return the comparator instance
     */
    @Override
    @Deprecated
    @Reflect.MetricFactory(methodname = "defaultComparison")
    MaccsComparator getDefaultComparator();

    /**
     * Returns a comparator associated with the metrics specified by the parameter.
     * The metric is applied to the binary vector.
     *
     * @param metrics the  metrics to be used to compare descriptors
     * @return the comparator instance
     */
    @Deprecated
    @Reflect.MetricFactory(methodname = "forBinaryMetrics")
    MaccsComparator getBinaryMetricsComparator(BinaryMetrics metrics);

    /**
     * Returns a Tversky comparator associated with the parameter.
     *
     * @param params parameters for the Tversky metric
     * @return the comparator instance
     */
    @Deprecated
    @Reflect.MetricFactory(methodname = "forTversky")
    MaccsComparator getTverskyComparator(TverskyParameters params);

    /**
     * Returns a Tversky comparator associated with the coefficients.
     *
     * @param alpha the coefficient for query
     * @param beta  the coefficient for target
     * @return the comparator instance
     */
    @Deprecated
    @Reflect.MetricFactory(methodname = "forTverskyCoefficients")
    MaccsComparator getTverskyComparator(double alpha, double beta);

    @Override
    BinaryLongComparisonContextFactory comparisonContextFactory();

    @Override
    Maccs generateDescriptor(Molecule molecule);

    @Override
    MaccsParameters getParameters();
}
