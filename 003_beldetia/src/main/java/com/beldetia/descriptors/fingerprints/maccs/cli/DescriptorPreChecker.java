/*
 * Reads molecules, turns aromatic bonds that lie outside every ring into single bonds, then
 * standardizes each molecule using the configuration read from config-new3.xml in the working
 * directory and writes it as SDF. With no arguments it streams from standard input to standard
 * output. Otherwise, for each data set name it converts the three files under ALL.orig/<name>/
 * into matching SDF files under ALL/<name>/. In both modes checker runs before standardization, so
 * the standardizer only ever sees the repaired bonds.
 */
package com.beldetia.descriptors.fingerprints.maccs.cli;

import beldetia.formats.MolExporter;
import beldetia.formats.MolFormatException;
import beldetia.formats.MolImporter;
import beldetia.standardizer.Standardizer;
import beldetia.struc.MolBond;
import beldetia.struc.Molecule;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.BitSet;

import org.apache.commons.io.IOUtils;

public class DescriptorPreChecker {

    /**
     * Used only in the standard-input mode, together with mols and mi; the per-data-set mode opens
     * its own importers.
     */
    private InputStream input = null;

    private ArrayList<Molecule> mols = new ArrayList<Molecule>();

    private MolImporter mi = null;

    private String stdConfig = null;
    /**
     * Both directories are relative, so paths resolve against the working directory the program is
     * started from.
     */
    private String outDir = "ALL";
    private String inpDir = "ALL.orig";

    /**
     * Without arguments, molecules are read from standard input; otherwise
     * each argument names a data set to standardize.
     *
     * @throws MolFormatException
     * @throws IOException
     */
    public static void main(String[] args) throws MolFormatException,
    IOException
    {
        DescriptorPreChecker t = new DescriptorPreChecker();

        if (args.length == 0) {

            t.input = System.in;

            Standardizer std = null;

            // The whole XML configuration is read into a string; if the file is absent the
            // exception leaves main before any molecule is read.
            t.stdConfig = IOUtils.toString(new FileInputStream(new File("config-new3.xml")));

            std = new Standardizer(t.stdConfig);

            t.mi = new MolImporter(t.input);

            Molecule m = null;

            while ((m = t.mi.read()) != null) {
                // Each molecule is printed as soon as it is repaired and standardized, and is also
                // kept in mols only so its count can be reported at the end.
                m = checker(m);
                std.standardize(m);
                t.mols.add(m);
                System.out.print(MolExporter.exportToFormat(m, "sdf"));
            }

            System.err.println("Number of molecules is: " + t.mols.size());
        } else {

            String[] baseNames = args;
            String inpBase = null;
            String outBase = null;

            t.stdConfig = IOUtils.toString(new FileInputStream(new File("config-new3.xml")));

            for (String baseName : baseNames) {

                // For baseName "abc" this gives "ALL.orig/abc/abc", to which each file suffix is
                // appended; outBase becomes "ALL/abc/abc".
                inpBase = t.inpDir + File.separator + baseName + File.separator
                        + baseName;
                outBase = t.outDir + File.separator + baseName + File.separator
                        + baseName;

                // The three files are handled in this order, and an exception from any of them
                // propagates out of main, so the remaining files and data sets are not processed.
                standardize(inpBase + "_orig.mol2", outBase + "_orig.sdf",
                        t.stdConfig);
                standardize(inpBase + "_ligands.sdf", outBase + "_ligands.sdf",
                        t.stdConfig);
                standardize(inpBase + "_decoys.sdf", outBase + "_decoys.sdf",
                        t.stdConfig);
            }
        }
    }

    /**
     * Read the molecules from the input file and standardize them according to
     * the configuration.
     *
     * @throws MolFormatException
     * @throws IOException
     */
    private static void standardize(String inpName, String outName,
            String stdConfig)
                    throws MolFormatException, IOException
                    {
        System.err.println("Processing input: " + inpName);

        // A new Standardizer is built from the shared configuration string for every file.
        Standardizer std = new Standardizer(stdConfig);

        MolImporter mi = new MolImporter(inpName);

        MolExporter me = new MolExporter(outName, "sdf");

        Molecule mol = null;

        // The loop ends when read returns null at the end of the file; the importer and exporter
        // are closed only after that.
        while ((mol = mi.read()) != null) {
            mol = checker(mol);
            std.standardize(mol);
            me.write(mol);
        }
        mi.close();
        me.close();
                    }

    /**
     * Standardize the molecule according to the configuration.
     */
    private Molecule stdize(Molecule mol, String config) {

        // Builds a Standardizer from the configuration on every call and changes mol in place,
        // returning the same object.
        Standardizer std = new Standardizer(config);

        std.standardize(mol);

        return mol;
    }

    private static Molecule checker(Molecule m) throws IOException {

        Boolean changed = false;
        // Bit j of this set is read as belonging to bond j of the bond array; a clear bit means
        // the bond is outside the smallest set of smallest rings.
        BitSet rB = m.getSSSRBondSet();
        MolBond[] bonds = m.getBondArray();
        for (int j = 0; j < bonds.length; j++) {
            // Only the low four bits of the bond type are compared with AROMATIC.
            MolBond b = bonds[j];
            // aromatic bonds outside any ring are turned into single bonds
            if (((b.getType() & 0xf) == MolBond.AROMATIC)
                    && rB.get(j) == false) {
                System.err.println("Invalid aromatic bond in molecule");
                b.setType(MolBond.SINGLE);
                changed = true;
            }
        }

        // The repaired molecule is echoed to standard error before standardization, so the log
        // shows the bonds as checker left them.
        if (changed) {
            System.err.print(MolExporter.exportToFormat(m, "sdf"));
        }
        return m;
    }

}
