/*
 * Configures a fingerprint produced by an external command and read back through a pluggable
 * parser. readValues takes the command, working directory, parser class name and standard-input
 * flag from the Parameters element, creates the parser by reflection, then hands off to the
 * superclass. The getters expose these values to the code that runs the command, and setReader
 * passes the command's output to the parser, so readValues must have run before setReader.
 */
package beldetia.descriptors;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;

public class IHParameters extends CDParameters{

	private InHouseGeneratorParser parser;
	private String command;
	private String workDir;
	private boolean useStdInp;//standard input
	private String smilesTMPFile;

   	private static final String DEFAULT_FILENAME = "inHouse.smiles";

    public IHParameters(){
		init();
	}
    public IHParameters(int type){
        super(type);
    }

    /**
    * Create parameters from an InHouse fingerprint XML configuration file.
    *
    * @param configFile a valid XML configuration file for this type descriptor(s)
    */
    public IHParameters(File configFile){
        super(configFile);
    }

	/**
	 * Called by the no-argument constructor; it creates the descriptor and sets the default
	 * temporary SMILES file name.
	 */
	protected void init(){
		md = new InHouseFingerprint();
   		smilesTMPFile = DEFAULT_FILENAME;
	}

	protected void readValues(boolean all) throws MDParametersException{
		// command has no default and stays null when absent, while workDir falls back to "." and
		// parser to the default class.
		command = parameters.attributeValue("command");
		workDir = parameters.attributeValue("workDir",".");
		String p = parameters.attributeValue("parser","beldetia.descriptors.InHouseDefaultParser");
		try {
			// The named class is created through its no-argument constructor; all three reflection
			// failures are rethrown with their message.
			parser = (InHouseGeneratorParser)Class.forName(p).newInstance();
		}catch (InstantiationException ex) {
			throw new MDParametersException(ex.getMessage());
		}catch (IllegalAccessException ex) {
		    throw new MDParametersException(ex.getMessage());
		} catch (ClassNotFoundException ex) {
		    throw new MDParametersException(ex.getMessage());
		}
		// Only "yes" (any case) enables standard input; "true" or "1" disable it.
		useStdInp = parameters.attributeValue("sinp","yes").equalsIgnoreCase("yes");
		super.readValues(all);
	}

	protected void initParameters(){
		// data.length counts bytes, so a 512-bit length matches 64 bytes; the arrays are rebuilt
		// only when missing or of another size.
		if (data == null || data.length*8 != length)
			super.initParameters();
	}

  	/**
	 * Creates parameters from an XML configuration string.
	 */
	public IHParameters(String XMLconfig) {
		super(XMLconfig);
	}

	/**
	 *
	 * @return the object that is to parse the output
	 */
	public InHouseGeneratorParser getParser() {
		return parser;
	}

	public String getDefaultDocumentFrame() {
		return
			"<?xml version=\"1.0\" encoding=\"UTF-8\"?> \n"+
		    "<InHouseFingerprintConfiguration>\n"+
		    "<Parameters parser=\"beldetia.descriptors.InHouseDefaultParser\" workDir=\".\" command=\"generatemdstdin.bat \" sinp=\"yes\" "+
		    "Type=\"BINARY\"  Length=\"512\"/>\n"+
		    "<ScreeningConfiguration>\n" +
                "   <ParametrizedMetrics>\n" +
		"        <ParametrizedMetric Name=\"Tanimoto\" ActiveFamily=\"Generic\"\n" +
                "             Metric=\"Tanimoto\" Threshold=\"0.2\"/>\n" +
                "        <ParametrizedMetric Name=\"Euclidean\" ActiveFamily=\"Generic\"\n" +
                "             Metric=\"Euclidean\" Threshold=\"10\"/>\n" +
		"        <ParametrizedMetric Name=\"Tversky\" ActiveFamily=\"Generic\"\n" +
                "             Metric=\"Tversky\" Threshold=\"0.5\" TverskyAlpha=\"1\" TverskyBeta=\"1\"/>\n" +
		"        <ParametrizedMetric Name=\"UnityTversky\" ActiveFamily=\"Generic\"\n" +
                "             Metric=\"Tversky\" Threshold=\"0.5\" TverskyAlpha=\"0.\" TverskyBeta=\"0.\"/>\n" +

                "   </ParametrizedMetrics>\n" +
            "</ScreeningConfiguration>\n"+
			"</InHouseFingerprintConfiguration>\n";
	}

	public boolean isUseStdInp(){
		return useStdInp;
	}

	public void setReader(BufferedReader b)throws IOException{
		// parser is set only by readValues and is null before it.
		parser.setReader(b);
	}

	public String getSmilesTMPFile(){
		return smilesTMPFile;
	}

	public void setSmilesTMPFile(String smilesTMPFile) {
		this.smilesTMPFile = smilesTMPFile;
	}

	public String getCommand() {
		return command;
	}

	public String getWorkDir() {
		return workDir;
	}
}
