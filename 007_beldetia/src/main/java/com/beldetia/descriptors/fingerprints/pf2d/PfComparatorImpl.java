/*
 * Implements PfComparator, but every one of its eleven methods throws
 * UnsupportedOperationException with the same message. As a result, no similarity, dissimilarity,
 * comparison result, bound, metric metadata, unguarded context or guard object can be obtained
 * through this class. Because the exception is unchecked, code written against PfComparator
 * compiles against it unchanged and fails only at run time.
 */
package com.beldetia.descriptors.fingerprints.pf2d;

import com.beldetia.descriptors.common.ComparisonResult;
import com.beldetia.descriptors.common.FloatVectorDescriptor;
import com.beldetia.descriptors.common.unguarded.UnguardedContext;
import com.beldetia.descriptors.metrics.MetricMetadata;

import java.util.Optional;

public class PfComparatorImpl implements PfComparator {

    @Override
    public ComparisonResult compare(FloatVectorDescriptor target, FloatVectorDescriptor query) {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    @Override
    public ComparisonResult compare(byte[] target, byte[] query) {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    @Override
    public double calculateSimilarity(FloatVectorDescriptor target, FloatVectorDescriptor query) {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    @Override
    public double calculateDissimilarity(FloatVectorDescriptor target, FloatVectorDescriptor query) {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    @Override
    public double calculateSimilarity(byte[] target, byte[] query) {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    @Override
    public double calculateDissimilarity(byte[] target, byte[] query) {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    @Override
    public Optional<Double> getLowerBound() {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    @Override
    public Optional<Double> getUpperBound() {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    @Override
    public MetricMetadata getMetricMetadata() {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    @Override
    public UnguardedContext<FloatVectorDescriptor, ?> unguardedContext() {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    @Override
    public Object getGuardObject() {
        throw new UnsupportedOperationException("Not supported yet.");
    }

}
