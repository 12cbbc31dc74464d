package beldetia.descriptors;

import com.beldetia.common.annotations.PublicAPI;

import java.io.File;

import org.dom4j.Element;

/**
 * Parameters of the custom descriptors, which an outside program computes,
 * read from an XML configuration with a <code>&lt;Parameters&gt;</code> element:
 * <pre>
 * &lt;<i>DescriptorType</i>Configuration&gt;
 *     &lt;Parameters Type="BINARY" Length="512" .../&gt;
 *     ...
 * </pre>
 * <code>Type</code> is the kind of the values: <code>BINARY</code> (bits packed
 * into ints), <code>INTEGER</code> or <code>FLOAT</code>.
 *
 * @see CustomDescriptor
 */
@PublicAPI
public abstract class CDParameters extends MDParameters {

    private static final long serialVersionUID = 0L;

    /** Descriptor type of bits packed 32 to an int. */
    public static final int BINARY = 0;
    /** Descriptor type of int values. */
    public static final int INTEGER = 1;
    /** Descriptor type of float values. */
    public static final int FLOAT = 2;

    /** <code>Type</code> attribute values, by descriptor type. */
    private static final String[] TYPE_NAMES = {"BINARY", "INTEGER", "FLOAT"};

    /** The <code>Parameters</code> element of the configuration. */
    protected Element parameters;
    /** The descriptor type: {@link #BINARY}, {@link #INTEGER} or {@link #FLOAT}. */
    protected int descrType;

    /**
     * Creates empty parameters.
     */
    protected CDParameters() {
    }

    /**
     * Creates parameters of the given descriptor type without a configuration.
     *
     * @param type the descriptor type
     */
    protected CDParameters(int type) {
        init();
        descrType = type;
    }

    /**
     * Creates parameters from an XML configuration file.
     *
     * @param configFile the configuration file
     * @throws MDParametersException if the file can not be read or is invalid
     */
    protected CDParameters(File configFile) throws MDParametersException {
        init();
        fromFile(configFile);
    }

    /**
     * Creates parameters from an XML configuration string; the empty string
     * stands for the default configuration.
     *
     * @param XMLconfig the configuration
     * @throws MDParametersException if the configuration is invalid
     */
    protected CDParameters(String XMLconfig) throws MDParametersException {
        init();
        fromString(XMLconfig.length() == 0 ? getDefaultDocumentFrame() : XMLconfig);
    }

    /**
     * Initializes the descriptor instance of the parameters.
     */
    protected void init() {
    }

    /**
     * Returns the descriptor type.
     *
     * @return {@link #BINARY}, {@link #INTEGER} or {@link #FLOAT}
     */
    public int getDescrType() {
        return descrType;
    }

    /**
     * {@inheritDoc}
     *
     * @throws MDParametersException if there is no <code>Parameters</code> element
     */
    @Override
    protected void processDocument(boolean all) throws MDParametersException {
        if (all) {
            parameters = document.getRootElement().element("Parameters");
            if (parameters == null) {
                throw new MDParametersException("Configuration error: missing <Parameters>");
            }
        }
        super.processDocument(all);
    }

    /**
     * Reads the descriptor type and length, then the metrics.
     *
     * @throws MDParametersException on an unknown type
     */
    @Override
    protected void readValues(boolean all) throws MDParametersException {
        if (all) {
            String type = parameters.attributeValue("Type", TYPE_NAMES[BINARY]);
            descrType = -1;
            for (int i = 0; i < TYPE_NAMES.length; i++) {
                if (TYPE_NAMES[i].equalsIgnoreCase(type)) {
                    descrType = i;
                }
            }
            if (descrType < 0) {
                throw new MDParametersException("Configuration error: unknown descriptor type '" + type + "'");
            }
            String len = parameters.attributeValue("Length");
            if (len != null) {
                setLength(Integer.parseInt(len));
            }
        }
        super.readValues(all);
    }

    /**
     * {@inheritDoc} The internal size of a binary descriptor is its number of ints.
     */
    @Override
    protected void initParameters() {
        super.initParameters();
        if (descrType == BINARY) {
            internalSize = (length + 31) / 32;
        }
    }
}
