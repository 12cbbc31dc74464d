// Stand-in for the external Beldetia toolkit's 3D alignment: the shape of a molecule, its atoms as colored spheres
// (van der Waals radii from CDK's Elements) at the atom coordinates, with an optional distance-range histogram.
// Written as UTF-8 text (toData) and read back by ShapeDataFactory.create(byte[]).
package beldetia.marvin.alignment;

import java.io.IOException;
import java.io.Serializable;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.stream.Collectors;
import java.util.stream.IntStream;

import beldetia.formats.MolExporter;
import beldetia.formats.MolImporter;
import beldetia.jep.ChemJEP;
import beldetia.jep.Evaluator;
import beldetia.jep.context.AtomContext;
import beldetia.nfunk.jep.ParseException;
import beldetia.struc.MolAtom;
import beldetia.struc.MolBond;
import beldetia.struc.Molecule;
import beldetia.marvin.alignment.AlignmentProperties.ColoringScheme;

import org.openscience.cdk.config.Elements;

/**
 * The shape of a molecule: its atoms (without hydrogens unless asked for) as spheres with a color each.
 */
public class ShapeData implements Serializable {

    private static final long serialVersionUID = 0L;
    /** Radius of atoms with no known van der Waals radius. */
    private static final double DEFAULT_RADIUS = 2.0;
    /** Pharmacophore color: 1 donor, 2 acceptor, 4 aromatic, summed. */
    private static final String PHARMACOPHORE_COLOR = "donor() + 2 * acceptor() + 4 * arom()";

    private final Molecule molecule;
    private final boolean hydrogens;
    private final int[] atoms;
    private final double[] shift = new double[3];
    private ColoringScheme coloringScheme;
    private int[] colors;
    private double[] distanceRanges;

    ShapeData(Molecule molecule, ColoringScheme coloringScheme, boolean hydrogens) {
        this.molecule = molecule;
        this.hydrogens = hydrogens;
        this.atoms = IntStream.range(0, molecule.getAtomCount())
                .filter(i -> hydrogens || molecule.getAtom(i).getAtno() != 1).toArray();
        setColoringScheme(coloringScheme);
    }

    /**
     * A copy that can be moved and colored without changing the original.
     *
     * @param data the shape
     * @return the copy
     */
    public static ShapeData copyOf(ShapeData data) {
        ShapeData c = new ShapeData(data.molecule.cloneMolecule(), data.coloringScheme, data.hydrogens);
        c.colors = data.colors.clone();
        System.arraycopy(data.shift, 0, c.shift, 0, 3);
        c.distanceRanges = data.distanceRanges == null ? null : data.distanceRanges.clone();
        return c;
    }

    /**
     * The shape as UTF-8 text: a header line, the colors, the distance ranges and the coordinates of every atom
     * (full precision), then the molecule as a molfile.
     *
     * @return the text bytes
     * @throws IOException if the molecule cannot be written
     */
    public byte[] toData() throws IOException {
        Molecule m = getMolecule();
        StringBuilder sb = new StringBuilder();
        sb.append("ShapeData ").append(coloringScheme).append(' ').append(hydrogens).append('\n');
        sb.append(Arrays.stream(colors).mapToObj(Integer::toString).collect(Collectors.joining(" "))).append('\n');
        sb.append(distanceRanges == null ? "-" : Arrays.stream(distanceRanges).mapToObj(Double::toString)
                .collect(Collectors.joining(" "))).append('\n');
        for (int i = 0; i < m.getAtomCount(); i++) {
            MolAtom a = m.getAtom(i);
            sb.append(i == 0 ? "" : " ").append(a.getX()).append(' ').append(a.getY()).append(' ').append(a.getZ());
        }
        sb.append('\n').append(MolExporter.exportToFormat(m, "mol"));
        return sb.toString().getBytes(StandardCharsets.UTF_8);
    }

    /** Reads the text of {@link #toData()}; the inverse of it. */
    static ShapeData fromData(String text) throws IOException {
        String[] lines = text.split("\n", 5);
        String[] head = lines[0].split(" ");
        if (lines.length < 5 || head.length != 3 || !head[0].equals("ShapeData")) {
            throw new IOException("Not shape data: " + lines[0]);
        }
        try {
            Molecule m = MolImporter.importMol(lines[4], "mol");
            double[] xyz = numbers(lines[3]);
            if (xyz.length != 3 * m.getAtomCount()) {
                throw new IOException("Shape data has " + xyz.length / 3 + " coordinates for " + m.getAtomCount()
                        + " atoms");
            }
            for (int i = 0; i < m.getAtomCount(); i++) {
                m.getAtom(i).setXYZ(xyz[3 * i], xyz[3 * i + 1], xyz[3 * i + 2]);
            }
            ShapeData d = new ShapeData(m, ColoringScheme.valueOf(head[1]), Boolean.parseBoolean(head[2]));
            double[] colors = numbers(lines[1]);
            if (colors.length != d.atoms.length) {
                throw new IOException("Shape data has " + colors.length + " colors for " + d.atoms.length + " atoms");
            }
            d.colors = Arrays.stream(colors).mapToInt(c -> (int) c).toArray();
            d.distanceRanges = lines[2].equals("-") ? null : numbers(lines[2]);
            return d;
        } catch (IllegalArgumentException e) {
            throw new IOException("Bad shape data: " + e.getMessage(), e);
        }
    }

