package com.midedor.mae.glint.transform;

import com.midedor.mae.glint.rawvariables.MAECompositeNumericVector;
import com.midedor.mae.glint.rawvariables.MAEEvaluationException;
import com.midedor.mae.glint.rawvariables.MAEInvalidArgumentException;
import com.midedor.mae.glint.rawvariables.MAENumericVector;
import com.midedor.mae.glint.rawvariables.MAERawVariable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Vector;

/**
 * Implements transformation: SUMSV
 * representing  result sum of composite numeric vector as one sum per x value (currently independent of x !)
 *
 */
public class MAESumTransformation_A1_NV extends MAENumericVector {

	/**
	 * Parameter
	 */
	private MAECompositeNumericVector arg;

	/**
	 * Default constructor. This constructor will normally be called when used in Glint,
	 * so the constructor {@link #MAESumTransformation_A1_NV(MAECompositeNumericVector)} below is normally called if used programmatically.
	 */
	public MAESumTransformation_A1_NV() {	
	}

	/**
	 * Constructor
	 * 
	 * @param arg composite numeric vector to be summed
	 */
	public MAESumTransformation_A1_NV(MAECompositeNumericVector arg) {
		this.arg = arg;
	}

	/**
	 * Reset of transformation (initialization flag). Called by factory as reset of all raw variables is needed.
	 */
	public void	reset() {
		initialized = false;
		arg.reset();
	}

	/**
	 * Returns the Glint-description of the transformation variable, here "SUMSV"
	 * @return description of the transformation variable.
	 */
	public String getID() {
		if (arg == null) return new String();
		return new String("SUMSV(" + arg.getID()+")");
	}

	/**
	 * Returns the Glint-description of the transformation variable, here "SUMSV"
	 * @return description of the transformation variable.
	 */
	public String getDescription() {
		if (arg == null) return new String();
		return new String("SUMSV(" + arg.getDescription()+")");
	}

	/**
	 * Evaluates the transformation.
	 * @param independentValues values of the independent variables for evaluation.
	 * @return value of the transformation
	 * @throws MAEEvaluationException evaluation ended abnormally
	 */
	public double[] evaluate(HashMap independentValues) throws MAEEvaluationException {
		// call evaluate from argument
		ArrayList tmp = arg.evaluate( independentValues);
		// Always recomputes, with no cached-value check, and allocates a fresh array on each call.
		// Earlier results are therefore never overwritten.
		_value = new double[tmp.size()];
		// calculate sum
		for(int i=0;i<tmp.size();i++) {
			// Each list element must be a double[]. Any other type fails this cast with a
			// ClassCastException.
			double[] tmp2 = (double[]) tmp.get(i);
			// Example: arrays {1,2,3} and {4} give {6,4}. An empty inner array sums to 0, and an
			// empty list gives an empty result.
			double sum =0;
			for (int j = 0; j < tmp2.length; j++)
				sum = sum + tmp2[j];
			_value[i] = sum;
		}
		
		// Marks the result as computed; reset() clears the flag again.
		initialized = true;
		return _value;
	}
	
	/**
	 * Get number of values for the result. This may be less than the length of the  <code>StringData</code> object associated with the datasource
	 * that is tied to this value.
	 * @return number of values
	 */
	public int getLength() {
		// Gives the number of arrays seen by the last evaluate, not a length taken from the
		// argument.
		return _value.length;
	}

	/**
	 * Sets the vector of arguments for this operation.
	 * @param args list of arguments
	 * @throws MAEInvalidArgumentException raw variable in argument is not a composite numeric vector.
	 */
	public void setArgument(Vector args) throws MAEInvalidArgumentException {		
		if (args.size() < 1)
			throw new MAEInvalidArgumentException("SUMSV", "", "CompositeNumericVector", "");
		// get the arguments
		arg = MAETransformation.convertRawToCompositeNumericVector((MAERawVariable)args.elementAt(0));
		
		if (arg == null)
			throw new MAEInvalidArgumentException("SUMSV", ((MAERawVariable)args.elementAt(0)).getID(), "CompositeNumericVector", ((MAERawVariable)args.elementAt(0)).getRawVariableType());
		
		// check the arguments if they are dependent, and if so set inherit this behaviour
		if (arg.isDependent())
			isDependent = true;
		// Dependency flags are only raised here and never cleared, so they reflect every argument
		// assigned so far.
		if (arg.isIndexDependent())
			isIndexDependent = true;
	}

	
	
}
