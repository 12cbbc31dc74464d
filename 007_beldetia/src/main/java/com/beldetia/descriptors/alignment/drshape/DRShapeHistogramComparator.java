package com.beldetia.descriptors.alignment.drshape;

import beldetia.marvin.alignment.Similarity3D;
import beldetia.struc.Molecule;

import com.beldetia.descriptors.alignment.AbstractShapeComparator;
import com.beldetia.descriptors.alignment.DRShapeDescriptor;
import com.beldetia.descriptors.alignment.DRShapeMetrics;
import com.beldetia.descriptors.alignment.ShapeComparisonResult;
import com.beldetia.descriptors.metrics.MetricMetadata;

import java.util.Optional;

/**
 *  Distance range assisted shape comparison using distance range histogram Tanimoto metrics.  
 */
public final class DRShapeHistogramComparator extends AbstractShapeComparator<DRShapeDescriptor> {

    private final DRShapeComparatorParameter comparatorParameter;

    /**
     * Constructor
     * 
     * @param generator generator of the compared shapes
     * @param comparatorParameter parameter for comparison metrics
     */
    public DRShapeHistogramComparator(DRShapeGenerator generator, DRShapeComparatorParameter comparatorParameter) {
        super(generator);
        
        this.comparatorParameter = comparatorParameter;
    }

    /**
     * Aligns the two shapes and reports the best distance range histogram similarity.
     * 
     * @param target target shape
     * @param query query shape
     * @return the comparison result with the aligned molecules
     */
    @Override
    public ShapeComparisonResult compare(DRShapeDescriptor target, DRShapeDescriptor query) {
        Similarity3D similarity3D = DRShapeTanimotoComparator.calculate(target, query, comparatorParameter );
                
    
        return new ShapeComparisonResult(){

            @Override
            public double getSimilarity() {
                return similarity3D.getBestHistogram();
            }

            @Override
            public double getDissimilarity() {
                return 1.0 - similarity3D.getBestHistogram();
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

    @Override
    public Optional<Double> getUpperBound() {
        return Optional.of(1.0);
    }

    @Override
    public MetricMetadata getMetricMetadata() {
        return DRShapeMetrics.HISTOGRAMTANIMOTO;
    }

    @Override
    public String toString() {
        return "Diststance range assisted 3D shape intersection calculation," + 
               " Distance range histogram tanimoto similarity;" +
               " params: " + this.comparatorParameter;        
    }

}
