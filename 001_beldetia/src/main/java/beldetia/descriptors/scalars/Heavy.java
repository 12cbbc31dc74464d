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
 * Calculates heavy atom count. No config is needed.
 * @see beldetia.calculations.ElementalAnalyser
 */
@PublicAPI
public class Heavy extends ScalarDescriptor {

	// ---- calculators ----
	
	/** Calculates the amount of the heavy atoms */
	private ElementalAnalyser hacCalc = null;
	
	// ---- con/de/structors ----
	
	/**
	 * Constructs a heavy atom count descriptor. Initializes the calculator.
	 */
	public Heavy() {
		super();
		hacCalc = new ElementalAnalyser();
	}

	/**
	 * Constructs a heavy atom count descriptor with
	 * params parameters. Initializes the calculator.
	 *
	 * @param params defines the parameters of this molecular descriptor
	 */
	public Heavy(SDParameters params) {
		super(params);
		hacCalc = new ElementalAnalyser();
	}

	/**
	 * Generates a descriptor-generator.
	 * Initializes the calculator and setParameters(params) is
	 * used.
	 *
	 * @param	params	the parameters defined as xml string
	 */
	public Heavy(String params) {
		super(params);
		hacCalc = new ElementalAnalyser();
	}

	/**
	 * Clones the properties of sd to the new descriptor.
	 * Initializes the calculator. Does not clone the calculator.
	 *
	 * @param	sd	descriptor which params will be set to the actual
	 */
	public Heavy(ScalarDescriptor sd) {
		super(sd);
		hacCalc = new ElementalAnalyser();
	}
	
	// ---- convention methods ----

	/* 
	 * (non-Javadoc)
	 * @see beldetia.descriptors.ScalarDescriptor#clone()
	 */
	@Override
	public MolecularDescriptor clone() {
		return new Heavy(this);
	}
	
	/* 
	 * (non-Javadoc)
	 * @see beldetia.descriptors.ScalarDescriptor#getName()
	 */
	@Override
	public String getName() {
		return "Number of heavy atoms";
	}
	
	/* 
	 * (non-Javadoc)
	 * @see beldetia.descriptors.ScalarDescriptor#getShortName()
	 */
	@Override
	public String getShortName() {
		return "Heav";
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
			hacCalc.setMolecule(m);
			// all atoms minus hydrogens
			descrValue = hacCalc.atomCount() - hacCalc.atomCount(1);
		}
		catch(NullPointerException ne){
			ne.printStackTrace();
			throw new MDGeneratorException("Parameters are not set properly.");
		}
		return null;
	}


}
