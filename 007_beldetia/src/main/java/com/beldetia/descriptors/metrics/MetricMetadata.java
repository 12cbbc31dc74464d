package com.beldetia.descriptors.metrics;

import com.beldetia.common.annotations.Beta;
import com.beldetia.common.annotations.PublicApi;

import java.io.Serializable;

/**
 * Metadata for metrics. Unless any data like {@link BinaryMetrics#BINARY_TANIMOTO Binary Tanimoto}
 * are known to have wrong data about the metadata of the metric, it should not be changed.
 */
@Beta
@PublicApi
public interface  MetricMetadata extends Serializable {
    /**
     * Tells information about the (distance or similarity) metric's symmetric property.
     *
     * @return {@code true} if the metric is symmetric, {@code false} otherwise
     */
    boolean isSymmetric();

    /**
     * Tells information about the (distance or similarity) metric's non-negative property.
     *
     * @return {@code true} if the metric is non-negative, {@code false} otherwise
     */
    boolean isNonNegative();

    /**
     * Tells information about the (distance or similarity) metric's identity (dissimilarity zero if,
     * and only if if identical property.
     *
     * @return {@code true} if this metric property holds to the (distance or similarity)
     *         metric that has this metadata, {@code false} otherwise
     */
    boolean isDissimilarityZeroIFFEquals();

    /**
     * Tells information about the (distance or similarity) metric's sub-additive triangle
     * inequality property. (For definition, check {@link #isMetricSpace} JavaDoc.)
     *
     * @return {@code true} if this metric property holds to the (distance or similarity)
     *         metric that has this metadata, {@code false} otherwise
     */
    boolean isTriangeInequalityHolds();

    /**
     * Tells information about the status of being the metric A metric is a
     * (distance or similarity) metric that satisfies the following properties
     * for every a, b, and c in a set M:
     *
     *  <ul>
     *     <li>
     *         (Triangle inequality)
     *         {@code d(a, b) + d(b, c) >= d(a, c)}
     *     </li>
     *     <li>(Non-negative) {@code d(a, c) >= 0}</li>
     *     <li>(Identity of Indiscernable) {@code d(a, a) = 0}</li>
     *     <li>(Identity of indiscernable) {@code d(a, b) > 0} if {@code a != b}</li>
     *     <li>(Symmetry) {@code d(a, b) = d(b, a)}</li>
     *  </ul>
     *
     * @return {@code true} if this metric property holds to the (distance or similarity)
     *         metric that has this metadata, {@code false} otherwise
     */
    boolean isMetricSpace();
}
