package com.midedor.mae.glint.rawvariables;

import com.midedor.mae.publicapi.MAERawVariableIF;

import java.util.Vector;

/**
 * implementation for the common memebers of all Raw Variables
 * @see MAERawVariableIF
 * @see MAENumericScalar
 * @see MAEStringScalar
 * @see Vector
 * @see MAEStringVector
 * @see MAECategorizableScalar
 * @see MAECategorizableVector
 * @see MAEVector
 * @see MAEDependentScalar
 * @see MAEDependentVector
 * @see MAEIterator
 * @see MAEIterableVector
 *
 */

public abstract class MAERawVariable implements MAERawVariableIF {
	
/**
 * Flag if the Raw Variable is initialized and can be evaluated
 */
	protected boolean initialized  = false;
	
/**
 * Flag if the Raw Variable is dependant
 */
	protected boolean isDependent = false;
	
/**
 * flag if the value of this Raw Variable depends on the Index Managment
 */
	protected boolean isIndexDependent = false;
	

/**
 *  use integers instead of string as keys into the Maps used for evaluation
 */
	public static boolean GLINT_USE_CATEGORY_INDEX = true;


/**
 * evaluate Sparse Vectors with Colts SparseDoubleMatrix methods 
 */
	public static boolean GLINT_USE_SPARSE_VECTORS = false;

/**
 * Reset this Raw Variable to it's unevaluated state
 */
	@Override
	public void reset() {
		
	}

/**
 * is ths Raw Variable dependent
 * @return true if the Raw Variable is dependent
 */
	@Override
	public boolean isDependent() {
		// The three flags are protected and never changed in this class. So an instance reports
		// false for dependent, index dependent and initialized unless a subclass sets them.
		return isDependent;
	}
	
	/**
	 *is the Raw Variable dependent on the index 
	 * @return true if the Raw Variable depends on the index
	 */
	@Override
	public boolean isIndexDependent(){
		return isIndexDependent;
	}
	
	/**
	 * is this Raw Variable completely initialized
	 * @return true if the Raw Variable is initialized
	 */
	public boolean isInitialized(){
		// GLINT_USE_CATEGORY_INDEX and GLINT_USE_SPARSE_VECTORS are public, mutable and static.
		// Changing either affects every raw variable at once. For example, numeric vector toString
		// switches between dense and sparse output.
		return initialized;
	}
	/**
	 * Reset the cache for the evaluation process.
	 */
	@Override
	public void resetCachedValue(){
		
	}
	
	/**
	 * called to initialize transient values before evaluation starts
	 */
	public void initializeForEvaluation(){
		
	}
	/**
	 * Method to resolve references to other Raw Variable instances
	 * @param args values of the arguments as list.
	 * @throws MAEInvalidArgumentException
	 * @see MAECNode
	 */
	public void setArgument(Vector args) throws MAEInvalidArgumentException{
		
	}
	
	
}
