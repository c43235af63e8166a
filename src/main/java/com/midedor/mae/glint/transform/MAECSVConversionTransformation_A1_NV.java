package com.midedor.mae.glint.transform;

import cern.colt.matrix.impl.SparseDoubleMatrix1D;

import com.midedor.mae.glint.rawvariables.MAECategoricalStringVector;
import com.midedor.mae.glint.rawvariables.MAEEvaluationException;
import com.midedor.mae.glint.rawvariables.MAEInvalidArgumentException;
import com.midedor.mae.glint.rawvariables.MAENumericVector;
import com.midedor.mae.glint.rawvariables.MAERawVariable;

import java.util.HashMap;
import java.util.Hashtable;
import java.util.Vector;

/**
 * This is the transformation class to convert CategoricalStringVector into NumericVector. 
 * <br><BR>
 *
 */

public class MAECSVConversionTransformation_A1_NV extends MAENumericVector {
  /**
   * Source variable. It must be non-null before reset or any evaluate call.
   */
  private MAECategoricalStringVector arg;
  /**
   * One-time category setup flag, separate from the inherited initialized cache flag. reset clears
   * only the cache flag.
   */
  private boolean isInitialized;
  /**
   * True when the cached result is the sparse one, false when it is the dense one.
   */
  private boolean sparseCached;
  
	/**
	 * Maps each category string to its position. It is filled by the string mode and by both
	 * sparse modes.
	 */
	private Hashtable tmpTable = new Hashtable();
	private String[] tmpCategories;
	private int iVectorSize = 0;
  
  public MAECSVConversionTransformation_A1_NV()
	{
		super();
		isInitialized = false;
	}

	public MAECSVConversionTransformation_A1_NV(MAECategoricalStringVector arg)
	{
		super();
		this.arg = arg;
		isInitialized = false;
	}
	
	public void reset()
	{
		initialized = false;
		arg.reset();
	}
	
    /**
    * Return the ID of the MAENumericVector. 
    * @return Current MAENumericVector ID. 
    */
	public String getID()
	{
		if(arg == null) {
			return new String();
		}
		else {
			return new String("CSVtoNV(" + arg.getID() + ")");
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
			// There is no offset: element i matches category i.
			return new String("CSVtoNV(" + arg.getID(i) + ")");
		}
	}
		

    /**
    * Return the current MAENumericVector definition. 
    * @return Current MAENumericVector string definition. 
    */
	public String getDescription()
	{
		if(arg == null) {
			return new String();
		}
		else {
			return new String("CSVtoNV(" + arg.getDescription() + ")");
		}
	}
    
