package com.midedor.mae.glint.base;

import java.io.Serializable;
import java.util.Vector;

/**
 * This class is used to keep the data model variable (RV) information.
 */
public class MAERVDefnStruct implements Serializable
{
	public String name; //the RV name
	public int type; //the RV type
	public String desc; //description of the RV
	public boolean dependent; //whether the RV is a dependant variable
	public int length; //applicable only for vector RVs
	/**
	 * Starts empty rather than null, so callers can add values directly.
	 */
	public Vector catValues = new Vector(); //applicable only for the categorical RVs

}
