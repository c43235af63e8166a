package com.midedor.pricingengine.glint.rawvariables;

/**
 * Minimal contract shared by all raw variables. Type codes in use are 0 for numeric scalar, 1 for
 * numeric vector, 4 for string and 5 for string vector.
 */
public interface MPERawVariableInt {

	/**
	 * Returns the name of the variable
	 * @return      The name of the variable
	 */
	String getID();

	String getDescription();

	/** 
	 * <B>Precondition:</B>    The expression tree has been initialized<br>
	 * <B>Postcondition:</B>   A indication of whether the variable derives its
	 * value from another depends variable is return
	 * @return          <UL><LI>true If the variables value may be different depending on a dependent variable, such as node count<LI>false Otherwise</UL>
	 */

	boolean isDependent();

	/**
	 * Determines the raw variable type of this object.
	 * @return 			The raw variable type
	 */

	int getRawVariableType();
}
