// Stand-in for the external Beldetia toolkit: checked error for unreadable or unwritable molecule text.
package beldetia.formats;

import java.io.IOException;

/**
 * Molecule format error.
 */
public class MolFormatException extends IOException {

    private static final long serialVersionUID = 0L;

    public MolFormatException(String message) {
        super(message);
    }

    public MolFormatException(String message, Throwable cause) {
        super(message, cause);
    }
}
