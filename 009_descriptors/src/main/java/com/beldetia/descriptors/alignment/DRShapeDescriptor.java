/*
 * Narrows a shape descriptor so that its generator is typed on DRShapeDescriptor itself.
 */
package com.beldetia.descriptors.alignment;

import com.beldetia.common.annotations.PublicAPI;
import com.beldetia.descriptors.common.DescriptorGenerator;

@PublicAPI
public interface DRShapeDescriptor extends ShapeDescriptor {

    @Override
    DescriptorGenerator<DRShapeDescriptor> getDescriptorGenerator();
}