    private static double[] numbers(String line) {
        return line.isEmpty() ? new double[0] : Arrays.stream(line.split(" ")).mapToDouble(Double::parseDouble).toArray();
    }

    /** Colors the atoms by a scheme. */
    void setColoringScheme(ColoringScheme scheme) {
        ChemJEP pharmacophore = null;
        try {
            if (scheme == ColoringScheme.PHARMACOPHORE) {
                pharmacophore = new Evaluator().compile(PHARMACOPHORE_COLOR, AtomContext.class);
            }
        } catch (ParseException e) {
            throw new IllegalStateException(e);
        }
        coloringScheme = scheme;
        colors = new int[atoms.length];
        for (int i = 0; i < atoms.length; i++) {
            MolAtom a = molecule.getAtom(atoms[i]);
            switch (scheme) {
                case ATOM_TYPES:
                    colors[i] = a.getAtno();
                    break;
                case EXTENDED_ATOMTYPES:
                    colors[i] = 10 * a.getAtno() + hybridization(a);
                    break;
                case PHARMACOPHORE:
                    colors[i] = (int) pharmacophore.evaluate(new AtomContext(molecule, atoms[i]));
                    break;
                default:
                    colors[i] = 0;
            }
        }
    }

    /** 0 aromatic, 1 sp, 2 sp2, 3 sp3, from the bonds of the atom. */
    private static int hybridization(MolAtom a) {
        if (a.hasAromaticBond()) {
            return 0;
        }
        int doubles = 0;
        for (MolBond b : a.getBondArray()) {
            if (b.getType() == MolBond.TRIPLE) {
                return 1;
            }
            doubles += b.getType() == MolBond.DOUBLE ? 1 : 0;
        }
        return doubles > 1 ? 1 : doubles == 1 ? 2 : 3;
    }

    ColoringScheme getColoringScheme() {
        return coloringScheme;
    }

    int size() {
        return atoms.length;
    }

    int color(int i) {
        return colors[i];
    }

    double radius(int i) {
        int atno = molecule.getAtom(atoms[i]).getAtno();
        Double r = atno >= 1 && atno <= 118 ? Elements.ofNumber(atno).vdwRadius() : null;
        return r == null ? DEFAULT_RADIUS : r;
    }

    /** Coordinate k (0 x, 1 y, 2 z) of shape atom i, as moved by the alignment. */
    double coordinate(int i, int k) {
        MolAtom a = molecule.getAtom(atoms[i]);
        return (k == 0 ? a.getX() : k == 1 ? a.getY() : a.getZ()) + shift[k];
    }

    /** Square of the distance between shape atom i and shape atom j of another shape. */
    double distance2(int i, ShapeData other, int j) {
        double d2 = 0;
        for (int k = 0; k < 3; k++) {
            double dk = coordinate(i, k) - other.coordinate(j, k);
            d2 += dk * dk;
        }
        return d2;
    }

    /** Centre of the shape atoms. */
    double[] centroid() {
        double[] c = new double[3];
        for (int k = 0; k < 3; k++) {
            for (int i = 0; i < atoms.length; i++) {
                c[k] += coordinate(i, k) / atoms.length;
            }
        }
        return c;
    }

    void translate(double[] d) {
        for (int k = 0; k < 3; k++) {
            shift[k] += d[k];
        }
    }

    /** A copy of the molecule with the coordinates moved by the alignment. */
    Molecule getMolecule() {
        Molecule m = molecule.cloneMolecule();
        for (int i = 0; i < m.getAtomCount(); i++) {
            MolAtom a = m.getAtom(i);
            a.setXYZ(a.getX() + shift[0], a.getY() + shift[1], a.getZ() + shift[2]);
        }
        return m;
    }

    double[] getDistanceRanges() {
        return distanceRanges;
    }

    void setDistanceRanges(double[] distanceRanges) {
        this.distanceRanges = distanceRanges;
    }
}
