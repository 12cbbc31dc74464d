package com.beldetia.descriptors.fingerprints.cfp;

import com.beldetia.descriptors.common.binary.SimpleBinaryVectorComparator;
import com.beldetia.descriptors.metrics.BinaryVectorComparator;

/**
 * Impl class for {@link CfpComparator} instances
 */
public class CfpComparatorImpl extends SimpleBinaryVectorComparator implements CfpComparator{

    /**
     * Create a new comparator binary vector comparator for the provided length
     * associated with the guard object.
     *
     * @param c          the binary vector comparator that implements the
     *                   similarity function.
     * @param size       the size of the allowed binary vectors in bits.
     * @param guardObject the associated descriptor generator
     */
    public CfpComparatorImpl(BinaryVectorComparator c, int size, Object guardObject) {
        super(c, size, guardObject);
    }
}
