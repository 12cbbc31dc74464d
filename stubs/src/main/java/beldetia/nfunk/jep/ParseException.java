// Stand-in for the external Beldetia toolkit's expression language: the error of an expression that does not parse.
package beldetia.nfunk.jep;

/**
 * Thrown when an expression does not parse.
 */
public class ParseException extends Exception {

    /**
     * @param message what is wrong, and where
     */
    public ParseException(String message) {
        super(message);
    }
}
