package beldetia.descriptors;

/** Similarity calculators */
public class SimilarityCalculators {

	/** Base binary calculator class*/
	public abstract static class BinaryCalculator extends SimilarityCalculator<int[]> {
		/** The bitcount of the query fingerprint */
		int bitCountOfQuery = 0;
		/** The analysed section of the fingerprint (inclusive) */
		int from = -1;
		/** The analysed section of the fingerprint (exclusive) */
		int to = -1;

		/** Bitcount array */
		private static int[] bitCount = null;

		static {
			/* Calculates bitcount of the possible integers 0..255 */
			bitCount = new int[256];
			int j,k;
			// Builds a popcount table for every byte value. For example, 0xB5 = 10110101 gives 5.
			for (int i = 0; i < 256; i++) {
				k = i;
				bitCount[i] = 0;
				for (j = 0; j < 8; j++) {
					bitCount[i] += k & 1;
					k >>= 1;
				}
			}
		}
		
		/**
		 * Constructor of the binary calculator.
		 * <br>Initialize the from and to parameters.</br>
		 * @param from inclusive starting point of the examined index interval
		 * @param to exclusive ending point of the examined index interval
		 */
		public BinaryCalculator(int from, int to) {
			this.from = from;
			this.to = to;
		}

		/**
		 * Constructor of the binary calculator.
		 * <br>Initialize the from and to parameters with default values.</br>
		 */
		public BinaryCalculator() {
		}

		/* (non-Javadoc)
		 * @see beldetia.descriptors.SimilarityCalculator#toString()
		 */
		@Override
		public String toString() {
			return "Binary calculator; " + "bitCountOfQuery: " + bitCountOfQuery
					+ " from: " + from + " to: " + to;
		}

		/* (non-Javadoc)
		 * @see beldetia.descriptors.SimilarityCalculator#setQueryFingerprint(T)
		 */
		@Override
		public void setQueryFingerprint(int[] fp) throws SimilarityException {
			super.setQueryFingerprint(fp);
			// A value of -1 means unset; it widens to the whole query array. The defaults are
			// resolved before the range checks, and from == to is accepted as an empty section.
			if (from == -1)
				from = 0;
			if (to == -1)
				to = query.length;
			if (from > query.length || from < 0)
				throw new SimilarityException("The from value was not defined correctly.");
			else
			if (to > query.length || to < 0)
				throw new SimilarityException("The to value was not defined correctly.");
			else
			if (from > to)
				throw new SimilarityException("The from value was not defined correctly.");

			// This must come after from and to are resolved, because calcBitCount reads them.
			bitCountOfQuery = calcBitCount(fp);
		}
		
		/** Calculates the number of 1 bits in the given array */
		protected int calcBitCount(int[] v){
			int bc = 0;
			// Only the from..to section is counted, so v needs at least `to` elements.
			for(int j = from; j<to; j++){
				bc += calcBitCount(v[j]);
			}
			return bc;
		}
		
		/** Calculates the number of 1 bits in the given integer */
		public static int calcBitCount(int i){
			// Masking each byte with 0xff keeps the table index in 0..255 even for negative input,
			// because >>= shifts in sign bits. For example, 0x0F03 gives 2 + 4 = 6, and -1 gives
			// 32.
			int bc = bitCount[i&0xff];
			i>>=8;
			bc += bitCount[i&0xff];
			i>>=8;
			bc += bitCount[i&0xff];
			i>>=8;
			bc += bitCount[i&0xff];
			return bc;
		}
	}
	
	/** Base class of all normalized binary calculators.
	 * 	Must have normalized dissimilarity definition.
	 * */
	public abstract static class NormalizedBinaryCalculator extends BinaryCalculator {

		/**
		 * Constructor
		 * @param from
		 * @param to
		 */
		public NormalizedBinaryCalculator(int from, int to) {
			super(from, to);
		}

		/* (non-Javadoc)
		 * @see beldetia.descriptors.SimilarityCalculator#getDissimilarity(T)
		 */
		@Override
		public float getDissimilarity(int[] fp) throws SimilarityException {
			// For example, a similarity of 0.4 gives a dissimilarity of 0.6.
			return 1 - getSimilarity(fp);
		}
		
		/* (non-Javadoc)
		 * @see beldetia.descriptors.SimilarityCalculators.BinaryCalculator#toString()
		 */
		@Override
		public String toString() {
			return "Normalized binary calculator | " + super.toString();
		}
	}

