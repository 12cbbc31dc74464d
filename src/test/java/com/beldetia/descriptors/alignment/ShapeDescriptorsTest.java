/*
 * Tests shape and DR shape descriptors on two small 3D molecules written as SD text.
 * checkComparator compares self and other dissimilarity for every comparator and checks a byte
 * round trip. One test sends a comparator through Java serialization. Another generates 3D
 * coordinates for a SMILES molecule and refuses a molecule without atoms. The last refuses
 * descriptors from different generators and unreadable bytes. read() parses the SD text again on
 * each call, so each check gets its own molecules.
 */
package com.beldetia.descriptors.alignment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import beldetia.formats.MolImporter;
import beldetia.struc.Molecule;

import com.beldetia.descriptors.alignment.drshape.DRShapeComparatorParameter;
import com.beldetia.descriptors.alignment.drshape.DRShapeGenerator;
import com.beldetia.descriptors.alignment.drshape.DRShapeGeneratorParameter;
import com.beldetia.descriptors.alignment.shape.ShapeGenerator;
import com.beldetia.descriptors.alignment.shape.ShapeGeneratorParameter;
import com.beldetia.descriptors.common.DescriptorComparator;
import com.beldetia.descriptors.common.DescriptorGenerator;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.nio.charset.StandardCharsets;

import org.junit.Test;

public class ShapeDescriptorsTest {

    /** Ethanol and 2-chloropropane in 3D (heavy atoms), as an SD file. */
    private static final String SDF = molfile("ethanol", "C 0 0 0", "C 1.52 0 0", "O 2.03 1.35 0.1")
            + molfile("2-chloropropane", "C 0 0 0", "C 1.53 0 0", "C 2.04 1.44 0", "Cl 2.12 -0.86 -1.46");

    /** An SD record of atoms ("symbol x y z"), each bonded to the one before (the fourth to the second). */
    private static String molfile(String name, String... atoms) {
        // The header is the name line, a program line and an empty comment line.
        StringBuilder sb = new StringBuilder(name + "\n  test\n\n");
        // The counts line has the atom count and n − 1 bonds in 3-character fields, ending with
        // V2000.
        sb.append(String.format("%3d%3d  0  0  0  0  0  0  0  0999 V2000%n", atoms.length, atoms.length - 1));
        for (String a : atoms) {
            String[] f = a.split(" ");
            // Each atom line has three coordinates in 10.4 fields, then the symbol left-aligned in
            // 3 characters.
            sb.append(String.format("%10.4f%10.4f%10.4f %-3s 0  0  0  0  0  0  0  0  0  0  0  0%n",
                    Double.parseDouble(f[1]), Double.parseDouble(f[2]), Double.parseDouble(f[3]), f[0]));
        }
        for (int i = 1; i < atoms.length; i++) {
            // Bond 3 starts at atom 2 instead of 3, so 2-chloropropane gets bonds 1-2, 2-3 and
            // 2-4. Ethanol has only bonds 1-2 and 2-3.
            sb.append(String.format("%3d%3d  1  0  0  0  0%n", i == 3 ? 2 : i, i + 1));
        }
        // "M  END" closes the record and "$$$$" separates records in the SD text.
        return sb.append("M  END\n$$$$\n").toString();
    }

    private static Molecule[] read() throws Exception {
        MolImporter importer = new MolImporter(new ByteArrayInputStream(SDF.getBytes(StandardCharsets.UTF_8)));
        // The two reads return ethanol and then 2-chloropropane, in file order.
        return new Molecule[] {importer.read(), importer.read()};
    }

    /** Checks self and other dissimilarity, and that a descriptor read back from its bytes compares the same. */
    private static <D extends ShapeDescriptor> void checkComparator(DescriptorGenerator<D> g,
            DescriptorComparator<D> c, boolean tanimoto) throws Exception {
        Molecule[] m = read();
        D a = g.generateDescriptor(m[0]);
        D b = g.generateDescriptor(m[1]);
        // Comparators of the Tanimoto kind must give 0 against self and more than 0.05 against the
        // other molecule. For the rest, other only has to exceed self.
        if (tanimoto) {
            assertEquals(c.toString(), 0.0, c.calculateDissimilarity(a, a), 1e-9);
            assertTrue(c.toString(), c.calculateDissimilarity(a, b) > 0.05);
        } else {
            assertTrue(c.toString(), c.calculateDissimilarity(a, b) > c.calculateDissimilarity(a, a));
        }
        // A descriptor rebuilt from its bytes must compare with b as the original does, within
        // 1e-9.
        D back = g.fromByteArray(g.toByteArray(a));
        assertEquals(c.calculateDissimilarity(a, b), c.calculateDissimilarity(back, b), 1e-9);
    }

