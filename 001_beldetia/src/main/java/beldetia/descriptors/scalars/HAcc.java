package beldetia.descriptors.scalars;

import beldetia.descriptors.MDGeneratorException;
import beldetia.descriptors.MDParametersException;
import beldetia.descriptors.ScalarDescriptor;
import beldetia.struc.Molecule;

import com.beldetia.common.annotations.PublicAPI;

/**
 * Scalar Descriptor of Acceptor Atom Count. This is the H-bond acceptor atom
 * count calculcated by
 * {@link beldetia.calculations.Interaction#calcAcceptorDonorCount}
 * <p>
 * <b>Its configuration is set by a <i>ScalarDescriptorConfiguration</i> xml
 * node</b>:
 * </p>
 * Here is an example. Note that it's not valid, excluding the part which defines 
 * the configuration of HAcc. 
 * <pre><code>&lt;ScalarDescriptorConfiguration&gt;
 *   &lt;ScalarDescriptors&gt;
 *     &lt;ScalarDescriptor Name="HBond" AtomType="Acceptor"/&gt;
 *   &lt;/ScalarDescriptors&gt;
 * &lt;/ScalarDescriptorConfiguration&gt;
 *
 * <code>AtomType</code> attribute can have the following values:
 * "Donor", "Acceptor".</pre>
 * 
 */
@PublicAPI
public class HAcc extends ScalarDescriptor {

	/**
	 * Constructs an acceptor atom count descriptor.
	 */
	public HAcc() {
		super();
	}

	/**
	 * Constructs an acceptor atom count descriptor with H-bond params.
	 * 
	 * @param params
	 *            parameters of this descriptor-generator
	 */
	public HAcc(HBParameters params) {
		super(params);
	}

	/**
	 * Generates a descriptor-generator.
	 * 
	 * @param params
	 *            the parameters defined as xml string
	 */
	public HAcc(String params) {
		super(params);
	}

	/**
	 * Clones the parameter of {@code sd} to the new descriptor.
	 * 
	 * @param sd
	 *            descriptor which params will be set to the actual
	 */
	public HAcc(ScalarDescriptor sd) {
		super(sd);
	}

	/* 
	 * (non-Javadoc)
	 * @see beldetia.descriptors.MolecularDescriptor#clone()
	 */
	@Override
	public HAcc clone() {
		return new HAcc(this);
	}

	/* 
	 * (non-Javadoc)
	 * @see beldetia.descriptors.MolecularDescriptor#getName()
	 */
	@Override
	public String getName() {
		return "H-bond acceptor atom count";
	}

	/* 
	 * (non-Javadoc)
	 * @see beldetia.descriptors.MolecularDescriptor#getShortName()
	 */
	@Override
	public String getShortName() {
		return "HAcc";
	}

	/* 
	 * (non-Javadoc)
	 * @see beldetia.descriptors.ScalarDescriptor#setParameters(java.lang.String)
	 */
	@Override
	public void setParameters(String parameters) throws MDParametersException {
		if (params == null) {
			super.setParameters(new HBParameters(parameters));
		} else {
			params.fromString(parameters);
		}
	}

	/* 
	 * (non-Javadoc)
	 * @see beldetia.descriptors.MolecularDescriptor#getParametersClassName()
	 */
	@Override
	public String getParametersClassName() {
		return "beldetia.descriptors.scalars.HBParameters";
	}

	/* (non-Javadoc)
	 * @see beldetia.descriptors.ScalarDescriptor#generate(beldetia.struc.Molecule)
	 */
	@Override
	public String[] generate(Molecule m) throws MDGeneratorException {
		super.generate(m);
		try {
			descrValue = ((HBParameters) params).generate(m);
		} catch (NullPointerException ne) {
			ne.printStackTrace();
			throw new MDGeneratorException("Parameters are not set properly.");
		}
		return null;
	}
}
