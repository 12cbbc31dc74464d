/*
 * Command-line wrapper around GsSearch that builds a search from a query SMARTS and reports, on
 * standard error, whether it matches a target molecule given as SMILES and how many matches there
 * are.
 */
package com.beldetia.descriptors.fingerprints.maccs.cli;

import beldetia.formats.MolFormatException;
import beldetia.formats.MolImporter;

import com.beldetia.descriptors.fingerprints.maccs.GsSearch;

public class GSearch extends GsSearch {

	private static final long serialVersionUID = 0L;

	public GSearch(String sma) {
		super(sma);
	}

	public static void main(String[] args) {
		String sma = "[!#6R!#1]1@*@*@*~1";
		String tsmi = "CC1=CC(=O)C=CC1=O";

		// At least three arguments are needed, as in -q <smarts> <smiles>; shorter argument lists
		// exit with status 1.
		if (args.length < 3) {
			System.err.println("Usage:\ngsearch -q <query-smarts> <target-smiles>");
			System.exit(1);
		}
		// -q takes the following argument as the query, and any other argument replaces the
		// target, so the last non-query argument wins.
		for (int i = 0; i < args.length; i++) {
			if (args[i].equalsIgnoreCase("-q")) {
				sma = args[i + 1];
				i++;
			} else {
				tsmi = args[i];
			}
		}
		GSearch gss = new GSearch(sma);

		try {
			System.err.println("Goal is to find query: \"" + sma + "\" in target: " + tsmi);

			if (gss.matches(MolImporter.importMol(tsmi))) {
				System.err.println("Match found");
				// The target is imported a second time for counting, separately from the molecule
				// tested by matches.
				int c = gss.countMatches(MolImporter.importMol(tsmi));
				System.err.println("Number of matches is: " + c);
			} else {
				System.err.println("Match not found.");
			}
		} catch (MolFormatException e) {
			throw new UnsupportedOperationException("Invalid query SMARTS: " + sma);
		}
	}
}
