package beldetia.descriptors;

import beldetia.standardizer.Standardizer;

import com.beldetia.common.annotations.PublicAPI;
import com.beldetia.version.VersionInfo;

import java.io.File;
import java.io.Serializable;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;

import org.dom4j.Document;
import org.dom4j.DocumentException;
import org.dom4j.Element;
import org.dom4j.Node;
import org.dom4j.io.SAXReader;

/**
 * Base of the descriptor parameters, read from an XML configuration whose root
 * element is <code>&lt;<i>DescriptorType</i>Configuration Version="..."&gt;</code>
 * with an optional <code>&lt;StandardizerConfiguration&gt;</code> and
 * <code>&lt;ScreeningConfiguration&gt;&lt;ParametrizedMetrics&gt;</code> element.
 */
@PublicAPI
public abstract class MDParameters implements Serializable {

    private static final long serialVersionUID = 0L;

    /** Suffix of the root element name after the descriptor type name. */
    private static final String ROOT_SUFFIX = "Configuration";

    /** Metric names of <code>ParametrizedMetric/@Metric</code>, by metric index. */
    private static final String[] METRIC_NAMES = {"Tanimoto", "Euclidean", "Tversky"};

    /** The parsed XML configuration. */
    protected Document document;
    /** The generator of the descriptor, if it has one. */
    protected transient MDGenerator generator;
    /** A descriptor instance of these parameters. */
    protected MolecularDescriptor md;
    /** Descriptor length. */
    protected int length;
    /** Size of the internal representation. */
    protected int internalSize;
    /** Cached stored form, invalidated when the parameters change. */
    protected byte[] data;
    /** Metric index of each parametrized metric of the configuration. */
    protected List<Integer> metricIndexes = new ArrayList<Integer>();
    /** Index of the parametrized metric in use. */
    protected int currentMetricIndex;
    /** Standardizer of the configuration, <code>null</code> if none. */
    transient Standardizer standardizer;

    /**
     * Creates empty parameters.
     */
    protected MDParameters() {
    }

    /**
     * Returns the default XML configuration of the descriptor.
     *
     * @return the configuration
     */
    public abstract String getDefaultDocumentFrame();

    /**
     * Replaces the configuration by the given XML string.
     *
     * @param parameterString the XML configuration
     * @throws MDParametersException if the configuration is invalid
     */
    public void fromString(String parameterString) throws MDParametersException {
        readFromXmlString(parameterString, true, true);
        initParameters();
    }

    /**
     * Replaces the configuration by the given XML file.
     *
     * @param parameterFile the XML configuration file
     * @throws MDParametersException if the file can not be read or is invalid
     */
    public void fromFile(File parameterFile) throws MDParametersException {
        readFromXmlFile(parameterFile, true, true);
        initParameters();
    }

    /**
     * Reads an XML configuration file.
     *
     * @param file the file
     * @param checkVersion whether to refuse configurations newer than the library
     * @param all whether to read every value, or only the metrics
     * @throws MDParametersException if the file can not be read or is invalid
     */
    protected void readFromXmlFile(File file, boolean checkVersion, boolean all) throws MDParametersException {
        try {
            read(SAXReader.createDefault().read(file), checkVersion, all);
        } catch (DocumentException e) {
            throw new MDParametersException("Cannot read configuration " + file + ": " + e.getMessage(), e);
        }
    }

    /**
     * Reads an XML configuration string.
     *
     * @param xml the configuration
     * @param checkVersion whether to refuse configurations newer than the library
     * @param all whether to read every value, or only the metrics
     * @throws MDParametersException if the configuration is invalid
     */
    protected void readFromXmlString(String xml, boolean checkVersion, boolean all) throws MDParametersException {
        read(parse(xml), checkVersion, all);
    }

    private void read(Document doc, boolean checkVersion, boolean all) throws MDParametersException {
        document = doc;
        if (checkVersion) {
            checkDocumentVersion(doc.getRootElement().getName(), VersionInfo.getVersion());
        }
        processDocument(all);
    }

    private static Document parse(String xml) throws MDParametersException {
        try {
            return SAXReader.createDefault().read(new StringReader(xml));
        } catch (DocumentException e) {
            throw new MDParametersException("Invalid XML configuration: " + e.getMessage(), e);
        }
    }

