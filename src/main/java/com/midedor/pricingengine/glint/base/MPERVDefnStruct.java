/*
 * Serializable holder of public fields with no methods; catValues starts as an empty, non-null
 * Vector.
 */
package com.midedor.pricingengine.glint.base;

import java.io.Serializable;
import java.util.Vector;

public class MPERVDefnStruct
		implements Serializable {
	public String name;
	public int type;
	public String desc;
	public boolean dependent;
	public int length;
	public Vector<String> catValues = new Vector<String>();
}
