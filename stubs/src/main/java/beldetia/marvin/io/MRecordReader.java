// Stand-in for the external Beldetia toolkit: splits a text stream into raw structure records. Formats: SMILES
// lines ("smiles", optional name after whitespace kept as property field_0), SD/MOL files ("sdf", SD fields as
// properties) and Tripos mol2 ("mol2"); recognized from the content unless given. Parsing is left to MolImporter/CDK.
package beldetia.marvin.io;

import java.io.BufferedReader;
import java.io.IOException;

import beldetia.struc.MPropertyContainer;

/**
 * Reads raw records one by one.
 */
public class MRecordReader {

    private final BufferedReader in;
    private final String format;
    private String pending;

    /**
     * @param format "smiles", "sdf"/"mol" or "mol2"; null or anything else to recognize from the content
     */
    public MRecordReader(BufferedReader in, String format) throws IOException {
        this.in = in;
        String f = format == null ? "" : format.toLowerCase().replaceFirst(":.*", "");
        if (f.equals("mol") || f.equals("sd")) {
            f = "sdf";
        } else if (f.equals("smi") || f.equals("cxsmiles")) {
            f = "smiles";
        }
        if (!f.equals("smiles") && !f.equals("sdf") && !f.equals("mol2")) {
            f = recognize(in);
        }
        this.format = f;
    }

    private static String recognize(BufferedReader in) throws IOException {
        in.mark(1 << 16);
        try {
            for (int i = 0; i < 5; i++) {
                String l = in.readLine();
                if (l == null) {
                    break;
                }
                if (l.startsWith("@<TRIPOS>")) {
                    return "mol2";
                }
                if (l.contains("V2000") || l.contains("V3000") || l.startsWith("M  END") || l.startsWith("$$$$")) {
                    return "sdf";
                }
            }
            return "smiles";
        } finally {
            in.reset();
        }
    }

    public String getRecognizedFormat() {
        return format;
    }

    /** The next record, or null at the end. */
    public MRecord nextRecord() throws IOException {
        MPropertyContainer props = new MPropertyContainer();
        if (format.equals("smiles")) {
            String l;
            do {
                l = in.readLine();
            } while (l != null && l.trim().isEmpty());
            if (l == null) {
                return null;
            }
            String[] parts = l.trim().split("\\s+", 2);
            if (parts.length > 1) {
                props.set("field_0", parts[1]);
            }
            return new MRecord(l, parts[0], props);
        }
        StringBuilder all = new StringBuilder();
        StringBuilder mol = new StringBuilder();
        String l;
        if (format.equals("mol2")) {
            while ((l = pending != null ? pending : in.readLine()) != null) {
                pending = null;
                if (l.startsWith("@<TRIPOS>MOLECULE") && mol.length() > 0) {
                    pending = l;
                    break;
                }
                mol.append(l).append('\n');
            }
            return mol.toString().trim().isEmpty() ? null : new MRecord(mol.toString(), mol.toString(), props);
        }
        boolean inMol = true;
        String key = null;
        StringBuilder value = null;
        while ((l = in.readLine()) != null && !l.startsWith("$$$$")) {
            all.append(l).append('\n');
            if (inMol) {
                mol.append(l).append('\n');
                inMol = !l.startsWith("M  END");
            } else if (l.startsWith(">")) {
                int s = l.indexOf('<');
                int e = l.lastIndexOf('>');
                key = s >= 0 && e > s ? l.substring(s + 1, e) : l.substring(1).trim();
                value = null;
            } else if (key != null) {
                if (l.isEmpty()) {
                    props.set(key, value == null ? "" : value.toString());
                    key = null;
                } else {
                    value = value == null ? new StringBuilder(l) : value.append('\n').append(l);
                }
            }
        }
        if (key != null) {
            props.set(key, value == null ? "" : value.toString());
        }
        if (l == null && all.toString().trim().isEmpty()) {
            return null;
        }
        if (l != null) {
            all.append(l).append('\n');
        }
        return new MRecord(all.toString(), mol.toString(), props);
    }

    public void close() throws IOException {
        in.close();
    }
}
