/*
 * Holds the JCommander options for ConvertGroup: -in names the serialized group and is required,
 * while -gc and -sgc stay null unless given, which skips the matching export.
 */
package com.beldetia.virtuallib.sc.cli;

import com.beust.jcommander.Parameter;

public class ConvertGroupParameters {

    @Parameter(names = "-in", description = "Serialized group to read", required = true)
    public String in;

    @Parameter(names = "-h", help = true, description = "Print usage help.")
    public boolean help = false;
    
    @Parameter(names = "-gc", description = "Export unique growth candidates as cxsmiles")
    public String gc = null;

    @Parameter(names = "-sgc", description = "Export scored candidates as cxsmiles")
    public String sgc = null;

}
