// Stand-in for the external Beldetia toolkit's 3D alignment: overlays two shapes by moving the centroid of the movable
// one onto the centroid of the other (no search over rotations or conformers), then scores their overlap volume and
// shape Tanimoto (see AlignmentMolecule).
package beldetia.marvin.alignment;

import beldetia.marvin.alignment.AlignmentProperties.DegreeOfFreedomType;
import beldetia.struc.Molecule;

/**
 * Overlay of two shapes.
 */
public class Alignment {

    private final boolean fast;
    private AlignmentMolecule[] molecules;
    private boolean aligned;
    private double overlap;
    private double tanimoto;

    public Alignment() {
        this(false);
    }

    /** @param fast whether atom pairs farther apart than their radii together are skipped */
    Alignment(boolean fast) {
        this.fast = fast;
    }

    /**
     * Sets the shapes; the first is index 0 of {@link #getMoleculeWithAlignedCoordinates(int)}.
     *
     * @throws AlignmentException if a shape has no atoms or the two have other volume functions
     */
    public void setMolecules(AlignmentMolecule first, AlignmentMolecule second) throws AlignmentException {
        if (first.getData().size() == 0 || second.getData().size() == 0) {
            throw new AlignmentException("Cannot align a shape without atoms");
        }
        if (first.getNodeType() != second.getNodeType()) {
            throw new AlignmentException("Shapes of " + first.getNodeType() + " and " + second.getNodeType()
                    + " nodes cannot be aligned");
        }
        molecules = new AlignmentMolecule[] {first, second};
        aligned = false;
    }

    /**
     * Moves a movable shape so that its centroid is on the other's (the second when both may move) and scores the
     * overlay.
     *
     * @throws AlignmentException if no molecules were set
     */
    public void align() throws AlignmentException {
        if (molecules == null) {
            throw new AlignmentException("No molecules to align");
        }
        int moved = molecules[1].getDegreeOfFreedom() != DegreeOfFreedomType.FIXED ? 1
                : molecules[0].getDegreeOfFreedom() != DegreeOfFreedomType.FIXED ? 0 : -1;
        if (moved >= 0) {
            double[] to = molecules[1 - moved].getData().centroid();
            double[] from = molecules[moved].getData().centroid();
            molecules[moved].getData().translate(new double[] {to[0] - from[0], to[1] - from[1], to[2] - from[2]});
        }
        overlap = molecules[0].overlap(molecules[1], fast);
        double self = molecules[0].overlap(molecules[0], fast) + molecules[1].overlap(molecules[1], fast);
        tanimoto = overlap / (self - overlap);
        aligned = true;
    }

    /** Minus the overlap volume of the aligned shapes (lower is better). */
    public double getVolumeScore() {
        return -overlap;
    }

    /**
     * Shape Tanimoto of the aligned shapes: overlap / (self overlap 1 + self overlap 2 - overlap).
     *
     * @throws AlignmentException if the shapes are not aligned yet
     */
    public double tanimoto() throws AlignmentException {
        if (!aligned) {
            throw new AlignmentException("The shapes are not aligned yet");
        }
        return tanimoto;
    }

    /** A copy of molecule 0 or 1 at its aligned coordinates. */
    public Molecule getMoleculeWithAlignedCoordinates(int i) {
        return molecules[i].getData().getMolecule();
    }
}
