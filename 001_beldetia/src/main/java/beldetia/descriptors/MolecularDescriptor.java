package beldetia.descriptors;

import beldetia.standardizer.Standardizer;
import beldetia.struc.Molecule;

import com.beldetia.common.annotations.PublicAPI;

import java.io.Serializable;

/**
 * Base of the molecular descriptors: generated from a molecule as configured by
 * its {@link MDParameters}, stored as a <code>byte[]</code>.
 */
@PublicAPI
public abstract class MolecularDescriptor implements Serializable {

    private static final long serialVersionUID = 0L;

    /** The parameters of the descriptor. */
    protected MDParameters params;

    /**
     * Returns the parameters of the descriptor.
     *
     * @return the parameters
     */
    public MDParameters getParameters() {
        return params;
    }

    /**
     * Sets the parameters of the descriptor.
     *
     * @param params the parameters
     */
    public void setParameters(MDParameters params) {
        this.params = params;
    }

    /**
     * Generates the descriptor of the molecule, which is left unchanged.
     *
     * @param m the molecule
     * @return job messages, empty if none
     * @throws MDGeneratorException if the descriptor can not be generated
     */
    public abstract String[] generate(Molecule m) throws MDGeneratorException;

    /**
     * Sets the descriptor from its stored form.
     *
     * @param data the stored form written by {@link #toData()}
     */
    public abstract void fromData(byte[] data);

    /**
     * Returns the stored form of the descriptor.
     *
     * @return the bytes
     */
    public abstract byte[] toData();

    /**
     * Returns a standardized copy of the molecule, standardized by the
     * standardizer of the parameters if there is one.
     *
     * @param m the molecule
     * @return the molecule to generate the descriptor from
     */
    protected Molecule standardize(Molecule m) {
        Standardizer standardizer = params.standardizer;
        if (standardizer == null) {
            return m;
        }
        Molecule copy = m.cloneMolecule();
        standardizer.standardize(copy);
        return copy;
    }
}
