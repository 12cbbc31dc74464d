/*
 * Builds 3D shape descriptors for molecules and hands out the comparators used to score them.
 * generateDescriptor maps the configured atom typing to a coloring scheme, preprocesses the
 * molecule, builds shape data with that coloring, and wraps the data in a DRShape that also holds
 * this generator. Descriptors are serialized only as byte arrays, and both string methods throw.
 * getShapeComparator picks a comparator class from the metric in the comparator parameters, and
 * getDefaultComparator uses the Tanimoto one. Equality and hashing depend only on the generator
 * parameters.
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
import com.beldetia.descriptors.common.unguarded.UnguardedContextFactory;
import com.beldetia.descriptors.common.unguarded.impl.SerializingUnguardedContextFactory;

import java.io.IOException;
import java.io.Serializable;

/**
 * Generates DR based 3D Shape descriptors.
 * 
 * The atom typing used to color the shape is taken from the
 * {@link DRShapeGeneratorParameter} of this generator.
 * 
 */
public final class DRShapeGenerator implements DescriptorGenerator<DRShapeDescriptor> {

    /**
     * The parameter used for this generator.
     */
    private final DRShapeGeneratorParameter parameters;

    /**
     * Initializes this generator with the given <code>parameters</code>.
     * @param parameters The initializing parameters.
     */
    public DRShapeGenerator(DRShapeGeneratorParameter parameters) {
       this.parameters = parameters;
    }

    @Override
    public DRShapeDescriptor generateDescriptor(Molecule mol) {
    	
    	// Each of the four supported atom typings selects exactly one coloring scheme, for example
    	// DREIDING_ATOM_TYPES gives EXTENDED_ATOMTYPES. Any other enum constant reaches the
    	// default branch and fails before the molecule is touched.
    	AtomTyping t = parameters.getAtomTyping();
    	AlignmentProperties.ColoringScheme c;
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

    	// The shape data is built from the preprocessed molecule rather than the input. It uses
    	// the same coloring c that the alignment factory receives below, so both steps color atoms
    	// consistently.
    	Molecule preprocesessed = MMPAlignment.preprocess(mol, true);
    	ShapeData data = ShapeDataFactory.create(preprocesessed, c, false);

    	// The factory gets the same coloring and is told to generate distance ranges before create
    	// runs on the shape data. The value create returns is not kept, so this step reaches the
    	// descriptor only through data.
    	AlignmentMoleculeFactory amf = new AlignmentMoleculeFactory();
    	amf.setColor(c);
		amf.setGenerateDistanceRanges(true);
    	amf.create(data, AlignmentProperties.DegreeOfFreedomType.TRANSLATE_ROTATE_FLEXIBLE);

    	// The descriptor carries this generator next to its shape data.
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

    @Override
    public DRShapeDescriptor fromByteArray(byte[] desc) {
    	try {
			// The bytes are parsed straight back into ShapeData without repeating preprocessing or
			// alignment setup. An IOException is rethrown as the unchecked
			// ShapeGeneratorException, so callers need no checked handling.
			return new DRShape(ShapeDataFactory.create(desc), this);
		} catch (IOException e) {
			throw new ShapeGeneratorException(e);
		}
    }

    @Override
    public DRShapeGeneratorParameter getParameters() {
        return parameters;
    }

    @Override
    public Object getGuardObject() {
        // The generator itself serves as the guard object.
        return this;
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder(80);
        builder.append("Shape properties\nAtom typing for shape:");
        builder.append(parameters.getAtomTyping());
        return builder.toString();
    }

    /**
     * Returns the default {@link DRShapeTanimotoComparator} built with the
     * default {@link DRShapeComparatorParameter}.
     */
    @Override
    public ShapeComparator<DRShapeDescriptor> getDefaultComparator() {
    	DRShapeComparatorParameter.Builder b = new DRShapeComparatorParameter.Builder();
        return new DRShapeTanimotoComparator(this, b.build());
    }

    /**
     * Returns the comparator matching the metrics of the given
     * <code>params</code>.
     * 
     * @throws AssertionError When the metrics provided by the
     *        <code>params</code> is not supported.
     */
    @Creator(order = 1)
    public ShapeComparator<DRShapeDescriptor> getShapeComparator(DRShapeComparatorParameter params) {
        // Each supported metric maps to its own comparator class, and every comparator is given
        // this generator together with the same params.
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

    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        // Only parameters feed the hash, matching equals, so two generators built from equal
        // parameters hash alike and compare equal.
        result = prime * result + ((parameters == null) ? 0 : parameters.hashCode());
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        // The instanceof test rejects both null and foreign types. Because the class is final, no
        // subclass can make equality asymmetric.
        if(!(obj instanceof DRShapeGenerator)) {
            return false;
        }
        DRShapeGenerator other = (DRShapeGenerator) obj;
        return parameters.equals(other.parameters);
    }

    @Override
    public DRShapeDescriptor getBareDescriptor(DRShapeDescriptor descriptor) {
        // The descriptor is returned unchanged because it holds nothing that needs stripping.
        return descriptor;
    }

    @Override
    public UnguardedContextFactory<DRShapeDescriptor, ? extends Serializable> contextFactory() {
        // The context factory is built around this generator, so its contexts serialize with these
        // same parameters.
        return new SerializingUnguardedContextFactory<>(this);
    }

}
