/*
 * Source of pairwise dissimilarities between items addressed by integer index, together with
 * metadata describing the metric that produced them.
 */
package com.beldetia.clustering.common;

import com.beldetia.descriptors.metrics.MetricMetadata;
import com.google.common.annotations.Beta;

@Beta
public interface DissimilarityInput {

    public int size();

    public double dissimilarity(int i, int j);

    public MetricMetadata getMetricMetadata();
}
