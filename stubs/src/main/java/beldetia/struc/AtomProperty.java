// Stand-in for the external Beldetia toolkit: atom property enums (plain Java).
package beldetia.struc;

/**
 * Holder of atom property enums.
 */
public final class AtomProperty {

    private AtomProperty() {
    }

    /** Radical state; the ordinal is the number of unpaired electrons. */
    public enum Radical {
        NO_RADICAL, MONOVALENT, DIVALENT
    }
}
