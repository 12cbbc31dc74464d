package beldetia.descriptors.scalars;

import beldetia.calculations.ElementalAnalyser;
import beldetia.descriptors.MDGeneratorException;
import beldetia.descriptors.MDParametersException;
import beldetia.descriptors.MolecularDescriptor;
import beldetia.descriptors.SDParameters;
import beldetia.descriptors.ScalarDescriptor;
import beldetia.struc.Molecule;

import com.beldetia.common.annotations.PublicAPI;

/**
 * Calculates molecular mass. No config is needed.
 * @see beldetia.calculations.ElementalAnalyser
 */
@PublicAPI
public class Mass extends ScalarDescriptor {

	// ---- calculators ----
	
	/** Calculates the molecular mass */
	private ElementalAnalyser massCalc = null;
	
	// ---- con/de/structors ----
	
	/**
	 * Constructs a mass descriptor. Initializes the calculator.
	 */
	public Mass() {
		super();
		massCalc = new ElementalAnalyser();
	}

	/**
	 * Constructs a mass descriptor with
	 * params parameters. Initializes the calculator.
	 *
	 * @param params defines the parameters of this molecular descriptor
	 */
	public Mass(SDParameters params) {
		super(params);
		massCalc = new ElementalAnalyser();
	}

	/**
	 * Generates a mass descriptor.
	 * Initializes the calculator and setParameters(params) is
	 * used.
	 *
	 * @param	params	the parameters defined as xml string
	 */
	public Mass(String params) {
		super(params);
		massCalc = new ElementalAnalyser();
	}

	/**
	 * Clones the properties of sd to the new descriptor.
	 * Initializes the calculator. Does not clone the calculator.
	 *
	 * @param	sd	descriptor which params will be set to the actual
	 */
	public Mass(ScalarDescriptor sd) {
		super(sd);
		massCalc = new ElementalAnalyser();
	}
	
	// ---- convention methods ----

	/*
	 * (non-Javadoc)
	 * @see beldetia.descriptors.ScalarDescriptor#clone()
	 */
	@Override
	public MolecularDescriptor clone() {
		return new Mass(this);
	}
	
	/*
	 * (non-Javadoc)
	 * @see beldetia.descriptors.ScalarDescriptor#getName()
	 */
	@Override
	public String getName() {
		return "Mass";
	}
	
	/*
	 * (non-Javadoc)
	 * @see beldetia.descriptors.ScalarDescriptor#getShortName()
	 */
	@Override
	public String getShortName() {
		return "Mass";
	}
	
	/*
	 * (non-Javadoc)
	 * @see beldetia.descriptors.ScalarDescriptor#setParameters(java.lang.String)
	 */
	@Override
	public void setParameters(String parameters) throws MDParametersException {
		if(params==null)
			super.setParameters(new SDParameters(parameters));
		else
			params.fromString(parameters);
	}
	
	/*
	 * (non-Javadoc)
	 * @see beldetia.descriptors.ScalarDescriptor#getParametersClassName()
	 */
	@Override
	public String getParametersClassName() {
		return "beldetia.descriptors.SDParameters";
	}
	
	/*
	 * (non-Javadoc)
	 * @see beldetia.descriptors.ScalarDescriptor#needsConfig()
	 */
	@Override
	public boolean needsConfig() {
		return false;
	}
	
	/*
	 * (non-Javadoc)
	 * @see beldetia.descriptors.ScalarDescriptor#generate(beldetia.struc.Molecule)
	 */
	@Override
	public String[] generate(Molecule m) throws MDGeneratorException {
		super.generate(m);
		try {
			massCalc.setMolecule(m);
			descrValue = (float)massCalc.mass();
		}
		catch(NullPointerException ne){
			ne.printStackTrace();
			throw new MDGeneratorException("Parameters are not set properly.");
		}
		return null;
	}


}
