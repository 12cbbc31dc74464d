package beldetia.descriptors;

import com.beldetia.common.annotations.PublicAPI;
import com.beldetia.version.VersionInfo;

/**
 * Parameters of the scalar descriptors, read from an XML configuration whose
 * root element is <code>&lt;ScalarDescriptorConfiguration&gt;</code>:
 * <pre>
 * &lt;ScalarDescriptorConfiguration Version="0.1"&gt;
 *     &lt;ScalarDescriptors&gt;
 *         &lt;ScalarDescriptor Name="..." .../&gt;
 *     &lt;/ScalarDescriptors&gt;
 *     &lt;ScreeningConfiguration&gt;...&lt;/ScreeningConfiguration&gt;
 * &lt;/ScalarDescriptorConfiguration&gt;
 * </pre>
 * A scalar descriptor that needs a configuration reads its own
 * <code>ScalarDescriptor</code> element, found by its <code>Name</code>.
 *
 * @see ScalarDescriptor
 */
@PublicAPI
public class SDParameters extends MDParameters {

    private static final long serialVersionUID = 0L;

    private static final String DEFAULT_XML_CONFIG =
            "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n"
            + "<ScalarDescriptorConfiguration Version=\"0.1\">\n"
            + "    <ScalarDescriptors/>\n"
            + "    <ScreeningConfiguration>\n"
            + "        <ParametrizedMetrics>\n"
            + "            <ParametrizedMetric Name=\"Euclidean\" ActiveFamily=\"Generic\" Metric=\"Euclidean\" Threshold=\"10\"/>\n"
            + "        </ParametrizedMetrics>\n"
            + "    </ScreeningConfiguration>\n"
            + "</ScalarDescriptorConfiguration>\n";

    /**
     * Creates parameters without a configuration, for the scalar descriptors
     * that need none.
     */
    public SDParameters() {
    }

    /**
     * Creates parameters from an XML configuration string.
     *
     * @param XMLconfig the configuration
     * @throws MDParametersException if the configuration is invalid
     */
    public SDParameters(String XMLconfig) throws MDParametersException {
        fromString(XMLconfig);
    }

    @Override
    public String getDefaultDocumentFrame() {
        return DEFAULT_XML_CONFIG;
    }

    /**
     * {@inheritDoc}
     *
     * @throws MDParametersException if the root element is not
     *         <code>ScalarDescriptorConfiguration</code>
     */
    @Override
    protected void processDocument(boolean all) throws MDParametersException {
        checkDocumentVersion("ScalarDescriptorConfiguration", VersionInfo.getVersion());
        super.processDocument(all);
    }
}
