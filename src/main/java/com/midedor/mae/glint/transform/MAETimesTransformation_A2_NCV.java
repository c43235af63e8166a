package com.midedor.mae.glint.transform;

import com.midedor.mae.glint.rawvariables.MAECompositeNumericVector;
import com.midedor.mae.glint.rawvariables.MAEEvaluationException;
import com.midedor.mae.glint.rawvariables.MAEInvalidArgumentException;
import com.midedor.mae.glint.rawvariables.MAERawVariable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Vector;

/**
 * Implements transformation: TIMESSV
 * as multiplication of composite numeric vector as one multiplication per x value (currently independent of x !)
 *
 */
public class MAETimesTransformation_A2_NCV extends MAECompositeNumericVector {

	/**
	 * Parameter
	 */
	private MAECompositeNumericVector arg1,arg2;

	/**
	 * Default constructor. This constructor will normally be called when used in Glint,
	 * so the constructor {@link #MAETimesTransformation_A2_NCV(MAECompositeNumericVector, MAECompositeNumericVector)} below is normally called if used programmatically.
	 */
	public MAETimesTransformation_A2_NCV() {	
	}

	/**
	 * Constructor
	 * 
	 * @param arg1 first array of numeric vector to be multiplied
	 * @param arg2 second array of numeric vector to be multiplied
	 */
	public MAETimesTransformation_A2_NCV(MAECompositeNumericVector arg1, MAECompositeNumericVector arg2) {
		this.arg1 = arg1;
		this.arg2 = arg2;
	}

	/**
	 * Reset of transformation (initialization flag). Called by factory as reset of all raw variables is needed.
	 */
	public void	reset() {
		initialized = false;
		arg1.reset();
		arg2.reset();
	}

	/**
	 * Returns the Glint-description of the transformation variable, here "TIMESSV"
	 * @return description of the transformation variable.
	 */
	public String getID() {
		if (arg1 == null || arg2 == null) return new String();
		return new String( "TIMESSV(" + arg1.getID() + "," + arg2.getID() + ")");
	}

	/**
	 * Returns the Glint-description of the transformation variable, here "TIMESSV"
	 * @return description of the transformation variable.
	 */
	public String getID(int element) {
		if (arg1 == null || arg2 == null) return new String();
		return new String("TIMESSV(" + arg1.getID(element) + "," + arg2.getID() + ")");
	}

	/**
	 * Returns the Glint-description of the transformation variable, here "TIMESSV"
	 * @return description of the transformation variable.
	 */
	public String getDescription() {
		if (arg1 == null || arg2 == null) return new String();
		return new String("TIMESSV(" + arg1.getDescription() + arg2.getDescription() + ")");
	}

	/**
	 * Evaluates the transformation.
	 * @param evaluationPoint reference x position for evaluation.
	 * @return value of multiplication
	 * @throws MAEEvaluationException evaluation ended abnormally
	 */
	public ArrayList evaluate(double evaluationPoint) throws MAEEvaluationException {
		if(initialized &&  !isDependent && !isIndexDependent) 
			return _value;  // if this is no dependent variable and if constant value return the same as before
		// Only a result cached by evaluate(HashMap) is ever returned here. Before that, or for a
		// dependent expression, callers get null.
		return null; // x-dependent evaluation is not supported
	}
	
	/**
	 * Evaluates the multiplication.
	 * @return value of multiplication
	 * @throws MAEEvaluationException evaluation ended abnormally
	 */
	public ArrayList evaluate(HashMap independentValues) throws MAEEvaluationException {
		// call evaluate from arguments
		ArrayList tmp1 = new ArrayList();
		ArrayList tmp2 = new ArrayList();
		
		// Both lists must hold double[] elements. arg2 must have at least as many elements as
		// arg1, each at least as long as its counterpart, or an index exception is thrown.
		tmp1 = arg1.evaluate( independentValues);
		tmp2 = arg2.evaluate( independentValues);
		
		// The result count follows arg1; extra elements in arg2 are ignored.
		int n = tmp1.size();
		// A list of a different size is replaced by a new empty one with capacity n. One of the
		// same size is reused, so the returned list changes on the next call. This relies on
		// _value being non-null before the first call.
		if (_value.size()!=n) _value = new ArrayList(n);
		
		// calculate for each array element of a[i] and b[i] and return array !
		
		for(int i=0;i<n;i++) {
			double [] elementArray1 = (double []) tmp1.get(i);
			double [] elementArray2 = (double []) tmp2.get(i);
			// Each product array is freshly allocated, so earlier element arrays are replaced in
			// the list rather than overwritten.
			double [] resultArray = new double [elementArray1.length];
			
			for (int j=0; j<elementArray1.length; j++) {
				// Example: {{1,2},{3}} times {{4,5},{6}} gives {{4,10},{18}}.
				resultArray[j] = elementArray1[j]*elementArray2[j];
			}
			// replace a reused element instead of inserting before it
			if (i < _value.size()) _value.set(i, resultArray);
			else _value.add(i, resultArray);
		}
		
		initialized = true;
		return _value;
	}
	
	/**
	 * Get number of values for the result. This may be less than the length of the  <code>StringData</code> object associated with the datasource
	 * that is tied to this value.
	 * @return number of values
	 */
	public int getLength() {
		// The length follows arg1, matching the loop bound in evaluate.
		if (arg1 != null)
			return arg1.getLength();
		else
			return 0;
	}
		
	/**
	 * Sets the vector of arguments for this operation.
	 * @param args list of arguments
	 * @throws MAEInvalidArgumentException raw variable in argument is not a composite numeric vector.
	 */
	public void setArgument(Vector args) throws MAEInvalidArgumentException {		
		if (args.size() < 2)
			throw new MAEInvalidArgumentException("TIMESSV", "", "CompositeNumericVector", "");
		// get the arguments
		arg1 = MAETransformation.convertRawToCompositeNumericVector((MAERawVariable)args.elementAt(0));
		// Both fields are assigned before either is checked. On a failure this object keeps the
		// new values, one of them possibly null.
		arg2 = MAETransformation.convertRawToCompositeNumericVector((MAERawVariable)args.elementAt(1));
		
		if (arg1 == null)
			throw new MAEInvalidArgumentException("TIMESSV", ((MAERawVariable)args.elementAt(0)).getID(), "CompositeNumericVector", ((MAERawVariable)args.elementAt(0)).getRawVariableType());
		if (arg2 == null)
			throw new MAEInvalidArgumentException("TIMESSV", ((MAERawVariable)args.elementAt(1)).getID(), "CompositeNumericVector", ((MAERawVariable)args.elementAt(1)).getRawVariableType());
		
		// check the arguments if they are dependent, and if so set inherit this behaviour
		if (arg1.isDependent() || arg2.isDependent())
			isDependent = true;
		if (arg1.isIndexDependent() || arg2.isIndexDependent())
			isIndexDependent = true;
	}
	
}
