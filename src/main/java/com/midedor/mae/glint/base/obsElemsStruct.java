package com.midedor.mae.glint.base;

import java.io.Serializable;

/**
 * Pairs an RV name with its value.
 */
class obsElemsStruct implements Serializable
{
	/**
	 * Same fields as itemElemsStruct, but a separate type, so the two are not interchangeable.
	 */
	public String rvName; //the RV name
	public Object valueObj;
}
