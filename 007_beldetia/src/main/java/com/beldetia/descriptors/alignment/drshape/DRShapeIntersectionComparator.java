/*
 * Scores two distance range shapes by the largest volume overlap found when aligning them. compare
 * first demands equal generators, builds alignment molecules from the shape data of both shapes
 * with the configured node type and flexibility, runs a full Similarity3D search and reads the
 * best volume overlap. The result object keeps the Similarity3D so the aligned molecules can be
 * read from it later.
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
 * Distance range assisted shape comparison using shape intersection metrics.
 */
public final class DRShapeIntersectionComparator
        extends AbstractShapeComparator<DRShapeDescriptor> {

    /**
     * Supplies the node type, flexibility mode and optional try count for every comparison; the
     * metric in it is not read here.
     */
    private final DRShapeComparatorParameter comparatorParameter;

    /**
     * Constructor
     * 
     * @param generator generator of the compared shapes
     * @param comparatorParameter parameter for comparison metrics
     */
    public DRShapeIntersectionComparator(DRShapeGenerator generator,
                                         DRShapeComparatorParameter comparatorParameter) {
        super(generator);

        this.comparatorParameter = comparatorParameter;
    }

    /**
     * Aligns the two shapes and reports the best volume overlap as similarity.
     * 
     * @param target target shape
     * @param query query shape
     * @return the comparison result with the aligned molecules
     * @throws IllegalArgumentException if the shapes were made by different generators
     * @throws ShapeComparatorException if the alignment fails
     */
    @Override
    public ShapeComparisonResult compare(DRShapeDescriptor target, DRShapeDescriptor query) {
        // Guard objects are the generators, compared with equals, so shapes from generators with
        // equal parameters are accepted.
        if (!target.getGuardObject().equals(query.getGuardObject())){
             throw new IllegalArgumentException("Query and target shape were generated using different generators\n Target generator:\n" + target.getGuardObject().toString() + "\nQuery generator:" + query.getGuardObject().toString() );                              
        }    
            
        AlignmentMoleculeFactory factory = new AlignmentMoleculeFactory();
        factory.setNodeType(this.comparatorParameter.getShapeFunction().getNodeType());
        AlignmentProperties.FlexibilityMode flex = this.comparatorParameter.getFlexibilityMode();
        // The query takes the first degree-of-freedom setting of the flexibility mode and the
        // target the second, so swapping the arguments can change which shape may flex.
        AlignmentMolecule queryAM =factory.create(ShapeData.copyOf( query.getShapeData() ), flex.getDf1());
        AlignmentMolecule targetAM =factory.create(ShapeData.copyOf( target.getShapeData()), flex.getDf2());
        /*
         * The main alignment calculation
         */
        Similarity3D similarity3D;
        double similarity;
        try {
            similarity3D = new Similarity3D(queryAM);
            similarity3D.setFastMode(false);        
            // Without a try count the pair result limit is left unchanged.
            if ( this.comparatorParameter.getTryCount().isPresent() ) {
                similarity3D.setPairResultArraySizeLimit( this.comparatorParameter.getTryCount().get().intValue() );
            }        
            
            similarity3D.similarity(targetAM);
            /*
             * Summarize data
             */
            similarity = similarity3D.getBestVolumeOverlap();
        } catch (AlignmentException e) {
            // Alignment failures are rethrown unchecked as ShapeComparatorException.
            throw new ShapeComparatorException(e);
        }

        return new ShapeComparisonResult(){

            @Override
            public double getSimilarity() {
                return similarity;
            }

            @Override
            public double getDissimilarity() {
                // Negating keeps larger overlap as smaller dissimilarity, e.g. an overlap of 120.0
                // gives -120.0; the values are unbounded, hence no upper bound below.
                return  -similarity; 
            }

            @Override
            public Molecule getAlignedTarget() {
                // Read from the Similarity3D each call, after the alignment that compare has
                // already run.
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
        // Overlap volume has no fixed maximum, so no bound is given.
        return Optional.empty();
    }

    @Override
    public MetricMetadata getMetricMetadata() {
        return DRShapeMetrics.SHAPEINTERSECTION;
    }

    @Override
    public String toString() {
        return "Diststance range assisted 3D shape intersection calculation" +
               " [dissimilarity is -1.0 * intersectionVolume];" +
               " params: " + this.comparatorParameter.toString();
    }

}
