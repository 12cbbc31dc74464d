package beldetia.descriptors;

/** Similarity calculation related exception */
public class SimilarityException extends Exception {
	/**
	 * Simple exception class designed for throwing the exceptions, which are
	 * connected to the parameters of the similarity calculators.
	 */

	SimilarityException(String message) {
		super(message);
	}
}
