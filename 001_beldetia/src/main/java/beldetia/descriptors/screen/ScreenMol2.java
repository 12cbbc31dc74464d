package beldetia.descriptors.screen;

import beldetia.struc.MolBond;
import beldetia.struc.Molecule;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Hashed path ("chemical") fingerprint: every linear path of up to the given
 * number of bonds, and optionally every smallest ring, is hashed to a number of
 * bits in a fixed length bit vector.
 */
public final class ScreenMol2 {

    private ScreenMol2() {
    }

    /**
     * Returns the fingerprint of a molecule.
     *
     * @param mol the molecule
     * @param lengthInBytes fingerprint length in bytes
     * @param bondCount maximum number of bonds in a path
     * @param bitsPerPattern number of bits set for each path
     * @param rings whether the smallest rings are patterns too
     * @return the fingerprint, bit <i>i</i> in byte <i>i / 8</i> at <code>0x80 &gt;&gt; (i % 8)</code>
     */
    public static byte[] fingerprint(Molecule mol, int lengthInBytes, int bondCount, int bitsPerPattern,
            boolean rings) {
        byte[] fp = new byte[lengthInBytes];
        int n = mol.getAtomCount();
        List<List<int[]>> nbrs = new ArrayList<List<int[]>>(); // per atom: {neighbour, bond type}
        for (int i = 0; i < n; i++) {
            nbrs.add(new ArrayList<int[]>());
        }
        for (int b = 0; b < mol.getBondCount(); b++) {
            MolBond bond = mol.getBond(b);
            int a1 = mol.indexOf(bond.getAtom1());
            int a2 = mol.indexOf(bond.getAtom2());
            if (mol.getAtom(a1).getAtno() != 1 && mol.getAtom(a2).getAtno() != 1) {
                nbrs.get(a1).add(new int[] {a2, bond.getType()});
                nbrs.get(a2).add(new int[] {a1, bond.getType()});
            }
        }
        int[] path = new int[2 * bondCount + 1];
        boolean[] used = new boolean[n];
        for (int i = 0; i < n; i++) {
            if (mol.getAtom(i).getAtno() != 1) {
                path[0] = mol.getAtom(i).getAtno();
                used[i] = true;
                walk(mol, nbrs, i, 0, bondCount, path, used, fp, bitsPerPattern);
                used[i] = false;
            }
        }
        if (rings) {
            for (int[] ring : mol.getSSSR()) {
                int[] code = new int[ring.length + 1];
                code[0] = -ring.length;
                for (int j = 0; j < ring.length; j++) {
                    code[j + 1] = mol.getAtom(ring[j]).getAtno();
                }
                Arrays.sort(code, 1, code.length);
                setBits(fp, Arrays.hashCode(code), bitsPerPattern);
            }
        }
        return fp;
    }

    /** Sets the bits of the path ending at atom <code>a</code> with <code>len</code> bonds, then extends it. */
    private static void walk(Molecule mol, List<List<int[]>> nbrs, int a, int len, int bondCount, int[] path,
            boolean[] used, byte[] fp, int bitsPerPattern) {
        int size = 2 * len + 1;
        int[] reversed = new int[size];
        for (int j = 0; j < size; j++) {
            reversed[j] = path[size - 1 - j];
        }
        int[] forward = Arrays.copyOf(path, size);
        // each path is walked from both ends: hash it once, from the end that reads lower
        if (Arrays.compare(forward, reversed) <= 0) {
            setBits(fp, Arrays.hashCode(forward), bitsPerPattern);
        }
        if (len == bondCount) {
            return;
        }
        for (int[] e : nbrs.get(a)) {
            if (!used[e[0]]) {
                used[e[0]] = true;
                path[size] = e[1];
                path[size + 1] = mol.getAtom(e[0]).getAtno();
                walk(mol, nbrs, e[0], len + 1, bondCount, path, used, fp, bitsPerPattern);
                used[e[0]] = false;
            }
        }
    }

    /** Sets <code>bits</code> bits chosen by a pseudo-random sequence seeded by the hash. */
    private static void setBits(byte[] fp, int hash, int bits) {
        long x = (hash ^ 0x5DEECE66DL) * 0x9E3779B97F4A7C15L;
        for (int k = 0; k < bits; k++) {
            x ^= x >>> 29;
            x *= 0xBF58476D1CE4E5B9L;
            x ^= x >>> 32;
            int bit = (int) Long.remainderUnsigned(x, fp.length * 8L);
            fp[bit >>> 3] |= (byte) (0x80 >>> (bit & 7));
        }
    }
}
