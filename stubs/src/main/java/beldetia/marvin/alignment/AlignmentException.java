// Stand-in for the external Beldetia toolkit's 3D alignment: checked error of an alignment or similarity run.
package beldetia.marvin.alignment;

/**
 * Thrown when two shapes cannot be aligned or compared.
 */
public class AlignmentException extends Exception {

    private static final long serialVersionUID = 0L;

    public AlignmentException(String message) {
        super(message);
    }
}
