package beldetia.descriptors;

import com.beldetia.common.annotations.PublicAPI;

/**
 * <p>Thrown when descriptor parameters or their XML configuration are invalid.</p>
 */
@PublicAPI
public class MDParametersException extends RuntimeException {

    /**
     * Creates a <code>MDParametersException</code> with the given error message.
     *
     * @param msg error message
     */
    public MDParametersException(String msg) {
        super(msg);
    }

    /**
     * Creates a <code>MDParametersException</code> with the given message and cause.
     *
     * @param msg error message
     * @param cause the wrapped cause
     */
    public MDParametersException(String msg, Throwable cause) {
        super(msg, cause);
    }
}
