/*
 * JCommander option holder for FpDiff: three required input locations, an optional cap on reported
 * differences, and a help flag that lets JCommander skip the required-option check.
 */
package com.beldetia.descriptors.fingerprints.maccs.cli;

import com.beust.jcommander.Parameter;

public class FpDiffParameters {
    
    @Parameter(names = { "-h", "-help", "--help" }, help = true,
            description = "Print help on usage then exit")
    boolean help;
    
    @Parameter(names = "-fp1", required = true
             , description = "First fingerprints")
    String fp1;
    
    @Parameter(names = "-fp2", required = true
             , description = "Second fingerprints")
    String fp2;
    
    @Parameter(names = "-mols", required = true
             , description = "Molecules")
    String mols;
    
    /**
     * Defaults to Integer.MAX_VALUE, so without -diffs every differing item is reported.
     */
    @Parameter(names = "-diffs"
            , description = "Max diffs to print")
    int diffs = Integer.MAX_VALUE;
}
