/*
 * Holds one transform entry read from the resource file: its integer type and its class name.
 */
package com.midedor.pricingengine.glint.transform;

class Transform 
{
	int 	type;
	String 	className;

}
