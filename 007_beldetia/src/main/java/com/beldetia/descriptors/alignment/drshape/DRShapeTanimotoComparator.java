/*
 * Scores two distance range shapes by the best shape Tanimoto value found when aligning them. The
 * static calculate method checks that both shapes come from equal generators, builds alignment
 * molecules with the parameter's node type and flexibility, runs a full Similarity3D search and
 * returns it. compare wraps that finished search in a result that reads the Tanimoto and the
 * aligned molecules from it.
 */
package com.beldetia.descriptors.alignment.drshape;

import beldetia.marvin.alignment.AlignmentException;
import beldetia.marvin.alignment.AlignmentMolecule;
import beldetia.marvin.alignment.AlignmentMoleculeFactory;
import beldetia.marvin.alignment.AlignmentProperties;
import beldetia.marvin.alignment.ShapeData;
import beldetia.marvin.alignment.Similarity3D;
import beldetia.struc.Molecule;

import com.beldetia.descriptors.alignment.AbstractShapeComparator;
import com.beldetia.descriptors.alignment.DRShapeDescriptor;
import com.beldetia.descriptors.alignment.DRShapeMetrics;
import com.beldetia.descriptors.alignment.ShapeComparatorException;
import com.beldetia.descriptors.alignment.ShapeComparisonResult;
import com.beldetia.descriptors.metrics.MetricMetadata;

import java.util.Optional;

/**
 * Distance range assisted shape comparison using shape Tanimoto metrics.
 */
public final class DRShapeTanimotoComparator
        extends AbstractShapeComparator<DRShapeDescriptor> {

    private final DRShapeComparatorParameter comparatorParameter;

    /**
     * Constructor
     * 
     * @param generator generator of the compared shapes
     * @param comparatorParameter parameter for comparison metrics
     */
    public DRShapeTanimotoComparator(DRShapeGenerator generator,
                                     DRShapeComparatorParameter comparatorParameter) {
        super(generator);

        this.comparatorParameter = comparatorParameter;
    }
    
    /**
     * Static and package-visible, so code in this package can run the alignment without a
     * comparator instance; it returns the Similarity3D after similarity has run against the
     * target.
     */
    static Similarity3D calculate(DRShapeDescriptor target, DRShapeDescriptor query, final DRShapeComparatorParameter comparatorParameter){
        // Shapes whose generators are not equal are rejected, since their shape data may use
        // different atom typings.
        if (!target.getGuardObject().equals(query.getGuardObject())){
            throw new IllegalArgumentException("Query and target shape were generated using different generators\n Target generator:\n" + target.getGuardObject().toString() + "\nQuery generator:" + query.getGuardObject().toString() );                              
        }
        AlignmentMoleculeFactory factory = new AlignmentMoleculeFactory();
        factory.setNodeType(comparatorParameter.getShapeFunction().getNodeType());
        AlignmentProperties.FlexibilityMode flex = comparatorParameter.getFlexibilityMode();
        // The first degree-of-freedom setting goes to the query and the second to the target,
        // matching the intersection comparator.
        AlignmentMolecule queryAM = factory.create(ShapeData.copyOf( query.getShapeData() ), flex.getDf1());
        AlignmentMolecule targetAM =factory.create(ShapeData.copyOf( target.getShapeData()), flex.getDf2());
        /*
         * The main alignment calculation
         */
        try {
            Similarity3D similarity3D = new Similarity3D(queryAM);
            similarity3D.setFastMode(false);        
            // A present try count, such as 10, becomes the pair result array size limit; an empty
            // one leaves the limit unchanged.
            if ( comparatorParameter.getTryCount().isPresent() ) {
                similarity3D.setPairResultArraySizeLimit( comparatorParameter.getTryCount().get().intValue() );
            }
            similarity3D.similarity(targetAM);
            return similarity3D;
                 
        } catch (AlignmentException e) {
            // Alignment failures surface unchecked as ShapeComparatorException.
            throw new ShapeComparatorException(e);
        }
    }

    /**
     * Aligns the two shapes and reports the best shape Tanimoto similarity.
     * 
     * @param target target shape
     * @param query query shape
     * @return the comparison result with the aligned molecules
     */
    @Override
    public ShapeComparisonResult compare(DRShapeDescriptor target, DRShapeDescriptor query) {
        Similarity3D similarity3D = calculate(target, query, this.comparatorParameter);
        return new ShapeComparisonResult(){

            @Override
            public double getSimilarity() {
                // The best Tanimoto is read from the finished search on each call.
                return similarity3D.getBestTanimoto();
            }

            @Override
            public double getDissimilarity() {
                // Dissimilarity is the Tanimoto distance, e.g. a best Tanimoto of 0.75 gives 0.25.
                return 1.0 - similarity3D.getBestTanimoto();
            }

            @Override
            public Molecule getAlignedTarget() {
                // The aligned molecules come from the same search, so they match the reported
                // Tanimoto.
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
        // Similarity is capped at 1.0, the largest Tanimoto value.
        return  Optional.of(1.0);
    }

    @Override
    public MetricMetadata getMetricMetadata() {
        return DRShapeMetrics.SHAPETANIMOTO;
    }

    @Override
    public String toString() {
        return "Distance range assisted 3D shape intersection calculation," + 
               " Tanimoto similarity;" +
               " params: " + this.comparatorParameter.toString();
    }

}
