package com.midedor.mae.glint.transform;

import cern.colt.matrix.impl.SparseDoubleMatrix1D;

import com.midedor.mae.glint.rawvariables.MAECategoricalString;
import com.midedor.mae.glint.rawvariables.MAEEvaluationException;
import com.midedor.mae.glint.rawvariables.MAEInvalidArgumentException;
import com.midedor.mae.glint.rawvariables.MAENumericVector;
import com.midedor.mae.glint.rawvariables.MAERawVariable;

import java.util.HashMap;
import java.util.Hashtable;
import java.util.Vector;

/**
 * This is the transformation class to convert CategoricalString into NumericVector. 
 * <br><BR>
 *
 */

public class MAECSConversionTransformation_A1_NV extends MAENumericVector {
	/**
	 * Source variable. It is set by the constructor or by setArgument, and reset and every
	 * evaluate call need it to be non-null.
	 */
	private MAECategoricalString arg;
    /**
     * Marks the one-time category setup (array size or string-to-index table). This is separate
     * from the inherited initialized flag, which marks a cached result. reset clears only
     * initialized, so the category list is read once per instance.
     */
    private boolean isInitialized;
    /**
     * True when the cached result marked by initialized is the sparse form, false when it is
     * the dense array.
     */
    private boolean sparseCached;
    
    /**
     * Maps each category string to its position in getCategories(). It is filled only when
     * GLINT_USE_CATEGORY_INDEX is false.
     */
    private Hashtable tmpTable = new Hashtable();
    private String[] tmpVector;
    private int iVectorSize = 0;
    
	public MAECSConversionTransformation_A1_NV()
	{
		super();
		isInitialized = false;
	}

	public MAECSConversionTransformation_A1_NV(MAECategoricalString arg)
	{
		super();
		this.arg = arg;
		isInitialized = false;
	}

