// Stand-in for the external Beldetia toolkit: opens raw record readers (plain Java, see MRecordReader).
package beldetia.formats;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;

import beldetia.marvin.io.MRecordReader;

/**
 * File format utilities.
 */
public final class MFileFormatUtil {

    private MFileFormatUtil() {
    }

    /**
     * @param opts format name ("smiles", "sdf", "mol2") or null to recognize it from the content
     */
    public static MRecordReader createRecordReader(InputStream is, String opts) throws IOException {
        return new MRecordReader(new BufferedReader(new InputStreamReader(is, StandardCharsets.UTF_8)), opts);
    }
}
