package beldetia.descriptors;

import java.io.BufferedReader;
import java.io.IOException;
import java.text.ParseException;
import java.util.logging.Level;
import java.util.logging.Logger;

/*
 * Default parser class for IHFP generation:
 * Reads lines from a BufferedReader, each line containing only 1's and 0's
 */
public class InHouseDefaultParser implements InHouseGeneratorParser<int[]>{

    BufferedReader b;
    String lastLine;
    private static Logger logger = Logger.getLogger(InHouseDefaultParser.class.getName());

    public InHouseDefaultParser(){
    	logger.setLevel(Level.FINEST);
    }

    public void setReader(BufferedReader b){
	this.b = b;
    }

    /**
     * Reads the next line from the BufferedReader.
     * Throws parse exception if it contains characters other than '0' and '1',
     * otherwise returns the parsed line (the next fingerprint);
     * null if there is no more descriptor
     */
    public int[] readLine() throws IOException,ParseException{
	int[] a = null;
    	lastLine = null;

	lastLine = b.readLine();

	if (logger.getLevel() == Level.FINEST)
		 logger.finest("Line to be parsed from output: \n" + lastLine);

	if (lastLine == null)
		return null;

	a = string2IntArray(lastLine);
	return a;
    }

    /*
     * Packs a string of '0' and '1' characters into an int array,
     * 32 bits per element, most significant bit first.
     */
    public static int[] string2IntArray(String s)throws ParseException{
	int length = s.length()/32;
    	if ((s.length() % 32) > 0)
    		length ++;

    	int[] ret = new int[length];
    	for (int i = 0; i < ret.length; i++)
    		ret[i] = 0;


    	for (int i = 0; i < s.length(); i++){
    		char val = s.charAt(i);
    		if ((val != '0') && (val != '1'))
    			throw new ParseException(s,i);
    		if (val == '1'){
    			int pos = 31-(i % 32);
    			ret[i/32] |= (1<<pos);
    		}
    	}
    	if (ret.length == 0)
    		logger.severe("Fingerprint length is 0 . ");
    	return ret;
    }

    public static String intArray2String(int[] a){
    	String s = "";

    	for (int i = 0; i < a.length; i++){
    		int k = a[i];
    		char[]  ch =  new char[32];

    		int c = 0;
    		for (int j = 0; j < 32; j++){
    					int m=1;
    					m = m<<j;
    					ch[c++] = ((k & m) == m ? '1' : '0');
    		}

    		for (int ic = ch.length-1;ic >=0; ic--){
    					s+=ch[ic];
    		}
    	}

    	return s;

    }

    public String getLastLine(){
    	return lastLine;
    }
}
