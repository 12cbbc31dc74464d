/*
 * Holds the settings for Extended Connectivity Fingerprints (length, diameter, count keeping and
 * the atom properties used as identifiers) and keeps them in step with an XML configuration
 * document. Each constructor first calls init to create the ECFP descriptor; the XML constructors
 * then read the document and call initParameters and initGenerator, while the default one gets
 * both through setLength. processDocument finds the Parameters and IdentifierConfiguration
 * elements that readValues later reads when all is true. Once a document is loaded, the setters
 * also write their new values back into its Parameters element.
 */
package beldetia.descriptors;

import beldetia.jep.ChemJEP;
import beldetia.jep.Evaluator;
import beldetia.jep.context.AtomContext;
import beldetia.nfunk.jep.ParseException;
import beldetia.struc.Molecule;

import com.beldetia.common.annotations.PublicAPI;
import com.beldetia.version.VersionInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.dom4j.Element;

/**
 * A class implementing a descriptor generator for Extended Connectivity
 * Fingerprints.
 *
 * @see beldetia.descriptors.ECFP
 */
@PublicAPI
public class ECFPParameters extends MDParameters {
	public static final int DEFAULT_LENGTH = 1024;
	public static final int DEFAULT_DIAMETER = 4;

	/**
	 * Same text as the StandardizerConfiguration section inside DEFAULT_XML_CONFIG;
	 * getDefaultStandardizerConfiguration returns it.
	 */
	private static final String DEFAULT_STANDARDIZER_XML_CONFIG =
		"    <StandardizerConfiguration Version=\"0.1\">\n" +
		"        <Actions>\n" +
		"            <Action ID=\"aromatize\" Act=\"aromatize\"/>\n" +
		"            <RemoveExplicitH ID=\"RemoveExplicitH\" Groups=\"target\"/>\n" +
		"        </Actions>\n" +
		"    </StandardizerConfiguration>\n";
	
	/**
	 * In this frame the properties with a non-zero Value are AtomicNumber, HeavyNeighborCount,
	 * HCount, FormalCharge and IsRingAtom, so readValues turns it into stdProperties [0, 2, 3, 5,
	 * 10] with no custom expressions.
	 */
	private static final String DEFAULT_XML_CONFIG =
		"<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n" +
		"<ECFPConfiguration Version=\"0.1\" schemaLocation=\"\">\n" +
		"    <Parameters Length=\"1024\" Diameter=\"4\" Counts=\"no\"/>\n" +
		"    <StandardizerConfiguration Version=\"0.1\">\n" +
		"        <Actions>\n" +
		"            <Action ID=\"aromatize\" Act=\"aromatize\"/>\n" +
        "            <RemoveExplicitH ID=\"RemoveExplicitH\" Groups=\"target\"/>\n" +
		"        </Actions>\n" +
		"    </StandardizerConfiguration>\n" +
		"    <IdentifierConfiguration>\n" +
		"        <Property Name=\"AtomicNumber\" Value=\"1\"></Property>\n" +
		"        <Property Name=\"ConnectionCount\" Value=\"0\"></Property>\n" +
		"        <Property Name=\"HeavyNeighborCount\" Value=\"1\"></Property>\n" +
		"        <Property Name=\"HCount\" Value=\"1\"></Property>\n" +
		"        <Property Name=\"Valence\" Value=\"0\"></Property>\n" +
		"        <Property Name=\"FormalCharge\" Value=\"1\"></Property>\n" +
		"        <Property Name=\"Mass\" Value=\"0\"></Property>\n" +
		"        <Property Name=\"MassNumber\" Value=\"0\"></Property>\n" +
		"        <Property Name=\"HasAromaticBond\" Value=\"0\"></Property>\n" +
		"        <Property Name=\"IsTerminalAtom\" Value=\"0\"></Property>\n" +
		"        <Property Name=\"IsRingAtom\" Value=\"1\"></Property>\n" +
		"        <Property Name=\"IsStereoAtom\" Value=\"0\"></Property>\n" +
		"    </IdentifierConfiguration>\n" +
		"    <ScreeningConfiguration>\n" +
		"       <ParametrizedMetrics>\n" +
		"            <ParametrizedMetric Name=\"Tanimoto\" ActiveFamily=\"Generic\"\n" +
		"                 Metric=\"Tanimoto\" Threshold=\"0.5\"/>\n" +
		"            <ParametrizedMetric Name=\"Euclidean\" ActiveFamily=\"Generic\"\n" +
		"                 Metric=\"Euclidean\" Threshold=\"10\"/>\n" +
		"       </ParametrizedMetrics>\n" +
		"    </ScreeningConfiguration>\n" +
		"</ECFPConfiguration>\n";

