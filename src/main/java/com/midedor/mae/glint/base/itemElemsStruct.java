package com.midedor.mae.glint.base;

import java.io.Serializable;

/**
 * Pairs an RV name with its value.
 */
class itemElemsStruct implements Serializable
{
	/**
	 * Package-private serializable pair; valueObj may hold any object type.
	 */
	public String rvName; //the RV name
	public Object valueObj;
}
