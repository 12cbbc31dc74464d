/*
 * Turns a molecule into sorted ECFP identifiers and stores them in the given ECFP through
 * setIdentifiers. Heavy-atom neighbour lists, ring membership and per-atom property hashes are
 * built first. Each iteration then reads only the previous iteration's ids and cover arrays and
 * swaps in the new ones at the end, so every atom is updated from the same snapshot. A TreeMap
 * collects each kept identifier with its count. Initial identifiers are always counted; later ones
 * go through the cross-iteration coverage filter.
 */
package beldetia.descriptors;

import beldetia.jep.ChemJEP;
import beldetia.jep.context.AtomContext;
import beldetia.struc.MolAtom;
import beldetia.struc.MolBond;
import beldetia.struc.Molecule;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.BitSet;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

/**
 * Generates Extended-Connectivity Fingerprints. Each heavy atom starts from an
 * identifier hashed from its configured properties; each of the
 * <code>diameter / 2</code> iterations hashes an atom's identifier with the
 * sorted (bond type, identifier) pairs of its heavy neighbours. An environment
 * covering the same bonds as one seen before is dropped.
 */
public class ECFPGenerator extends MDGenerator {

    /** Properties used when the parameters were not read from a configuration. */
    private static final List<Integer> DEFAULT_PROPERTIES = Arrays.asList(0, 2, 3, 5, 10);

    @Override
    public String[] generate(Molecule mol, MolecularDescriptor md) throws MDGeneratorException {
        ECFP ecfp = (ECFP) md;
        ECFPParameters p = (ECFPParameters) ecfp.getParameters();
        int n = mol.getAtomCount();
        List<List<int[]>> nbrs = new ArrayList<List<int[]>>(); // per atom: {neighbour, bond type, bond index}
        for (int i = 0; i < n; i++) {
            nbrs.add(new ArrayList<int[]>());
        }
        for (int b = 0; b < mol.getBondCount(); b++) {
            MolBond bond = mol.getBond(b);
            int a1 = mol.indexOf(bond.getAtom1());
            int a2 = mol.indexOf(bond.getAtom2());
            // Bonds touching a hydrogen are skipped, so hydrogens have empty neighbour lists and
            // never appear as anyone's neighbour.
            if (mol.getAtom(a1).getAtno() != 1 && mol.getAtom(a2).getAtno() != 1) {
                nbrs.get(a1).add(new int[] {a2, bond.getType(), b});
                nbrs.get(a2).add(new int[] {a1, bond.getType(), b});
            }
        }
        BitSet ring = new BitSet();
        // Ring membership from the SSSR feeds only property 10.
        for (int[] r : mol.getSSSR()) {
            for (int a : r) {
                ring.set(a);
            }
        }
        int[] ids = new int[n];
        BitSet[] cover = new BitSet[n];
        TreeMap<Integer, Integer> features = new TreeMap<Integer, Integer>();
        for (int i = 0; i < n; i++) {
            MolAtom a = mol.getAtom(i);
            // Hydrogens keep a null cover and an id of 0, which is how later iterations recognise
            // and skip them.
            if (a.getAtno() == 1) {
                continue;
            }
            List<Integer> std = p.stdProperties != null ? p.stdProperties : DEFAULT_PROPERTIES;
            int[] v = new int[std.size() + (p.customProperties != null ? p.customProperties.size() : 0)];
            for (int j = 0; j < std.size(); j++) {
                v[j] = property(std.get(j), a, ring.get(i));
            }
            for (int j = std.size(); j < v.length; j++) {
                ChemJEP jep = p.customProperties.get(j - std.size());
                // Custom property values are rounded to the nearest int before hashing, so 1.4 and
                // 0.6 both give 1.
                v[j] = (int) Math.round(jep.evaluate(new AtomContext(mol, i)));
            }
            ids[i] = hash(v);
            cover[i] = new BitSet();
            add(features, ids[i]);
        }
        Set<BitSet> seen = new HashSet<BitSet>();
        // Integer division gives the iteration count: a diameter of 4 or 5 both run 2 iterations,
        // and a diameter below 2 keeps only the initial identifiers.
        for (int it = 1; it <= p.getDiameter() / 2; it++) {
            int[] next = ids.clone();
            BitSet[] nextCover = new BitSet[n];
            List<Integer> atomOrder = new ArrayList<Integer>();
            for (int i = 0; i < n; i++) {
                if (cover[i] == null) {
                    continue;
                }
                List<int[]> env = new ArrayList<int[]>();
                nextCover[i] = (BitSet) cover[i].clone();
                for (int[] e : nbrs.get(i)) {
                    // Neighbour ids come from the previous iteration's array, not from next, so
                    // the result does not depend on atom order within an iteration.
                    env.add(new int[] {e[1], ids[e[0]]});
                    nextCover[i].set(e[2]);
                    // Merging each neighbour's previous cover grows the covered bond set by one
                    // shell per iteration.
                    nextCover[i].or(cover[e[0]]);
                }
                // Pairs are compared lexicographically, by bond type then identifier, so the hash
                // does not depend on bond or atom numbering.
                env.sort(Arrays::compare);
                int[] v = new int[2 + 2 * env.size()];
                // The iteration number makes equal neighbourhoods at different radii hash
                // differently.
                v[0] = it;
                v[1] = ids[i];
                for (int j = 0; j < env.size(); j++) {
                    v[2 + 2 * j] = env.get(j)[0];
                    v[3 + 2 * j] = env.get(j)[1];
                }
                next[i] = hash(v);
                atomOrder.add(i);
            }
            // Atoms are visited in ascending new-identifier order, so when two environments cover
            // the same bonds the smaller identifier is kept. Atoms with no heavy neighbours have
            // an empty cover at iteration 1, so only the first of them in this order is counted.
            atomOrder.sort((x, y) -> Integer.compare(next[x], next[y]));
            for (int i : atomOrder) {
                if (seen.add(nextCover[i])) {
                    add(features, next[i]);
                }
            }
            ids = next;
            cover = nextCover;
        }
        int[] identifiers = new int[features.size()];
        int[] counts = new int[features.size()];
        int k = 0;
        for (Map.Entry<Integer, Integer> e : features.entrySet()) {
            identifiers[k] = e.getKey();
            counts[k++] = e.getValue();
        }
        // TreeMap iteration yields identifiers in ascending signed order; counts are discarded
        // unless the parameters keep them.
        ecfp.setIdentifiers(identifiers, p.getKeepCounts() ? counts : null);
        return new String[0];
    }

