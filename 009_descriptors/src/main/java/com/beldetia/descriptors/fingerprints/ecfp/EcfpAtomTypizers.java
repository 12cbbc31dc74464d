/*
 * Lists the three atom typing modes. ConstructEcfpGeneratorImpl.createLegacyDescriptorParameters
 * switches on them: ECFP and FCFP pick fixed XML configurations, while CUSTOMXML takes its
 * identifier XML from the parameters.
 */
package com.beldetia.descriptors.fingerprints.ecfp;

import com.beldetia.apidiscovery.annotations.Description;
import com.beldetia.common.annotations.PublicAPI;
import com.google.common.annotations.Beta;

/**
 * Atom typizer modes for ECFP generation.
 */
@PublicAPI
@Beta
public enum EcfpAtomTypizers {
    /**
     * Selects ECFP_XML_CONFIG, whose standardizer only removes explicit hydrogens.
     */
    @Description(shortName = "FCFP", name = "Extended-Connectivity Fingerprint (ECFP) - ECFP mode",
            description = "In ECFP mode atom typing considers atom types and other topological features.")
    ECFP,

    /**
     * Selects FCFP_XML_CONFIG, which aromatizes and then removes explicit hydrogens before typing.
     */
    @Description(shortName = "FCFP", name = "Extended-Connectivity Fingerprint (ECFP) - FCFP mode",
            description = "In FCFP mode pharmacophore-like atomic properties are considered instead of " +
                    "atomic numbers.")
    FCFP,

    /**
     * Atom typizer set up from a custom identifier configuration XML taken from the parameters.
     */
    @Description(shortName = "CustomXmlConfig", name = "Extended-Connectivity Fingerprint (ECFP) - Custom XML atom typizer configuration",
            description = "In CustomXmlConfig mode the underlying atom typizer is set up with an " +
                    "<IdentifierConfiguration> XML node")
    CUSTOMXML
}
