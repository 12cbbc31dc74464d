package beldetia.descriptors;

import com.beldetia.common.annotations.PublicAPI;

import org.dom4j.Element;

/**
 * Parameters of the {@link ChemicalFingerprint}, read from an XML configuration:
 * <pre>
 * &lt;ChemicalFingerprintConfiguration Version="0.1"&gt;
 *     &lt;Parameters Length="1024" BondCount="7" BitCount="3"/&gt;
 *     ...
 * </pre>
 * <code>BondCount</code> is the maximum number of bonds of the hashed paths,
 * <code>BitCount</code> the number of bits set for each path.
 */
@PublicAPI
public class CFParameters extends MDParameters {

    private static final long serialVersionUID = 0L;

    private static final String DEFAULT_XML_CONFIG =
            "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n"
            + "<ChemicalFingerprintConfiguration Version=\"0.1\">\n"
            + "    <Parameters Length=\"1024\" BondCount=\"7\" BitCount=\"3\"/>\n"
            + "    <StandardizerConfiguration Version=\"0.1\">\n"
            + "        <Actions>\n"
            + "            <Action ID=\"aromatize\" Act=\"aromatize\"/>\n"
            + "        </Actions>\n"
            + "    </StandardizerConfiguration>\n"
            + "    <ScreeningConfiguration>\n"
            + "        <ParametrizedMetrics>\n"
            + "            <ParametrizedMetric Name=\"Tanimoto\" ActiveFamily=\"Generic\" Metric=\"Tanimoto\" Threshold=\"0.5\"/>\n"
            + "        </ParametrizedMetrics>\n"
            + "    </ScreeningConfiguration>\n"
            + "</ChemicalFingerprintConfiguration>\n";

    private int bondCount = 7;
    private int bitCount = 3;

    /**
     * Creates parameters from an XML configuration string.
     *
     * @param xmlConfig the configuration
     * @throws MDParametersException if the configuration is invalid
     */
    public CFParameters(String xmlConfig) throws MDParametersException {
        fromString(xmlConfig);
    }

    @Override
    public String getDefaultDocumentFrame() {
        return DEFAULT_XML_CONFIG;
    }

    @Override
    protected void readValues(boolean all) throws MDParametersException {
        if (all) {
            Element p = document.getRootElement().element("Parameters");
            if (p == null) {
                throw new MDParametersException("Chemical fingerprint configuration error: missing <Parameters>");
            }
            int len = Integer.parseInt(p.attributeValue("Length", "1024"));
            if (len % 32 != 0) {
                throw new MDParametersException("Fingerprint length should be multiple of 32.");
            }
            setLength(len);
            bondCount = Integer.parseInt(p.attributeValue("BondCount", "7"));
            bitCount = Integer.parseInt(p.attributeValue("BitCount", "3"));
        }
        readMetricParameters();
    }

    @Override
    protected void initParameters() {
        super.initParameters();
        internalSize = length / 32;
    }

    /**
     * Returns the maximum number of bonds of a hashed path.
     *
     * @return the bond count
     */
    public int getBondCount() {
        return bondCount;
    }

    /**
     * Returns the number of bits set for each path.
     *
     * @return the bit count
     */
    public int getBitCount() {
        return bitCount;
    }
}
