/*
 * Atom typizer choices. CUSTOMXML also needs an identifier configuration XML when parameters are
 * built.
 */
package com.beldetia.descriptors.fingerprints.ecfp;

import com.beldetia.common.annotations.Beta;
import com.beldetia.common.annotations.PublicApi;

@Beta
@PublicApi
public enum EcfpAtomTypizers {
    ECFP, FCFP, CUSTOMXML
}
