/*
 * Turns molecules into Shape descriptors, reads them back from bytes and hands out the comparators
 * that score two shapes. generateDescriptor maps the configured atom typing to a coloring scheme,
 * preprocesses the molecule and builds its shape data. fromByteArray rebuilds the same kind of
 * Shape from the bytes written by Shape.toByteArray. Each Shape keeps this generator as its guard
 * object, and both comparators reject pairs whose guards differ, so shapes are compared only when
 * they came from equal generators.
 */
package com.beldetia.descriptors.alignment.shape;

import beldetia.marvin.alignment.AlignmentProperties;
import beldetia.marvin.alignment.MMPAlignment;
import beldetia.marvin.alignment.ShapeData;
import beldetia.marvin.alignment.ShapeDataFactory;
import beldetia.struc.Molecule;

import com.beldetia.descriptors.alignment.AbstractShapeGenerator;
import com.beldetia.descriptors.alignment.AtomTyping;
import com.beldetia.descriptors.alignment.ShapeComparator;
import com.beldetia.descriptors.alignment.ShapeDescriptor;
import com.beldetia.descriptors.alignment.ShapeGeneratorException;
import com.beldetia.descriptors.alignment.ShapeMetrics;
import com.beldetia.descriptors.common.DescriptorSerializer;
import com.beldetia.descriptors.common.comparison.ComparisonContextFactory;
import com.beldetia.descriptors.common.comparison.impl.SerializingComparisonContextFactory;

import java.io.IOException;
import java.io.Serializable;

public final class ShapeGenerator extends AbstractShapeGenerator<ShapeDescriptor, ShapeGeneratorParameter> {

    public ShapeGenerator(ShapeGeneratorParameter parameters) {
        super(parameters);
    }

    @Override
    public Shape generateDescriptor(Molecule mol) {
        AtomTyping t = parameters.getAtomTyping();
        AlignmentProperties.ColoringScheme c;
        // Each of the four atom typings maps to exactly one coloring scheme; any other value
        // throws, and a null typing fails with NullPointerException at the switch itself.
        switch (t) {
            case CHEMICAL_ATOM_TYPES:
                c = AlignmentProperties.ColoringScheme.ATOM_TYPES;
                break;
            case DREIDING_ATOM_TYPES:
                c = AlignmentProperties.ColoringScheme.EXTENDED_ATOMTYPES;
                break;
            case PHARMACOPHORE:
                c = AlignmentProperties.ColoringScheme.PHARMACOPHORE;
                break;
            case UNIFORM:
                c = AlignmentProperties.ColoringScheme.SAME;
                break;
            default:
                throw new IllegalArgumentException("No valid description was found for : " + t);
        }

        Molecule preprocesessed = MMPAlignment.preprocess(mol, true);
        ShapeData data = ShapeDataFactory.create(preprocesessed, c, false);
        return new Shape(data, this);
    }

    public ShapeComparator<ShapeDescriptor> getShapeComparator(ShapeComparatorParameter params) {
        // Metrics are compared by identity, so a null or unknown metric falls to the
        // AssertionError branch.
        if (params.getMetrics() == ShapeMetrics.SHAPEINTERSECTION) {
            return new ShapeIntersectionComparator(this, params);
        } else if (params.getMetrics() == ShapeMetrics.SHAPETANIMOTO) {
            return new ShapeTanimotoComparator(this, params);
        } else {
            throw new AssertionError("Undefined metrics found: "  + params.getMetrics());
        }
    }

    @Override
    public Shape fromByteArray(byte[] desc) {
        try {
            // The decoded Shape is tied to this generator, not to whichever generator encoded the
            // bytes.
            return new Shape(ShapeDataFactory.create(desc), this);
        } catch (IOException e) {
            throw new ShapeGeneratorException(e);
        }
    }

    @Override
    public ComparisonContextFactory<ShapeComparator<ShapeDescriptor>, ShapeDescriptor, ? extends Serializable> comparisonContextFactory() {
        // A fresh default comparator is built on each call.
        return new SerializingComparisonContextFactory<>(this, defaultComparison());
    }

    @Override
    public ShapeComparator<ShapeDescriptor> defaultComparison() {
        // The Tanimoto comparator is chosen directly, so the builder's default metric plays no
        // part here; only its default flexibility mode, shape function and conformer count are
        // used.
        ShapeComparatorParameter.Builder b = new ShapeComparatorParameter.Builder();
        return new ShapeTanimotoComparator(this, b.build());
    }

    @Override
    public boolean serializerIsEqualWith(DescriptorSerializer<?> other) {
        // Two serializers count as equal only when they have this exact class and either are the
        // same object or return the identical guard object.
        if (other == null || other.getClass() != this.getClass()) {
            return false;
        } else if (other == this) {
            return true;
        } else {
            return other.getGuardObject() == this.getGuardObject();
        }
    }
}
