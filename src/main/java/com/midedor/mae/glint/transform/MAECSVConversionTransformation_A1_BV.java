package com.midedor.mae.glint.transform;

import com.midedor.mae.glint.rawvariables.MAEBooleanVector;
import com.midedor.mae.glint.rawvariables.MAECategoricalStringVector;
import com.midedor.mae.glint.rawvariables.MAEEvaluationException;
import com.midedor.mae.glint.rawvariables.MAEInvalidArgumentException;
import com.midedor.mae.glint.rawvariables.MAERawVariable;

import java.util.HashMap;
import java.util.Hashtable;
import java.util.Vector;

/**
 * This is the transformation class to convert CategoricalStringVector into BooleanVector. 
 * <br><BR>
 *
 */

public class MAECSVConversionTransformation_A1_BV extends MAEBooleanVector{
    /**
     * Source variable. It must be non-null before reset or any evaluate call.
     */
    private MAECategoricalStringVector arg;
    /**
     * One-time category setup flag, separate from the inherited initialized cache flag. reset
     * clears only the cache flag, so the categories are read once.
     */
    private boolean isInitialized;

    private Hashtable tmpTable = new Hashtable();
    private String[] tmpCategories;
    private int iVectorSize = 0;

	public MAECSVConversionTransformation_A1_BV()
	{
		super();
		isInitialized = false;
	}

	public MAECSVConversionTransformation_A1_BV(MAECategoricalStringVector arg)
	{
		super();
		this.arg = arg;
		isInitialized = false;
		if(arg.isDependent()) 
			{isDependent = true;}
		if(arg.isIndexDependent()) 
			{isIndexDependent = true;}
	}

	public void reset()
	{
		initialized = false;
		arg.reset();
	}

    /**
    * Return the ID of the MAEBooleanVector. 
    * @return Current MAEBooleanVector ID. 
    */
	public String getID()
	{
		if(arg == null) {
			return new String();
		}
		else {
			return new String("CSVtoBV(" + arg.getID() + ")");
		}
	}

    /**
    * Return the ID of the array element.
    * @return Current array element ID. 
    */
	public String getID(int i)
	{
		if(arg == null) {
			return new String();
		}
		else {
			// There is no offset: element i matches category i, since every category has its own
			// slot.
			return new String("CSVtoBV(" + arg.getID(i) + ")");
		}
	}


    /**
    * Return the current MAEBooleanVector definition. 
    * @return Current MAEBooleanVector string definition. 
    */
	public String getDescription()
	{
		if(arg == null) {
			return new String();
		}
		else {
			return new String("CSVtoBV(" + arg.getDescription() + ")");
		}
	}

	
    /**
    * Evaluate the current CategoricalStringVector with a known independent 
    * variable. For efficiency reason, it always checks the cached flag
    * first. If initialized flag is off, it will call its argument's 
    * evaluation function.  
    * @param independentValue Value of the known independent variable. 
    * @return the current BooleanVector value. 
    * @exception MAEEvaluationException.
    * @see com.midedor.mae.glint.rawvariables.MAEEvaluationException
    */
	public boolean[] evaluate(double independentValue)
	throws MAEEvaluationException
	{
		/* If initialized, always return the cached value */
		if(initialized!=false && isDependent==false && isIndexDependent==false) {
                return _value;
		}
			
		// The output is multi-hot over all categories. With categories red, green, blue and a
		// value {blue, red}, the result is [true, false, true]. A repeated category sets the same
		// slot again with no other effect.
		if(GLINT_USE_CATEGORY_INDEX==true) {
	    	if (isInitialized==false) {
	        	tmpCategories = arg.getCategories();
			iVectorSize = tmpCategories.length;
			_value = new boolean[iVectorSize]; 
			isInitialized = true;
			}
			
			// The same array is cleared and refilled on each call, so any array returned earlier
			// shows the latest evaluation.
			int[] tmpVector = arg.indexEvaluate( independentValue );
			// NEED MORE EFFICIENT WAY PERHAPS...
			for (int i = 0; i < iVectorSize; i++) {
				_value[i] = false; 
			}
			for (int i = 0; i < tmpVector.length; i++) {
				// An index outside 0 to length-1 throws ArrayIndexOutOfBoundsException here.
				_value[tmpVector[i]] = true;
			}
		}
		else {
			if (isInitialized==false) {
				tmpCategories = arg.getCategories();
				iVectorSize = tmpCategories.length;
				_value = new boolean[iVectorSize]; 
				for (int i = 0; i < iVectorSize; i++) {
					tmpTable.put(tmpCategories[i], new Integer(i));
				}
				isInitialized = true;
			}
			String[] tmpVector = arg.evaluate( independentValue );
			// NEED MORE EFFICIENT WAY PERHAPS...
			for (int i = 0; i < iVectorSize; i++) {
				_value[i] = false; 
			}
			for (int i = 0; i < tmpVector.length; i++) {
				// A string outside the category list gives a null lookup, and unboxing it throws
				// NullPointerException.
				int index = ((Integer) tmpTable.get(tmpVector[i])).intValue();
				_value[index] = true;
			}
		}		
		initialized = true;
		return _value;
	}
	
