/*
 * Builds the adjacency arrays of a molecule once, in its constructor. It counts each atom's
 * degree, sizes the rows to match, then fills them bond by bond. The ctab and etab rows run in
 * parallel: slot j of node i holds a neighbour and the bond leading to it. The getters hand out
 * these internal arrays, not copies.
 */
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
    private final int[] eNode1;
    private final int[] eNode2;

    public MoleculeConnectivity(Molecule mol) {
        int n = mol.getAtomCount();
        int[] deg = new int[n];
        eNode1 = new int[mol.getBondCount()];
        eNode2 = new int[eNode1.length];
        for (int b = 0; b < eNode1.length; b++) {
            MolBond bond = mol.getBond(b);
            eNode1[b] = mol.indexOf(bond.getAtom1());
            eNode2[b] = mol.indexOf(bond.getAtom2());
            // Each bond adds one to the degree of both its end atoms, so each row can be allocated
            // at its exact size.
            deg[eNode1[b]]++;
            deg[eNode2[b]]++;
        }
        ctab = new int[n][];
        etab = new int[n][];
        for (int i = 0; i < n; i++) {
            ctab[i] = new int[deg[i]];
            etab[i] = new int[deg[i]];
            // From here on, deg is the next free slot of each row and not the degree.
            deg[i] = 0;
        }
        for (int b = 0; b < eNode1.length; b++) {
            ctab[eNode1[b]][deg[eNode1[b]]] = eNode2[b];
            // The cursor goes up only after the etab write, so the neighbour and its bond share a
            // slot. For example, bond 0 joining atoms 2 and 5 puts 5 in ctab[2][0] and 2 in
            // ctab[5][0], with bond 0 in the same etab slots.
            etab[eNode1[b]][deg[eNode1[b]]++] = b;
            ctab[eNode2[b]][deg[eNode2[b]]] = eNode1[b];
            etab[eNode2[b]][deg[eNode2[b]]++] = b;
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

    @Override
    public int edgeCount() {
        return eNode1.length;
    }

    @Override
    public int[] eNode1() {
        return eNode1;
    }

    @Override
    public int[] eNode2() {
        return eNode2;
    }
}
