/*
 * Declares a serializable descriptor holding a float vector that can report three norms of it.
 */
package com.beldetia.descriptors.common;

import com.beldetia.common.annotations.Beta;
import com.beldetia.common.annotations.PublicApi;

import java.io.Serializable;

/**
 * Float Vector descriptor
 * 
 *
 */
@Beta
@PublicApi
public interface FloatVectorDescriptor extends Descriptor, Serializable {

    /**
    * Gets the descriptor.
    * @return descriptor
    */
    public abstract float[] getFP();

    /**
     * Each norm is returned as a double even though the vector holds floats.
     */
    public abstract double getEuclideanNorm();
    
    public abstract double getManhattanNorm();

    public abstract double getMaximumNorm();

}