    /**
    * @param xValues The hashtable contains the independent variable which evaluation is undergoing
    * for transformation purpose only, not for caching purpose
    */

	public boolean[] evaluate(HashMap xValues)
	throws MAEEvaluationException
	{
			
		// Unlike evaluate(double), this overload skips the cache check. It ignores out-of-range
		// indices and unknown strings instead of throwing, and it still sets initialized.
		if(GLINT_USE_CATEGORY_INDEX==true) {
	    	if (isInitialized==false) {
	        	tmpCategories = arg.getCategories();
			iVectorSize = tmpCategories.length;
			_value = new boolean[iVectorSize]; 
			isInitialized = true;
			}
			
			int[] tmpVector = arg.indexEvaluate( xValues );
			// NEED MORE EFFICIENT WAY PERHAPS...
			for (int i = 0; i < iVectorSize; i++) {
				_value[i] = false; 
			}
			for (int i = 0; i < tmpVector.length; i++) {
				if(tmpVector[i] >= 0 && tmpVector[i] < _value.length)
					_value[tmpVector[i]] = true;
			}
		}
		else {
			if (isInitialized==false) {
				tmpCategories = arg.getCategories();
				iVectorSize = tmpCategories.length;
				_value = new boolean[iVectorSize]; 
				for (int i = 0; i < iVectorSize; i++) {
					tmpTable.put(tmpCategories[i], new Integer(i));
				}
				isInitialized = true;
			}
			String[] tmpVector = arg.evaluate( xValues );
			// NEED MORE EFFICIENT WAY PERHAPS...
			for (int i = 0; i < iVectorSize; i++) {
				_value[i] = false; 
			}
			for (int i = 0; i < tmpVector.length; i++) {
				if (tmpTable.get(tmpVector[i]) != null) {
					int index = ((Integer) tmpTable.get(tmpVector[i])).intValue();
					_value[index] = true;
				}
			}
		}		
		initialized = true;
		return _value;	
	}

   /**
     * Returns the number of categories of this CategoricalStringVector
     * This is not the repeated number when unpacked
     */
    public int getLength() 
    {
    	if(arg != null) {
    		String[] tmpArray = arg.getCategories();
    		// The full category count, with no slot dropped.
    		return tmpArray.length;
    	}
    	else {return 0;}
    }


   /**
    * Set the necessary argument for the BooleanVector. 
    * Always call this function before evaluate() a value. 
    * @param v MAERawVariable vector
    */
	public void setArgument(Vector v)
	throws MAEInvalidArgumentException
	{
		// Only the first element is used; any further elements are ignored.
		if(v.size() < 1) {
			MAEInvalidArgumentException e = new MAEInvalidArgumentException("CSVtoBV", "", "CategoricalStringVector", "");
			throw e;
		}
		else {
			arg = MAETransformation.convertRawToCategoricalStringVector((MAERawVariable)v.elementAt(0) );
				if(arg == null) {
					MAEInvalidArgumentException e = new MAEInvalidArgumentException("CSVtoBV", ((MAERawVariable)v.elementAt(0)).getID(), "CategoricalStringVector", ((MAERawVariable)v.elementAt(0)).getRawVariableType());
					throw e;
				}
				else {
					isInitialized = false;
					initialized = false;
					tmpTable.clear();
					// These flags are only raised, never cleared. Either one turns off the cached
					// return in evaluate(double).
					if(arg.isDependent()) 
						{isDependent = true;}
					if(arg.isIndexDependent()) 
						{isIndexDependent = true;}
		}
	}
}

}
