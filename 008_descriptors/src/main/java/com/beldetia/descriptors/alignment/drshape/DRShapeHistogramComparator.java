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
 * Compare two {@link DRShapeDescriptor}s with the Tanimoto similarity of
 * the histogram generated from the internal distances. Based on the shape alignment 
 * that would give rise to best Tanimoto similarity.
 * 
 *
 */
public final class DRShapeHistogramComparator extends AbstractShapeComparator<DRShapeDescriptor> {
    

    /**
     * The comparator parameter.
     */
    private final DRShapeComparatorParameter comparatorParameter;

    /**
     * Initializes this comparator with the generator and opts.
     * @param generator The generator.
     * @param comparatorParameter The opts to be used.
     */
    public DRShapeHistogramComparator(DRShapeGenerator generator, DRShapeComparatorParameter comparatorParameter) {
        super(generator);
        this.comparatorParameter = comparatorParameter;
    }
    

    @Override
    public ShapeComparisonResult compare(DRShapeDescriptor target, DRShapeDescriptor query) {
    	final Similarity3D similarity3D = DRShapeTanimotoComparator.calculate(target, query, comparatorParameter);
		return new ShapeComparisonResult() {
			@Override
			public double getSimilarity() {
				return similarity3D.getBestHistogram();
			}
			@Override
			public double getDissimilarity() {
				return 1 - similarity3D.getBestHistogram();
			}
			@Override
			public Molecule getAlignedTarget() {
				return similarity3D.getAlignedTarget();
			}
			@Override
			public Molecule getAlignedQuery() {
				return similarity3D.getAlignedQuery();
			}
		};
	
        
   }

    /**
     * Returns with 1.0 as the maximum value of similarity. 
     */
    public Optional<Double> getUpperBound() {
        return Optional.of(1.0);
    }

    /**
     * Returns the {@link DRShapeMetrics#HISTOGRAMTANIMOTO} metrics.
     */
    public MetricMetadata getMetricMetadata() {
        return DRShapeMetrics.HISTOGRAMTANIMOTO;
    }

    @Override
    public String toString() {
        return "Diststance range assisted 3D shape intersection calcultion, Distance range histogram tanimoto similarity. ";
    }

}
