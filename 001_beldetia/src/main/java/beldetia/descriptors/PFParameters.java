package beldetia.descriptors;

import beldetia.jep.ChemJEP;
import beldetia.jep.Evaluator;
import beldetia.jep.context.AtomContext;
import beldetia.nfunk.jep.ParseException;

import com.beldetia.common.annotations.PublicAPI;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.util.ArrayList;
import java.util.List;

import org.dom4j.Element;

/**
 * Parameters of the {@link PharmacophoreFingerprint}, read from an XML configuration:
 * <pre>
 * &lt;PharmacophoreFingerprintConfiguration Version="0.1"&gt;
 *     &lt;Parameters MinDistance="1" MaxDistance="10"/&gt;
 *     &lt;Features&gt;
 *         &lt;Feature Symbol="a"&gt;acceptor()&lt;/Feature&gt;
 *         ...
 * </pre>
 * An atom has a feature where the feature's atom expression is positive. The
 * fingerprint length is the number of feature pairs times the number of distances.
 */
@PublicAPI
public class PFParameters extends MDParameters {

    private static final long serialVersionUID = 0L;

    private static final String DEFAULT_XML_CONFIG =
            "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n"
            + "<PharmacophoreFingerprintConfiguration Version=\"0.1\">\n"
            + "    <Parameters MinDistance=\"1\" MaxDistance=\"10\"/>\n"
            + "    <StandardizerConfiguration Version=\"0.1\">\n"
            + "        <Actions>\n"
            + "            <Action ID=\"aromatize\" Act=\"aromatize\"/>\n"
            + "        </Actions>\n"
            + "    </StandardizerConfiguration>\n"
            + "    <Features>\n"
            + "        <Feature Symbol=\"a\">acceptor()</Feature>\n"
            + "        <Feature Symbol=\"d\">donor()</Feature>\n"
            + "        <Feature Symbol=\"r\">arom()</Feature>\n"
            + "        <Feature Symbol=\"p\">charge()</Feature>\n"
            + "        <Feature Symbol=\"n\">-charge()</Feature>\n"
            + "    </Features>\n"
            + "    <ScreeningConfiguration>\n"
            + "        <ParametrizedMetrics>\n"
            + "            <ParametrizedMetric Name=\"Tanimoto\" ActiveFamily=\"Generic\" Metric=\"Tanimoto\" Threshold=\"0.5\"/>\n"
            + "        </ParametrizedMetrics>\n"
            + "    </ScreeningConfiguration>\n"
            + "</PharmacophoreFingerprintConfiguration>\n";

    /** Shortest topological distance counted. */
    int minDistance;
    /** Longest topological distance counted. */
    int maxDistance;
    /** Feature symbols. */
    List<String> symbols;
    /** Feature expressions, parallel to the symbols. */
    transient List<ChemJEP> features;

    /**
     * Creates the default parameters: acceptor, donor, aromatic, positive and
     * negative features at distances 1 to 10.
     */
    public PFParameters() {
        fromString(DEFAULT_XML_CONFIG);
    }

    /**
     * Creates parameters from an XML configuration string.
     *
     * @param xmlConfig the configuration
     * @throws MDParametersException if the configuration is invalid
     */
    public PFParameters(String xmlConfig) throws MDParametersException {
        fromString(xmlConfig);
    }

    @Override
    public String getDefaultDocumentFrame() {
        return DEFAULT_XML_CONFIG;
    }

    @Override
    protected void readValues(boolean all) throws MDParametersException {
        if (all) {
            Element root = document.getRootElement();
            Element p = root.element("Parameters");
            Element f = root.element("Features");
            if (p == null || f == null) {
                throw new MDParametersException("Pharmacophore configuration error: missing <Parameters> or <Features>");
            }
            minDistance = Integer.parseInt(p.attributeValue("MinDistance", "1"));
            maxDistance = Integer.parseInt(p.attributeValue("MaxDistance", "10"));
            symbols = new ArrayList<String>();
            features = new ArrayList<ChemJEP>();
            for (Element e : f.elements("Feature")) {
                symbols.add(e.attributeValue("Symbol"));
                try {
                    features.add(new Evaluator().compile(e.getTextTrim(), AtomContext.class));
                } catch (ParseException pe) {
                    throw new MDParametersException("Pharmacophore configuration error: " + pe.getMessage(), pe);
                }
            }
            int types = symbols.size();
            setLength(types * (types + 1) / 2 * (maxDistance - minDistance + 1));
        }
        readMetricParameters();
    }

    private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
        in.defaultReadObject();
        processDocument(true);
    }
}
