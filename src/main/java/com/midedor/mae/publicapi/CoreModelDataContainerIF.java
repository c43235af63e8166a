package com.midedor.mae.publicapi;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * Interface for Model Data Conatiner
 */
public interface CoreModelDataContainerIF extends Serializable{

	/**
	 * Get ModelData Object.
	 * @return
	 * HashMap. 
	 * Key: VectorName - dimention ID
	 * e.g. car01_wk10
	 * Value:  arraylist of values, the first object is the valid item counter.
	 */
	public HashMap getModelData(); 
	
	/**
	 * Get Categorty Information, which is used as a look up table for 
	 * GLM spliting process
	 * @return
	 * HashMap. 
	 * Key: VectorName - dimention ID
	 * e.g. car01_wk10
	 * Value: array of string. Key is split key.
	 * Size of array is determined by number of categories.
	 */
	public HashMap getCategoryInfo(); 
	
	/**
	 * Get vector dimension information
	 * @return
	 * HashMap. 
	 * Key: VectorName - dimention ID
	 * e.g. car01_wk10
	 * Value: ArrayList of values, the first value is vector item length.
	 */
	public HashMap getVectorDimInfo(); 
	
	/*
	 * return vector of the given name from the model data container 
	 * if found, null if not 
	 */
	public ArrayList getModelDataByRVName(String rvName);
	
	
	/*
	 * return vector of category info
	 */
	public String [] getCategoryInfoByRVName(String rvName); 
	
	/*
	 * return vector dimension information
	 * if found, -1 if not
	 */
	public int getVectorDimInfoByRVName(String rvName); 
	
	
	/**
	 * Get number of eval items
	 * @return
	 */
	public int getNumberOfEvalItems(); 
	
	
	/**
	 * Get eval item ID array
	 * 0...eItemNum
	 * @return
	 */
	public int [] getEvalItemIDs();
}
