/*
 * Scores a pair of DRShape descriptors by histogram Tanimoto. compare hands the alignment to
 * DRShapeTanimotoComparator.calculate with this comparator's parameters and wraps the resulting
 * Similarity3D, reading similarity, dissimilarity and aligned molecules from it when asked.
 */
package com.beldetia.descriptors.alignment.drshape;

import beldetia.marvin.alignment.Similarity3D;
import beldetia.struc.Molecule;

import com.beldetia.descriptors.alignment.AbstractShapeComparator;
import com.beldetia.descriptors.alignment.DRShapeDescriptor;
import com.beldetia.descriptors.alignment.DRShapeMetrics;
import com.beldetia.descriptors.alignment.ShapeComparisonResult;
import com.beldetia.descriptors.metrics.MetricMetadata;
import com.google.common.base.Optional;

/**
 * DR shape histogram Tanimoto comparator
 */
public final class DRShapeHistogramComparator extends AbstractShapeComparator<DRShapeDescriptor> {

    private final DRShapeComparatorParameter comparatorParameter;

    /**
     * Constructor of the histogram Tanimoto comparator, which defines similarity and dissimilarity functions of a Molecule pair
     */
    public DRShapeHistogramComparator(
            DRShapeGenerator generator, DRShapeComparatorParameter comparatorParameter) {
        super(generator);
        this.comparatorParameter = comparatorParameter;
    }

    @Override
    public ShapeComparisonResult compare(DRShapeDescriptor target, DRShapeDescriptor query) {
        // The returned result captures this Similarity3D, so every getter reads from this one
        // alignment run.
        final Similarity3D similarity3D = DRShapeTanimotoComparator.calculate(target, query, comparatorParameter);
        return new ShapeComparisonResult() {
            @Override
            public double getSimilarity() {
                return similarity3D.getBestHistogram();
            }
            

            @Override
            public double getDissimilarity() {
                // Complement of the similarity: a best histogram value of 0.8 gives a
                // dissimilarity of 0.2.
                return 1.0 - similarity3D.getBestHistogram() ;
            }

            public Molecule getAlignedTarget() {
                return similarity3D.getAlignedTarget();
            }

            public Molecule getAlignedQuery() {
                return similarity3D.getAlignedQuery();
            }
        };
    }

    /**
     * Bounded by 1.0, consistent with the dissimilarity being taken as 1.0 minus the similarity.
     */
    public Optional<Double> getUpperBound() {
        return Optional.of(1.0);
    }

    /**
     * Identifies results of this comparator as histogram Tanimoto.
     */
    public MetricMetadata getMetricMetadata() {
        return DRShapeMetrics.HISTOGRAMTANIMOTO;
    }
    
    @Override
    public String toString() {
        return "Diststance range assisted 3D shape intersection calcultion, Distance range histogram tanimoto similarity. ";
    }

}
