/*
 * Scores a pair of DRShape descriptors by their best volume overlap after 3D alignment. compare
 * first requires both descriptors to come from equal generators, then builds alignment molecules
 * from copies of their shape data with the node type and flexibility from the comparator
 * parameters, and runs Similarity3D with the query as reference. The returned result keeps the
 * overlap value and the Similarity3D for the aligned molecules.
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
import com.google.common.base.Optional;

/**
 * DR shape intersection comparator
 */
public final class DRShapeIntersectionComparator extends AbstractShapeComparator<DRShapeDescriptor> {

    private final DRShapeComparatorParameter comparatorParameter;

    /**
     * Constructor of comparator, which defines similarity and dissimilarity functions of a Molecule pair
     */
    public DRShapeIntersectionComparator(
            DRShapeGenerator generator, DRShapeComparatorParameter comparatorParameter) {
        super(generator);
        this.comparatorParameter = comparatorParameter;
    }

    @Override
    public ShapeComparisonResult compare(DRShapeDescriptor target, DRShapeDescriptor query) {
        // Generator equality is parameter equality, so shapes built with different atom typings
        // are rejected here before any alignment.
        if (!target.getDescriptorGenerator().equals(query.getDescriptorGenerator())) {
            throw new IllegalArgumentException("Query and target shape were generated using different generators\n"
                    + " Target generator:\n" + target.getDescriptorGenerator().toString() + "\nQuery generator:"
                    + query.getDescriptorGenerator().toString());
        }
        final AlignmentMoleculeFactory factory = new AlignmentMoleculeFactory();
        factory.setNodeType(comparatorParameter.getShapeFunction().getNodeType());
        final AlignmentProperties.FlexibilityMode flex = comparatorParameter.getFlexibilityMode();
        // The query receives the first degree-of-freedom setting of the flexibility mode and the
        // target the second, so swapping these calls would swap which molecule gets which setting.
        final AlignmentMolecule queryAM = factory.create(ShapeData.copyOf(query.getShapeData()), flex.getDf1());
        final AlignmentMolecule targetAM = factory.create(ShapeData.copyOf(target.getShapeData()), flex.getDf2());
        final double similarity;
        final Similarity3D similarity3D;
        try {
            similarity3D = new Similarity3D(queryAM);
            similarity3D.setFastMode(false);
            // Without a conformer count the library's own limit stays in effect.
            if (comparatorParameter.getTryCount().isPresent()) {
                similarity3D.setPairResultArraySizeLimit(comparatorParameter.getTryCount().get());
            }
            similarity3D.similarity(targetAM);
            // Read once and captured, so getSimilarity returns this fixed value.
            similarity = similarity3D.getBestVolumeOverlap();
        } catch (AlignmentException e) {
            throw new ShapeComparatorException(e);
        }
        return new ShapeComparisonResult() {
            @Override
            public double getSimilarity() {
                return similarity;
            }
            

            @Override
            public double getDissimilarity() {
                // Negated overlap, so a larger overlap gives a lower dissimilarity: an overlap of
                // 12.5 yields -12.5.
                return -similarity;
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
     * No bound is reported for the raw overlap value, unlike the 1.0 of the histogram comparator.
     */
    public Optional<Double> getUpperBound() {
        return Optional.absent();
    }

    public MetricMetadata getMetricMetadata() {
        return DRShapeMetrics.SHAPEINTERSECTION;
    }
    
    @Override
    public String toString() {
        return "Diststance range assisted 3D shape intersection calcultion";
    }

}
