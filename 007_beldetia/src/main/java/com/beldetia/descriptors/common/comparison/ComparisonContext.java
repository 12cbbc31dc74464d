package com.beldetia.descriptors.common.comparison;

import com.beldetia.common.annotations.Beta;
import com.beldetia.descriptors.common.Descriptor;
import com.beldetia.descriptors.common.DescriptorComparator;
import com.beldetia.descriptors.common.DescriptorSerializer;
import com.beldetia.descriptors.common.Guarded;
import com.beldetia.descriptors.common.unguarded.UnguardedContext;

import java.io.Serializable;

/**
 * This interface represents a comparison context which contains and encapsulates all the parts required to compare descriptors.
 * Its primary function is to provide access to its parts.
 */
@Beta
public interface ComparisonContext<
        DC extends DescriptorComparator<D>,
        D extends Descriptor,
        T extends Serializable> extends Serializable, Guarded {

    /**
     * Returns with an unguarded context that is used to access the computation back-end.
     * @return an unguarded context
     */
    UnguardedContext<D, T> unguardedContext();

    /**
     * Returns with a descriptor comparator that has this comparison context as its underlying component.
     * @return a descriptor comparator
     */
    DC descriptorComparator();

    /**
     * Returns with the associated descriptor serializer.
     * @return a descriptor serializer
     */
    DescriptorSerializer<D> descriptorSerializer();
}
