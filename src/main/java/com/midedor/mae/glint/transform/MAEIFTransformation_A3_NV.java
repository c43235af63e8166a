package com.midedor.mae.glint.transform;

import cern.colt.matrix.impl.SparseDoubleMatrix1D;

import com.midedor.mae.glint.rawvariables.MAEBooleanScalar;
import com.midedor.mae.glint.rawvariables.MAEEvaluationException;
import com.midedor.mae.glint.rawvariables.MAEInvalidArgumentException;
import com.midedor.mae.glint.rawvariables.MAENumericVector;
import com.midedor.mae.glint.rawvariables.MAERawVariable;

import java.util.HashMap;
import java.util.Vector;

/**
 * The <code>MAEIFTransformation_A3_NV</code> class implements the numeric
 * vector transformation function <code>IFNV(BooleanScalar, NumericVector,
 * NumericVector)</code> by returning the first numeric vector if the condition
 * evaluates to <code>true</code> and the second one otherwise.
 *  
 */
public class MAEIFTransformation_A3_NV extends MAENumericVector {

	// Condition
	private MAEBooleanScalar condition;
	// True line
	private MAENumericVector trueValue;
	// False line
	private MAENumericVector falseValue;
	// Sparse value computed since the last reset
	private boolean sparseInitialized = false;
	
	/**
	 * MAEIFTransformation_A3_NV - Constructor for Numeric Vector.
	 * 
	 * @param	condition	Condition
	 * @param	trueValue	Value if the condition is true.
	 * @param	falseValue	Value if the condition is false.	
	 */
	public MAEIFTransformation_A3_NV(MAEBooleanScalar condition,
			MAENumericVector trueValue, MAENumericVector falseValue) {
		// The operands are stored as given; the dependency flags are derived as in setArgument.
		this.condition = condition;
		this.trueValue = trueValue;
		this.falseValue = falseValue;
		if (condition.isDependent() || trueValue.isDependent() || falseValue.isDependent())
			isDependent = true;
		if (condition.isIndexDependent() || trueValue.isIndexDependent() || falseValue.isIndexDependent())
			isIndexDependent = true;
	}
	/**
	 * Operands stay null until setArgument runs. getID, getDescription and getLength handle that
	 * by returning an empty string or 0.
	 */
	public MAEIFTransformation_A3_NV() {
		
	}
	
	public void reset() {
		// Clearing initialized forces the next evaluate(double) to recompute. The reset is passed
		// down so the operands' caches are cleared too.
		initialized = false;
		sparseInitialized = false;
		condition.reset();
		trueValue.reset();
		falseValue.reset();
	}

	public String getID() {
		if (condition==null || trueValue == null || falseValue == null) {
			// An empty ID marks an expression whose operands have not been set yet.
			return new String();
		}
		return new String("IFNV("+condition.getID()+","+trueValue.getID()+","+falseValue.getID()+")");
	}

	public String getID(int col_index) {
		if (condition==null || trueValue == null || falseValue == null) {
			return new String();
		}
		// Only the vector operands take the column index. The condition is a scalar, so it keeps
		// its plain ID.
		return new String("IFNV("+condition.getID()+","+trueValue.getID(col_index)+","+falseValue.getID(col_index)+")");
	}

	
	
	/**
	 * *------------------------------------------------------------------
	 * * BOOKMARKS - DESCRIPTION LINE
	 * *------------------------------------------------------------------
	 */	
	
	
	/**
	 *  Description
	 *  @return string with function descriptive name
	 */
	public String getDescription() {
		if (condition==null || trueValue == null || falseValue == null) {
			return new String();
		}
		return new String("IFNV("+condition.getDescription()+","+trueValue.getDescription()+","+falseValue.getDescription()+")");
	}
	
	
	/**
	 * *------------------------------------------------------------------
	 * * BOOKMARKS - DENSE EVALUATE
	 * *------------------------------------------------------------------
	 */	
	
	
	/**
	 * Numeric function value: IFNV(condition, truevalue, falsevalue)
	 * Condition could be dependent, truevalue and falsevalue both independent or index-dependent vectors.
	 * 
	 * @param 	indepValue	independent value
	 * @return 	Value of IFNV function.
	 */
	public double[] evaluate(double indepValue) throws MAEEvaluationException {		
		// A result that depends on neither the independent value nor an index is computed once and
		// then reused until reset().
		if ( (initialized==true) && (isDependent==false) && (isIndexDependent==false) )
		{
			return _value;
		}
		boolean tCondition;

		// condition could be constant or dependent
		if ((condition.isDependent() || condition.isIndexDependent()) == false) {
			// A condition that is neither dependent nor index-dependent does not vary with the
			// argument, so it is evaluated at 0.
			tCondition = condition.evaluate(0);    //boolean evaluation time
		}
		else {
			tCondition = condition.evaluate(indepValue);    //boolean evaluation time
		}
		
		// Only the chosen branch is evaluated. The other branch is not called on this pass, so its
		// errors do not surface and its cache is not filled.
		if (tCondition) {
			// truevalue could be index-dependent in space or constant
			if ((trueValue.isDependent() || trueValue.isIndexDependent()) == false) {
				_value = trueValue.evaluate(0); //vector evaluation time
			}
			else {
				_value = trueValue.evaluate(indepValue); //vector evaluation time
			}
		} else {
			// false could be index-dependent in space or constant
			if ((falseValue.isDependent() || falseValue.isIndexDependent()) == false) {
				_value = falseValue.evaluate(0); //vector evaluation time
			}
			else {
				_value = falseValue.evaluate(indepValue); //vector evaluation time
			}
		}
		initialized = true;
		return _value;
	}

	
	/**
	 * Numeric function value: IFNV(condition, truevalue, falsevalue)
	 * Condition, truevalue and falsevalue could be either independent, index- or pair- dependent.
	 * 
	 * @param 	nodalValue	HashMap with nodal data
	 * @return 	Value of IFNV function.
	 */	
	public double[] evaluate(HashMap nodalValue) throws MAEEvaluationException {		
		// This overload never reads the cache and always recomputes. It still sets initialized, so
		// a later evaluate(double) on a constant expression returns this result.
		boolean tCondition;

		tCondition = condition.evaluate(nodalValue);    //boolean evaluation time
		if (tCondition) {
			_value = trueValue.evaluate(nodalValue); //vector evaluation time
		} else {
			_value = falseValue.evaluate(nodalValue); //vector evaluation time
		}
		initialized = true;
		return _value;
	}

	
	
