/*
 * Binds the generic binary-vector comparator to the CfpComparator type, passing the metric and the
 * vector length unchanged to the superclass.
 */
package com.beldetia.descriptors.fingerprints.cfp;

import com.beldetia.descriptors.common.binary.SimpleBinaryVectorComparator;
import com.beldetia.descriptors.metrics.BinaryVectorComparator;

public class CfpComparatorImpl extends SimpleBinaryVectorComparator implements CfpComparator {
    public CfpComparatorImpl(BinaryVectorComparator c, int size) {
        super(c, size);
    }
}
