package com.midedor.mae.glint.transform;

import com.midedor.mae.glint.rawvariables.MAECompositeNumericVector;
import com.midedor.mae.glint.rawvariables.MAEEvaluationException;
import com.midedor.mae.glint.rawvariables.MAEInvalidArgumentException;
import com.midedor.mae.glint.rawvariables.MAERawVariable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Vector;

/**
 * Element-wise difference, first argument minus second, of two composite vectors that are each a
 * list of double arrays.
 */
public class MAEMinusTransformation_A1_NCV extends MAECompositeNumericVector{
	private MAECompositeNumericVector arg1;
	private MAECompositeNumericVector arg2;
	
	/**
	 * Constructor.
	 */
	public MAEMinusTransformation_A1_NCV() {
	}
	public MAEMinusTransformation_A1_NCV(MAECompositeNumericVector arg1, MAECompositeNumericVector arg2) {
		this.arg1 = arg1;
		this.arg2 = arg2;
	}

	/**
	 * Both arguments must be set before reset. Clearing the children as well makes the whole
	 * subtree recompute on the next evaluation.
	 */
	public void reset() {
		initialized = false; // this transformation has intermediate values which should be kept for next evaluation if the object is not dependent

		// reset the children
		arg1.reset();
		arg2.reset();
	}
	
	public String getID() {
		if (arg1 != null && arg2 != null)
			return new String("MINUSSV(" + arg1.getID() + "," + arg2.getID() + ")");
		else
			return new String();
	}
	
	public String getID(int i) {
		if (arg1 != null && arg2 != null)
			return new String("MINUSSV(" + arg1.getID(i) + "," + arg2.getID(i) + ")");
		else
			return new String();
	}
	
	public String getDescription() {
	    if (arg1 != null && arg2 != null)
	        return new String("MINUSSV(" + arg1.getDescription() + arg2.getDescription() + ")");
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
		
		// The result follows the first argument's shape. The second must have at least as many
		// entries, and each array at least as many elements, or indexing throws.
		int n = tmp1.size();

		// A new list and new arrays are built each call, so results returned earlier keep their
		// values.
		_value = new ArrayList(n);
		for (int i = 0; i<n; i ++) {
			double[] elementArray1 = (double[]) tmp1.get(i);
			double[] elementArray2 = (double[]) tmp2.get(i);			
			double[] resultArray = new double[elementArray1.length];
			for (int j=0; j<elementArray1.length; j++){
				// Example: {5, 2} minus {1, 4} gives {4, -2}.
				resultArray[j]=elementArray1[j]-elementArray2[j];
			}
			_value.add(i,resultArray);
		}
		initialized = true;
		return _value;
	}
	
	/**
	 * Length comes from the first argument alone, and is 0 until it is set.
	 */
	public int getLength() {
		if (arg1 != null)
			return arg1.getLength();
		else
			return 0;
	}

	public void setArgument(Vector args) throws MAEInvalidArgumentException {
		if (args.size() < 2)
			throw new MAEInvalidArgumentException("MINUSSV", new String(), "CompositeNumericVector", new String());
			
		arg1 = MAETransformation.convertRawToCompositeNumericVector((MAERawVariable)args.elementAt(0));
		arg2 = MAETransformation.convertRawToCompositeNumericVector((MAERawVariable)args.elementAt(1));
		
		if (arg1 == null)
			throw new MAEInvalidArgumentException("MINUSSV", ((MAERawVariable)args.elementAt(0)).getID(), "CompositeNumericVector", ((MAERawVariable)args.elementAt(0)).getRawVariableType());
		if (arg2 == null)
			throw new MAEInvalidArgumentException("MINUSSV", ((MAERawVariable)args.elementAt(1)).getID(), "CompositeNumericVector", ((MAERawVariable)args.elementAt(1)).getRawVariableType());
	
		// set dependency of object when one of its children have dependency
		if (arg1.isDependent() || arg2.isDependent())
			isDependent = true;
		
		if (arg1.isIndexDependent() || arg2.isIndexDependent())
			isIndexDependent = true;
	}
}
