// Stand-in for the external Beldetia toolkit: an atom of the plain-Java Molecule graph (element, charge, mass number,
// hydrogens, radical, flags and SMARTS-like query data). Implicit hydrogen counts are computed by Molecule with CDK.
package beldetia.struc;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.openscience.cdk.config.Elements;

/**
 * An atom. Atomic numbers above the periodic table mark query atoms: {@link #LIST}, {@link #NOTLIST},
 * {@link #ANY} (A) and {@link #HETERO} (X).
 */
public class MolAtom implements Serializable {

    private static final long serialVersionUID = 0L;
    /** Atom list [a,b]. */
    public static final int LIST = 128;
    /** Negated atom list [!a!b]. */
    public static final int NOTLIST = 129;
    /** Any atom (A). */
    public static final int ANY = 131;
    /** Any heteroatom (X). */
    public static final int HETERO = 132;

    private int atno;
    private int charge;
    private int massno;
    /** Implicit hydrogen count; -1 while it must be (re)computed. */
    int implicitH = -1;
    private int flags;
    private String queryString;
    private Map<String, Integer> qprops;
    private int[] list;
    private String aliasstr;
    private double x;
    private double y;
    private double z;
    final List<MolBond> bonds = new ArrayList<>();
    Molecule mol;

    public MolAtom(int atno) {
        this.atno = atno;
    }

    public int getAtno() {
        return atno;
    }

    public void setAtno(int atno) {
        this.atno = atno;
        implicitH = -1;
    }

    public String getSymbol() {
        switch (atno) {
            case LIST:
            case NOTLIST:
                return "L";
            case ANY:
                return "A";
            case HETERO:
                return "X";
            default:
                return atno > 0 && atno <= 118 ? Elements.ofNumber(atno).symbol() : "*";
        }
    }

    public int getCharge() {
        return charge;
    }

    public void setCharge(int charge) {
        this.charge = charge;
        implicitH = -1;
    }

    public int getMassno() {
        return massno;
    }

    public void setMassno(int massno) {
        this.massno = massno;
    }

    /** Number of hydrogens present as explicit H atoms bonded to this atom. */
    public int getExplicitHcount() {
        int n = 0;
        for (MolBond b : bonds) {
            if (b.getOtherAtom(this).atno == 1) {
                n++;
            }
        }
        return n;
    }

    /** Number of implicit hydrogens (computed with CDK when the atom or its bonds changed). */
    public int getImplicitHcount() {
        if (implicitH < 0) {
            if (mol == null) {
                return 0;
            }
            mol.fixImplicitH();
        }
        return Math.max(implicitH, 0);
    }

    public int getFlags() {
        return flags;
    }

    public void setFlags(int flags) {
        this.flags = flags;
    }

    public void setFlags(int f, int mask) {
        flags = (flags & ~mask) | (f & mask);
    }

    /** The radical is kept in the low bits of the flags. */
    public void setRadicalValue(AtomProperty.Radical r) {
        setFlags(r.ordinal(), 7);
        implicitH = -1;
    }

    int getRadicalCount() {
        return flags & 7;
    }

    public int getBondCount() {
        return bonds.size();
    }

    public MolBond getBond(int i) {
        return bonds.get(i);
    }

    public MolBond[] getBondArray() {
        return bonds.toArray(new MolBond[0]);
    }

    public MolAtom getLigand(int i) {
        return bonds.get(i).getOtherAtom(this);
    }

    public MolAtom[] getLigands() {
        MolAtom[] r = new MolAtom[bonds.size()];
        for (int i = 0; i < r.length; i++) {
            r[i] = getLigand(i);
        }
        return r;
    }

    public MolBond getBondTo(MolAtom other) {
        for (MolBond b : bonds) {
            if (b.getOtherAtom(this) == other) {
                return b;
            }
        }
        return null;
    }

    public boolean hasAromaticBond() {
        for (MolBond b : bonds) {
            if (b.getType() == MolBond.AROMATIC) {
                return true;
            }
        }
        return false;
    }

    /** True when any query string, query property, atom list, alias or query atomic number is set. */
    public boolean isQuery() {
        return queryString != null || (qprops != null && !qprops.isEmpty()) || list != null
                || atno == LIST || atno == NOTLIST || atno == ANY || atno == HETERO || aliasstr != null;
    }

    public String getQueryString() {
        return queryString;
    }

    public void setQueryString(String s) {
        queryString = s;
    }

    /** Value of a query property (such as "H", "R", "a"), -1 when unset. */
    public int getQPropAsInt(String key) {
        Integer v = qprops == null ? null : qprops.get(key);
        return v == null ? -1 : v;
    }

    public void setQProp(String key, int value) {
        if (qprops == null) {
            qprops = new HashMap<>();
        }
        qprops.put(key, value);
    }

    public void clearQProps() {
        qprops = null;
        queryString = null;
    }

    public int[] getList() {
        return list;
    }

    public void setList(int[] list) {
        this.list = list;
    }

    /** A pseudo atom carries an alias string instead of an element. */
    public boolean isPseudo() {
        return aliasstr != null;
    }

    public String getAliasstr() {
        return aliasstr;
    }

    public void setAliasstr(String s) {
        aliasstr = s;
    }

    public void clearExtraLabel() {
        aliasstr = null;
    }

    public double getX() {
        return x;
    }

    public double getY() {
        return y;
    }

    public double getZ() {
        return z;
    }

    /** Sets the coordinates (0, 0, 0 when the molecule has none). */
    public void setXYZ(double x, double y, double z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    /** Clears charge, mass number, radical/flags and query data; element and bonds stay. */
    public void clear() {
        charge = 0;
        massno = 0;
        flags = 0;
        list = null;
        aliasstr = null;
        clearQProps();
        implicitH = -1;
    }
}
