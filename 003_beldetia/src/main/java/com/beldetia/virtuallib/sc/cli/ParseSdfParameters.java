/*
 * Holds the JCommander options for ParseSdf; only -in is required, and each output path left null
 * turns that output off.
 */
package com.beldetia.virtuallib.sc.cli;

import com.beust.jcommander.Parameter;

import java.util.ArrayList;
import java.util.List;

public class ParseSdfParameters {

    @Parameter(names = "-in", description = "SDF file to read", required = true)
    public String in;
    
    @Parameter(names = "-sout", description = "Binary file to write scaffold to")
    public String sout = null;
    
    @Parameter(names = "-gout", description = "Binary file base name to write groups to")
    public String gout = null;
    
    @Parameter(names = "-h", help = true, description = "Print usage help.")
    public boolean help = false;
    
    /**
     * Repeating -rid adds IDs. An empty list imports every reactant, and the filter applies only
     * to records after the scaffold.
     */
    @Parameter(names = "-rid", description = "Restrict reactant IDs to import.")
    public List<String> rid = new ArrayList<String>();
    
    @Parameter(names = "-wstd", description = "Write standardized structures to an SD file")
    public String wstd = null;
    
}