	/**
	 * Drops the cached result so the next evaluate recomputes. The category setup is kept.
	 */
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
			return new String("CStoNV(" + arg.getID() + ")");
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
			// Element i stands for category i+1, because category 0 has no element of its own.
			return new String("CStoNV(" + arg.getID(i + 1) + ")");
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
			return new String("CStoNV(" + arg.getDescription() + ")");
		}
	}


    /**
    * Evaluate the current CategoricalString with a known independent 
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
			return  _value;
		}
		
		// The output is dummy coding against category 0. With categories A, B, C the length is 2:
		// A gives [0, 0], B gives [1, 0] and C gives [0, 1].
		int index=0;
		
		if(GLINT_USE_CATEGORY_INDEX==true) {
	    	if (isInitialized==false || _value.length != iVectorSize - 1) {
	        	tmpVector = arg.getCategories();
				iVectorSize = tmpVector.length;
				// There is one slot fewer than there are categories. An empty category list makes
				// this size -1, which throws NegativeArraySizeException.
				_value = new double[iVectorSize - 1];
				isInitialized = true;
			}
			
			// In this mode the same array is cleared and refilled on every call, so an array
			// returned earlier changes with it.
			index = arg.indexEvaluate(independentValue);
			// NEED MORE EFFICIENT WAY PERHAPS...
			for (int i = 0; i < iVectorSize - 1; i++) {
				_value[i] = 0.0;
			}
		}
		else {
		    if (isInitialized==false) {
		    	String[] tmpVector = arg.getCategories();
				for (int i = 0; i < tmpVector.length; i++) {
					tmpTable.put(tmpVector[i], new Integer(i));
				}
				isInitialized = true;
			}
			String tmpStr = arg.evaluate( independentValue );
			// A new array is made on each call here, unlike in the index mode.
			_value = new double[ getLength() ];
			// A string not among the categories makes get return null, and unboxing it throws
			// NullPointerException.
			index = ((Integer) tmpTable.get(tmpStr)).intValue();
		}
		
		// Index 0 leaves every slot at zero.
		if(index>0) {
			_value[index-1] = 1.0;
		}	
		// This is set even when the argument is dependent. The cache test above also checks the
		// dependency flags, so a dependent result is never served from the cache.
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
		// This overload never returns the cached value, yet it still sets initialized. A later
		// evaluate(double) on an independent argument therefore returns this result.
		int index = 0;		
		if(GLINT_USE_CATEGORY_INDEX==true)  {
	    	if (isInitialized==false || _value.length != iVectorSize - 1) {
	        	tmpVector = arg.getCategories();
				iVectorSize = tmpVector.length;
				_value = new double[iVectorSize - 1];
				isInitialized = true;
			}
			
			index = arg.indexEvaluate(xValues);
			// NEED MORE EFFICIENT WAY PERHAPS...
			for (int i = 0; i < iVectorSize - 1; i++) {
				_value[i] = 0.0;
			}
		}
		else {
		    if (isInitialized==false) {
		    	String[] tmpVector = arg.getCategories();
				for (int i = 0; i < tmpVector.length; i++) {
					tmpTable.put(tmpVector[i], new Integer(i));
				}
				isInitialized = true;
			}
			String tmpStr = arg.evaluate( xValues );
			_value = new double[ getLength() ];
			index = ((Integer) tmpTable.get(tmpStr)).intValue();
		}
		
		if(index>0) {
			_value[index-1] = 1.0;
		}	
		initialized = true;
		sparseCached = false;
		return _value;
	}
	
	
    public SparseDoubleMatrix1D sparseEvaluate (double independentValue)
    throws com.midedor.mae.glint.rawvariables.MAEEvaluationException 
    {
		/* if initialized, always return the cached value */					
		if(initialized!=false && sparseCached!=false && isDependent==false && isIndexDependent==false) {
			return _sparseValue;
		}
		
		int index=0;
		
		if(GLINT_USE_CATEGORY_INDEX==true) {
	    	if (isInitialized==false || _sparseValue.size() != iVectorSize - 1) {
	        	String[] tmpVector = arg.getCategories();
				iVectorSize = tmpVector.length;
				// The sparse matrix is allocated once here. It is cleared on each call before the
				// new index is set.
				_sparseValue = new SparseDoubleMatrix1D(iVectorSize - 1);
				isInitialized = true;
			}
			for (int i = 0; i < iVectorSize - 1; i++) {
				_sparseValue.setQuick(i, 0.0);
			}
			index = arg.indexEvaluate(independentValue);
		}
		else {
		    if (isInitialized==false) {
		    	String[] tmpVector = arg.getCategories();
				for (int i = 0; i < tmpVector.length; i++) {
					tmpTable.put(tmpVector[i], new Integer(i));
				}
				isInitialized = true;
			}
			String tmpStr = arg.evaluate(independentValue);
			
			int n = getLength();
			// n is the category count minus one, the same as the dense form.
			_sparseValue = new SparseDoubleMatrix1D(n);
			for (int i = 0; i < n; i++) {
				_sparseValue.setQuick(i, 0.0);
			}
			index = ((Integer) tmpTable.get(tmpStr)).intValue();
		}
		
		if(index>0) {
			_sparseValue.setQuick(index-1, 1.0);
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
		int index = 0;
		
		if(GLINT_USE_CATEGORY_INDEX==true) {
	    	if (isInitialized==false || _sparseValue.size() != iVectorSize - 1) {
	        	String[] tmpVector = arg.getCategories();
				iVectorSize = tmpVector.length;
				_sparseValue = new SparseDoubleMatrix1D(iVectorSize - 1);
				isInitialized = true;
			}
			for (int i = 0; i < iVectorSize - 1; i++) {
				_sparseValue.setQuick(i, 0.0);
			}
			index = arg.indexEvaluate(xValues);
		}
		else {
		    if (isInitialized==false) {
		    	String[] tmpVector = arg.getCategories();
				for (int i = 0; i < tmpVector.length; i++) {
					tmpTable.put(tmpVector[i], new Integer(i));
				}
				isInitialized = true;
			}
			String tmpStr = arg.evaluate(xValues);
			
			int n = getLength();				
			_sparseValue = new SparseDoubleMatrix1D(n);
			for (int i = 0; i < n; i++) {
				_sparseValue.setQuick(i, 0.0);
			}
			index = ((Integer) tmpTable.get(tmpStr)).intValue();
		}
		
		if(index>0) {
			_sparseValue.setQuick(index-1, 1.0);
		}	
		initialized = true;
		sparseCached = true;
		return _sparseValue;	
	}



   /**
    * Return the length of the CategoricalString.
    * @return MAECategoricalString length.
    */
	public int getLength()
	{
		// One less than the category count, because category 0 has no slot: 4 categories give
		// length 3.
		if(arg != null) {
			String[] tmpArray = arg.getCategories();
                return tmpArray.length - 1;
		}
            else {
                return 0;
		}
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
			MAEInvalidArgumentException e = new MAEInvalidArgumentException("CStoNV", "", "CategoricalString", "");
			throw e;
		}
		else {
			arg = MAETransformation.convertRawToCategoricalString((MAERawVariable)v.elementAt(0) );
				if(arg == null) {
					MAEInvalidArgumentException e = new MAEInvalidArgumentException("CStoNV", ((MAERawVariable)v.elementAt(0)).getID(), "CategoricalString", ((MAERawVariable)v.elementAt(0)).getRawVariableType());
					throw e;
				}
				else {
					// These flags are only ever raised here, never cleared. Either one turns off
					// the cached return in evaluate(double) and sparseEvaluate(double).
					if(arg.isDependent()) 
						{isDependent = true;}
					if(arg.isIndexDependent()) 
						{isIndexDependent = true;}
		}
	}
}

}
