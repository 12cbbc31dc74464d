/*
 * Declares the generator contract for hashed chemical fingerprints. It joins a descriptor
 * generator with a binary-vector metric factory and narrows the inherited return types:
 * generateDescriptor gives a Cfp, getParameters gives CfpParameters, and comparisonContextFactory
 * gives a BinaryLongComparisonContextFactory. ConstructCfpGeneratorImpl builds its instances with
 * Reflect.createSweetenedGenerator.
 */
package com.beldetia.descriptors.fingerprints.cfp;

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
 * <p>Descriptor generator for Chemical Fingerprints.</p>
 */
@Beta
@PublicAPI
public interface CfpGenerator extends DescriptorGenerator<BinaryVectorDescriptor>,
		BinaryVectorMetricFactory<CfpComparator> {

	/**
	 * Each deprecated comparator getter carries a Reflect.MetricFactory annotation that names a
	 * method (defaultComparison, forBinaryMetrics, forTversky, forTverskyCoefficients). The two
	 * Tversky getters are overloads: one takes a parameter object and the other takes raw alpha
	 * and beta.
	 */
	@Override
	@Deprecated
	@Reflect.MetricFactory(methodname = "defaultComparison")
	CfpComparator getDefaultComparator();

	@Deprecated
	@Reflect.MetricFactory(methodname = "forBinaryMetrics")
	CfpComparator getBinaryMetricsComparator(BinaryMetrics metric);

	@Deprecated
	@Reflect.MetricFactory(methodname = "forTversky")
	CfpComparator getTverskyComparator(TverskyParameters params);

	@Deprecated
	@Reflect.MetricFactory(methodname = "forTverskyCoefficients")
	CfpComparator getTverskyComparator(double alpha, double beta);

	/** {@inheritDoc} */
	@Override
	BinaryLongComparisonContextFactory comparisonContextFactory();

	/** {@inheritDoc} */
	@Override
	Cfp generateDescriptor(Molecule mol);

	/** {@inheritDoc} */
	@Override
	CfpParameters getParameters();
}
