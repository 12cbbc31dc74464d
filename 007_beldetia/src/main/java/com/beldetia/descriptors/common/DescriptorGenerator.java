package com.beldetia.descriptors.common;

import beldetia.struc.Molecule;

import com.beldetia.common.annotations.Beta;
import com.beldetia.common.annotations.PublicApi;
import com.beldetia.descriptors.common.comparison.ComparisonContextFactory;
import com.beldetia.descriptors.common.reflect.Reflect;

import java.io.Serializable;

/**
 * Generates descriptors based on the {@link DescriptorParameters} of the generator. 
 * 
 * <p> Implements serializable
 */
@Beta
@PublicApi
public interface DescriptorGenerator<B extends Descriptor> extends Serializable, DescriptorSerializer<B> {

    /**
     * Generates descriptors from Molecules.
     * 
     * @param mol input chemical Structure
     * @return the generated descriptor
     */
    public abstract B generateDescriptor(final Molecule mol);

    /**
     * Bare descriptor from an existing descriptor
     * @param descriptor original descriptor
     * @return a bare descriptor without guard-ing.
     */
    public abstract B getBareDescriptor(B descriptor);
    
    /**
     * Parameters of the generator which affects the descriptors 
     * @return {@link DescriptorParameters} of the generator
     */
    public abstract DescriptorParameters getParameters();
    
    ComparisonContextFactory<? extends DescriptorComparator<B>, B, ? extends Serializable> comparisonContextFactory();
    
    public  DescriptorComparator<B> defaultComparison();

    /** @deprecated use defaultComparison() instead */
    @Deprecated
    @Reflect.MetricFactory(methodname = "defaultComparison")
    default DescriptorComparator<B> getDefaultComparator() {
        return defaultComparison();
    }
}
