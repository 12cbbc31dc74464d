package beldetia.descriptors.scalars;

import beldetia.calculations.training.logp.LogPPredictor;
import beldetia.calculations.training.logp.LogPPredictorFactory;
import beldetia.descriptors.MDGeneratorException;
import beldetia.descriptors.MDParametersException;
import beldetia.descriptors.MolecularDescriptor;
import beldetia.descriptors.SDParameters;
import beldetia.descriptors.ScalarDescriptor;
import beldetia.struc.Molecule;

import com.beldetia.common.annotations.PublicAPI;

/**
 * Scalar descriptor realisation of trueLogP calculation. No config is needed.
 * @see LogPPredictor
 */
@PublicAPI
public class LogP extends ScalarDescriptor {

	// ---- calculators ----

	/** Calculates the log p prediction */
	private LogPPredictor logPPredictor = null;

	// ---- con/de/structors ----

	/**
	 * Constructs a logP descriptor.
	 */
	public LogP() {
		super();
        logPPredictor = LogPPredictorFactory.createLogPPredictor(LogPPredictor.MethodType.TRUE);
	}

	/**
	 * Constructs a logP descriptor with {@link SDParameters descriptor
	 * parameters}.
	 *
	 * @param params
	 *            defines the parameters of this molecular descriptor
	 * @see SDParameters#SDParameters()
	 */
	public LogP(SDParameters params) {
		super(params);
        logPPredictor = LogPPredictorFactory.createLogPPredictor(LogPPredictor.MethodType.TRUE);
	}

	/**
	 * Constructs a logP descriptor with parameters initialized from a
	 * descriptor configuration.
	 *
	 * @param params
	 *            the parameters defined as xml string
	 */
	public LogP(String params) {
		super(params);
        logPPredictor = LogPPredictorFactory.createLogPPredictor(LogPPredictor.MethodType.TRUE);
	}

	/**
	 * Clones the properties of sd to the new descriptor.
	 * Initializes a new predictor.
	 * @param	sd	descriptor which params will be set to the actual
	 */
	public LogP(ScalarDescriptor sd) {
		super(sd);
        logPPredictor = LogPPredictorFactory.createLogPPredictor(LogPPredictor.MethodType.TRUE);
	}

	 /*
	 * (non-Javadoc)
	 * @see beldetia.descriptors.ScalarDescriptor#clone()
	 */
	@Override
	public MolecularDescriptor clone() {
		return new LogP(this);
	}

	/*
	 * (non-Javadoc)
	 * @see beldetia.descriptors.ScalarDescriptor#getName()
	 */
	@Override
	public String getName() {
		return "LogP";
	}

	/*
	 * (non-Javadoc)
	 * @see beldetia.descriptors.ScalarDescriptor#getShortName()
	 */
	@Override
	public String getShortName() {
		return "LogP";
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
            descrValue = (float) logPPredictor.predict(m);
		}
		catch(NullPointerException ne){
			ne.printStackTrace();
			throw new MDGeneratorException("Parameters are not set properly.");
		}
		return null;
	}

}