	/** Binary string of the lowest 31 bits, least significant bit first */
	private static String intToString(int i) {
		int j;
		String s = "";
		for (j = 0; j < 31; j++) {
			if ((i & 1) == 1)
				s += "1";
			else
				s += "0";
			// Only bits 0..30 are emitted, so the sign bit never appears. For example, 6 gives
			// "011" followed by zeros.
			i >>= 1;
		}
		return s;
	}

	/**
	 * This class calculates the traditional tanimoto measure.
	 */
	public static class BinaryTanimoto extends NormalizedBinaryCalculator {

		/** Constructor
		 * @param from inclusive starting point of the examined index interval
		 * @param to exclusive ending point of the examined index interval
		 */
		BinaryTanimoto(int from, int to){
			super(from, to);
		}

		/* (non-Javadoc)
		 * @see beldetia.descriptors.SimilarityCalculator#getSimilarity(T)
		 */
		@Override
		public float getSimilarity(int[] fp) throws SimilarityException {
			int i;
			int x = 0;
			int y = 0;
			// Tanimoto is common / union, where union = y + bitCountOfQuery - x. For example, 4
			// target bits, 3 query bits and 2 common bits give 2 / (4 + 3 - 2) = 0.4.
			if(query.length!=fp.length)
				throw new IllegalArgumentException("Different query and target length: " + query.length + " and " + fp.length);
			
			try{
				y = calcBitCount(fp);
				for (i = from; i < to; i++) {
					x += calcBitCount(fp[i] & query[i]);
				}
			}
			catch(NullPointerException np){
				if(query==null)
					throw new SimilarityException("Query fingerprint has not been set.");
				if(fp==null)
					throw new SimilarityException("Target fingerprint is null.");
			}
			// A zero union means both sections have no set bits, and such fingerprints count as
			// identical (similarity 1).
			if (y + bitCountOfQuery - x == 0) {
				return 1;
			}
			return (float)x / (y + bitCountOfQuery - x);
		}
		
		/* (non-Javadoc)
		 * @see beldetia.descriptors.SimilarityCalculators.NormalizedBinaryCalculator#toString()
		 */
		@Override
		public String toString() {
			return "Binary tanimoto | " + super.toString();
		}
		
	}
	
	/**
	 *         This class calculates the traditional Tversky measure.
	 */
	public static class BinaryTversky extends NormalizedBinaryCalculator{

		/** Weight value for the query molecule */
		float tverskyWeightForQuery = 0;

		/** Weight value for the molecule from database */
		float tverskyWeightForTarget = 0;

		/**
		 * Constructor
		 * 
		 * @param wq
		 *            The weight parameter for the Query
		 * @param wt
		 *            The weight parameter for the database molecule
		 * @param from inclusive starting point of the examined index interval
		 * @param to exclusive ending point of the examined index interval
		 */
		public BinaryTversky(float wq, float wt, int from, int to) {
			super(from, to);
			tverskyWeightForQuery = wq;
			tverskyWeightForTarget = wt;
		}
		
		/* (non-Javadoc)
		 * @see beldetia.descriptors.SimilarityCalculator#getSimilarity(T)
		 */
		@Override
		public float getSimilarity(int[] fp) throws SimilarityException {
			assert (query.length == fp.length);
			int common = 0;
			int onlyFP = 0;
			int onlyQ = 0;
			int i;
			int xor = 0;

			try{
				// xor & fp[i] keeps the bits set only in the target, and xor & query[i] keeps
				// those set only in the query. Each bit lands in at most one of the three counts.
				for (i = from; i < to; i++) {
					common += calcBitCount(fp[i] & query[i]);
					xor = fp[i] ^ query[i];
		
					onlyFP += calcBitCount(xor & fp[i]);
					onlyQ += calcBitCount(xor & query[i]);
				}
			}
			catch(NullPointerException np){
				if(query==null)
					throw new SimilarityException("Query fingerprint has not been set.");
				if(fp==null)
					throw new SimilarityException("Target fingerprint is null.");
			}
			// For example, common 2, onlyFP 2, onlyQ 1 and both weights 0.5 give 2 / (1 + 0.5 + 2)
			// ≈ 0.571. With both weights 1 this is the Tanimoto value.
			float denominator = tverskyWeightForTarget * onlyFP
					+ tverskyWeightForQuery * onlyQ + common;
			// A zero denominator, for example when both sections are empty, is reported as full
			// similarity.
			if (denominator == 0) {
				return 1;
			}
			return ((float)common) / denominator;
		}
		
