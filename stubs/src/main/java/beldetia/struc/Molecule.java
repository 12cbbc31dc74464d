// Stand-in for the external Beldetia toolkit: a molecule as a plain-Java graph of MolAtom/MolBond (0-based indices)
// with name and properties. Chemistry is handed to CDK 2.12 on a converted IAtomContainer: ring perception
// (Cycles.sssr), aromaticity (Aromaticity), implicit hydrogens (CDKAtomTypeMatcher + CDKHydrogenAdder),
// Kekulé forms (Kekulization); the results are copied back.
package beldetia.struc;

import java.io.IOException;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.BitSet;
import java.util.Deque;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;

import javax.vecmath.Point2d;
import javax.vecmath.Point3d;

import beldetia.formats.MolExporter;

import org.openscience.cdk.aromaticity.Aromaticity;
import org.openscience.cdk.aromaticity.ElectronDonation;
import org.openscience.cdk.aromaticity.Kekulization;
import org.openscience.cdk.atomtype.CDKAtomTypeMatcher;
import org.openscience.cdk.exception.CDKException;
import org.openscience.cdk.graph.Cycles;
import org.openscience.cdk.interfaces.IAtom;
import org.openscience.cdk.interfaces.IAtomContainer;
import org.openscience.cdk.interfaces.IAtomType;
import org.openscience.cdk.interfaces.IBond;
import org.openscience.cdk.interfaces.IPseudoAtom;
import org.openscience.cdk.silent.Atom;
import org.openscience.cdk.silent.AtomContainer;
import org.openscience.cdk.silent.PseudoAtom;
import org.openscience.cdk.silent.SilentChemObjectBuilder;
import org.openscience.cdk.tools.CDKHydrogenAdder;
import org.openscience.cdk.tools.manipulator.AtomTypeManipulator;

/**
 * A molecule: atoms and bonds addressed by 0-based index, a name and a property container.
 */
public class Molecule extends MoleculeGraph {

    private static final long serialVersionUID = 0L;
    private final List<MolAtom> atoms = new ArrayList<>();
    private final List<MolBond> bonds = new ArrayList<>();
    private final MPropertyContainer props = new MPropertyContainer();
    private String name;

    public Molecule() {
    }

    public void add(MolAtom a) {
        a.mol = this;
        atoms.add(a);
    }

    /** Adds a bond between two atoms of this molecule. */
    public void add(MolBond b) {
        bonds.add(b);
        b.getAtom1().bonds.add(b);
        b.getAtom2().bonds.add(b);
        b.getAtom1().implicitH = -1;
        b.getAtom2().implicitH = -1;
    }

    public int getAtomCount() {
        return atoms.size();
    }

    public MolAtom getAtom(int i) {
        return atoms.get(i);
    }