    private static void add(TreeMap<Integer, Integer> features, int id) {
        // A repeated identifier increments its count rather than adding an entry.
        features.merge(id, 1, Integer::sum);
    }

    /**
     * Returns the value of a built-in identifier property, indexed as in the
     * configuration's property names. Mass is taken as the mass number;
     * IsStereoAtom is 0, as the molecule model holds no stereo information.
     */
    private static int property(int index, MolAtom a, boolean ringAtom) {
        int heavy = 0;
        for (MolAtom l : a.getLigands()) {
            if (l.getAtno() != 1) {
                heavy++;
            }
        }
        // Total hydrogens is implicit plus explicit.
        int hCount = a.getImplicitHcount() + a.getExplicitHcount();
        switch (index) {
            case 0:
                return a.getAtno();
            case 1:
                return a.getBondCount() + a.getImplicitHcount();
            case 2:
                return heavy;
            case 3:
                return hCount;
            case 4:
                // Valence is doubled so aromatic bonds count 3. For example, two aromatic bonds
                // plus one implicit H give 3 + 3 + 2 = 8.
                int halfValence = 2 * a.getImplicitHcount();
                for (int i = 0; i < a.getBondCount(); i++) {
                    int t = a.getBond(i).getType();
                    halfValence += t == MolBond.AROMATIC ? 3 : 2 * t;
                }
                return halfValence;
            case 5:
                return a.getCharge();
            case 6:
            case 7:
                return a.getMassno();
            case 8:
                return a.hasAromaticBond() ? 1 : 0;
            case 9:
                // 1 only for an atom with exactly one heavy neighbour.
                return heavy == 1 ? 1 : 0;
            case 10:
                return ringAtom ? 1 : 0;
            default:
                // Unknown indexes contribute 0 instead of failing.
                return 0;
        }
    }

    /** Hashes the values into a well mixed identifier. */
    private static int hash(int[] v) {
        // The shifts and multipliers are the MurmurHash3 32-bit finaliser, which spreads the bits
        // of Arrays.hashCode across the whole int.
        int h = Arrays.hashCode(v);
        h ^= h >>> 16;
        h *= 0x85ebca6b;
        h ^= h >>> 13;
        h *= 0xc2b2ae35;
        return h ^ (h >>> 16);
    }
}
