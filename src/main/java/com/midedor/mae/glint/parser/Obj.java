package com.midedor.mae.glint.parser;

/**
* Obj is a support class that represents a Typed Object.
*/
class Obj
{
	/** The name of the object */
	String name;
	/** The constant representing the type of the object */
	int type;
}