    public int indexOf(MolAtom a) {
        for (int i = 0; i < atoms.size(); i++) {
            if (atoms.get(i) == a) {
                return i;
            }
        }
        return -1;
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

    /** Removes an atom with its bonds. */
    public void removeAtom(MolAtom a) {
        for (MolBond b : a.getBondArray()) {
            removeBond(b);
        }
        atoms.remove(indexOf(a));
        a.mol = null;
    }

    public void removeAtom(int i) {
        removeAtom(atoms.get(i));
    }

    public void removeBond(MolBond b) {
        for (int i = 0; i < bonds.size(); i++) {
            if (bonds.get(i) == b) {
                removeBond(i);
                return;
            }
        }
    }

    public void removeBond(int i) {
        MolBond b = bonds.remove(i);
        b.getAtom1().bonds.remove(b);
        b.getAtom2().bonds.remove(b);
        b.getAtom1().implicitH = -1;
        b.getAtom2().implicitH = -1;
    }

    /** Neighbour atom indices of each atom. */
    public int[][] getCtab() {
        int[][] ctab = new int[atoms.size()][];
        for (int i = 0; i < ctab.length; i++) {
            MolAtom a = atoms.get(i);
            ctab[i] = new int[a.getBondCount()];
            for (int j = 0; j < ctab[i].length; j++) {
                ctab[i][j] = indexOf(a.getLigand(j));
            }
        }
        return ctab;
    }

    public int getImplicitHCount(MolAtom a) {
        return a.getImplicitHcount();
    }

    /** Smallest set of smallest rings as atom index arrays (CDK Cycles.sssr). */
    public int[][] getSSSR() {
        int[][] paths = Cycles.sssr(toCdk(false)).paths();
        int[][] r = new int[paths.length][];
        for (int i = 0; i < paths.length; i++) {
            r[i] = Arrays.copyOf(paths[i], paths[i].length - 1);
        }
        return r;
    }

    /** Indices of the bonds in the SSSR rings. */
    public BitSet getSSSRBondSet() {
        BitSet bs = new BitSet();
        for (int[] ring : getSSSR()) {
            for (int i = 0; i < ring.length; i++) {
                MolBond b = atoms.get(ring[i]).getBondTo(atoms.get(ring[(i + 1) % ring.length]));
                bs.set(bonds.indexOf(b));
            }
        }
        return bs;
    }

    /** Connected fragments. */
    public SelectionMolecule[] findFrags() {
        Map<MolAtom, Boolean> seen = new IdentityHashMap<>();
        List<SelectionMolecule> frags = new ArrayList<>();
        for (MolAtom start : atoms) {
            if (seen.containsKey(start)) {
                continue;
            }
            List<MolAtom> frag = new ArrayList<>();
            Deque<MolAtom> todo = new ArrayDeque<>();
            todo.add(start);
            seen.put(start, true);
            while (!todo.isEmpty()) {
                MolAtom a = todo.poll();
                frag.add(a);
                for (MolAtom n : a.getLigands()) {
                    if (seen.put(n, true) == null) {
                        todo.add(n);
                    }
                }
            }
            frags.add(new SelectionMolecule(frag));
        }
        return frags.toArray(new SelectionMolecule[0]);
    }

    /**
     * Aromatizes with CDK Aromaticity: 1 (basic) = rings of pi bonds only (alternating single/double bonds),
     * 2 (general) = Daylight model on all rings (up to size 6 when there are too many), 3 (loose) = Daylight model on
     * all rings (relevant rings when there are too many).
     */
    public void aromatize(int method) {
        Aromaticity arom;
        switch (method) {
            case 1:
                arom = new Aromaticity(ElectronDonation.piBonds(), Cycles.or(Cycles.all(), Cycles.all(6)));
                break;
            case 2:
                arom = new Aromaticity(ElectronDonation.daylight(), Cycles.or(Cycles.all(), Cycles.all(6)));
                break;
            case 3:
                arom = new Aromaticity(ElectronDonation.daylight(), Cycles.or(Cycles.all(), Cycles.relevant()));
                break;
            default:
                throw new IllegalArgumentException("Unknown aromatization method " + method);
        }
        IAtomContainer c = toCdk(true);
        for (IBond b : c.bonds()) {
            b.setIsAromatic(false);
        }
        for (IAtom a : c.atoms()) {
            a.setIsAromatic(false);
        }
        try {
            arom.apply(c);
        } catch (CDKException e) {
            throw new IllegalStateException(e);
        }
        // aromaticity does not change hydrogen counts
        int[] h = new int[atoms.size()];
        for (int i = 0; i < h.length; i++) {
            h[i] = atoms.get(i).implicitH;
        }
        for (int i = 0; i < bonds.size(); i++) {
            IBond b = c.getBond(i);
            if (b.isAromatic()) {
                bonds.get(i).setType(MolBond.AROMATIC);
            } else if (b.getOrder() != null && b.getOrder() != IBond.Order.UNSET) {
                bonds.get(i).setType(b.getOrder().numeric());
            }
        }
        for (int i = 0; i < h.length; i++) {
            atoms.get(i).implicitH = h[i];
        }
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public MPropertyContainer properties() {
        return props;
    }

    public void setProperty(String key, String value) {
        props.set(key, value);
    }

    public void clearProperties() {
        props.clear();
    }

    /** A deep copy. */
    public Molecule cloneMolecule() {
        Molecule m = new Molecule();
        Map<MolAtom, MolAtom> map = new IdentityHashMap<>();
        for (MolAtom a : atoms) {
            MolAtom c = new MolAtom(a.getAtno());
            c.setCharge(a.getCharge());
            c.setMassno(a.getMassno());
            c.setFlags(a.getFlags());
            c.setQueryString(a.getQueryString());
            c.setList(a.getList());
            c.setAliasstr(a.getAliasstr());
            c.setXYZ(a.getX(), a.getY(), a.getZ());
            for (String k : new String[] {"H", "X", "D", "R", "h", "r", "a", "c", "s", "rb", "u"}) {
                if (a.getQPropAsInt(k) != -1) {
                    c.setQProp(k, a.getQPropAsInt(k));
                }
            }
            m.add(c);
            c.implicitH = a.implicitH;
            map.put(a, c);
        }
        for (MolBond b : bonds) {
            MolBond c = new MolBond(map.get(b.getAtom1()), map.get(b.getAtom2()));
            c.setFlags(b.getFlags(), -1);
            c.setQuerystr(b.getQuerystr());
            m.add(c);
        }
        for (MolAtom a : atoms) {
            map.get(a).implicitH = a.implicitH;
        }
        for (String k : props.getKeys()) {
            m.props.set(k, props.get(k).getPropValue());
        }
        m.name = name;
        return m;
    }

    /** Exports in a format of {@link MolExporter}. */
    public String toFormat(String format) {
        try {
            return MolExporter.exportToFormat(this, format);
        } catch (IOException e) {
            throw new IllegalArgumentException(e);
        }
    }

    /** Computes missing implicit hydrogen counts with the CDK atom type matcher and hydrogen adder. */
    void fixImplicitH() {
        IAtomContainer c = toCdk(false);
        // aromatic atoms: type on a Kekulé form found with no hydrogens on the changed atoms, if there is one
        // (pyridine-like); otherwise on the aromatic flags (pyrrole-like)
        IAtomContainer k = toCdk(false);
        boolean kekule = false;
        for (IBond b : k.bonds()) {
            if (b.isAromatic()) {
                b.setOrder(IBond.Order.UNSET);
                kekule = true;
            }
        }
        if (kekule) {
            for (IAtom x : k.atoms()) {
                if (x.getImplicitHydrogenCount() == null) {
                    x.setImplicitHydrogenCount(0);
                }
            }
            try {
                Kekulization.kekulize(k);
                for (int i = 0; i < atoms.size(); i++) {
                    k.getAtom(i).setImplicitHydrogenCount(c.getAtom(i).getImplicitHydrogenCount());
                }
                c = k;
            } catch (CDKException e) {
                // no Kekulé form: keep the aromatic flags
            }
        }
        CDKAtomTypeMatcher matcher = CDKAtomTypeMatcher.getInstance(SilentChemObjectBuilder.getInstance());
        CDKHydrogenAdder adder = CDKHydrogenAdder.getInstance(SilentChemObjectBuilder.getInstance());
        for (int i = 0; i < atoms.size(); i++) {
            MolAtom a = atoms.get(i);
            if (a.implicitH >= 0) {
                continue;
            }
            IAtom x = c.getAtom(i);
            int h = 0;
            if (!(x instanceof IPseudoAtom)) {
                try {
                    IAtomType t = matcher.findMatchingAtomType(c, x);
                    if (t != null && !"X".equals(t.getAtomTypeName())) {
                        AtomTypeManipulator.configure(x, t);
                        adder.addImplicitHydrogens(c, x);
                        h = x.getImplicitHydrogenCount() == null ? 0 : x.getImplicitHydrogenCount();
                    }
                } catch (CDKException e) {
                    h = 0;
                }
            }
            a.implicitH = h;
            x.setImplicitHydrogenCount(h);
        }
    }

    /**
     * Converts to a CDK container with the same atom and bond indices. With {@code kekulize} all implicit hydrogen
     * counts are filled in and aromatic bonds get a Kekulé order (keeping the aromatic flags) when one exists;
     * otherwise aromatic bonds are single bonds flagged aromatic.
     */
    public IAtomContainer toCdk(boolean kekulize) {
        if (kekulize) {
            for (MolAtom a : atoms) {
                a.getImplicitHcount();
            }
        }
        IAtomContainer c = new AtomContainer();
        boolean xy = false;
        boolean z = false;
        for (MolAtom a : atoms) {
            xy |= a.getX() != 0 || a.getY() != 0;
            z |= a.getZ() != 0;
        }
        for (MolAtom a : atoms) {
            IAtom x;
            if (a.getAtno() < 1 || a.getAtno() > 118) {
                x = new PseudoAtom(a.getAliasstr() != null ? a.getAliasstr() : "*");
            } else {
                x = new Atom(a.getAtno());
                if (a.getMassno() > 0) {
                    x.setMassNumber(a.getMassno());
                }
            }
            x.setFormalCharge(a.getCharge());
            x.setImplicitHydrogenCount(a.implicitH >= 0 ? a.implicitH : null);
            // coordinates: 3D when any z is set, 2D when only x and y are, none when all are zero
            if (z) {
                x.setPoint3d(new Point3d(a.getX(), a.getY(), a.getZ()));
            } else if (xy) {
                x.setPoint2d(new Point2d(a.getX(), a.getY()));
            }
            c.addAtom(x);
            for (int r = 0; r < a.getRadicalCount(); r++) {
                c.addSingleElectron(c.getAtomCount() - 1);
            }
        }
        boolean arom = false;
        for (MolBond b : bonds) {
            int t = b.getType();
            IBond.Order o = t == MolBond.DOUBLE ? IBond.Order.DOUBLE
                    : t == MolBond.TRIPLE ? IBond.Order.TRIPLE : IBond.Order.SINGLE;
            c.addBond(indexOf(b.getAtom1()), indexOf(b.getAtom2()), o);
            if (t == MolBond.AROMATIC) {
                IBond cb = c.getBond(c.getBondCount() - 1);
                cb.setIsAromatic(true);
                cb.getBegin().setIsAromatic(true);
                cb.getEnd().setIsAromatic(true);
                if (kekulize) {
                    cb.setOrder(IBond.Order.UNSET);
                }
                arom = true;
            }
        }
        if (kekulize && arom) {
            try {
                Kekulization.kekulize(c);
            } catch (CDKException e) {
                for (IBond cb : c.bonds()) {
                    if (cb.getOrder() == IBond.Order.UNSET) {
                        cb.setOrder(IBond.Order.SINGLE);
                    }
                }
            }
        }
        if (name != null) {
            c.setTitle(name);
        }
        return c;
    }

    /** Builds a molecule from a CDK container (aromatic-flagged bonds become AROMATIC bonds). */
    public static Molecule fromCdk(IAtomContainer c) {
        Molecule m = new Molecule();
        for (IAtom x : c.atoms()) {
            MolAtom a;
            if (x instanceof IPseudoAtom || x.getAtomicNumber() == null || x.getAtomicNumber() == 0) {
                a = new MolAtom(MolAtom.ANY);
                a.setAliasstr(x instanceof IPseudoAtom ? ((IPseudoAtom) x).getLabel() : "*");
            } else {
                a = new MolAtom(x.getAtomicNumber());
                a.setMassno(x.getMassNumber() == null ? 0 : x.getMassNumber());
            }
            a.setCharge(x.getFormalCharge() == null ? 0 : x.getFormalCharge());
            if (x.getPoint3d() != null) {
                a.setXYZ(x.getPoint3d().x, x.getPoint3d().y, x.getPoint3d().z);
            } else if (x.getPoint2d() != null) {
                a.setXYZ(x.getPoint2d().x, x.getPoint2d().y, 0);
            }
            int rad = c.getConnectedSingleElectronsCount(x);
            if (rad > 0) {
                a.setRadicalValue(AtomProperty.Radical.values()[Math.min(rad, 2)]);
            }
            m.add(a);
        }
        for (IBond b : c.bonds()) {
            MolBond mb = new MolBond(m.getAtom(c.indexOf(b.getBegin())), m.getAtom(c.indexOf(b.getEnd())));
            mb.setType(b.isAromatic() ? MolBond.AROMATIC
                    : b.getOrder() == null || b.getOrder() == IBond.Order.UNSET ? MolBond.SINGLE : b.getOrder().numeric());
            m.add(mb);
        }
        for (int i = 0; i < m.getAtomCount(); i++) {
            Integer h = c.getAtom(i).getImplicitHydrogenCount();
            m.getAtom(i).implicitH = h == null ? -1 : h;
        }
        m.name = c.getTitle();
        for (Map.Entry<Object, Object> e : c.getProperties().entrySet()) {
            if (e.getKey() instanceof String && !((String) e.getKey()).startsWith("cdk:") && e.getValue() != null) {
                m.props.set((String) e.getKey(), e.getValue().toString());
            }
        }
        return m;
    }
}
