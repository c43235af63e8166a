/*
 * Stores per-constraint relaxation results in two maps: one keyed by constraint name, one keyed by
 * integer constraint ID. The helper puts the same info object into both maps, so either key finds
 * it.
 */
package com.midedor.mae.optimization.miqpopt;

import java.util.HashMap;
import java.util.Map;

public class MAEInfeasibilityReport
{
	 Map constIDRelaxMap;
	 Map constRelaxMap;
	 
	 
	 public MAEInfeasibilityReport()
	 {
		 constIDRelaxMap = new HashMap();
		 constRelaxMap = new HashMap();
	 }
	 
	 public void setInfeasibilityInfo(Integer constID, MAEInfeasibilityInfo maeInfInfo)
	 {
		 constIDRelaxMap.put(constID, maeInfInfo);
	 }
	 
	 public void setInfeasibilityInfo(String constraint, MAEInfeasibilityInfo maeInfInfo)
	 {
		 constRelaxMap.put(constraint, maeInfInfo);
	 }
	 
	 
	 public Map getconstIDRelaxMap()
	 {
		return constIDRelaxMap;
	 }
	 
	public Map getconstRelaxMap()
	{
		return constRelaxMap;
	}
	 
}
