package beldetia.descriptors;

/**
 * Base of similarity calculators comparing a query fingerprint to targets.
 *
 * @param <T> the fingerprint type
 */
public abstract class SimilarityCalculator<T> {

    /** The query fingerprint. */
    protected T query;

    /**
     * Sets the query fingerprint the targets are compared to.
     *
     * @param fp the query fingerprint
     * @throws SimilarityException if the query can not be used
     */
    public void setQueryFingerprint(T fp) throws SimilarityException {
        query = fp;
    }

    /**
     * Returns the similarity of the target to the query.
     *
     * @param fp the target fingerprint
     * @return the similarity
     * @throws SimilarityException if the query is unset or the target is invalid
     */
    public abstract float getSimilarity(T fp) throws SimilarityException;

    /**
     * Returns the dissimilarity (distance) of the target to the query.
     *
     * @param fp the target fingerprint
     * @return the dissimilarity
     * @throws SimilarityException if the query is unset or the target is invalid
     */
    public abstract float getDissimilarity(T fp) throws SimilarityException;
}
