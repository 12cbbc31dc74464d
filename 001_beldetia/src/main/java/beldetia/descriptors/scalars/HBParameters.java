package beldetia.descriptors.scalars;

import beldetia.calculations.Interaction;
import beldetia.descriptors.MDGeneratorException;
import beldetia.descriptors.MDParametersException;
import beldetia.descriptors.SDParameters;
import beldetia.struc.Molecule;

import com.beldetia.common.annotations.PublicAPI;

import java.io.File;
import java.util.Iterator;
import java.util.List;

import org.dom4j.Element;

/**
 * Parameter class for metrics basing on H-bond donor/acceptor atom number
 * calculation.
 * <p>
 * It configures {@link HDon} and {@link HAcc}.
 * </p>
 * <p>
 * <b>Its configuration is set by a <i>ScalarDescriptorConfiguration</i> xml
 * node:</b>
 * </p>
 * Here is an example. Note that it's not valid, excluding the part which
 * defines the configuration of HAcc.
 *
 * <pre><code>
 * &lt;ScalarDescriptorConfiguration&gt;
 *   &lt;ScalarDescriptors&gt;
 *     &lt;ScalarDescriptor Name=&quot;HBond&quot; pH=&quot;&lt;ph&gt;&quot; AtomType=&quot;Acceptor&quot;/&gt;
 *   &lt;/ScalarDescriptors&gt;
 * &lt;/ScalarDescriptorConfiguration&gt;
 * </code></pre>
 *
 * <p>
 * <b>Attributes of HBond ScalarDescriptor:</b>
 * </p>
 * <code>ph</code>: optional. Default: {@link #DEFAULT_PH}
 * <code>AtomType</code>: required, can have the following values: "Donor",
 * "Acceptor".
 *
 * @see HDon
 * @see HAcc
 */
@PublicAPI
public class HBParameters extends SDParameters {
	// -- fields --

	/** The default pH value. */
	public static final int DEFAULT_PH = 7;

	// node of the HBond scalar descriptor

	/** DOM4j node which configures {@link HDon} and {@link HAcc}. */
	private Element hBondNode = null;

	// configuration parameters

	/** the <code>pH</code> value for hB configuration */
	private float pH = DEFAULT_PH;

	/** atom type used for calculations (can be 'D' or 'A') */
	private char hbType = 'D';

	// -- calculators --

	/** This is the interaction calculator. */
	private Interaction intaCalc = null;

	// -- con/de/structors --

	/**
	 * Constructs parameters and initializes descriptor.
	 *
	 * @see SDParameters#SDParameters()
	 */
	public HBParameters() {
		super();
		initParameters();
	}

	/**
	 * Constructs parameters from a configuration file and initializes
	 * descriptor.
	 *
	 * @see SDParameters#SDParameters(File)
	 * @param configFile
	 *            the configuration file as a File parameter
	 *
	 * @exception MDParametersException
	 *                parameters are not set properly
	 */
	public HBParameters(File configFile) throws MDParametersException {
		fromFile(configFile);
		initParameters();
	}

	/**
	 * Constructs parameters from a configuration xml string and initializes
	 * descriptor.
	 *
	 * @see SDParameters#SDParameters(String)
	 * @param XMLconfig
	 *            the configuration xml string
	 *
	 * @exception MDParametersException
	 *                parameters are not set properly
	 */
	public HBParameters(String XMLconfig) throws MDParametersException {
		fromString(XMLconfig);
		initParameters();
	}

	/*
	 * (non-Javadoc)
	 *
	 * @see beldetia.descriptors.MolecularDescriptorParameters#toString
	 */
	@Override
	public String toString() {
		try {
			return super.toString();
		} catch (MDParametersException p) { // toString can throw it
			return null;
		}
	}

	// ---- init ----

	/*
	 * (non-Javadoc)
	 *
	 * @see beldetia.descriptors.SDParameters#initParameters()
	 */
	@Override
	protected void initParameters() {
		super.initParameters();
		intaCalc = new Interaction();
	}

	/**
	 * generates hbond descriptors
	 *
	 * @param m
	 *            the molecule for the descriptor value must be calculated
	 * @return the descriptor value
	 * @exception MDGeneratorException
	 *                parameters are not set properly
	 */
	protected float generate(Molecule m) throws MDGeneratorException {
		try {
			intaCalc.setMolecule(m);
			intaCalc.calcAcceptorDonorCount(pH);
			if (hbType == 'D') {
				return intaCalc.getDonorAtomNumberOfMacroState();
			} else {
				return intaCalc.getAcceptorAtomNumberOfMacroState();
			}
		} catch (Exception ne) {
			ne.printStackTrace();
			throw new MDGeneratorException("Parameters are not set properly.");
		}
	}

	// ---- xml init ----

	/*
	 * (non-Javadoc)
	 *
	 * @see beldetia.descriptors.SDParameters#readValues(boolean)
	 */
	@Override
	protected void readValues(boolean all) throws MDParametersException {
		super.readValues(all);

		List sdNodes = document
				.selectNodes("//ScalarDescriptorConfiguration/ScalarDescriptors/ScalarDescriptor");
		if (sdNodes == null) {
			throw new MDParametersException(
					"Parameter configuration error.");
		}
		// find the node whose Name attribute is HBond
		hBondNode = null;
		for (Iterator it = sdNodes.iterator(); it.hasNext();) {
			Element c = (Element) it.next();
			if (c.attributeValue("Name").equals("HBond")) {
				hBondNode = c;
				break;
			}
		}
		if (hBondNode == null) {
			throw new MDParametersException("Missing HBond parameters");
		}

		// read pH value if it's necessary
		String ph = hBondNode.attributeValue("pH");
		if (ph != null)
			pH = Float.parseFloat(ph);

		// read atom type which is used for calculations (can be 'D' or 'A')
		String atomType = hBondNode.attributeValue("AtomType");
		if (atomType == null) {
			throw new MDParametersException(
					"Missing AtomType attribute in HBond element.");
		}

		if(atomType.equals("Donor")) {
			hbType = 'D';
		} else if (atomType.equals("Acceptor")) {
			hbType = 'A';
		} else {
			throw new MDParametersException(
					"Invalid AtomType attribute in HBond element.");
		}

	}
}
