/*
 * A read-only view of an equal-width histogram: its limits, bin count and width, item totals
 * including underflow and overflow, and the bin counts.
 */
package com.beldetia.overlap.result;

import java.io.Serializable;

public interface LinearHistogram extends Serializable{    		
	
	public double getLowLimit();
		
	public double getUpperLimit();
	
	public int getBinCount();
	
	public double getBinWidth();
	
	public int getItemCount();
	
	public int getUnderflowItemCount();
	
	public int getOverflowItemCount();
	
	public int[] getBinValues();
    
    /**
     * In LinearHistogramImpl this fills the caller's array rather than returning a new one.
     */
    public void binValues(int[] values);
	
		
	
}
