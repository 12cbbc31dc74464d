/*
 * Declares the generator for pharmacophore fingerprints, which turns a Molecule into a
 * PharmacophoreFP and exposes its PfParameters, a comparison-context factory and comparators. It
 * narrows the return types of the inherited descriptor-generator and metric-factory interfaces.
 * The two comparator getters are deprecated and tagged for reflective lookup by method name.
 */
package com.beldetia.descriptors.fingerprints.pf2d;

import beldetia.struc.Molecule;

import com.beldetia.common.annotations.PublicAPI;
import com.beldetia.descriptors.common.DescriptorGenerator;
import com.beldetia.descriptors.common.FloatVectorDescriptor;
import com.beldetia.descriptors.common.comparison.FloatVectorComparisonContextFactory;
import com.beldetia.descriptors.common.reflect.Reflect;
import com.beldetia.descriptors.metrics.FloatVectorMetricFactory;
import com.beldetia.descriptors.metrics.FloatVectorMetrics;

@PublicAPI
public interface PfGenerator extends DescriptorGenerator<FloatVectorDescriptor>, FloatVectorMetricFactory<PfComparator> {

    @Override
    @Reflect.MetricFactory(methodname = "defaultComparison")
    @Deprecated
    PfComparator getDefaultComparator();

    @Reflect.MetricFactory(methodname = "forFloatMetrics")
    @Deprecated
    PfComparator getFloatVectorComparator(FloatVectorMetrics metrics);

    @Override
    FloatVectorComparisonContextFactory comparisonContextFactory();

    /**
     * Returning PharmacophoreFP rather than a plain float vector lets callers reach the histogram
     * string.
     */
    @Override
    PharmacophoreFP generateDescriptor(Molecule mol);

    @Override
    PfParameters getParameters();

}
