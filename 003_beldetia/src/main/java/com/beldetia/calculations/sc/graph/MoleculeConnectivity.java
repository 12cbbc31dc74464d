package com.beldetia.calculations.sc.graph;

import beldetia.struc.MolBond;
import beldetia.struc.Molecule;

/**
 * {@link Connectivity} of a {@link Molecule}; node and edge indices are the atom and bond indices of the molecule.
 */
public final class MoleculeConnectivity implements Connectivity {

    private static final long serialVersionUID = 0L;

    private final int[][] ctab;
    private final int[][] etab;

    public MoleculeConnectivity(Molecule mol) {
        int n = mol.getAtomCount();
        int[] deg = new int[n];
        int[][] ends = new int[mol.getBondCount()][];
        for (int b = 0; b < ends.length; b++) {
            MolBond bond = mol.getBond(b);
            ends[b] = new int[] {mol.indexOf(bond.getAtom1()), mol.indexOf(bond.getAtom2())};
            deg[ends[b][0]]++;
            deg[ends[b][1]]++;
        }
        ctab = new int[n][];
        etab = new int[n][];
        for (int i = 0; i < n; i++) {
            ctab[i] = new int[deg[i]];
            etab[i] = new int[deg[i]];
            deg[i] = 0;
        }
        for (int b = 0; b < ends.length; b++) {
            for (int k = 0; k < 2; k++) {
                int a = ends[b][k];
                ctab[a][deg[a]] = ends[b][1 - k];
                etab[a][deg[a]++] = b;
            }
        }
    }

    @Override
    public int nodeCount() {
        return ctab.length;
    }

    @Override
    public int[][] ctab() {
        return ctab;
    }

    @Override
    public int[][] etab() {
        return etab;
    }
}
