/*
 * Turns a molecule into a distance range shape descriptor and creates the comparators that score
 * two such descriptors. generateDescriptor maps the configured atom typing to a coloring scheme,
 * preprocesses the molecule and builds its shape data, then wraps that data in a DRShape tied to
 * this generator. Descriptors travel only as bytes; fromByteArray rebuilds them with this
 * generator attached. getShapeComparator and defaultComparison hand this generator and a
 * comparator parameter to the comparator classes, which reject shapes from generators that are not
 * equal.
 */
package com.beldetia.descriptors.alignment.drshape;

import beldetia.marvin.alignment.AlignmentMoleculeFactory;
import beldetia.marvin.alignment.AlignmentProperties;
import beldetia.marvin.alignment.MMPAlignment;
import beldetia.marvin.alignment.ShapeData;
import beldetia.marvin.alignment.ShapeDataFactory;
import beldetia.struc.Molecule;

import com.beldetia.descriptors.alignment.AtomTyping;
import com.beldetia.descriptors.alignment.DRShapeDescriptor;
import com.beldetia.descriptors.alignment.ShapeComparator;
import com.beldetia.descriptors.alignment.ShapeGeneratorException;
import com.beldetia.descriptors.common.DescriptorGenerator;
import com.beldetia.descriptors.common.DescriptorSerializer;
import com.beldetia.descriptors.common.comparison.ComparisonContextFactory;
import com.beldetia.descriptors.common.comparison.impl.SerializingComparisonContextFactory;

import java.io.IOException;
import java.io.Serializable;

/**
 * DR shape generator for shape comparison
 */
public final class DRShapeGenerator implements
        DescriptorGenerator<DRShapeDescriptor> {

    private final DRShapeGeneratorParameter parameters;

    public DRShapeGenerator( DRShapeGeneratorParameter parameters ) {
        super();
        this.parameters = parameters;
    }

    @Override
    public DRShapeDescriptor generateDescriptor( Molecule mol ) {
        AtomTyping t = this.parameters.getAtomTyping();
        final AlignmentProperties.ColoringScheme c;
        // Each atom typing has its own coloring scheme, e.g. the default DREIDING_ATOM_TYPES
        // becomes EXTENDED_ATOMTYPES; a null typing throws NullPointerException at the switch.
        switch ( t ) {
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
                throw new IllegalArgumentException(
                        "No valid description was found for : " + t );
        }
        // The shape data is built from the preprocessed molecule returned here rather than from
        // the input.
        Molecule preprocessed = MMPAlignment.preprocess( mol, true );
        ShapeData data = ShapeDataFactory.create( preprocessed, c, false );
        // A separate factory, set to the same coloring with distance range generation on, is run
        // over the shape data with translate, rotate and flexible freedom before the data is
        // wrapped.
        AlignmentMoleculeFactory amf = new AlignmentMoleculeFactory();
        amf.setColor( c );
        amf.setGenerateDistanceRanges( true );
        amf.create( data, AlignmentProperties.DegreeOfFreedomType.TRANSLATE_ROTATE_FLEXIBLE );
        // Passing this generator makes it the descriptor's guard object, which comparators test
        // for equality.
        return new DRShape( data, this );
    }

    @Override
    public byte[] toByteArray( DRShapeDescriptor desc ) {
        return desc.toByteArray();
    }

    @Override
    public String toString( DRShapeDescriptor desc ) {
        throw new UnsupportedOperationException( "Not implemented." );
    }

    @Override
    public DRShapeDescriptor fromString( String desc ) {
        throw new UnsupportedOperationException( "Not implemented." );
    }

    @Override
    public DRShapeDescriptor fromByteArray( byte[] desc ) {
        try {
            // The restored shape gets this generator as its guard, whatever generator wrote the
            // bytes; a read failure becomes ShapeGeneratorException.
            return new DRShape( ShapeDataFactory.create( desc ), this );
        } catch ( IOException e ) {
            throw new ShapeGeneratorException(e);
        }
    }

    @Override
    public DRShapeGeneratorParameter getParameters() {
        return this.parameters;
    }

    @Override
    public Object getGuardObject() {
        return this;
    }

    @Override
    public String toString() {
        final StringBuilder builder = new StringBuilder( 80 );
        builder.append( "Shape properties\n" );
        builder.append( "Atom typing for shape:" );
        builder.append( parameters.getAtomTyping() );
        return builder.toString();

    }

    public ShapeComparator<DRShapeDescriptor> getShapeComparator( DRShapeComparatorParameter params ) {        
        
        // The metric picks the comparator class, each built with this generator and the same
        // parameter; a null metric throws NullPointerException at the switch.
        switch ( params.getMetrics() ) {            
            case SHAPEINTERSECTION:
                return new DRShapeIntersectionComparator(this, params);
            case SHAPETANIMOTO:
                return new DRShapeTanimotoComparator(this, params);
            case HISTOGRAMTANIMOTO:
                return new DRShapeHistogramComparator(this, params);
        }
        // Reached only if the metrics enum holds a value none of the cases above cover.
        throw new AssertionError( "Undefined metrics found: "+ params.getMetrics() );        
    }

    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        result = prime * result
                + ((this.parameters == null) ? 0 : this.parameters.hashCode());
        return result;
    }

    @Override
    public boolean equals( Object obj ) {
        if ( this == obj ) {
            return true;
        }
        if ( !( obj instanceof DRShapeGenerator ) ) {
            return false;
        }
        DRShapeGenerator other = (DRShapeGenerator)obj;
        // Generators with equal parameters are equal, so shapes they make pass each other's guard
        // check in the comparators.
        return this.parameters.equals( other.parameters );
    }

    @Override
    public DRShapeDescriptor getBareDescriptor(DRShapeDescriptor descriptor) {
        return descriptor;       
    }

    @Override
    public ComparisonContextFactory<ShapeComparator<DRShapeDescriptor>, DRShapeDescriptor, ? extends Serializable> comparisonContextFactory() {
        return new SerializingComparisonContextFactory<>(this, defaultComparison());
    }

    @Override
    public ShapeComparator<DRShapeDescriptor> defaultComparison() {    
        // Always a Tanimoto comparator with default comparator parameters, whatever
        // DEFAULT_METRICS names.
        DRShapeComparatorParameter.Builder b = new DRShapeComparatorParameter.Builder();        
        return new DRShapeTanimotoComparator( this, b.build() );        
    }

    @Override
    public boolean serializerIsEqualWith(DescriptorSerializer<?> other) {
        if ( other == null || other.getClass() != this.getClass() ) {
            return false;
        }
        if ( other == this ) {
            return true;
        }
        // Since getGuardObject returns the generator itself, this is true only when other is this
        // same instance, a stricter test than equals.
        return other.getGuardObject() == this.getGuardObject();
    }

}
