package beldetia.descriptors;

import beldetia.struc.Molecule;

import com.beldetia.common.annotations.PublicAPI;

import java.nio.ByteBuffer;

/**
 * Base of the descriptors whose value is a single number, configured by
 * {@link SDParameters}. Each subclass computes its value in
 * {@link #generate(Molecule)} after calling this class's.
 */
@PublicAPI
public abstract class ScalarDescriptor extends MolecularDescriptor {

    private static final long serialVersionUID = 0L;

    /** The value of the descriptor. */
    protected float descrValue;

    /**
     * Creates a descriptor without parameters.
     */
    public ScalarDescriptor() {
    }

    /**
     * Creates a descriptor with the given parameters.
     *
     * @param params the parameters
     */
    public ScalarDescriptor(SDParameters params) {
        setParameters(params);
    }

    /**
     * Creates a descriptor with parameters read by {@link #setParameters(String)}.
     *
     * @param params the XML configuration
     */
    public ScalarDescriptor(String params) {
        setParameters(params);
    }

    /**
     * Creates a descriptor with the parameters and value of another.
     *
     * @param sd the descriptor to copy
     */
    public ScalarDescriptor(ScalarDescriptor sd) {
        setParameters(sd.getParameters());
        descrValue = sd.descrValue;
    }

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
     * Tells whether the descriptor needs a configuration.
     *
     * @return <code>true</code>; descriptors that need none say <code>false</code>
     */
    public boolean needsConfig() {
        return true;
    }

    /**
     * Starts the generation: clears the value, which the subclass then computes.
     *
     * @param m the molecule
     * @return <code>null</code>: no job messages
     * @throws MDGeneratorException never here; subclasses throw it
     */
    @Override
    public String[] generate(Molecule m) throws MDGeneratorException {
        descrValue = 0;
        return null;
    }

    /**
     * Sets the value from its stored form.
     *
     * @param data the four bytes of the value, as written by {@link #toData()}
     */
    @Override
    public void fromData(byte[] data) {
        descrValue = ByteBuffer.wrap(data).getFloat();
    }

    /**
     * Returns the stored form of the value.
     *
     * @return the four bytes of the float value
     */
    @Override
    public byte[] toData() {
        return ByteBuffer.allocate(Float.BYTES).putFloat(descrValue).array();
    }
}
