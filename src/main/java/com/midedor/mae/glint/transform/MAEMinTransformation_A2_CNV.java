package com.midedor.mae.glint.transform;

import com.midedor.mae.glint.rawvariables.MAECompositeNumericVector;
import com.midedor.mae.glint.rawvariables.MAEEvaluationException;
import com.midedor.mae.glint.rawvariables.MAEInvalidArgumentException;
import com.midedor.mae.glint.rawvariables.MAERawVariable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Vector;

/**
 * Element-wise minimum of two composite vectors, each a list of double arrays. The result has the
 * same list size and per-entry array lengths as the inputs.
 */
public class MAEMinTransformation_A2_CNV extends MAECompositeNumericVector{
	private MAECompositeNumericVector arg1;
	private MAECompositeNumericVector arg2;
	
	/**
	 * Constructor.
	 */
	public MAEMinTransformation_A2_CNV() {
	}
	public MAEMinTransformation_A2_CNV(MAECompositeNumericVector arg1, MAECompositeNumericVector arg2) {
		this.arg1 = arg1;
		this.arg2 = arg2;
	}

	/**
	 * Both arguments must be set, through the constructor or setArgument, before reset is called.
	 * Clearing the children too makes the whole subtree recompute.
	 */
	public void reset() {
		initialized = false; // this transformation has intermediate values which should be kept for next evaluation if the object is not dependent

		// reset the children
		arg1.reset();
		arg2.reset();
	}
	
	public String getID() {
		if (arg1 != null && arg2 != null)
			return new String("MINSV(" + arg1.getID() + "," + arg2.getID() + ")");
		else
			return new String();
	}
	
	public String getID(int i) {
		if (arg1 != null && arg2 != null)
			return new String("MINSV(" + arg1.getID(i) + "," + arg2.getID(i) + ")");
		else
			return new String();
	}
	
	public String getDescription() {
	    if (arg1 != null && arg2 != null)
	        return new String("MINSV(" + arg1.getDescription() + arg2.getDescription() + ")");
	    else
	        return new String();
	}
	
	/**
	 * Serves only a value cached by an earlier evaluation, and only when neither dependency flag
	 * is set.
	 */
	public ArrayList evaluate(double independentValue) throws MAEEvaluationException {
		// if independent value is used for evaluation, check if object is intialized and has a dependent or index dependent child
		// reason: if a transformation object is dependent, the value taken should be calculated and is valid just for ONE independent value
		if (initialized && (!isDependent && !isIndexDependent) )
			return _value;
		return null;
	}
	
	public ArrayList evaluate(HashMap m) throws MAEEvaluationException {
		ArrayList tmp1 = new ArrayList();
		ArrayList tmp2 = new ArrayList();
		tmp1 = arg1.evaluate(m);
		tmp2 = arg2.evaluate(m);
		// Sizes are checked at both levels, the list here and each array below. Mismatched inputs
		// therefore throw instead of indexing past the shorter one.
		if (tmp1.size()!=tmp2.size()) {
			throw new MAEEvaluationException("Two Super Vectors should be of the same size");
		}		
		int n = tmp1.size();

		// A fresh list and fresh arrays on every call, so a result returned earlier is not changed
		// by a later evaluation.
		_value = new ArrayList(n);
		for (int i = 0; i<n; i ++) {
			double[] elementArray1 = (double[]) tmp1.get(i);
			double[] elementArray2 = (double[]) tmp2.get(i);
			
			// perform element wise min operation
			if (elementArray1.length!=elementArray2.length) {
				throw new MAEEvaluationException("Two Super Vectors should be of the same size");
			}
			double[] resultArray = new double[elementArray1.length];
			for (int j=0; j<elementArray1.length; j++){
				// A tie or a NaN on either side takes the second element, since the comparison is
				// then false. Example: {1, 5} and {4, 2} give {1, 2}.
				resultArray[j]= (elementArray1[j]<elementArray2[j])? elementArray1[j]:elementArray2[j];
			}
			_value.add(i,resultArray);
		}
		// set flag initialized to true
		initialized = true;
		return _value;
	}
	
	/**
	 * Length comes from the first argument alone, and is 0 until that argument is set.
	 */
	public int getLength() {
		if (arg1 != null)
			return arg1.getLength();
		else
			return 0;
	}

	public void setArgument(Vector args) throws MAEInvalidArgumentException {
		if (args.size() < 2)
			throw new MAEInvalidArgumentException("MINSV", new String(), "CompositeNumericVector", new String());
			
		arg1 = MAETransformation.convertRawToCompositeNumericVector((MAERawVariable)args.elementAt(0));
		arg2 = MAETransformation.convertRawToCompositeNumericVector((MAERawVariable)args.elementAt(1));
		
		if (arg1 == null)
			throw new MAEInvalidArgumentException("MINSV", ((MAERawVariable)args.elementAt(0)).getID(), "CompositeNumericVector", ((MAERawVariable)args.elementAt(0)).getRawVariableType());
		if (arg2 == null)
			throw new MAEInvalidArgumentException("MINSV", ((MAERawVariable)args.elementAt(1)).getID(), "CompositeNumericVector", ((MAERawVariable)args.elementAt(1)).getRawVariableType());
	
		// set dependency of object when one of its children have dependency
		if (arg1.isDependent() || arg2.isDependent())
			isDependent = true;
		
		if (arg1.isIndexDependent() || arg2.isIndexDependent())
			isIndexDependent = true;
	}
}
