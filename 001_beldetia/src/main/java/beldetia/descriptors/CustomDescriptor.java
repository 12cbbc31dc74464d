package beldetia.descriptors;

import com.beldetia.common.annotations.PublicAPI;

import java.nio.ByteBuffer;
import java.util.Arrays;

/**
 * Base of the descriptors that an outside program computes from the molecule
 * in a text form, configured by {@link CDParameters}. The values are held in
 * {@link #intDescr} (binary and integer types) or {@link #floatDescr} (float
 * type).
 */
@PublicAPI
public abstract class CustomDescriptor extends MolecularDescriptor {

    private static final long serialVersionUID = 0L;

    /** Values of a binary (32 bits an int) or integer descriptor. */
    protected int[] intDescr;
    /** Values of a float descriptor. */
    protected float[] floatDescr;

    /**
     * Returns the name of the descriptor.
     *
     * @return the name
     */
    public abstract String getName();

    /**
     * Returns the short name of the descriptor.
     *
     * @return the short name
     */
    public abstract String getShortName();

    /**
     * Returns the name of the parameters class of the descriptor.
     *
     * @return the fully qualified class name
     */
    public abstract String getParametersClassName();

    /**
     * Sets the parameters from an XML configuration.
     *
     * @param parameters the configuration
     * @throws MDParametersException if the configuration is invalid
     */
    public abstract void setParameters(String parameters) throws MDParametersException;

    /**
     * Generates the descriptor of a molecule given in text form (e.g. SMILES).
     *
     * @param molStr the molecule
     * @return job messages, <code>null</code> if none
     * @throws MDGeneratorException if the descriptor can not be generated
     */
    public abstract String[] generate(String molStr) throws MDGeneratorException;

    /**
     * Sets every value to zero.
     */
    public void clear() {
        if (intDescr != null) {
            Arrays.fill(intDescr, 0);
        }
        if (floatDescr != null) {
            Arrays.fill(floatDescr, 0);
        }
    }

    private boolean isFloat() {
        return ((CDParameters) params).getDescrType() == CDParameters.FLOAT;
    }

    /**
     * Sets the values from their stored form.
     *
     * @param data the values as written by {@link #toData()}
     */
    @Override
    public void fromData(byte[] data) {
        ByteBuffer b = ByteBuffer.wrap(data);
        if (isFloat()) {
            floatDescr = new float[data.length / Float.BYTES];
            b.asFloatBuffer().get(floatDescr);
        } else {
            intDescr = new int[data.length / Integer.BYTES];
            b.asIntBuffer().get(intDescr);
        }
    }

    /**
     * Returns the stored form of the values: four bytes a value.
     *
     * @return the bytes
     */
    @Override
    public byte[] toData() {
        if (isFloat()) {
            ByteBuffer b = ByteBuffer.allocate(floatDescr.length * Float.BYTES);
            b.asFloatBuffer().put(floatDescr);
            return b.array();
        }
        ByteBuffer b = ByteBuffer.allocate(intDescr.length * Integer.BYTES);
        b.asIntBuffer().put(intDescr);
        return b.array();
    }
}
