/*
 * Scores two shape descriptors by the Tanimoto overlap of their alignment. compare rejects
 * descriptors whose guard objects differ. It then builds alignment molecules from ShapeData.copyOf
 * of each side, using the node type of the shape function and the degrees of freedom of the
 * flexibility mode. It aligns them once and returns a result whose getters read that alignment.
 * Scores are reported against an upper bound of 1.0.
 */
package com.beldetia.descriptors.alignment.shape;

import beldetia.marvin.alignment.Alignment;
import beldetia.marvin.alignment.AlignmentException;
import beldetia.marvin.alignment.AlignmentMolecule;
import beldetia.marvin.alignment.AlignmentMoleculeFactory;
import beldetia.marvin.alignment.AlignmentProperties;
import beldetia.marvin.alignment.ShapeData;
import beldetia.struc.Molecule;

import com.beldetia.descriptors.alignment.AbstractShapeComparator;
import com.beldetia.descriptors.alignment.ShapeComparatorException;
import com.beldetia.descriptors.alignment.ShapeComparisonResult;
import com.beldetia.descriptors.alignment.ShapeDescriptor;
import com.beldetia.descriptors.alignment.ShapeMetrics;
import com.beldetia.descriptors.metrics.MetricMetadata;

import java.util.Optional;

public final class ShapeTanimotoComparator extends AbstractShapeComparator<ShapeDescriptor> {
    private final ShapeComparatorParameter comparatorParameter;

    public ShapeTanimotoComparator(ShapeGenerator generator, ShapeComparatorParameter comparatorParameter) {
        super(generator);
        this.comparatorParameter = comparatorParameter;
    }

    @Override
    public ShapeComparisonResult compare(ShapeDescriptor target, ShapeDescriptor query) {
        // The guard check runs before any alignment is built, and the message lists both
        // generators so the clashing pair can be seen.
        if (!target.getGuardObject().equals(query.getGuardObject())) {
            throw new IllegalArgumentException("Query and target shape were generated using different generators\n Target generator:\n"
                    + target.getGuardObject().toString()  + "\nQuery generator:" + query.getGuardObject().toString());
        }

        AlignmentMoleculeFactory factory = new AlignmentMoleculeFactory();
        factory.setNodeType(comparatorParameter.getShapeFunction().getNodeType());
        AlignmentProperties.FlexibilityMode flex = comparatorParameter.getFlexibilityMode();

        // The query is set first with getDf1 and the target second with getDf2; that order is why
        // index 0 gives the aligned query and index 1 the aligned target.
        AlignmentMolecule queryAM = factory.create(ShapeData.copyOf(query.getShapeData()), flex.getDf1());
        AlignmentMolecule targetAM = factory.create(ShapeData.copyOf(target.getShapeData()), flex.getDf2());

        Alignment alignment = new Alignment();
        try {
            alignment.setMolecules(queryAM, targetAM);
            alignment.align();
        } catch (AlignmentException e) {
            // A failure during setup or alignment becomes an unchecked ShapeComparatorException.
            throw new ShapeComparatorException(e);
        }

        return new ShapeComparisonResult() {
            @Override
            public double getSimilarity() {
                try {
                    // tanimoto is called again on every getter call, and its checked
                    // AlignmentException is wrapped the same way as during alignment.
                    return alignment.tanimoto();
                } catch (AlignmentException e) {
                    throw new ShapeComparatorException(e);
                }
            }

            @Override
            public double getDissimilarity() {
                try {
                    // Dissimilarity is the complement of similarity: a Tanimoto of 0.8 gives 0.2.
                    return 1.0 - alignment.tanimoto();
                } catch (AlignmentException e) {
                    throw new ShapeComparatorException(e);
                }
            }

            @Override
            public Molecule getAlignedTarget() {
                return alignment.getMoleculeWithAlignedCoordinates(1);
            }

            @Override
            public Molecule getAlignedQuery() {
                return alignment.getMoleculeWithAlignedCoordinates(0);
            }
        };
    }

    @Override
    public Optional<Double> getUpperBound() {
        // Tanimoto values do not exceed 1.0, so that is the declared bound.
        return Optional.of(1.0);
    }

    @Override
    public MetricMetadata getMetricMetadata() {
        return ShapeMetrics.SHAPETANIMOTO;
    }

    @Override
    public String toString() {
        return "3D Shape Tanimoto calculation; params: " + comparatorParameter.toString();
    }
}
