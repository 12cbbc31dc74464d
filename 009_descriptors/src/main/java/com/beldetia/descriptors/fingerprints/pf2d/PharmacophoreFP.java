/*
 * Float-vector descriptor for pharmacophore fingerprints that can also render itself as a
 * histogram string.
 */
package com.beldetia.descriptors.fingerprints.pf2d;

import com.beldetia.common.annotations.PublicAPI;
import com.beldetia.descriptors.common.FloatVectorDescriptor;
import com.google.common.annotations.Beta;

@PublicAPI
@Beta
public interface PharmacophoreFP extends FloatVectorDescriptor {

    public String toHistogramString();
}
