package beldetia.descriptors;

import beldetia.struc.Molecule;

import com.beldetia.common.annotations.PublicAPI;

import java.nio.ByteBuffer;
import java.nio.IntBuffer;

/**
 * Extended-Connectivity Fingerprint: the atom environment identifiers made by
 * {@link ECFPGenerator}, folded to a bit vector of the configured length.
 *
 * @see ECFPParameters
 */
@PublicAPI
public class ECFP extends MolecularDescriptor {

    private static final long serialVersionUID = 0L;

    /** The folded bit vector, <code>length / 32</code> ints; <code>null</code> until folded. */
    int[] fp;
    /** The sorted distinct identifiers of the last generation. */
    private int[] identifiers = new int[0];
    /** Occurrence count of each identifier, <code>null</code> when counts are not kept. */
    private int[] counts;

    /**
     * Creates an empty fingerprint without parameters.
     */
    public ECFP() {
    }

    /**
     * Creates an empty fingerprint of the given parameters.
     *
     * @param params the parameters
     */
    public ECFP(ECFPParameters params) {
        this.params = params;
    }

    @Override
    public String[] generate(Molecule m) throws MDGeneratorException {
        return ((ECFPParameters) params).generate(standardize(m), this);
    }

    /**
     * Sets the generated identifiers; the bit vector is folded on demand.
     *
     * @param identifiers sorted distinct identifiers
     * @param counts occurrence counts, or <code>null</code>
     */
    void setIdentifiers(int[] identifiers, int[] counts) {
        this.identifiers = identifiers;
        this.counts = counts;
        this.fp = null;
    }

    /**
     * Returns the sorted distinct identifiers of the last generation.
     *
     * @return the identifiers
     */
    public int[] getIdentifiers() {
        return identifiers.clone();
    }

    /**
     * Returns the occurrence count of each identifier.
     *
     * @return the counts, or <code>null</code> if counts are not kept
     */
    public int[] getCounts() {
        return counts == null ? null : counts.clone();
    }

    /**
     * Folds the identifiers into {@link #fp} unless it is set: each identifier sets
     * the bit at its unsigned remainder by the highest prime below the length.
     */
    void requireBinaryVector() {
        if (fp != null) {
            return;
        }
        ECFPParameters p = (ECFPParameters) params;
        fp = new int[p.getLength() / 32];
        for (int id : identifiers) {
            int bit = Integer.remainderUnsigned(id, p.getModulo());
            fp[bit >>> 5] |= 1 << (31 - (bit & 31));
        }
    }

    @Override
    public void fromData(byte[] data) {
        IntBuffer b = ByteBuffer.wrap(data).asIntBuffer();
        fp = new int[b.remaining()];
        b.get(fp);
        identifiers = new int[0];
        counts = null;
    }

    @Override
    public byte[] toData() {
        requireBinaryVector();
        ByteBuffer b = ByteBuffer.allocate(fp.length * 4);
        b.asIntBuffer().put(fp);
        return b.array();
    }
}
