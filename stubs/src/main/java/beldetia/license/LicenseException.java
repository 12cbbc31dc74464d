// Stand-in for the external Beldetia toolkit: unchecked licence refusal.
package beldetia.license;

/**
 * Thrown when a licensed product may not be used.
 */
public class LicenseException extends RuntimeException {

    private static final long serialVersionUID = 0L;

    public LicenseException(String message) {
        super(message);
    }
}