		/* (non-Javadoc)
		 * @see beldetia.descriptors.SimilarityCalculators.NormalizedBinaryCalculator#toString()
		 */
		@Override
		public String toString() {
			return "Binary tversky qw: " + tverskyWeightForQuery + " tw: "
					+ tverskyWeightForTarget + " | " + super.toString();
		}
	}

	/**
	 *         This class calculates the euclidean distance of binary fingerprints.
	 */
	public static class BinaryEuclidean extends BinaryCalculator {

		/** Constructor
		 * @param from inclusive starting point of the examined index interval
		 * @param to exclusive ending point of the examined index interval
		 */
		BinaryEuclidean(int from, int to){
			super(from, to);
		}

		/* (non-Javadoc)
		 * @see beldetia.descriptors.SimilarityCalculator#getSimilarity(T)
		 */
		@Override
		public float getSimilarity(int[] fp) throws SimilarityException {
			throw new UnsupportedOperationException("Eucledian metrics cannot provide similarity measure by its nature. Use normalized Euclidean metics instead.");
		}
		
		/* (non-Javadoc)
		 * @see beldetia.descriptors.SimilarityCalculator#getDissimilarity(T)
		 */
		@Override
		public float getDissimilarity(int[] fp) throws SimilarityException {
			assert (query.length == fp.length);
			int i;
			int x = 0;
			try{
				// The result is the square root of the Hamming distance over the section. For
				// example, 9 differing bits give 3.0.
				for (i = from; i < to; i++) {
					x += calcBitCount(fp[i] ^ query[i]);
				}
				
			}
			catch(NullPointerException np){
				if(query==null)
					throw new SimilarityException("Query fingerprint has not been set.");
				if(fp==null)
					throw new SimilarityException("Target fingerprint is null.");
			}
			return (float)Math.sqrt(x);
		}
		
		/* (non-Javadoc)
		 * @see beldetia.descriptors.SimilarityCalculators.BinaryCalculator#toString()
		 */
		@Override
		public String toString() {
			return "Binary euclidean | " + super.toString();
		}
	}
	
	/**
	 *         This class calculates the normalized euclidean measure.
	 */
	public static class BinaryNormalizedEuclidean extends BinaryCalculator {

		/** Constructor
		 * @param from inclusive starting point of the examined index interval
		 * @param to exclusive ending point of the examined index interval
		 */
		BinaryNormalizedEuclidean(int from, int to){
			super(from, to);
		}

		/* (non-Javadoc)
		 * @see beldetia.descriptors.SimilarityCalculator#getSimilarity(T)
		 */
		@Override
		public float getSimilarity(int[] fp) throws SimilarityException {
			return 1 - getDissimilarity(fp);
		}
		
		/* (non-Javadoc)
		 * @see beldetia.descriptors.SimilarityCalculator#getDissimilarity(T)
		 */
		@Override
		public float getDissimilarity(int[] fp) throws SimilarityException {
			assert (query.length == fp.length);
			int i;
			int x = 0;
			int y = 0;
			try{
				// x is the Hamming distance and y is the target bit count. Since x <= y +
				// bitCountOfQuery, the ratio stays within 0..1.
				for (i = from; i < to; i++) {
					x += calcBitCount(fp[i] ^ query[i]);
					y += calcBitCount(fp[i]);
				}
			}
			catch(NullPointerException np){
				if(query==null)
					throw new SimilarityException("Query fingerprint has not been set.");
				if(fp==null)
					throw new SimilarityException("Target fingerprint is null.");
			}
			// Two empty sections have zero dissimilarity, so getSimilarity gives 1.
			if (y + bitCountOfQuery == 0) {
				return 0;
			}
			// For example, y = 4, bitCountOfQuery = 9 and 4 common bits give x = 5, so the result
			// is sqrt(5) / (2 + 3) ≈ 0.447.
			return (float)(Math.sqrt(x)/(Math.sqrt(y)+Math.sqrt(bitCountOfQuery)));
		}

		/* (non-Javadoc)
		 * @see beldetia.descriptors.SimilarityCalculators.BinaryCalculator#toString()
		 */
		@Override
		public String toString() {
			return "Binary normalized euclidean | " + super.toString();
		}
	}
	
}