    /**
     * Checks that the root element of the configuration has the given name and
     * that its <code>Version</code> is not newer than the given one.
     *
     * @param rootName the expected root element name
     * @param version the library version
     * @throws MDParametersException if the check fails
     */
    protected void checkDocumentVersion(String rootName, String version) throws MDParametersException {
        Element root = document.getRootElement();
        if (!root.getName().equals(rootName)) {
            throw new MDParametersException("Configuration error: <" + rootName + "> expected instead of <"
                    + root.getName() + ">");
        }
        String v = root.attributeValue("Version");
        if (v != null && compareVersions(v, version) > 0) {
            throw new MDParametersException("Configuration version " + v + " is newer than library version " + version);
        }
    }

    private static int compareVersions(String a, String b) {
        String[] x = a.split("\\.");
        String[] y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int c = Integer.compare(versionPart(x, i), versionPart(y, i));
            if (c != 0) {
                return c;
            }
        }
        return 0;
    }

    private static int versionPart(String[] parts, int i) {
        String digits = i < parts.length ? parts[i].replaceAll("\\D.*", "") : "";
        return digits.isEmpty() ? 0 : Integer.parseInt(digits);
    }

    /**
     * Processes the parsed document: reads the standardizer configuration, then
     * the values.
     *
     * @param all whether to read every value, or only the metrics
     * @throws MDParametersException if the configuration is invalid
     */
    protected void processDocument(boolean all) throws MDParametersException {
        if (all) {
            Node std = document.getRootElement().element("StandardizerConfiguration");
            standardizer = std == null ? null : new Standardizer(std.asXML());
        }
        readValues(all);
    }

    /**
     * Reads the values of the configuration; this base reads the metrics.
     *
     * @param all whether to read every value, or only the metrics
     * @throws MDParametersException if the configuration is invalid
     */
    protected void readValues(boolean all) throws MDParametersException {
        readMetricParameters();
    }

    /**
     * Reads the metric of each <code>ParametrizedMetric</code>.
     *
     * @throws MDParametersException on an unknown metric
     */
    protected void readMetricParameters() throws MDParametersException {
        metricIndexes = new ArrayList<Integer>();
        for (Node n : document.selectNodes("/*/ScreeningConfiguration/ParametrizedMetrics/ParametrizedMetric")) {
            String metric = ((Element) n).attributeValue("Metric");
            int index = -1;
            for (int i = 0; i < METRIC_NAMES.length; i++) {
                if (METRIC_NAMES[i].equalsIgnoreCase(metric)) {
                    index = i;
                }
            }
            if (index < 0) {
                throw new MDParametersException("Configuration error: unknown metric '" + metric + "'");
            }
            metricIndexes.add(index);
        }
        currentMetricIndex = 0;
    }

    /**
     * Initializes the derived values after the parameters changed.
     */
    protected void initParameters() {
        internalSize = length;
        data = null;
    }

    /**
     * Sets the descriptor length.
     *
     * @param length the length
     * @throws MDParametersException if the length is not positive
     */
    public void setLength(int length) throws MDParametersException {
        if (length <= 0) {
            throw new MDParametersException("Descriptor length should be positive: " + length);
        }
        this.length = length;
    }

    /**
     * Returns the descriptor length.
     *
     * @return the length
     */
    public int getLength() {
        return length;
    }

    /**
     * Returns the size of the internal representation.
     *
     * @return the size
     */
    public int getInternalSize() {
        return internalSize;
    }

    /**
     * Returns the descriptor type name of an XML configuration: the name of its
     * root element without the <code>Configuration</code> suffix.
     *
     * @param xml the configuration
     * @return the type name, e.g. <code>ECFP</code>
     * @throws MDParametersException if the XML is invalid or not a descriptor configuration
     */
    public static String getDescriptorTypeName(String xml) throws MDParametersException {
        String root = parse(xml).getRootElement().getName();
        if (!root.endsWith(ROOT_SUFFIX) || root.length() == ROOT_SUFFIX.length()) {
            throw new MDParametersException("Not a descriptor configuration: <" + root + ">");
        }
        return root.substring(0, root.length() - ROOT_SUFFIX.length());
    }

    /**
     * Returns the XML configuration.
     *
     * @return the configuration, empty if none was read
     */
    @Override
    public String toString() {
        return document == null ? "" : document.asXML();
    }
}
