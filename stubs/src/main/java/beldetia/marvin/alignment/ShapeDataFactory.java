// Stand-in for the external Beldetia toolkit's 3D alignment: makes ShapeData from a molecule with 3D coordinates,
// or from the bytes of ShapeData.toData().
package beldetia.marvin.alignment;

import java.io.IOException;
import java.nio.charset.StandardCharsets;

import beldetia.marvin.alignment.AlignmentProperties.ColoringScheme;
import beldetia.struc.Molecule;

/**
 * Shape data maker.
 */
public final class ShapeDataFactory {

    private ShapeDataFactory() {
    }

    /**
     * The shape of a molecule at its coordinates.
     *
     * @param mol the molecule (see {@link MMPAlignment#preprocess(Molecule, boolean)})
     * @param coloringScheme the atom colors
     * @param hydrogens whether hydrogen atoms are part of the shape
     * @return the shape
     */
    public static ShapeData create(Molecule mol, ColoringScheme coloringScheme, boolean hydrogens) {
        return new ShapeData(mol.cloneMolecule(), coloringScheme, hydrogens);
    }

    /**
     * Reads shape data written by {@link ShapeData#toData()}.
     *
     * @param data the bytes
     * @return the shape
     * @throws IOException if the bytes are no shape data
     */
    public static ShapeData create(byte[] data) throws IOException {
        return ShapeData.fromData(new String(data, StandardCharsets.UTF_8));
    }
}
