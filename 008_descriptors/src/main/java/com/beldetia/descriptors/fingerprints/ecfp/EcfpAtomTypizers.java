package com.beldetia.descriptors.fingerprints.ecfp;

import com.beldetia.apidiscovery.annotations.Description;
import com.google.common.annotations.Beta;

/**
 * The enumeration of the available atom typing shortcuts for Ecfp.
 */
@Beta
public enum EcfpAtomTypizers {

    /**
     * In ECFP mode atom typing considers atom types and other topological features.
     */
    @Description(shortName = "FCFP", name = "Extended-Connectivity Fingerprint (ECFP) - ECFP mode",
                    description = "In ECFP mode atom typing considers atom types and other topological features.")
    ECFP,
    /**
     * In FCFP mode pharmacophore-like atomic properties are considered instead of atomic numbers.
     */
    @Description(shortName = "FCFP", name = "Extended-Connectivity Fingerprint (ECFP) - FCFP mode",
                    description = "In FCFP mode pharmacophore-like atomic properties are considered instead of atomic numbers.")
    FCFP;

}
