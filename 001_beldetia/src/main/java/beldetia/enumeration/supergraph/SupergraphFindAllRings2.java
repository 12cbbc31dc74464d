/*
 * Extends the all-rings search so that, when the searched graph is a Supergraph, the supergraph
 * decides whether two neighbour edges may continue a ring. setGraph and the one-argument
 * constructor store the graph as supergraph when it is one and clear the field otherwise.
 * checkEdgeCompatibility, getOriginalNeighbour and getGraph branch on that field. The class also
 * adds two filters that split the found rings by aromaticity.
 */
package beldetia.enumeration.supergraph;

import beldetia.core.calculations.FindAllRings;
import beldetia.struc.MolAtom;
import beldetia.struc.MoleculeGraph;

import java.util.ArrayList;
import java.util.BitSet;
import java.util.List;

/** Finds all rings in a graph; if the graph is a Supergraph, edge
  * compatibility is checked through the supergraph.
  */
public class SupergraphFindAllRings2 extends FindAllRings {
    /**
     * Null unless the current graph is a Supergraph; while it is null, every override defers to
     * the base class.
     */
    private Supergraph supergraph = null;

    public SupergraphFindAllRings2() {
        super();
    }

    public SupergraphFindAllRings2(MoleculeGraph g) {
        super(g);
        // Runs after super(g), so the field matches the graph the base class was given.
        setSupergraph(g);
    }

    /** Sets the graph to search rings in.
     *
     * @param g Ring perception's source graph.
     *
     */
    @Override
    public void setGraph(MoleculeGraph g) {
        super.setGraph(g);
        setSupergraph(g);
    }

    private void setSupergraph(MoleculeGraph g) {
        // Casting through Object keeps the test and the cast compiling however the two types
        // relate at compile time.
        if ((Object) g instanceof Supergraph) {
            this.supergraph = (Supergraph) (Object) g;
        } else {
            this.supergraph = null;
        }
    }

    @Override
    protected boolean checkEdgeCompatibility(
                                    BitSet labelN1, BitSet labelN2, int i, int ti1, int ti2) {

        if (supergraph == null) {
            return super.checkEdgeCompatibility(labelN1, labelN2, i, ti1, ti2);
        }

        // Both labels are first turned back into real atom indices, because the supergraph
        // compares atoms by its own indexing.
        int i1 = getOriginalNeighbour(labelN1, i, ti1);
        int i2 = getOriginalNeighbour(labelN2, i, ti2);

        return supergraph.isCompatible(i1, i2);
    }

    /**
     * A null label means ti already is the atom index. Otherwise this returns the first ligand of
     * atom i whose supergraph index is set in the label, or -1 when no ligand is set.
     */
    private int getOriginalNeighbour(BitSet labelN, int i, int ti) {
        if (labelN == null) {
            return ti;
        }

        final MolAtom a = supergraph.getAtom(i);
        int count = a.getBondCount();
        for (int j = 0; j < count; j++) {
            int nindex = supergraph.indexOf(a.getLigand(j));
            if (labelN.get(nindex)) {
                return nindex;
            }
        }
        return -1;
    }

    /** Returns the non aromatic rings.
     *
     *
     */
    public int[][] getNonAromRings() {
        // Keeps the order of ringIdxes and returns a new array, which is empty when no ring
        // matches.
        List<int[]> list = new ArrayList<int[]>(ringIdxes.length);
        for (int i = 0; i < ringIdxes.length; i++) {
            if (!isAromatic(ringIdxes[i])) {
                list.add(ringIdxes[i]);
            }
        }
        int[][] nonAromRingIdxes = new int[list.size()][];
        list.toArray(nonAromRingIdxes);
        return nonAromRingIdxes;
    }

    /** Returns the aromatic rings.
     *
     *
     */
    public int[][] getAromRings() {
        List<int[]> list = new ArrayList<int[]>(ringIdxes.length);
        for (int i = 0; i < ringIdxes.length; i++) {
            if (isAromatic(ringIdxes[i])) {
                list.add(ringIdxes[i]);
            }
        }
        int[][] aromRingIdxes = new int[list.size()][];
        list.toArray(aromRingIdxes);
        return aromRingIdxes;
    }

    @Override
    protected MoleculeGraph getGraph() {
        // Makes the base search work on the supergraph itself whenever one was set.
        return supergraph == null ? super.getGraph() : (MoleculeGraph) (Object) supergraph;
    }

}
