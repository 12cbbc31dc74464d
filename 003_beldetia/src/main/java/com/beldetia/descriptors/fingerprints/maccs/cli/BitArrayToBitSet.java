package com.beldetia.descriptors.fingerprints.maccs.cli;

import beldetia.marvin.modelling.util.StringConversionUtility;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.BitSet;
import java.util.List;
import java.util.StringTokenizer;

import org.apache.commons.io.IOUtils;

/**
 * The input file should contain lines made up of integers
 */
public class BitArrayToBitSet {

    public static void main(String[] args) throws IOException {

        InputStream input = null;
        if (args.length < 1) {
            System.err.println("Usage: bitArrayToBitset <input_file>");
            input = System.in;
        } else {
            String fName = args[0];
            input = new FileInputStream(fName);
        }

        List<String> lines = IOUtils.readLines(input);
        for (String line : lines) {
            String out = arrayToSet(line);

            if (out != null) {
                System.out.println(out);
            }
        }
    }

    /**
     * Construct a BitSet from the String and return it as a String of 0 and
     * 1, or null if the line is invalid
     */
    public static String arrayToSet(String inp) {

        String out = null;

        int len = 192;
        BitSet bs = new BitSet(len);

        StringTokenizer st = new StringTokenizer(inp);

        while (st.hasMoreTokens()) {
            String bit = st.nextToken();
            int num = 0;
            try {
                num = Integer.parseInt(bit);
            } catch (Exception e) {
                return null;
            }

            // a 0 or negative bit index invalidates the whole line
            if (num <= 0) {
                return null;
            }

            bs.set(num);
        }

        out = StringConversionUtility.bitSetToString(bs);
        while (out.length() < len) {
            out += "0";
        }

        return out;
    }

}
