/*
 * Runs an external descriptor generator configured by IHParameters and parses what it prints into
 * the inherited intDescr or floatDescr buffers. Input SMILES reach the generator either through a
 * temporary file written before the process starts or through its standard input. The batch
 * generate drains stdout and stderr on threads started by readAll, then parses one binary int row
 * per output line. The single-molecule generate reads one line straight from the live stdout
 * before waiting for exit. Parameters must be set first, since both generate methods cast and use
 * params, and setParameters sizes the descriptor buffers.
 */
package beldetia.descriptors;

import beldetia.marvin.modelling.struc.MolGeom;
import beldetia.struc.Molecule;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.PrintStream;
import java.io.StringReader;
import java.text.ParseException;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * <p>Storage and interface for molecular descriptors of in-house type.</p>
 */
public class InHouseFingerprint extends CustomDescriptor {

	private static Logger logger = Logger.getLogger(InHouseFingerprint.class.getName());

	/** {@inheritDoc} */
	@Override
	public String getParametersClassName() { return "beldetia.descriptors.IHParameters"; }

	@Override
	public String getName() {return "In house generated molecular descriptor";}
	@Override
	public String getShortName() {return "IH";}

	@Override
	public String[] generate(Molecule m) throws MDGeneratorException {
		// Converts the molecule to SMILES and hands it to the single-string generate, so results
		// land in the shared descriptor buffers.
		return generate(m.toFormat("smiles"));
	}
	/**
	 * Generates binary descriptors for several molecules with the external generator.
	 */
	public int[][] generate(String[] molStr) throws MDGeneratorException{
		IHParameters p = (IHParameters)params;
		try {
			int[][] ret = new int[molStr.length][];
			// In file mode the generator reads the temp file, so every SMILES is written one per
			// line and the file closed before exec.
			if (!p.isUseStdInp()) {
				BufferedWriter out = new BufferedWriter(new FileWriter(p.getSmilesTMPFile()));
				for (int i =0;i< molStr.length;i++) out.write(molStr[i] + "\n");
				out.close();
			}
			Process proc = Runtime.getRuntime().exec(p.getCommand(), null, new File(p.getWorkDir()));
			// the output is read while the generator runs, so that it never blocks on a full pipe
			ByteArrayOutputStream out = new ByteArrayOutputStream(), err = new ByteArrayOutputStream();
			Thread outReader = readAll(proc.getInputStream(), out), errReader = readAll(proc.getErrorStream(), err);
			if (p.isUseStdInp()) {
				OutputStream os =proc.getOutputStream();
				PrintStream ps = new PrintStream(os);
				for(int i =0;i< molStr.length;i++) ps.println(molStr[i] + "\n");
				// Closing the stream signals end of input to the generator.
				ps.close();
			}
			proc.waitFor();
			// Joining the readers after exit ensures out and err hold the complete output before
			// toString is called.
			outReader.join();
			errReader.join();
			BufferedReader stdout = new BufferedReader(new StringReader(out.toString()));
			if (proc.exitValue()!=0) {
				String s = "";
				while ((s = stdout.readLine()) !=null)
					logger.severe(s);
				logger.severe("");
				BufferedReader stderr = new BufferedReader(new StringReader(err.toString()));
				while ((s = stderr.readLine()) !=null)
					logger.severe(s);
				throw new MDGeneratorException("Abnormal termination of the external generator: " +proc.exitValue());
			}
			p.setReader(stdout);
			// Batch mode accepts only descrType 0 (binary), and this is checked only after the
			// process has run.
			if (p.descrType != 0) {
				throw new MDGeneratorException("Only binary descriptor can be generated in batch.");
			}
			int i = 0;
			// The parser returns null at the end of output, and each earlier line fills the next
			// row of ret in output order.
			while ((intDescr = (int[])p.getParser().readLine()) != null) {
				ret[i++] = MolGeom.arrayCopy(intDescr);
			}
			if (i > 0) {
				// The bit length comes from the last row; for example, 4 ints give 4*32 = 128
				// bits.
				p.setLength(ret[i - 1].length*32);
			}
			return ret;
		} catch (InterruptedException ex) {
			logger.log(Level.SEVERE, null, ex);
			throw new MDGeneratorException(ex.getMessage());
		} catch (ParseException ex) {
			logger.log(Level.SEVERE, null, ex);
			throw new MDGeneratorException(ex.getMessage());
		} catch (IOException ex) {
			logger.log(Level.SEVERE, null, ex);
			throw new MDGeneratorException(ex.getMessage());
		}
	}
	/**
	 * Starts a thread that copies the stream to the buffer until its end.
	 */
	private static Thread readAll(final InputStream in, final ByteArrayOutputStream to) {
		// The copy runs until end of stream, and an IOException is only logged, so the buffer may
		// then hold partial output.
		Thread t = new Thread(() -> {
			try {
				in.transferTo(to);
			} catch (IOException ex) {
				logger.log(Level.SEVERE, null, ex);
			}
		});
		t.start();
		return t;
	}
	/**
	 * Generates the descriptor of one molecule with the external generator.
	 */
	@Override
	public String[] generate(String molStr) throws MDGeneratorException{
		IHParameters p = (IHParameters)params;
		try {
			if (!p.isUseStdInp()) {
				BufferedWriter out = new BufferedWriter(new FileWriter(p.getSmilesTMPFile()));
				out.write(molStr + "\n");
				out.close();
			}
			Process proc = Runtime.getRuntime().exec(p.getCommand(), null, new File(p.getWorkDir()));
			BufferedReader stdout = new BufferedReader(new InputStreamReader(proc.getInputStream()));
			try {
				if (p.isUseStdInp()) {
					OutputStream os =proc.getOutputStream();
					PrintStream ps = new PrintStream(os);
					ps.println(molStr);
					ps.close();
				}
				p.setReader(stdout);
				// Here descrType selects the parse. Type 0 is packed bits, so 2 ints set a length
				// of 64. Type 1 gives one int per element, and type 2 gives one float per element.
				if (p.descrType == 0) {
					intDescr = (int[])p.getParser().readLine();
					p.setLength(intDescr.length*32);

				}
				if (p.descrType == 1) {
					intDescr = (int[])p.getParser().readLine();
					p.setLength(intDescr.length);
				}
				if (p.descrType == 2) {
					floatDescr = (float[])p.getParser().readLine();
					p.setLength(floatDescr.length);
				}
				// Runs only after the length has been set from the parsed line, and before waiting
				// for the exit code.
				p.initParameters();
				proc.waitFor();
				if (proc.exitValue()!=0) {
					String s = "";
					while ((s = stdout.readLine()) !=null)
						logger.severe(s);
					BufferedReader stderr = new BufferedReader(new InputStreamReader(proc.getErrorStream()));
					while ((s = stderr.readLine()) !=null)
						logger.severe(s);
					throw new MDGeneratorException("Abnormal termination of the external generator: " +proc.exitValue());
				}
			} finally {
				// Closes stdout on both success and failure paths.
				stdout.close();
			}
			return null;
		} catch (NumberFormatException | NullPointerException ex) {
			logger.log(Level.SEVERE, null, ex);
			logger.log(Level.SEVERE, p.getParser().getLastLine());
			throw new MDGeneratorException(ex.getMessage());
		} catch (InterruptedException ex) {
			logger.log(Level.SEVERE, null, ex);
			throw new MDGeneratorException(ex.getMessage());
		} catch (ParseException ex) {
			logger.log(Level.SEVERE, null, ex);
			logger.log(Level.SEVERE, p.getParser().getLastLine());
			throw new MDGeneratorException(ex.getMessage());
		} catch (IOException ex) {
			logger.log(Level.SEVERE, null, ex);
			throw new MDGeneratorException(ex.getMessage());
		}
	}
	/** {@inheritDoc} */
	@Override
	public void setParameters(String parameters) throws MDParametersException {
		// The first call builds IHParameters from the string and also applies fromString, while
		// later calls reuse the existing object.
		if (params == null) {
			params = new IHParameters(parameters);
			params.fromString(parameters);
		} else params.fromString(parameters);
		if (((IHParameters)params).getDescrType() == 2) {
			// Buffers only grow. They are reallocated when missing or shorter than needed, using
			// getLength for floats and getInternalSize for ints.
			if (floatDescr == null || floatDescr.length < params.getLength()) {
				floatDescr = new float[params.getLength()];
			}
		}
		else {
			if (intDescr == null || intDescr.length < params.getInternalSize()) {
				intDescr = new int[params.getInternalSize()];
			}
		}
		// Runs after sizing, so the reset acts on the current buffers.
		clear();
	}

	/**
	 * Demo that generates the descriptor for one SMILES with default parameters and prints the int
	 * buffer.
	 */
	public static void main(String[] args) {
		IHParameters ip = new IHParameters("");
		InHouseFingerprint ihp = new InHouseFingerprint();
		ihp.setParameters(ip);
		try {
			String smiles = "CCCCCC";
			ihp.generate(smiles);
			MolGeom.wr(ihp.intDescr);
			ihp.toData();
		} catch (MDGeneratorException ex) {
			logger.log(Level.SEVERE, null, ex);
		}

	}
}
