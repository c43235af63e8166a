package com.midedor.mae.glint.rawvariables;

import com.midedor.mae.publicapi.MAERawVariableIF;

/**
 * Interface Definition for Arrays/Vecktors in raw variables
 * @see MAERawVariableIF
 * @see MAERVTypeIF
 * @see MAERVCatTypeIF
 * @see MAENumericVestorIF
 * @se[ MAEStringVectorIF
 * @see MAEVectorIF
 * @see MAECategorizableVector
 * 
 *
 */

public interface MAERVVecTypeIF extends MAERawVariableIF {
	/**
	 * Question if the Vektor has a constant size
	 * @return true if the size of the Vector is constant thrue the entire evaluation
	 */
	public boolean isConstantLength();
	
	/**
	 * Die length of the Victor
	 * @return length Vektor length
	 */
	public int getLength();
	
	/**
	 * Set length of Vektor
	 * @param length New Vektor length
	 */
	public void setLength(int length);

	/**
	 * Get the name of the element at the specified position
	 * @param i index of element
	 * @return the name of the element
	 */
	public String getID(int i);
}
