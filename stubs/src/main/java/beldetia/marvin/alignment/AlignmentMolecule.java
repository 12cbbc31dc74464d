// Stand-in for the external Beldetia toolkit's 3D alignment: a shape ready for alignment (shape data, degrees of
// freedom, atom volume function). Overlap volumes are summed over pairs of same-colored atoms: Gaussian atom
// densities (first-order Grant-Pickup overlap) or the lens volume of two hard spheres.
package beldetia.marvin.alignment;

import beldetia.marvin.alignment.AlignmentProperties.DegreeOfFreedomType;
import beldetia.marvin.alignment.AlignmentProperties.NodeType;

/**
 * An alignable shape, made by {@link AlignmentMoleculeFactory}.
 */
public class AlignmentMolecule {

    /** Height of an atom's Gaussian density. */
    private static final double GAUSS_HEIGHT = 2 * Math.sqrt(2);

    private final ShapeData data;
    private final DegreeOfFreedomType degreeOfFreedom;
    private final NodeType nodeType;

    AlignmentMolecule(ShapeData data, DegreeOfFreedomType degreeOfFreedom, NodeType nodeType) {
        this.data = data;
        this.degreeOfFreedom = degreeOfFreedom;
        this.nodeType = nodeType;
    }

    ShapeData getData() {
        return data;
    }

    DegreeOfFreedomType getDegreeOfFreedom() {
        return degreeOfFreedom;
    }

    NodeType getNodeType() {
        return nodeType;
    }

    /**
     * Overlap volume with another shape at the present coordinates.
     *
     * @param other the other shape
     * @param fast whether atom pairs farther apart than their radii together are skipped
     */
    double overlap(AlignmentMolecule other, boolean fast) {
        ShapeData b = other.data;
        double v = 0;
        for (int i = 0; i < data.size(); i++) {
            for (int j = 0; j < b.size(); j++) {
                if (data.color(i) != b.color(j)) {
                    continue;
                }
                double d2 = data.distance2(i, b, j);
                double r1 = data.radius(i);
                double r2 = b.radius(j);
                if (fast && d2 > (r1 + r2) * (r1 + r2)) {
                    continue;
                }
                v += nodeType == NodeType.SPHERIC ? sphereOverlap(r1, r2, Math.sqrt(d2)) : gaussOverlap(r1, r2, d2);
            }
        }
        return v;
    }

    /** Overlap of two Gaussian densities that each hold the volume of a sphere of the radius. */
    private static double gaussOverlap(double r1, double r2, double d2) {
        double a1 = gaussExponent(r1);
        double a2 = gaussExponent(r2);
        return GAUSS_HEIGHT * GAUSS_HEIGHT * Math.exp(-a1 * a2 * d2 / (a1 + a2)) * Math.pow(Math.PI / (a1 + a2), 1.5);
    }

    private static double gaussExponent(double r) {
        return Math.PI * Math.pow(3 * GAUSS_HEIGHT / (4 * Math.PI * r * r * r), 2.0 / 3);
    }

    /** Volume of the intersection of two spheres at distance d. */
    private static double sphereOverlap(double r1, double r2, double d) {
        if (d >= r1 + r2) {
            return 0;
        }
        if (d <= Math.abs(r1 - r2)) {
            double r = Math.min(r1, r2);
            return 4 * Math.PI * r * r * r / 3;
        }
        double s = r1 + r2 - d;
        return Math.PI * s * s * (d * d + 2 * d * (r1 + r2) - 3 * (r1 - r2) * (r1 - r2)) / (12 * d);
    }
}
