package beldetia.descriptors;

import beldetia.descriptors.screen.ScreenMol2;
import beldetia.struc.Molecule;

import com.beldetia.common.annotations.PublicAPI;

import java.nio.ByteBuffer;
import java.nio.IntBuffer;

/**
 * Chemical (hashed path) fingerprint of the paths and rings of a molecule, see
 * {@link ScreenMol2}.
 *
 * @see CFParameters
 */
@PublicAPI
public class ChemicalFingerprint extends MolecularDescriptor {

    private static final long serialVersionUID = 0L;

    /** The bit vector, <code>length / 32</code> big-endian ints of the bytes. */
    int[] fp;

    /**
     * Creates an empty fingerprint of the given parameters.
     *
     * @param params the parameters
     */
    public ChemicalFingerprint(CFParameters params) {
        this.params = params;
        fp = new int[params.getLength() / 32];
    }

    @Override
    public String[] generate(Molecule m) throws MDGeneratorException {
        CFParameters p = (CFParameters) params;
        fromData(ScreenMol2.fingerprint(standardize(m), p.getLength() / 8, p.getBondCount(), p.getBitCount(), true));
        return new String[0];
    }

    @Override
    public void fromData(byte[] data) {
        IntBuffer b = ByteBuffer.wrap(data).asIntBuffer();
        fp = new int[b.remaining()];
        b.get(fp);
    }

    @Override
    public byte[] toData() {
        ByteBuffer b = ByteBuffer.allocate(fp.length * 4);
        b.asIntBuffer().put(fp);
        return b.array();
    }
}
