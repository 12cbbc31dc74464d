package beldetia.descriptors;

import beldetia.standardizer.Standardizer;

/**
 * A class for retrieving fingerprints from a descriptor and converting
 * them to a string format.
 */
public final class FPRetriever {

	private FPRetriever() {
	}

	/**
	 * Returns the standardizer of descriptor parameters.
	 * 
	 * @param mdparams the descriptor parameters
	 * @return the standardizer
	 */
	public static Standardizer getStandardizer(MDParameters mdparams) {
		return mdparams.standardizer;
	}
	
	/** 
	 * Retrieves the fingerprint from a ChemicalFingerprint descriptor.
	 */
	public static int[] getFP(ChemicalFingerprint cfp) {
		return cfp.fp;
	}

	/**
	 * Retrieves the fingerprint from an ECFP descriptor.
	 */
	public static int[] getECFPFP(ECFP ecfp) {
		ecfp.requireBinaryVector();
		return ecfp.fp;
	}

	/**
	 * Converts the fingerprint to a tab-separated list of integers.
	 */
	public static String toDecimalString(int[] fp) {
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < fp.length; i++) {
			if (sb.length() > 0)
				sb.append('\t');
			sb.append(fp[i]);
		}
		return sb.toString();
	}

	/**
	 * Converts the binary fingerprint to a binary string.
	 */
	public static String toBinaryString(int[] fp) {
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < fp.length; i++) {
			for (int j = 0; j < 32; j++) {
				sb.append(((fp[i] & (1 << (31 - j))) == 0)?0:1);
				if ((j + 1) % 8 == 0)
					sb.append('|');
			}
		}
		return sb.toString();
	}
	
}