	/**
	 * *------------------------------------------------------------------
	 * * BOOKMARKS - SPARSE EVALUATE
	 * *------------------------------------------------------------------
	 */	

	/**
	 * Numeric function value: IFNV(condition, truevalue, falsevalue)
	 * Condition could be dependent, truevalue and falsevalue both independent or index-dependent vectors.
	 * 
	 * @param 	indepValue	independent value
	 * @return 	Value of IFNV function.
	 */
	public SparseDoubleMatrix1D sparseEvaluate(double indepValue) throws MAEEvaluationException {		

		if ( (sparseInitialized==true) && (isDependent==false) && (isIndexDependent==false) )
		{
			return _sparseValue;
		}
		SparseDoubleMatrix1D tempSparseValue;
		boolean tCondition;

		// The condition receives indepValue here whether or not it is constant.
		tCondition = condition.evaluate(indepValue);    //boolean evaluation time
		if (tCondition) {
			tempSparseValue = trueValue.sparseEvaluate(indepValue); //vector evaluation time
		} else {
			tempSparseValue = falseValue.sparseEvaluate(indepValue); //vector evaluation time
		}
		_sparseValue = tempSparseValue;
		
		sparseInitialized = true;
		return _sparseValue;
	}	

	
	/**
	 * Numeric function value: IFNV(condition, truevalue, falsevalue)
	 * Condition, truevalue and falsevalue could be either independent, index- or pair- dependent.
	 * 
	 * @param 	nodalValue	HashMap with nodal data
	 * @return 	Value of IFNV function.
	 */	
	public SparseDoubleMatrix1D sparseEvaluate(HashMap nodalValue) throws MAEEvaluationException {		
		SparseDoubleMatrix1D tempSparseValue;
		boolean tCondition;

		tCondition = condition.evaluate(nodalValue);    //boolean evaluation time
		if (tCondition) {
			tempSparseValue = trueValue.sparseEvaluate(nodalValue); //vector evaluation time
		} else {
			tempSparseValue = falseValue.sparseEvaluate(nodalValue); //vector evaluation time
		}

		_sparseValue = tempSparseValue;
		sparseInitialized = true;
		return _sparseValue;
	}

	
	/**
	 * Set Argument (overwritten)
	 * 
	 * This function checks the syntax and
	 * type of the function argument list.
	 * 
	 * If the function accepts variable number 
	 * of arguments then the method must set 
	 * the number of arguments, too.
	 * 
	 * @param	arg	Argument list.
	 */
	public void setArgument(Vector arg) throws MAEInvalidArgumentException {
		/* if there are too few arguments we have to throw an exception */
		if (arg.size() < 3) {
			// Fewer than three arguments is rejected. Arguments after the third are ignored.
			throw new MAEInvalidArgumentException("IFNV","","BooleanScalar","");
		}

		/* convert input variable to right type */
		condition = MAETransformation.convertRawToBooleanScalar((MAERawVariable)arg.elementAt(0));
		// A null from any conversion is reported below with the offending argument's ID and its
		// actual raw type.
		trueValue = MAETransformation.convertRawToNumericVector((MAERawVariable)arg.elementAt(1));
		falseValue = MAETransformation.convertRawToNumericVector((MAERawVariable)arg.elementAt(2));
		

		/* check the conversion */
		if (condition == null) {
			throw new MAEInvalidArgumentException("IFNV",((MAERawVariable)arg.elementAt(0)).getID(),"BooleanScalar",((MAERawVariable)arg.elementAt(0)).getRawVariableType());
		}
		if (trueValue == null) {
			throw new MAEInvalidArgumentException("IFNV",((MAERawVariable)arg.elementAt(1)).getID(),"NumericVector",((MAERawVariable)arg.elementAt(1)).getRawVariableType());
		}
		if (falseValue == null) {
			throw new MAEInvalidArgumentException("IFNV",((MAERawVariable)arg.elementAt(2)).getID(),"NumericVector",((MAERawVariable)arg.elementAt(2)).getRawVariableType());
		}
		

		/* set variable dependent flag */
		if ( (condition.isDependent()==true) || (trueValue.isDependent()==true) || (falseValue.isDependent()==true) ) {
			// The flags are only ever set, never cleared. One dependent operand makes the whole IF
			// dependent, even when it sits in the branch that is not taken.
			isDependent = true;
		}
		if ( (condition.isIndexDependent()==true) || (trueValue.isIndexDependent()==true) || (falseValue.isIndexDependent()==true) ) {
			isIndexDependent = true;
		}
	}

	
	/*
	 * @see com.midedor.mae.glint.rawvariables.MAENumericVector#getLength()
	 */
	public int getLength() {
		// Branches of different lengths give 0 because the result length would then depend on the
		// condition. For example, lengths 5 and 5 give 5, while 5 and 4 give 0.
		if ((trueValue==null) || (falseValue==null) || (trueValue.getLength()!=falseValue.getLength()))
			return 0;

		return trueValue.getLength();
	}
}
