// Stand-in for the external Beldetia toolkit's 3D alignment: makes AlignmentMolecules from shape data; can recolor
// the data and attach a distance-range histogram to it (1 Å bins of the distances between same-colored atoms).
package beldetia.marvin.alignment;

import java.util.Arrays;

import beldetia.marvin.alignment.AlignmentProperties.ColoringScheme;
import beldetia.marvin.alignment.AlignmentProperties.DegreeOfFreedomType;
import beldetia.marvin.alignment.AlignmentProperties.NodeType;

/**
 * Alignment molecule maker. The shape data handed to {@link #create} is used, and changed, in place.
 */
public class AlignmentMoleculeFactory {

    /** Width of a distance range, in Å. */
    private static final double RANGE_WIDTH = 1.0;

    private NodeType nodeType = NodeType.GAUSS_VOLUME_SIMPLE_FAST;
    private ColoringScheme color;
    private boolean generateDistanceRanges;

    public AlignmentMoleculeFactory() {
    }

    /** The atom volume function of the molecules made (Gaussian by default). */
    public void setNodeType(NodeType nodeType) {
        this.nodeType = nodeType;
    }

    /** Recolors the shape data by this scheme (by default the data keeps its colors). */
    public void setColor(ColoringScheme color) {
        this.color = color;
    }

    /** Whether the distance-range histogram is computed and stored in the shape data. */
    public void setGenerateDistanceRanges(boolean generateDistanceRanges) {
        this.generateDistanceRanges = generateDistanceRanges;
    }

    /**
     * Makes an alignable shape.
     *
     * @param data the shape data, recolored and given distance ranges as set
     * @param degreeOfFreedom how the shape may move
     * @return the alignable shape
     */
    public AlignmentMolecule create(ShapeData data, DegreeOfFreedomType degreeOfFreedom) {
        if (color != null && color != data.getColoringScheme()) {
            data.setColoringScheme(color);
        }
        if (generateDistanceRanges) {
            data.setDistanceRanges(distanceRanges(data));
        }
        return new AlignmentMolecule(data, degreeOfFreedom, nodeType);
    }

    /** Count of same-colored atom pairs in each distance range. */
    private static double[] distanceRanges(ShapeData data) {
        double[] counts = new double[0];
        for (int i = 0; i < data.size(); i++) {
            for (int j = i + 1; j < data.size(); j++) {
                if (data.color(i) != data.color(j)) {
                    continue;
                }
                int bin = (int) (Math.sqrt(data.distance2(i, data, j)) / RANGE_WIDTH);
                if (bin >= counts.length) {
                    counts = Arrays.copyOf(counts, bin + 1);
                }
                counts[bin]++;
            }
        }
        return counts;
    }
}
