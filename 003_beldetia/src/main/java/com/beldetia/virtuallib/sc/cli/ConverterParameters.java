/*
 * Holds JCommander options: a help flag and a list of reactant IDs that starts empty rather than
 * null.
 */
package com.beldetia.virtuallib.sc.cli;

import com.beust.jcommander.Parameter;

import java.util.ArrayList;
import java.util.List;

public class ConverterParameters {

    @Parameter(names = "-rid", description = "Filter reactant IDs to process.")
    public List<String> rid = new ArrayList<String>();

    @Parameter(names = "-h", help = true, description = "Print usage help.")
    public boolean help = false;

}
