package com.beldetia.descriptors.alignment;

import com.beldetia.descriptors.metrics.MetricMetadata;

/**
 * Enumeration type defining the built-in metrics registered for 
 * shape similarity or dissimilarity metrics.
 */
public enum ShapeMetrics implements MetricMetadata {
	
	SHAPEINTERSECTION {

		@Override
		public boolean isSymmetric() {
			return true;
		}

		@Override
		public boolean isNonNegative() {
			return true;
		}

		@Override
		public boolean isDissimilarityZeroIFFEquals() {
			return true;
		}

		@Override
		public boolean isTriangeInequalityHolds() {
			// not sure
			return false; 
		}

		@Override
		public boolean isMetricSpace() {
			// not sure
			return false;  
		}
		
	},
	
 	SHAPETANIMOTO {

		@Override
		public boolean isSymmetric() {
			return true;
		}

		@Override
		public boolean isNonNegative() {
			return true;
		}

		@Override
		public boolean isDissimilarityZeroIFFEquals() {
			return true;
		}

		@Override
		public boolean isTriangeInequalityHolds() {
			// not sure
			return false; 
		}

		@Override
		public boolean isMetricSpace() {
			// not sure
			return false;  
		}
		
	};

}
