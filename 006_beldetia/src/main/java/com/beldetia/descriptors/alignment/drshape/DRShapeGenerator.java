/*
 * Turns a Molecule into a DRShape descriptor and creates the comparators that score pairs of such
 * descriptors. generateDescriptor maps the configured atom typing to a coloring scheme,
 * preprocesses the molecule and builds its ShapeData; fromByteArray rebuilds a descriptor from
 * serialized ShapeData. Every descriptor keeps a reference to this generator, and the intersection
 * comparator uses generator equality, defined by the parameters, to reject pairs built under
 * different settings. getShapeComparator picks the comparator class from the metric in the
 * comparator parameters.
 */
package com.beldetia.descriptors.alignment.drshape;

import beldetia.marvin.alignment.AlignmentMoleculeFactory;
import beldetia.marvin.alignment.AlignmentProperties;
import beldetia.marvin.alignment.MMPAlignment;
import beldetia.marvin.alignment.ShapeData;
import beldetia.marvin.alignment.ShapeDataFactory;
import beldetia.struc.Molecule;

import com.beldetia.apidiscovery.annotations.Creator;
import com.beldetia.descriptors.alignment.AtomTyping;
import com.beldetia.descriptors.alignment.DRShapeDescriptor;
import com.beldetia.descriptors.alignment.ShapeComparator;
import com.beldetia.descriptors.alignment.ShapeGeneratorException;
import com.beldetia.descriptors.common.DescriptorGenerator;

import java.io.IOException;

/**
 * DR shape descriptor generator
 */
public final class DRShapeGenerator implements DescriptorGenerator<DRShapeDescriptor> {

    /**
     * The only state; equals and hashCode depend on it alone, so two generators with equal
     * parameters count as interchangeable for comparisons.
     */
    private final DRShapeGeneratorParameter parameters;

    /**
     * Creates new descriptor generator with given parameters
     *
     * @param parameters parameters of the generator.
     * @see DRShapeGeneratorParameter
     */
    public DRShapeGenerator(DRShapeGeneratorParameter parameters) {
        this.parameters = parameters;
    }

    @Override
    public DRShapeDescriptor generateDescriptor(Molecule mol) {
        AlignmentProperties.ColoringScheme c;
        final AtomTyping t = parameters.getAtomTyping();

        // Each atom typing maps to one coloring scheme, for example DREIDING_ATOM_TYPES to
        // EXTENDED_ATOMTYPES; an unmapped constant fails before any shape work starts.
        switch (t) {
        case CHEMICAL_ATOM_TYPES:
            c = AlignmentProperties.ColoringScheme.ATOM_TYPES;
            break;
        case DREIDING_ATOM_TYPES:
            c = AlignmentProperties.ColoringScheme.EXTENDED_ATOMTYPES;
            break;
        case UNIFORM:
            c = AlignmentProperties.ColoringScheme.SAME;
            break;
        case PHARMACOPHORE:
            c = AlignmentProperties.ColoringScheme.PHARMACOPHORE;
            break;
        default:
            throw new IllegalArgumentException("No valid description was found for : " + t);
        }

        final Molecule preprocesessed = MMPAlignment.preprocess(mol, true);
        // The same coloring scheme is set on the factory below, so the shape data and the
        // alignment molecule use one scheme.
        final ShapeData data = ShapeDataFactory.create(preprocesessed, c, false);

        final AlignmentMoleculeFactory amf = new AlignmentMoleculeFactory();
        amf.setColor(c);
        amf.setGenerateDistanceRanges(true);
        // The alignment molecule returned here is not kept; only data is wrapped into the
        // descriptor.
        amf.create(data, AlignmentProperties.DegreeOfFreedomType.TRANSLATE_ROTATE_FLEXIBLE);

        return new DRShape(data, this);
    }

    @Override
    public byte[] toByteArray(DRShapeDescriptor desc) {

        return desc.toByteArray();

    }

    @Override
    public String toString(DRShapeDescriptor desc) {
        throw new UnsupportedOperationException("Not implemented.");
    }

    @Override
    public DRShapeDescriptor fromString(String desc) {
        throw new UnsupportedOperationException("Not implemented.");
    }

    /**
     * Reads bytes as written by ShapeData.toData; an IOException is rethrown unchecked as
     * ShapeGeneratorException.
     */
    @Override
    public DRShapeDescriptor fromByteArray(byte[] desc) {
        try {
            return new DRShape(ShapeDataFactory.create(desc), this);
        } catch (IOException e) {
            throw new ShapeGeneratorException(e);
        }
    }

    @Override
    public DRShapeGeneratorParameter getParameters() {
        return parameters;
    }

    public Object getGuardObject() {
        return this;
    }

    @Override
    public String toString() {
        // Only the atom typing is listed; this text appears in the mismatch message of
        // DRShapeIntersectionComparator.compare.
        StringBuilder builder = new StringBuilder(80);
        builder.append("Shape properties");
        builder.append("\nAtom typing for shape:");
        builder.append(parameters.getAtomTyping());
        return builder.toString();
    }

    @Override
    public ShapeComparator<DRShapeDescriptor> getDefaultComparator() {
        // Always a Tanimoto comparator built from default parameters; the metrics field is not
        // consulted here as it is in getShapeComparator.
        final DRShapeComparatorParameter.Builder b = new DRShapeComparatorParameter.Builder();
        return new DRShapeTanimotoComparator(this, b.build());
    }

    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        result = prime * result + ((parameters == null) ? 0 : parameters.hashCode());
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (!(obj instanceof DRShapeGenerator))
            return false;
        DRShapeGenerator other = (DRShapeGenerator) obj;
        // Equality rests only on parameters, matching hashCode above.
        return parameters.equals(other.parameters);
    }

    @Override
    public DRShapeDescriptor getBareDescriptor(DRShapeDescriptor descriptor) {
        return descriptor;
    }

    /**
     * Get comparator object
     *
     * @param params comparator parameters
     * @return ShapeComparator object deciding similarity of molecules
     *
     * @see DRShapeIntersectionComparator ONLY WORKING ROUTE FOR DRShapeIntersectionComparator
     * @see DRShapeComparatorParameter
     */
    @Creator(order = 1)
    public ShapeComparator<DRShapeDescriptor> getShapeComparator(DRShapeComparatorParameter params) {
        // Each metric maps to its own comparator class, all sharing this generator and the given
        // parameters; a metric without a case raises AssertionError.
        switch (params.getMetrics()) {
        case SHAPEINTERSECTION:
            return new DRShapeIntersectionComparator(this, params);
        case SHAPETANIMOTO:
            return new DRShapeTanimotoComparator(this, params);
        case HISTOGRAMTANIMOTO:
            return new DRShapeHistogramComparator(this, params);
        default:
            throw new AssertionError("Undefined metrics found: " + params.getMetrics());
        }
    }

}
