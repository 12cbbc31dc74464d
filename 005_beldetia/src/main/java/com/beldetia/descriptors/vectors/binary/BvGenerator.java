package com.beldetia.descriptors.vectors.binary;

import com.beldetia.common.annotations.PublicAPI;
import com.beldetia.descriptors.common.BinaryVectorDescriptor;
import com.beldetia.descriptors.common.DescriptorComparator;
import com.beldetia.descriptors.common.DescriptorGenerator;
import com.beldetia.descriptors.metrics.BinaryMetrics;
import com.beldetia.descriptors.metrics.BinaryVectorMetricFactory;
import com.beldetia.descriptors.metrics.TverskyParameters;
import com.google.common.annotations.Beta;

import java.util.BitSet;

/**
 * The descriptor generator related to {@link BvParameters}.
 *
 * Note: this interface is work-in-progress. It is public for beta testing but
 * we reserve the right to change it at any time.
 */
@PublicAPI
@Beta
public interface BvGenerator
    extends DescriptorGenerator<BinaryVectorDescriptor>,
            BinaryVectorMetricFactory<DescriptorComparator<BinaryVectorDescriptor>> {

    /**
     * Creates a descriptor from a BitSet.
     *
     * @param bits the bits of the descriptor.
     *
     * @return The descriptor.
     */
    BinaryVectorDescriptor fromBitSet(BitSet bits);

    /**
     * A comparator for pre-defined coefficients.
     *
     * @param metrics the metrics to compare descriptors.
     *
     * @return the {@code DescriptorComparator} related to the current generator.
     */
    @Deprecated
    DescriptorComparator<BinaryVectorDescriptor> getBinaryMetricsComparator(BinaryMetrics metrics);

    /**
     * A comparator for customized coefficients.
     *
     * @param coeffQuery target coefficient of the query molecule.
     * @param coeffTarget target coefficient of the target molecule.
     * @return the {@code DescriptorComparator} related to the current generator.
     */
    @Deprecated
    DescriptorComparator<BinaryVectorDescriptor> getTverskyComparator(double coeffQuery, double coeffTarget);

    /**
     * Similarity calculation based on Tversky coefficients.
     *
     * @param tverskyParamaters represents the alpha and beta coefficients of Tversky formula.
     * @return the {@code DescriptorComparator} related to the current generator.
     */
    @Deprecated
    DescriptorComparator<BinaryVectorDescriptor> getTverskyComparator(TverskyParameters tverskyParamaters);

}
