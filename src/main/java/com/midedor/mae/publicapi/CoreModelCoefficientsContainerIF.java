package com.midedor.mae.publicapi;

import java.util.HashMap;

/**
 * Model Coefficients Container
 */
public interface CoreModelCoefficientsContainerIF {
	/**
	 * Key: SensingGroupID Value: arraylist(weight, coefficient)
	 * 
	 * first row: log (coef, weight:1)
	 * 
	 * @return HashMap
	 */
	public HashMap getModelCoefficientsInfo();

	/**
	 * Model coefficients groups can have different attack cities, differ with
	 * each other on applicable route groups, also they may differ in candidate
	 * cities.
	 * 
	 * When model coefficients groups being used in optimizer, they need to be
	 * mapped to a pick group ID. The same coefficients group could be used by
	 * multiple pick group, hence applied to different attack cities.
	 * 
	 * Example: MRMGroupID = "MRMGroup01"
	 * 
	 * @return String
	 */
	public String getMRMGroupID();
}