    @Test
    public void shapeTanimotoTellsMoleculesApart() throws Exception {
        ShapeGenerator g = new ShapeGeneratorParameter().getDescriptorGenerator();
        checkComparator(g, g.defaultComparison(), true);
        // the comparator of the serializing comparison context, after a round trip through Java serialization
        ShapeComparator<ShapeDescriptor> serializing = g.comparisonContextFactory().defaultComparison().descriptorComparator();
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ObjectOutputStream oos = new ObjectOutputStream(bytes)) {
            oos.writeObject(serializing);
        }
        // The cast is unchecked, since readObject returns Object.
        checkComparator(g, (ShapeComparator<ShapeDescriptor>) new ObjectInputStream(
                new ByteArrayInputStream(bytes.toByteArray())).readObject(), true);
    }

    @Test
    public void drShapeComparatorsTellMoleculesApart() throws Exception {
        DRShapeGenerator g = new DRShapeGeneratorParameter().getDescriptorGenerator();
        for (DRShapeMetrics metrics : DRShapeMetrics.values()) {
            // Only SHAPEINTERSECTION gets the weaker check, in which other only exceeds self.
            checkComparator(g, g.getShapeComparator(new DRShapeComparatorParameter.Builder().metrics(metrics).build()),
                    metrics != DRShapeMetrics.SHAPEINTERSECTION);
        }
    }

    @Test
    public void smilesMoleculeGets3DCoordinatesAndEmptyMoleculeIsRefused() throws Exception {
        ShapeGenerator g = new ShapeGeneratorParameter().getDescriptorGenerator();
        // The SMILES molecule has no coordinates, so the generator must give it 3D ones.
        ShapeDescriptor d = g.generateDescriptor(MolImporter.importMol("CC(=O)Oc1ccccc1"));
        ShapeComparisonResult r = g.defaultComparison().compare(d, d);
        assertEquals(1.0, r.getSimilarity(), 1e-9);
        double z = 0;
        // Coordinates lying flat in a plane would sum to 0 here, so a sum over 0.1 shows real 3D
        // coordinates.
        for (int i = 0; i < r.getAlignedQuery().getAtomCount(); i++) {
            z += Math.abs(r.getAlignedQuery().getAtom(i).getZ());
        }
        assertTrue(z > 0.1);
        try {
            // A molecule with no atoms must be refused with a message saying so.
            g.generateDescriptor(new Molecule());
            fail();
        } catch (IllegalArgumentException expected) {
            assertTrue(expected.getMessage().contains("without atoms"));
        }
    }

    @Test
    public void shapesOfOtherGeneratorsOrBadBytesAreRefused() throws Exception {
        ShapeGenerator g = new ShapeGeneratorParameter().getDescriptorGenerator();
        // The UNIFORM atom typing makes a generator whose descriptors must not be compared with
        // the default one's.
        ShapeGenerator uniform = new ShapeGeneratorParameter.Builder().atomTyping(AtomTyping.UNIFORM).build()
                .getDescriptorGenerator();
        Molecule m = read()[0];
        try {
            g.defaultComparison().calculateSimilarity(g.generateDescriptor(m), uniform.generateDescriptor(m));
            fail();
        } catch (IllegalArgumentException expected) {
            assertTrue(expected.getMessage().contains("different generators"));
        }
        try {
            // Bytes not made by toByteArray must be refused as a ShapeGeneratorException caused by
            // an IOException.
            g.fromByteArray("not a shape".getBytes(StandardCharsets.UTF_8));
            fail();
        } catch (ShapeGeneratorException expected) {
            assertTrue(expected.getCause() instanceof java.io.IOException);
        }
    }
}
