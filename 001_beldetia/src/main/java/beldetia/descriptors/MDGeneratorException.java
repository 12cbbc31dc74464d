package beldetia.descriptors;

import com.beldetia.common.annotations.PublicAPI;

/**
 * <p>Thrown when an exception occurs during descriptor creation.</p>
 */
@PublicAPI
public class MDGeneratorException extends Exception {

	/**
	 * Creates a <code>MDGeneratorException</code> with a default message.
	 */
	public MDGeneratorException() {
		super("Failed to generate a MolecularDescriptor");
	}

	/**
	 * Creates a <code>MDGeneratorException</code> with given error message
	 *
	 * @param msg Error message
	 */
	public MDGeneratorException(String msg) {
		super(msg);
	}

	/**
	 * Creates a <code>MDGeneratorException</code> with given error message,
	 * cause
	 *
	 * @param message The explanation of the error.
	 * @param cause   The <code>Throwable</code> cause of this exception.
	 */
	public MDGeneratorException(String message, Throwable cause) {
		super(message, cause);
	}

	/**
	 * Creates a <code>MDGeneratorException</code> object with given cause.
	 *
	 * @param cause Exception which is wrapped.
	 */
	public MDGeneratorException(Throwable cause) {
		super(cause);
	}
}
