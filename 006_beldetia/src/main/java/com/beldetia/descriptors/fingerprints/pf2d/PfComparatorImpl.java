package com.beldetia.descriptors.fingerprints.pf2d;

import com.beldetia.descriptors.common.realvector.SimpleFloatVectorComparator;
import com.beldetia.descriptors.metrics.FloatVectorComparator;

/**
 * Trivial comparator implementation - it contains no logic for now.
 */
public class PfComparatorImpl extends SimpleFloatVectorComparator
        implements PfComparator {

    public PfComparatorImpl(final FloatVectorComparator c) {
        super(c);
    }
}
