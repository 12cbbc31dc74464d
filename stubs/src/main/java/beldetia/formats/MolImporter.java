// Stand-in for the external Beldetia toolkit: reads molecules from files, streams and strings. SMILES, SD/MOL and
// mol2 text is parsed by CDK 2.12 (SmilesParser, MDLV2000Reader/MDLV3000Reader, Mol2Reader) and converted to
// Molecule; SMARTS goes to SmartsReader.
package beldetia.formats;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.StringReader;

import beldetia.marvin.io.MRecord;
import beldetia.marvin.io.MRecordReader;
import beldetia.struc.Molecule;

import org.openscience.cdk.exception.CDKException;
import org.openscience.cdk.interfaces.IAtomContainer;
import org.openscience.cdk.io.ISimpleChemObjectReader;
import org.openscience.cdk.io.MDLV2000Reader;
import org.openscience.cdk.io.MDLV3000Reader;
import org.openscience.cdk.io.Mol2Reader;
import org.openscience.cdk.silent.AtomContainer;
import org.openscience.cdk.silent.SilentChemObjectBuilder;
import org.openscience.cdk.smiles.SmilesParser;

/**
 * Molecule reader: {@link #read()} returns the molecules of a file or stream one by one, null at the end.
 */
public class MolImporter {

    private final MRecordReader reader;

    public MolImporter(String fileName) throws IOException {
        this(new FileInputStream(fileName));
    }

    public MolImporter(InputStream is) throws IOException {
        reader = MFileFormatUtil.createRecordReader(is, null);
    }

    /** The next molecule (SD fields as properties, SMILES name as molecule name), or null at the end. */
    public Molecule read() throws IOException {
        MRecord r = reader.nextRecord();
        if (r == null) {
            return null;
        }
        Molecule m = importMol(r.getMolString(), reader.getRecognizedFormat());
        for (String k : r.getPropertyContainer().getKeys()) {
            if (k.equals("field_0")) {
                m.setName(r.getPropertyContainer().get(k).getPropValue().toString());
            } else {
                m.properties().set(k, r.getPropertyContainer().get(k).getPropValue());
            }
        }
        return m;
    }

    public void close() throws IOException {
        reader.close();
    }

    /** Parses a SMILES or molfile string (recognized from the content). */
    public static Molecule importMol(String s) throws MolFormatException {
        return importMol(s, null);
    }

    /**
     * Parses a string.
     *
     * @param format "smiles"/"cxsmiles", "sdf"/"mol", "mol2", "smarts", or null to recognize SMILES/molfile/mol2
     */
    public static Molecule importMol(String s, String format) throws MolFormatException {
        String f = format == null ? null : format.toLowerCase().replaceFirst(":.*", "");
        if (f == null || f.isEmpty()) {
            f = s.startsWith("@<TRIPOS>") || s.contains("\n@<TRIPOS>") ? "mol2"
                    : s.contains("V2000") || s.contains("V3000") || s.contains("M  END") ? "sdf" : "smiles";
        }
        try {
            switch (f) {
                case "smiles":
                case "cxsmiles":
                case "smi":
                    return Molecule.fromCdk(new SmilesParser(SilentChemObjectBuilder.getInstance()).parseSmiles(s.trim()));
                case "sdf":
                case "mol":
                case "sd":
                    String block = s.replaceFirst("(?s)(\nM  END).*", "$1\n");
                    return readCtab(block.contains("V3000") ? new MDLV3000Reader(new StringReader(block))
                            : new MDLV2000Reader(new StringReader(block)));
                case "mol2":
                    return readCtab(new Mol2Reader(new StringReader(s)));
                case "smarts":
                    return SmartsReader.read(s.trim());
                default:
                    throw new MolFormatException("Unsupported import format: " + format);
            }
        } catch (CDKException | RuntimeException e) {
            throw new MolFormatException("Cannot read molecule as " + f + ": " + e.getMessage(), e);
        }
    }

    private static Molecule readCtab(ISimpleChemObjectReader r) throws CDKException, MolFormatException {
        try {
            IAtomContainer c = r.read(new AtomContainer());
            if (c == null) {
                throw new MolFormatException("No molecule found");
            }
            return Molecule.fromCdk(c);
        } finally {
            try {
                r.close();
            } catch (IOException e) {
                // a string reader does not fail on close
            }
        }
    }
}