	/**
	 * readValues stores a property's position in this array in stdProperties, so the order must
	 * stay fixed; IS_RING_ATOM_PROPERTY_INDEX depends on it.
	 */
	private static final String[] standardPropertyNames = new String[] {
		"AtomicNumber",
		"ConnectionCount",
		"HeavyNeighborCount",
		"HCount",
		"Valence",
		"FormalCharge",
		"Mass",
		"MassNumber", 			// 7
		"HasAromaticBond",
		"IsTerminalAtom", 		// 9
		"IsRingAtom",			// 10
		"IsStereoAtom"			// 11
	};

	/**
	 * Must equal the position of "IsRingAtom" in standardPropertyNames.
	 */
	static final int IS_RING_ATOM_PROPERTY_INDEX = 10;
	
	/** Number of iterations. */
	private int diameter = 4;
	/** Indicates whether identifier counts are to be kept. */
	private boolean keepCounts = false;
	/** Highest prime number below the fingerprint length. */
	private int modulo;
	/** Holds parameter elements in the document. */
	private Element parameters = null;
	/** Holds property elements in the document. */
	private List propertyNodes;
	
	/**
	 * Holds property identifiers.
	 */
	ArrayList<Integer> stdProperties = null;
	
	/**
	 * Holds parsed Chemical Terms expressions.
	 */
	ArrayList<ChemJEP> customProperties = null;
	
	/**
	 * Creates parameters specifying default values:
	 *     <tt>Length = 1024, Diameter = 4, no counts</tt>. 
	 */
	public ECFPParameters() {
		init();
		// setLength itself runs initParameters and initGenerator, so this constructor needs no
		// explicit calls to them.
		setLength(DEFAULT_LENGTH);
	}
	
	/**
	 *  Creates parameters from an XML configuration file.
	 */
	public ECFPParameters(File configFile) throws MDParametersException {
		init();
		readFromXmlFile(configFile, false, true);
		// initParameters must follow the read so that internalSize and modulo match the length
		// taken from the document.
		initParameters();
		initGenerator();
	}

	/**
	 * Creates parameters from an XML configuration string.
	 */ 
	public ECFPParameters(String XMLconfig) throws MDParametersException {
		init();
		readFromXmlString(XMLconfig, false, true);
		initParameters();
		initGenerator();
	}

	/**
	 * {@inheritDoc}
	 */
	public void fromString(String parameterString) throws MDParametersException {
		super.fromString(parameterString);
		// The superclass parsing may change the settings, so a fresh generator is built
		// afterwards.
		initGenerator();
	}

	/**
	 * {@inheritDoc}
	 */
	public void fromFile(File parameterFile) throws MDParametersException {
		super.fromFile(parameterFile);
		initGenerator();
	}

	/**
	 * Sets the fingerprint length. Must be a multiple of 32.
	 *
	 * @throws MDParametersException if the length is not a multiple of 32
	 */
	public void setLength(int length) throws MDParametersException {
		// The bits are stored as 32-bit words (see initParameters), so 1000 is rejected while 1024
		// passes.
		if (length%32 != 0)
			throw new MDParametersException("Fingerprint length should be multiple of 32.");
		super.setLength(length);
		initParameters();
        initGenerator();
		// parameters stays null until processDocument has run with all set; until then only the
		// fields change.
		if (parameters != null)
			parameters.addAttribute("Length", Integer.toString(length));
	}

