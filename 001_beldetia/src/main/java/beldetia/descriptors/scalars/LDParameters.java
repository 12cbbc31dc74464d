package beldetia.descriptors.scalars;

import beldetia.descriptors.MDGeneratorException;
import beldetia.descriptors.MDParametersException;
import beldetia.descriptors.SDParameters;
import beldetia.marvin.calculations.logDPlugin;
import beldetia.struc.Molecule;

import com.beldetia.common.annotations.PublicAPI;

import java.io.File;
import java.util.Iterator;
import java.util.List;

import org.dom4j.Element;

/**
 * Parameter class for logD calculator;
 * <p>
 * Depends on {@link beldetia.marvin.calculations.logDPlugin}.
 * </p>
 * <b>Its configuration should be set by a <i>ScalarDescriptorConfiguration</i> xml
 * node:</b>
 * <pre><code>&lt;ScalarDescriptorConfiguration&gt;
 *   &lt;ScalarDescriptors&gt;
 *     &lt;ScalarDescriptor Name="LogD" LowerBound="0" UpperBound="14" StepSize="1" pH="7"/&gt;
 *   &lt;/ScalarDescriptors&gt;
 * &lt;/ScalarDescriptorConfiguration&gt;</pre>
 * Parameter <code>pH</code> defaults to {@link #DEFAULT_PH}
 * 
 * @see LogD
 */
@PublicAPI
public class LDParameters extends SDParameters {
	// ---- configuration fields ----
	
	/** The default lower pH bound value. */
	public static final int DEFAULT_LOWER_BOUND = 0;
	
	/** The default upper pH bound value. */
	public static final int DEFAULT_UPPER_BOUND = 14;
	
	/** The default step size value. */
	public static final int DEFAULT_STEP_SIZE = 1;
	
	/** The default pH value. */
	public static final int DEFAULT_PH = 7;
	
	// node of the LogD scalar descriptor
	
	/** DOM4j node which configures {@link LogD}. */
	private Element logDNode = null;

	// configuration parameters
	
	/** lower bound of pH values */
	private float lowerBound = DEFAULT_LOWER_BOUND;
	
	/** upper bound of pH values */
	private float upperBound = DEFAULT_UPPER_BOUND;
	
	/** step value in pH scale */
	private float stepSize = DEFAULT_STEP_SIZE;
	
	/** Holds the references of evaluation. */
	private float references[] = null;
	
	/** the <code>pH</code> value for logD configuration*/
	private float pH = DEFAULT_PH;

	// ---- calculators ----
	
	/** Calculates logD of a given molecule. */
	private logDPlugin logDcalc = null;
	
	// ---- constructors/destructor ----
	
	/**
	 * Constructs parameters and initializes descriptor.
	 * @see SDParameters#SDParameters()
	 */
	public LDParameters() {
		super();
		initParameters();
	}

	/**
	 * Constructs parameters from a configuration file.
	 * 
	 * @param configFile config File
	 * @see	SDParameters#SDParameters(File)
	 * @exception	MDParametersException
	 *		parameters are not set properly
	 */
	public LDParameters(File configFile) throws MDParametersException {
		fromFile(configFile);
	}

	/**
	 * Constructs parameters from a configuration xml string.
	 *
	 * @param XMLconfig the configuration xml string
	 * @see SDParameters#SDParameters(String)
	 * @exception	MDParametersException
	 *		parameters are not set properly
	 */
	public LDParameters(String XMLconfig) throws MDParametersException {
		fromString(XMLconfig);
	}

	/* (non-Javadoc)
	 * @see beldetia.descriptors.MolecularDescriptorParameters#toString()
	 */
	@Override
	public String toString() {
		try {
			return super.toString();
		} catch (MDParametersException p) {
			return null;
		}
	}
	
	// ---- init ----

	/* (non-Javadoc)
	 * @see beldetia.descriptors.SDParameters#initParameters()
	 */
	@Override
	protected void initParameters() {
		super.initParameters();
		logDcalc = new logDPlugin();
		logDcalc.setpHLower(lowerBound);
		logDcalc.setpHUpper(upperBound);
		logDcalc.setpHStep(stepSize);
	}

	/**
	 * generates logD descriptors
	 * 
	 * @param m the molecule for the descriptor value must be calculated
	 * @return the descriptor value
	 * @exception	MDGeneratorException
	 *		parameters are not set properly
	 */
	protected float generate(Molecule m) throws MDGeneratorException {
		try {
			logDcalc.setMolecule(m);
			logDcalc.setpH(pH);
			logDcalc.run();
			return (float)logDcalc.getlogD();
		} catch (Exception ne) {
			ne.printStackTrace();
			throw new MDGeneratorException("Parameters are not set properly.");
		}
	}
	
	// ---- xml init ----

	/* (non-Javadoc)
	 * @see beldetia.descriptors.SDParameters#readValues(boolean)
	 */
	@Override
	protected void readValues(boolean all) throws MDParametersException {
		super.readValues(all);
		
		List sdNodes = document.selectNodes("//ScalarDescriptorConfiguration/ScalarDescriptors/ScalarDescriptor");
		if (sdNodes == null) {
			throw new MDParametersException("Parameter configuration error.");
		}
		logDNode = null;
		for (Iterator it = sdNodes.iterator(); it.hasNext();) {
			Element c = (Element) it.next();
			if(c.attributeValue("Name").equals("LogD")) {
				logDNode = c;
				break;
			}
		}

		if (logDNode != null) {
			// read bounds and stepsize
			
			// lowerBound
			String lower = logDNode.attributeValue("LowerBound");
			if(lower != null) {
				lowerBound = Float.parseFloat(lower);
			}
			
			// upperBounds
			String upper = logDNode.attributeValue("UpperBound");
			if(upper != null) {
				upperBound = Float.parseFloat(upper);
			}
			if(upperBound < lowerBound) {
				throw new MDParametersException("UpperBound should be greater than LowerBound!");
			}
			
			// stepSize
			String step = logDNode.attributeValue("StepSize");
			if(step != null) {
				stepSize = Float.parseFloat(step);
			}
			
			// read pH value
			String ph = logDNode.attributeValue("pH");
			if(ph != null)
				pH = Float.parseFloat(ph);
			if (pH < lowerBound)
				throw new MDParametersException("pH should be greater than LowerBound");
			if (pH > upperBound)
				throw new MDParametersException("pH should be less than UpperBound");
		}
		
		// read parameters of the metric
		readMetricParameters();
	}
}
