package com.midedor.mae.glint.rawvariables;

import com.midedor.mae.publicapi.MAERawVariableIF;

/**
 * Interface Definitions for a categorizable Vectorme
 * @see MAERawVariableIF#MAE_VECTOR
 * @see MAERawVariableIF#MAE_CATEGORIZABLE_VECTOR
 * @see MAECategorizableVektor
 * @see MAERawVariable
 * @see MAERawVariableIF
 * @see MAERVVecTypeIF
 * @see @see MAEVectorImpl
 * @see MAEVektorIF
 * @see @see MAECategorizableVektor
 * @see @see MAECategorizableVektorIF
 *
 */

public interface MAERVCatTypeIF extends MAERawVariableIF {
	
/**
 * Get the list of categories know of ths Raw Variable
 * @return array of category names
 */
	public String[] getCategories();
	/**
	 * Get the name  of the Element at the specified position in the Vektor
	 * @param element index of the Element
	 * @return The id of the Element at the specified  position
	 */
	public String getID(int element);
}
