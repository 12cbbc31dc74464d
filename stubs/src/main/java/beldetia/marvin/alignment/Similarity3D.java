// Stand-in for the external Beldetia toolkit's 3D alignment: similarity of a target shape to a query shape, from one
// Alignment (centroids superposed, no search), with the Tanimoto of the distance-range histograms.
package beldetia.marvin.alignment;

import beldetia.struc.Molecule;

/**
 * 3D similarity of shapes to a query.
 */
public class Similarity3D {

    private final AlignmentMolecule query;
    private boolean fastMode;
    private Alignment alignment;
    private double bestTanimoto;
    private double bestHistogram = Double.NaN;

    public Similarity3D(AlignmentMolecule query) {
        this.query = query;
    }

    /** Whether atom pairs farther apart than their radii together are skipped. */
    public void setFastMode(boolean fastMode) {
        this.fastMode = fastMode;
    }

    /**
     * Number of best overlays kept. This stand-in makes a single overlay, which any limit of one or more keeps.
     *
     * @throws AlignmentException if the limit is below one
     */
    public void setPairResultArraySizeLimit(int limit) throws AlignmentException {
        if (limit < 1) {
            throw new AlignmentException("At least one result must be kept, not " + limit);
        }
    }

    /**
     * Aligns a target to the query and scores the overlay.
     *
     * @throws AlignmentException if the shapes cannot be aligned
     */
    public void similarity(AlignmentMolecule target) throws AlignmentException {
        alignment = new Alignment(fastMode);
        alignment.setMolecules(query, target);
        alignment.align();
        bestTanimoto = alignment.tanimoto();
        double[] q = query.getData().getDistanceRanges();
        double[] t = target.getData().getDistanceRanges();
        bestHistogram = q == null || t == null ? Double.NaN : histogramTanimoto(q, t);
    }

    /** Sum of the smaller counts over the sum of the larger ones. */
    private static double histogramTanimoto(double[] a, double[] b) {
        double min = 0;
        double max = 0;
        for (int i = 0; i < Math.max(a.length, b.length); i++) {
            double x = i < a.length ? a[i] : 0;
            double y = i < b.length ? b[i] : 0;
            min += Math.min(x, y);
            max += Math.max(x, y);
        }
        return max == 0 ? 1 : min / max;
    }

    public double getBestVolumeOverlap() {
        return -alignment.getVolumeScore();
    }

    public double getBestTanimoto() {
        return bestTanimoto;
    }

    /**
     * @return the distance-range histogram Tanimoto
     * @throws IllegalStateException if a shape has no distance ranges (see
     *         {@link AlignmentMoleculeFactory#setGenerateDistanceRanges(boolean)})
     */
    public double getBestHistogram() {
        if (Double.isNaN(bestHistogram)) {
            throw new IllegalStateException("No distance ranges in the shape data");
        }
        return bestHistogram;
    }

    public Molecule getAlignedQuery() {
        return alignment.getMoleculeWithAlignedCoordinates(0);
    }

    public Molecule getAlignedTarget() {
        return alignment.getMoleculeWithAlignedCoordinates(1);
    }
}
