// Stand-in for the external Beldetia toolkit: a bond of the plain-Java Molecule graph. The bond type is kept in the
// low 4 bits of the flags; 0x400 / 0x800 are the query topology bits (in ring / not in ring).
package beldetia.struc;

import java.io.Serializable;

/**
 * A bond between two atoms.
 */
public class MolBond implements Serializable {

    private static final long serialVersionUID = 0L;
    public static final int SINGLE = 1;
    public static final int DOUBLE = 2;
    public static final int TRIPLE = 3;
    public static final int AROMATIC = 4;

    private final MolAtom atom1;
    private final MolAtom atom2;
    private int flags = SINGLE;
    private String querystr;

    public MolBond(MolAtom a1, MolAtom a2) {
        this.atom1 = a1;
        this.atom2 = a2;
    }

    public MolAtom getAtom1() {
        return atom1;
    }

    public MolAtom getAtom2() {
        return atom2;
    }

    public MolAtom getOtherAtom(MolAtom a) {
        return a == atom1 ? atom2 : atom1;
    }

    public int getType() {
        return flags & 0xf;
    }

    public void setType(int type) {
        setFlags(type, 0xf);
    }

    public int getFlags() {
        return flags;
    }

    public void setFlags(int f, int mask) {
        int old = flags & 0xf;
        flags = (flags & ~mask) | (f & mask);
        if ((flags & 0xf) != old) {
            atom1.implicitH = -1;
            atom2.implicitH = -1;
        }
    }

    /** Query if a query string or topology is set or the type is not a plain bond order. */
    public boolean isQuery() {
        int t = getType();
        return querystr != null || (flags & 0xc00) != 0 || t < SINGLE || t > AROMATIC;
    }

    public String getQuerystr() {
        return querystr;
    }

    public void setQuerystr(String s) {
        querystr = s;
    }
}
