/*
 * Marker subtype of ShapeDescriptor that adds no methods of its own.
 */
package com.beldetia.descriptors.alignment;

import com.beldetia.common.annotations.PublicApi;

@PublicApi
public interface DRShapeDescriptor extends ShapeDescriptor {
}