	/**
	 * Sets the number of iteration cycles in the generator.
	 */
	public void setDiameter(int diameter) {
		this.diameter = diameter;
		// Unlike setLength, this does not rerun initParameters, because diameter affects neither
		// internalSize nor modulo.
		if (parameters != null)
			parameters.addAttribute("Diameter", Integer.toString(diameter));
	}

	/**
	 * Returns the number of iteration cycles in the generator.
	 */ 
	public int getDiameter() {
		return diameter;
	}

	/**
	 * Sets the "keep counts" parameter.
	 */
	public void setKeepCounts(boolean keepCounts) {
		this.keepCounts = keepCounts;
		if (parameters != null)
			parameters.addAttribute("Counts", keepCounts ? "yes" : "no");
	}

	public boolean getKeepCounts() {
		return keepCounts;
	}

	/**
	 * Returns the highest prime below {@link #length}.
	 */
	int getModulo() {
		return modulo;
	}

	protected void initGenerator() throws MDParametersException {
		generator = new ECFPGenerator();
	}

	protected void init() {
		md = new ECFP();
	}

	protected void initParameters() {
		super.initParameters();
		// Number of 32-bit words, e.g. 1024 bits gives 32.
		internalSize = length / 32;
		modulo = computeModulo(length);
		// Cleared so that data sized for an earlier length is not reused.
		data = null;
	}

	/**
	 * Powers of two from 32 to 8192 come from the table; any other length is searched downward by
	 * trial division, e.g. 96 skips 95, 94, 93, 92, 91 and 90 and returns 89. Lengths of 3 or less
	 * return 2.
	 */
	static int computeModulo(int length) {
		switch (length) {
			case 32:
				return 31;
			case 64:
				return 61;
			case 128:
				return 127;
			case 256:
				return 251;
			case 512:
				return 509;
			case 1024:
				return 1021;
			case 2048:
				return 2039;
			case 4096:
				return 4093;
			case 8192:
				return 8191;
		}
			
		int p = length;
		while (--p > 2) {
			boolean pr = true;
			// Testing divisors up to the square root is enough: any factor above it pairs with one
			// below it.
			for (int i = 2; i <=Math.sqrt(p); i++)
				if (p % i == 0) { pr = false; break; }
			if (pr) return p;
		}
		return 2;
	}

	protected String[] generate(Molecule m, MolecularDescriptor ecfp) throws MDGeneratorException {
		return generator.generate(m, ecfp);
	}

	protected int getNumberOfWeights(int parametrizedMetricIndex) throws IllegalArgumentException {
		// The metric comes from currentMetricIndex; metric index 1 needs one weight per
		// fingerprint bit, 0 needs none, and any other value throws.
		final int metricIndex = (Integer) metricIndexes.get(currentMetricIndex);
		switch (metricIndex) {
			case 1:
				return getLength();
			case 0:
				return 0;
		}
		throw new IllegalArgumentException("Invalid metric index "+metricIndex);
	}

	public String getDefaultDocumentFrame() {
		return DEFAULT_XML_CONFIG;
	}

	/**
	 * Returns the default standardizer configuration, which aromatizes
	 * and removes explicit hydrogens.
	 */
	public static String getDefaultStandardizerConfiguration() {
		return DEFAULT_STANDARDIZER_XML_CONFIG;
	}

