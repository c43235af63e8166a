/*
 * Package-private pair of an integer type code and a name.
 */
package com.midedor.pricingengine.glint.base;

class Obj
{
	int    	type;
	String 	name;
}
