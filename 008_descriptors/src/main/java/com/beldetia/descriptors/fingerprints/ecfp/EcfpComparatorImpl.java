/*
 * Compares ECFP bit vectors using behaviour inherited entirely from SimpleBinaryVectorComparator.
 */
package com.beldetia.descriptors.fingerprints.ecfp;

import com.beldetia.descriptors.common.binary.SimpleBinaryVectorComparator;
import com.beldetia.descriptors.metrics.BinaryVectorComparator;

public class EcfpComparatorImpl extends SimpleBinaryVectorComparator implements EcfpComparator {

    /**
     * All arguments are passed unchanged to the superclass constructor.
     */
    public EcfpComparatorImpl(BinaryVectorComparator metrics, int size, Object guardObject) {
        super(metrics, size, guardObject);
    }

}
