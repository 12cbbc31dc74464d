package beldetia.descriptors;

import java.io.BufferedReader;
import java.io.IOException;
import java.text.ParseException;

/**
 * <p>Interface helps to read variable format in-house descriptor tool output. The
 * format of objects returned by the parser may vary from integer array to float array.</p>
 */
public interface InHouseGeneratorParser<T> {
	/**
	 * Set the buffer to read from.
	 * @param reader
	 */
	void setReader(BufferedReader reader);
    /**
     * Reads the next line.
     * @return Object to load into the molecule.
     */
    public T readLine() throws IOException, ParseException;
    public String getLastLine();
}
