package com.beldetia.descriptors.alignment;

import com.beldetia.descriptors.common.DescriptorGenerator;

/**
 * Shape descriptor whose associated generator produces {@code DRShapeDescriptor} instances.
 */

public interface DRShapeDescriptor extends ShapeDescriptor {

    @Override
    public DescriptorGenerator<DRShapeDescriptor> getDescriptorGenerator();

}
