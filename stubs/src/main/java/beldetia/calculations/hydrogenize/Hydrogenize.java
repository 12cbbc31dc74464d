// Stand-in for the external Beldetia toolkit: turns explicit hydrogen atoms into implicit ones. The hydrogen
// counts of the neighbours are then recomputed with CDK (see Molecule).
package beldetia.calculations.hydrogenize;

import beldetia.struc.MolAtom;
import beldetia.struc.Molecule;

/**
 * Explicit hydrogen removal. Plain hydrogens bonded to one non-hydrogen atom are always removed; flag bits allow
 * more kinds. Other bits (mapped, wedged, S-group, ...) name features this molecule model does not carry.
 */
public final class Hydrogenize {

    /** Also remove hydrogens without bonds. */
    public static final int LONELY = 1;
    /** Also remove hydrogens with a mass number. */
    public static final int ISOTOPIC = 2;
    /** Also remove charged hydrogens. */
    public static final int CHARGED = 4;
    /** Also remove radical hydrogens. */
    public static final int RADICAL = 8;
    /** Also remove hydrogens bonded to hydrogen. */
    public static final int HCONNECTED = 0x40;

    private Hydrogenize() {
    }

    public static void convertExplicitHToImplicit(Molecule m, int flags) {
        for (int i = m.getAtomCount() - 1; i >= 0; i--) {
            MolAtom a = m.getAtom(i);
            if (a.getAtno() != 1 || a.getBondCount() > 1
                    || a.getBondCount() == 0 && (flags & LONELY) == 0
                    || a.getBondCount() == 1 && a.getLigand(0).getAtno() == 1 && (flags & HCONNECTED) == 0
                    || a.getMassno() != 0 && (flags & ISOTOPIC) == 0
                    || a.getCharge() != 0 && (flags & CHARGED) == 0
                    || (a.getFlags() & 7) != 0 && (flags & RADICAL) == 0) {
                continue;
            }
            m.removeAtom(i);
        }
    }
}