    /**
    * Evaluate the current CategoricalStringVector with a known independent 
    * variable. For efficiency reason, it always checks the cached flag
    * first. If initialized flag is off, it will call its argument's 
    * evaluation function.  
    * @param independentValue Value of the known independent variable. 
    * @return the current NumericVector value. 
    * @exception MAEEvaluationException.
    * @see com.midedor.mae.glint.rawvariables.MAEEvaluationException
    */
	public double[] evaluate(double independentValue)
	throws MAEEvaluationException
	{
		/* If initialized, always return the cached value */
		if(initialized!=false && sparseCached==false && isDependent==false && isIndexDependent==false) {
			return _value;
		}
			
		// The output is multi-hot as doubles. With categories red, green, blue and a value {blue,
		// red}, the result is [1.0, 0.0, 1.0]. Every category has a slot.
		if(GLINT_USE_CATEGORY_INDEX==true) {
	    if (isInitialized==false || _value == null || _value.length != iVectorSize) {
	        tmpCategories = arg.getCategories();
					iVectorSize = tmpCategories.length;
					_value = new double[iVectorSize]; 
					isInitialized = true;
				}
			
			// The same dense array is cleared and refilled on each call, so an array returned
			// earlier shows the latest evaluation.
			int[] tmpVector = arg.indexEvaluate( independentValue );
			// NEED MORE EFFICIENT WAY PERHAPS...
			for (int i = 0; i < iVectorSize; i++) {
				_value[i] = 0.0; 
			}
			for (int i = 0; i < tmpVector.length; i++) {
				// An index outside 0 to length-1 throws ArrayIndexOutOfBoundsException.
				_value[tmpVector[i]] = 1.0;
			}
		}
		else {
			if (isInitialized==false || _value == null || _value.length != iVectorSize) {
		      tmpCategories = arg.getCategories();
					iVectorSize = tmpCategories.length;
					_value = new double[iVectorSize]; 
					for (int i = 0; i < iVectorSize; i++) {
						tmpTable.put(tmpCategories[i], new Integer(i));
					}
					isInitialized = true;
			}
			String[] tmpVector = arg.evaluate( independentValue );
			// NEED MORE EFFICIENT WAY PERHAPS...
			for (int i = 0; i < iVectorSize; i++) {
				_value[i] = 0.0; 
			}
			for (int i = 0; i < tmpVector.length; i++) {
				// A string outside the category list gives a null lookup, and unboxing it throws
				// NullPointerException.
				int index = ((Integer) tmpTable.get(tmpVector[i])).intValue();
				_value[index] = 1.0;
			}
		}		
		initialized = true;
    sparseCached = false;
    return _value;
	}
	
    
    /**
    * @param xValues The hashtable contains the independent variable which evaluation is undergoing
    * for transformation purpose only, not for caching purpose
    */
	public double[] evaluate(HashMap xValues)
	throws MAEEvaluationException
	{
			
		// This overload always recomputes and never returns the cached array. Out-of-range indices
		// and unknown strings throw as in evaluate(double), and it still sets initialized.
		if(GLINT_USE_CATEGORY_INDEX==true) {
	    	if (isInitialized==false || _value == null || _value.length != iVectorSize) {
		    	tmpCategories = arg.getCategories();
					iVectorSize = tmpCategories.length;
					_value = new double[iVectorSize]; 
					isInitialized = true;
				}
			
				int[] tmpVector = arg.indexEvaluate( xValues );
				// NEED MORE EFFICIENT WAY PERHAPS...
				for (int i = 0; i < iVectorSize; i++) {
					_value[i] = 0.0; 
				}
				for (int i = 0; i < tmpVector.length; i++) {
					_value[tmpVector[i]] = 1.0;
				}
			}
		else {
		    	if (isInitialized==false || _value == null || _value.length != iVectorSize) {
		      	tmpCategories = arg.getCategories();
						iVectorSize = tmpCategories.length;
						_value = new double[iVectorSize]; 
						for (int i = 0; i < iVectorSize; i++) {
							tmpTable.put(tmpCategories[i], new Integer(i));
						}
						isInitialized = true;
				}
				String[] tmpVector = arg.evaluate( xValues );
				// NEED MORE EFFICIENT WAY PERHAPS...
				for (int i = 0; i < iVectorSize; i++) {
					_value[i] = 0.0; 
				}
				for (int i = 0; i < tmpVector.length; i++) {
					int index = ((Integer) tmpTable.get(tmpVector[i])).intValue();
					_value[index] = 1.0;
				}
		}		
		initialized = true;
		sparseCached = false;
		return _value;	
	}
    
    
    public SparseDoubleMatrix1D sparseEvaluate (double independentValue)
    throws com.midedor.mae.glint.rawvariables.MAEEvaluationException 
    {
		/* if initialized, always return the cached value */					
		if(initialized!=false && sparseCached==true && isDependent==false && isIndexDependent==false) {
			return _sparseValue;
		}
		
		if(GLINT_USE_CATEGORY_INDEX==true) {
	    	if (isInitialized==false) {
	        	tmpCategories = arg.getCategories();
				iVectorSize = tmpCategories.length;
							
				// set hashtable
				for (int i = 0; i < iVectorSize; i++) {
					tmpTable.put(tmpCategories[i], new Integer(i));
				}
				isInitialized = true;
			}
			int[] index = arg.indexEvaluate(independentValue);
			
			// A new matrix is made on each call, so a matrix returned earlier is not changed by
			// later calls. Its size equals getLength().
			_sparseValue = new SparseDoubleMatrix1D(iVectorSize);
			for (int i = 0; i < iVectorSize; i++) {
				_sparseValue.setQuick(i, 0.0);
			}
			
			// then find index and set value to 1
			for (int i = 0; i < index.length; i++) {
				// With a repeated index the slot is simply set to 1.0 again.
				_sparseValue.setQuick(index[i], 1.0);
			}
		}
		else {
		    if (isInitialized==false) {
		    	tmpCategories = arg.getCategories();
				iVectorSize = tmpCategories.length; 
			
				// set hashtable
				for (int i = 0; i < iVectorSize; i++) {
					tmpTable.put(tmpCategories[i], new Integer(i));
				}
				isInitialized = true;
			}
			String[] tmpVector = arg.evaluate(independentValue);
			
			_sparseValue = new SparseDoubleMatrix1D(iVectorSize);
			for (int i = 0; i < iVectorSize; i++) {
				_sparseValue.setQuick(i, 0.0);
			}
			
			// then find index and set value to 1
			for (int i = 0; i < tmpVector.length; i++) {
				int index = ((Integer) tmpTable.get(tmpVector[i])).intValue();
				_sparseValue.setQuick(index, 1.0);
			}
		}		
		initialized = true;
		sparseCached = true;
		return _sparseValue;	
    }

