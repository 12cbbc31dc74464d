/*
 * Reduces a molecule to its ring systems and the chains that link them by repeatedly removing
 * atoms that have exactly one remaining neighbor. It can optionally restore atoms across multiple
 * bonds that leave the kept core. standardize relies on index-aligned data: node i of the
 * connectivity is atom i of the molecule, and edge i matches entry i of the bond-order array.
 */
package com.beldetia.clustering.framework;

import beldetia.license.LicenseHandler;
import beldetia.struc.AtomProperty;
import beldetia.struc.MolAtom;
import beldetia.struc.Molecule;

import com.beldetia.calculations.sc.graph.Connectivity;
import com.beldetia.calculations.sc.util.Molecules;
import com.beldetia.overlap.io.StandardizerWrapper;
import com.beldetia.overlap.io.StandardizerWrappers;

import java.util.BitSet;

public final class RemoveSidechainsSc implements StandardizerWrapper {
    /**
     * When true, standardize also keeps both ends of any bond whose order is not 1 and that joins
     * a kept atom to a removed one.
     */
    private final boolean keepUnsaturatedConnections;

    public RemoveSidechainsSc(final boolean keepUnsaturatedConnections) {
        LicenseHandler
                .getInstance()
                .checkLicense("JKlustor");
        this.keepUnsaturatedConnections = keepUnsaturatedConnections;
    }

    @Override
    public void standardize(final Molecule molecule) {
        final Connectivity conn =
                Molecules.connectivityOf(molecule);
        if (conn.isEmpty()) {
            throw new IllegalArgumentException("Input structure is empty.");
        }

        final BitSet atomsToKeep =
                new BitSet(conn.nodeCount());
        final BitSet atomsWithoutNeighbors =
                new BitSet(conn.nodeCount());
        // Every atom starts as kept, and through the clone below every atom is a candidate in the
        // first pass.
        atomsToKeep.set(0, conn.nodeCount());

        BitSet atomsToTraverse =
                (BitSet) atomsToKeep.clone();
        BitSet nextAtomsToTraverse = new BitSet();
        boolean go = true;
        // Each pass removes atoms with exactly one kept neighbor, and later atoms in the same pass
        // see that removal. For a chain A-B, A is removed and B then counts zero neighbors, so B
        // survives as an isolated atom. For a ring carrying an ethyl group, pass 1 strips the CH3,
        // pass 2 strips the CH2, and pass 3 removes nothing and ends the loop.
        while (go) {
            go = false;
            for (int i = atomsToTraverse.nextSetBit(0); i >= 0; i = atomsToTraverse.nextSetBit(i+1)) {
                final int neighborCount =
                        conn.neighborNodes(i).intersection(atomsToKeep).size();
                if (neighborCount == 0) {
                    atomsWithoutNeighbors.set(i);
                } else if (neighborCount == 1) {
                    atomsToKeep.clear(i);
                    conn.neighborNodes(i).orTo(nextAtomsToTraverse);
                    go = true;
                }
            }
            // Only the still-kept neighbors of atoms removed in this pass need re-checking, and
            // the old set is reused after clearing.
            final BitSet swap = atomsToTraverse;
            atomsToTraverse = nextAtomsToTraverse;
            atomsToTraverse.and(atomsToKeep);
            nextAtomsToTraverse = swap;
            nextAtomsToTraverse.clear();
        }

        if (keepUnsaturatedConnections) {
            final BitSet additionalAtomsToKeep =
                    new BitSet();
            final int[] bondTypes =
                    Molecules.getBondOrders(molecule);

            // For an exocyclic C=O on a ring, the O was stripped as terminal while the ring carbon
            // stayed, so both are kept again.
            for (int i = 0; i < conn.edgeCount(); i++) {
                if (bondTypes[i] == 1) {
                    continue;
                }
                final int a1 = conn.eNode1()[i];
                final int a2 = conn.eNode2()[i];
                if (atomsToKeep.get(a1) != atomsToKeep.get(a2)
                        && !atomsWithoutNeighbors.get(a1) && !atomsWithoutNeighbors.get(a2)) {
                    additionalAtomsToKeep.set(a1);
                    additionalAtomsToKeep.set(a2);
                }

            }

            atomsToKeep.or(additionalAtomsToKeep);
        }

        // Isolated survivors, such as the last atom of an acyclic molecule, are rewritten as
        // neutral, non-radical carbon.
        for (int i = atomsWithoutNeighbors.nextSetBit(0); i >= 0; i = atomsWithoutNeighbors.nextSetBit(i+1)) {
            final MolAtom atom = molecule.getAtom(i);
            atom.setAtno(6);
            atom.setCharge(0);
            atom.setRadicalValue(AtomProperty.Radical.NO_RADICAL);
        }

        Molecules.subset(molecule, atomsToKeep);
    }

    @Override
    public String toString() {
        return "Remove side chains using SC traversal API. Keep unsaturated connections: "+keepUnsaturatedConnections;
    }

    @Override
    public StandardizerWrapper and(final StandardizerWrapper wrapper) {
        return StandardizerWrappers.chainOf(this, wrapper);
    }
}
