package com.midedor.mae.glint.rawvariables;

/**
 * interface which categorizable variables can use to keep track of their index status
 *
 */

public interface MAEIndexable {
	
/**
 * set the index of the current selected category in this variable. The index is relevant to the catlog used by the CatLie to store its categories
 * @param index 
 */
	public void setIndexValue(int index);
/**
 * Return the size of the category list
 * @return the number of categories known by the CatLie
 */
	public int getIndexRange();
}
