/*
 * Holds a Hashtable of raw variables keyed by ID and walks a cursor over the evaluation items of a
 * data container given through loadData. Call loadData before any method that reads the container,
 * or those methods throw NullPointerException. The first initializeForEvaluation sets categories
 * or vector lengths on the registered variables from the container. Later calls only rewind the
 * cursor. getNextEvalItem and getNextEvalItemID read the item at the cursor, and moveToNextItem
 * advances it.
 */
package com.midedor.mae.glint.base;

import com.midedor.mae.glint.rawvariables.MAECategoricalString;
import com.midedor.mae.glint.rawvariables.MAECategoricalStringVector;
import com.midedor.mae.glint.rawvariables.MAERVVecTypeIF;
import com.midedor.mae.glint.rawvariables.MAERawVariable;
import com.midedor.mae.publicapi.CoreModelDataContainerIF;
import com.midedor.mae.publicapi.MAERawVariableTypeConstants;

import java.io.Serializable;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Set;

/**
 * This is a concrete implementation on the MAERawVariableHandler interface.
 */
public class MAERawVariableHandlerImpl2 implements MAERawVariableHandler, Serializable
{
	/**
	 * Null until loadData is called.
	 */
	private CoreModelDataContainerIF m_dataContainer;

	/**
	 * Adding a second variable with the same ID replaces the first, and a null ID throws
	 * NullPointerException.
	 */
	private Hashtable RVDepository = new Hashtable();
	/**
	 * Starts at 0, so the first item can be read before any moveToNextItem call.
	 */
	private int curIndex = 0;
	private boolean isInitialized = false;

	public void loadData(CoreModelDataContainerIF dataContainer)
	{
		m_dataContainer = dataContainer;
	}

	public MAERawVariable getRawVariable(String id)
	{
		return (MAERawVariable) RVDepository.get(id);
	}

	public MAERawVariable[] getAllRawVariables()
	{
		int i = 0;
		// The array is sized to the current count and filled in Hashtable enumeration order, not
		// insertion order.
		MAERawVariable[] ret = new MAERawVariable[RVDepository.size()];
		Enumeration e = RVDepository.elements();
		while (e.hasMoreElements())
		{
			ret[i++] = (MAERawVariable) e.nextElement();
		}
		return ret;

	}

	public void initializeForEvaluation()
	{
		// Once initialized, only the cursor is reset, so variables added after the first call are
		// never configured.
		if (isInitialized)
		{
			curIndex = 0;
			return;
		}
		MAERawVariable[] rvList = new MAERawVariable[0];
		rvList = this.getAllRawVariables();
		for (int i = 0; i < rvList.length; i++)
		{
			// Only categorical and vector types get settings from the container; other types are
			// left as they are.
			if (rvList[i].getRawVariableType() == MAERawVariableTypeConstants.MAECategoricalString)
			{
				((MAECategoricalString) rvList[i]).setCategories(m_dataContainer.getCategoryInfoByRVName(rvList[i].getID()));
			}
			else if (rvList[i].getRawVariableType() == MAERawVariableTypeConstants.MAECategoricalStringVector)
			{
				((MAECategoricalStringVector) rvList[i]).setCategories(m_dataContainer.getCategoryInfoByRVName(rvList[i].getID()));
			}
			//vector data types
			else if (
				rvList[i].getRawVariableType() == MAERawVariableTypeConstants.MAEDateVector
					|| rvList[i].getRawVariableType() == MAERawVariableTypeConstants.MAEBooleanVector
					|| rvList[i].getRawVariableType() == MAERawVariableTypeConstants.MAENumericVector
					|| rvList[i].getRawVariableType() == MAERawVariableTypeConstants.MAEStringVector)
			{
				((MAERVVecTypeIF) rvList[i]).setLength(m_dataContainer.getVectorDimInfoByRVName(rvList[i].getID()));
			}
		}
		isInitialized = true;
	}

	public void initializeForRegression()
	{

	}

	public boolean moveToNextItem()
	{
		// The cursor is incremented before the check: with 3 items, calls starting at 0 return
		// true, true, then false, leaving curIndex at 3.
		curIndex++;
		if (curIndex < m_dataContainer.getNumberOfEvalItems())
			return true;
		else
			return false;
	}

	public HashMap getNextEvalItem()
	{
		HashMap ret = new HashMap();

		//get iterator for keys of the data model variables
		Set rvNames = m_dataContainer.getModelData().keySet();
		Iterator iteratorRVNames = rvNames.iterator();;

		//iterate over RV Names 
		while (iteratorRVNames.hasNext())
		{
			//get the key (rv name)
			String key = (String) iteratorRVNames.next();

			//put the Map pair (rv name, value of the current item) to the result Map
			ret.put(key, m_dataContainer.getModelDataByRVName(key).get(curIndex));
		}
		return ret;
	}

	public int getNextEvalItemID()
	{
		// Looks up the ID at the cursor position in the container's ID array.
		return m_dataContainer.getEvalItemIDs()[curIndex];

	}

	public double getModelParameterForCurrentItem()
	{
		return 0.0;
	}

	public int getNumberOfObservations()
	{
		return m_dataContainer.getNumberOfEvalItems();
	}

	public void addRawVariable(MAERawVariable rv)
	{
		RVDepository.put(rv.getID(), rv);
	}

	public void removeRawVariable(String rvID)
	{
		RVDepository.remove(rvID);
	}

}