	/**
	 * {@inheritDoc}
	 */
	protected void processDocument(boolean all) throws MDParametersException {
		// The version is checked before any element is read, so a mismatched document fails before
		// fields change.
		checkDocumentVersion("ECFPConfiguration", VersionInfo.getVersion());

		// Both elements are needed only for a full read; a missing one throws straight away rather
		// than failing later in readValues.
		if (all) {
			parameters = (Element) document
					.selectSingleNode("//ECFPConfiguration/Parameters");
			if (parameters == null)
				throw new MDParametersException("ECFP configuration error: missing <Parameters>");

			Element idConfig = (Element) document.selectSingleNode("//ECFPConfiguration/IdentifierConfiguration");
			if (idConfig == null)
				throw new MDParametersException("ECFP configuration error: missing <IdentifierConfiguration>");
			propertyNodes = idConfig.selectNodes("Property");
		}

		super.processDocument(all);
	}

	/**
	 * {@inheritDoc}
	 */
	protected void readValues(boolean all) throws MDParametersException {
		if (all) {
			String p = parameters.attributeValue("Length");
			// Going through setLength validates the length, reruns initParameters and
			// initGenerator, and writes Length back; a missing attribute gives 1024.
			setLength(p != null ? Integer.parseInt(p) : DEFAULT_LENGTH);
			
			p = parameters.attributeValue("Diameter");
			if (p != null) {
				// Assigned directly, so the Diameter attribute is not rewritten.
				diameter = Integer.parseInt(p);
			}

			p = parameters.attributeValue("Counts");
			if (p != null) {
				// "1", "yes" or "true" in any case turn counts on; any other present value turns
				// them off.
				keepCounts = p.equals("1") || p.equalsIgnoreCase("yes") || p.equalsIgnoreCase("true");
			}

			stdProperties = new ArrayList<Integer>();
			customProperties = new ArrayList<ChemJEP>();
			ArrayList<String> customPropertyNames = new ArrayList<String>();
			try {
				for (int i = 0; i != propertyNodes.size(); i++) {
					Element prop = (Element) propertyNodes.get(i);
					// Properties with Value 0 are skipped entirely.
					if (Integer.parseInt(prop.attributeValue("Value")) != 0) {
						String name = prop.attributeValue("Name");
						boolean std = false;
						for (int j = 0; j != standardPropertyNames.length; j++) {
							// Names match built-ins case-insensitively; a built-in must have empty
							// text, and its array position is stored.
							if (name.equalsIgnoreCase(standardPropertyNames[j])) {
								String text = prop.getText();
								if (text != null && text.trim().length() > 0)
									throw new MDParametersException("ECFP configuration error: non-empty Property " +
										"tag with a built-in property name '"+name+"'");
								std = true;
								stdProperties.add(j);
								break;
							}
						}
						if (!std) {
							// Any other name is treated as a custom property whose element text is
							// a Chemical Terms expression; only the trimmed text is kept, not the
							// name.
							String text = prop.getText();
							if (text == null || text.trim().length() == 0)
								throw new MDParametersException("ECFP configuration error: empty Chemical Terms expression for property '"+name+"'");
							customPropertyNames.add(text.trim());
						}
					}
				}
			} catch (NullPointerException ne) {
				// A missing Name attribute makes name.equalsIgnoreCase throw, and it is reported
				// here as a configuration error.
				throw new MDParametersException("ECFP configuration error: missing attribute");
			}
			// Sorting makes the result independent of element order: listing IsRingAtom first
			// still yields [0, 2, 3, 5, 10].
			Collections.sort(stdProperties);
			// Custom expressions are ordered by their text, ignoring case, so customProperties
			// follows that order rather than document order.
			Collections.sort(customPropertyNames, String.CASE_INSENSITIVE_ORDER);
			for (String text : customPropertyNames) {
				try {
					// Each expression is compiled against AtomContext with its own Evaluator; a
					// parse failure names the offending text.
					Evaluator evaluator = new Evaluator();
					customProperties.add(evaluator.compile(text, AtomContext.class));
				} catch (ParseException pe) {
					throw new MDParametersException("ECFP configuration error: invalid Chemical Terms expression: '"+text+"'");
				}
			}
		}
		// Metric parameters are read whether or not all is set.
		readMetricParameters();
	}

}
