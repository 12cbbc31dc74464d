// Stand-in for the external Beldetia toolkit: property value formatting (plain Java).
package beldetia.marvin.io;

import beldetia.struc.MProp;
import beldetia.struc.MPropertyContainer;

/**
 * Property helpers.
 */
public final class MPropHandler {

    private MPropHandler() {
    }

    /** The property value as a string, or null when absent. */
    public static String convertToString(MPropertyContainer c, String key) {
        MProp p = c.get(key);
        return p == null || p.getPropValue() == null ? null : p.getPropValue().toString();
    }
}
