package com.beldetia.descriptors.fingerprints.lfp;

import com.beldetia.calculations.sc.graph.Connectivity;

import java.util.ArrayList;
import java.util.List;

/**
 * Ring search on a {@link Connectivity}: finds every ring (simple cycle) up to a size, not only a smallest set.
 * Hydrogens (atomic number 1) are never ring members.
 */
final class RS {

    private final int[][] ctab;
    private final int[][] etab;
    private final int[] atnos;

    private List<int[]> rings;
    private boolean withBonds;
    private int[] pathAtoms;
    private int[] pathBonds;
    private boolean[] onPath;

    RS(Connectivity conn, int[] atnos) {
        this.ctab = conn.ctab();
        this.etab = conn.etab();
        this.atnos = atnos;
    }

    /**
     * Finds all rings of at most the given number of atoms.
     *
     * @param ringSizeLimit largest ring size
     * @param withBonds whether the bonds of each ring follow its atoms in the list
     * @return for each ring its atom indices in ring order, then (with bonds) its bond indices, bond i joining ring
     *         atoms i and i + 1 (the last joining the last atom to the first)
     */
    List<int[]> launchAllRingSearch(int ringSizeLimit, boolean withBonds) {
        this.rings = new ArrayList<>();
        this.withBonds = withBonds;
        this.pathAtoms = new int[ringSizeLimit];
        this.pathBonds = new int[ringSizeLimit];
        this.onPath = new boolean[atnos.length];
        if (ringSizeLimit < 3) {
            return rings;
        }
        for (int start = 0; start < atnos.length; start++) {
            if (atnos[start] != 1) {
                pathAtoms[0] = start;
                onPath[start] = true;
                extend(1);
                onPath[start] = false;
            }
        }
        return rings;
    }

    /**
     * Extends the path of the given length; each ring is found once, from its smallest atom index and in the
     * direction whose second atom has the smaller index.
     */
    private void extend(int length) {
        int start = pathAtoms[0];
        int last = pathAtoms[length - 1];
        for (int k = 0; k < ctab[last].length; k++) {
            int next = ctab[last][k];
            pathBonds[length - 1] = etab[last][k];
            if (next == start && length >= 3 && pathAtoms[1] < last) {
                int[] ringAtoms = new int[length];
                int[] ringBonds = new int[length];
                System.arraycopy(pathAtoms, 0, ringAtoms, 0, length);
                System.arraycopy(pathBonds, 0, ringBonds, 0, length);
                rings.add(ringAtoms);
                if (withBonds) {
                    rings.add(ringBonds);
                }
            } else if (next > start && !onPath[next] && atnos[next] != 1 && length < pathAtoms.length) {
                pathAtoms[length] = next;
                onPath[next] = true;
                extend(length + 1);
                onPath[next] = false;
            }
        }
    }
}
