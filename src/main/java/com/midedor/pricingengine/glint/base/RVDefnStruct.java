/*
 * Serializable record of a raw variable's name, description, dependent flag, length and possible
 * values; the constructor starts the values list empty.
 */
package com.midedor.pricingengine.glint.base;

import java.io.Serializable;
import java.util.Vector;

class RVDefnStruct implements Serializable
{
	public String	name;
	public String   desc;
	public boolean  dependent;
	public int      length;
	public Vector   possValues;

	
	RVDefnStruct()
	{
		possValues = new Vector ();
	}	
}