    /**
     * Returns the produced sparse vector when evaluated.
     */
	public SparseDoubleMatrix1D sparseEvaluate (HashMap xValues)
	throws com.midedor.mae.glint.rawvariables.MAEEvaluationException 
	{
		// This overload always recomputes and never returns the cached matrix. It still sets
		// initialized, so a later sparseEvaluate(double) on an independent argument returns this
		// result.
		if(GLINT_USE_CATEGORY_INDEX==true) {
	    if (isInitialized==false) {
	        	tmpCategories = arg.getCategories();
				iVectorSize = tmpCategories.length; 
			
				// set hashtable
				for (int i = 0; i < iVectorSize; i++) {
					tmpTable.put(tmpCategories[i], new Integer(i));
				}
				isInitialized = true;
			}
			int[] index = arg.indexEvaluate(xValues);
			
			_sparseValue = new SparseDoubleMatrix1D(iVectorSize);
			for (int i = 0; i < iVectorSize; i++) {
				_sparseValue.setQuick(i, 0.0);
			}
			
			// then find index and set value to 1
			for (int i = 0; i < index.length; i++) {
				_sparseValue.setQuick(index[i], 1.0);
			}
		}
		else {
			if (isInitialized==false) {
				tmpCategories = arg.getCategories();
				iVectorSize = tmpCategories.length;        	
            
				// set hashtable
				for (int i = 0; i < iVectorSize; i++) {
					tmpTable.put(tmpCategories[i], new Integer(i));
				}
				isInitialized = true;
			}
			String[] tmpVector = arg.evaluate(xValues);
			
			_sparseValue = new SparseDoubleMatrix1D(iVectorSize);
			for (int i = 0; i < iVectorSize; i++) {
				_sparseValue.setQuick(i, 0.0);
			}
			
			// then find index and set value to 1
			for (int i = 0; i < tmpVector.length; i++) {
				int index = ((Integer) tmpTable.get(tmpVector[i])).intValue();
				_sparseValue.setQuick(index, 1.0);
			}
		}		
		initialized = true;
		sparseCached = true;
		return _sparseValue;	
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
    * Set the necessary argument for the NumericVectorValue. 
    * Always call this function before evaluate() a value. 
    * @param v MAERawVariable vector
    */
	public void setArgument(Vector v)
	throws MAEInvalidArgumentException
	{
		// Only the first element is used; any further elements are ignored.
		if(v.size() < 1) {
			MAEInvalidArgumentException e = new MAEInvalidArgumentException("CSVtoNV", "", "CategoricalStringVector", "");
			throw e;
		}
		else {
			arg = MAETransformation.convertRawToCategoricalStringVector((MAERawVariable)v.elementAt(0) );
				isInitialized = false;
				initialized = false;
				tmpTable.clear();
				if(arg == null) {
					MAEInvalidArgumentException e = new MAEInvalidArgumentException("CSVtoNV", ((MAERawVariable)v.elementAt(0)).getID(), "CategoricalStringVector", ((MAERawVariable)v.elementAt(0)).getRawVariableType());
					throw e;
				}
				else {
					// These flags are only raised, never cleared. Either one turns off the cached
					// return in evaluate(double) and sparseEvaluate(double).
					if(arg.isDependent()) 
						{isDependent = true;}
					if(arg.isIndexDependent()) 
						{isIndexDependent = true;}
		}
	}
}

}
