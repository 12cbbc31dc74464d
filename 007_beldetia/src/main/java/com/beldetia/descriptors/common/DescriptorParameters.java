package com.beldetia.descriptors.common;

import com.beldetia.common.annotations.Beta;
import com.beldetia.common.annotations.PublicApi;

import java.io.Serializable;

/**
 * Serializable immutable parameters for descriptor {@link DescriptorGenerator generator} creation.
 * 
 * <p>
 * A generator instantiated from those parameters generate those kind of fingerprint.
 * </p>
 */
@Beta
@PublicApi
public interface DescriptorParameters extends Serializable {

    /**
     * Constructs a {@link DescriptorGenerator} from the parameters.
     * 
     * @return descriptor generator
     */
    DescriptorGenerator<?> getDescriptorGenerator();
    
}
