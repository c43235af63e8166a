package com.midedor.mae.glint.base;

import java.io.Serializable;
import java.util.Vector;

/**
 * This class is used to keep the data model variable (RV) information.
 */
class RVDefnStruct implements Serializable
{
	public String name; //the RV name
	public String desc; //description of the RV
	public boolean dependent; //whether the RV is a dependant variable
	public int length; //applicable only for vector RVs
	public Vector possValues; //applicable only for the categorical RVs

	/**
	 * Package-private. possValues starts empty so categorical values can be added directly.
	 */
	RVDefnStruct()
	{
		possValues = new Vector();
	}
}
