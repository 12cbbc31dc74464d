/*
 * Reads the text file named by the first command-line argument line by line and passes each line
 * to SmaInterpreter.getPieces. All of the work happens in the constructor, which main calls once.
 */
package com.beldetia.descriptors.fingerprints.maccs.cli;

import com.beldetia.descriptors.fingerprints.maccs.SmaInterpreter;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;

public class SmaPieces {

    public SmaPieces(String inpFile) {
        BufferedReader br = null;
        ArrayList<String> tmp = new ArrayList<String>();
        try {
            FileReader fr = new FileReader(inpFile);
            br = new BufferedReader(fr);
            try {
                // Lines are read only while the reader reports that it is ready.
                while (br.ready()) {
                    String line = br.readLine();
                    tmp.clear();
                    SmaInterpreter.getPieces(line);
                    
                }
            } finally {
                br.close();
            }
        } catch (FileNotFoundException e) {
            // A missing file and a read failure both surface as an unchecked
            // UnsupportedOperationException that carries only the original message.
            throw new UnsupportedOperationException(e.getMessage());
        } catch (IOException e) {
            throw new UnsupportedOperationException(e.getMessage());
        }
    }
    
    public static void main(String[] args) {
        new SmaPieces(args[0]);
    }

}
