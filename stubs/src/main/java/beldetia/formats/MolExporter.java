// Stand-in for the external Beldetia toolkit: writes molecules as SMILES/CXSMILES (CDK SmilesGenerator, ":u" =
// canonical), SD/MOL (CDK MDLV2000Writer with SD fields) or simple SMARTS (the SMILES of plain atoms and
// bonds), to strings or to a file.
package beldetia.formats;

import java.io.FileWriter;
import java.io.IOException;
import java.io.StringWriter;
import java.io.Writer;

import beldetia.struc.Molecule;

import org.openscience.cdk.exception.CDKException;
import org.openscience.cdk.interfaces.IAtomContainer;
import org.openscience.cdk.io.MDLV2000Writer;
import org.openscience.cdk.smiles.SmiFlavor;
import org.openscience.cdk.smiles.SmilesGenerator;

/**
 * Molecule writer.
 */
public class MolExporter {

    private final Writer out;
    private final String format;

    public MolExporter(String fileName, String format) throws IOException {
        this.format = format;
        this.out = new FileWriter(fileName);
    }

    /** Appends one molecule (SMILES formats one per line) and puts it into the file at once. */
    public boolean write(Molecule m) throws IOException {
        String s = exportToFormat(m, format);
        out.write(s.endsWith("\n") ? s : s + "\n");
        out.flush();
        return true;
    }

    public void close() throws IOException {
        out.close();
    }

    /**
     * Converts a molecule to text.
     *
     * @param format "smiles", "smiles:u", "cxsmiles", "cxsmiles:u", "smarts", "sdf" (record with SD fields and
     *               "$$$$") or "mol"
     */
    public static String exportToFormat(Molecule m, String format) throws IOException {
        String f = format.toLowerCase();
        String opts = f.contains(":") ? f.substring(f.indexOf(':') + 1) : "";
        f = f.replaceFirst(":.*", "");
        IAtomContainer c = m.toCdk(true);
        try {
            switch (f) {
                case "smiles":
                case "cxsmiles":
                case "smarts":
                    int flavor = SmiFlavor.Isomeric | SmiFlavor.UseAromaticSymbols;
                    if (opts.contains("u")) {
                        flavor |= SmiFlavor.Canonical;
                    }
                    if (f.equals("cxsmiles")) {
                        flavor |= SmiFlavor.CxSmiles;
                    }
                    String smi = new SmilesGenerator(flavor).create(c);
                    // SMILES of plain atoms and bonds is also valid SMARTS for them
                    return smi;
                case "sdf":
                case "mol":
                    StringWriter sw = new StringWriter();
                    try (MDLV2000Writer w = new MDLV2000Writer(sw)) {
                        w.write(c);
                    }
                    if (f.equals("sdf")) {
                        for (String k : m.properties().getKeys()) {
                            sw.write("> <" + k + ">\n" + m.properties().get(k).getPropValue() + "\n\n");
                        }
                        sw.write("$$$$\n");
                    }
                    return sw.toString();
                default:
                    throw new MolFormatException("Unsupported export format: " + format);
            }
        } catch (CDKException | IllegalArgumentException e) {
            throw new MolFormatException("Cannot write molecule as " + format + ": " + e.getMessage(), e);
        }
    }
}
