package beldetia.descriptors.scalars;

import beldetia.descriptors.MDGeneratorException;
import beldetia.descriptors.MDParametersException;
import beldetia.descriptors.MolecularDescriptor;
import beldetia.descriptors.ScalarDescriptor;
import beldetia.struc.Molecule;

import com.beldetia.common.annotations.PublicAPI;

/**
 * Scalar Descriptor of logD calculation.
 * 
 * @see LDParameters
 */
@PublicAPI
public class LogD extends ScalarDescriptor {

	// ---- con/de/structors ----

	/**
	 * Constructs a logD descriptor.
	 */
	public LogD() {
		super();
	}

	/**
	 * Constructs a logD descriptor with descriptor parameters.
	 *
	 * @param params
	 *            defines the parameters of this molecular descriptor
	 */
	public LogD(LDParameters params) {
		super(params);
	}

	/**
	 * Constructs a logD descriptor with descriptor configuration.
	 *
	 * @param params
	 *            the configuration string returned by a
	 *            {@link LDParameters} getParameters method.
	 */
	public LogD(String params) {
		super(params);
	}

	/**
	 * Clones the parameter of sd to the new descriptor.
	 *
	 * @param sd
	 *            descriptor which params will be set to the actual
	 */
	public LogD(ScalarDescriptor sd) {
		super(sd);
	}

 	/* 
	 * (non-Javadoc)
	 * @see beldetia.descriptors.MolecularDescriptor#clone()
	 */
	@Override
	public MolecularDescriptor clone() {
		return new LogD(this);
	}

	/* 
	 * (non-Javadoc)
	 * @see beldetia.descriptors.MolecularDescriptor#getName()
	 */
	@Override
	public String getName() {
		return "logD descriptor";
	}

	/* 
	 * (non-Javadoc)
	 * @see beldetia.descriptors.MolecularDescriptor#getShortName()
	 */
	@Override
	public String getShortName() {
		return "logD";
	}

	/*
	 * (non-Javadoc)
	 * @see beldetia.descriptors.ScalarDescriptor#setParameters(java.lang.String)
	 */
	@Override
	public void setParameters(String parameters) throws MDParametersException {
		if(params==null)
			super.setParameters(new LDParameters(parameters));
		else
			params.fromString(parameters);
	}
	
	/* 
	 * (non-Javadoc)
	 * @see beldetia.descriptors.MolecularDescriptor#getParametersClassName()
	 */
	@Override
	public String getParametersClassName() {
		return "beldetia.descriptors.scalars.LDParameters";
	}
	
	/* (non-Javadoc)
	 * @see beldetia.descriptors.ScalarDescriptor#generate(beldetia.struc.Molecule)
	 */
	@Override
	public String[] generate(Molecule m) throws MDGeneratorException {
		super.generate(m);
		try {
			descrValue = ((LDParameters)params).generate(m);
		}
		catch(NullPointerException ne){
			ne.printStackTrace();
			throw new MDGeneratorException("Parameters are not set properly.");
		}
		return null;
	}

}
