package com.midedor.mae.glint.transform;

import cern.colt.matrix.impl.SparseDoubleMatrix1D;

import com.midedor.mae.glint.rawvariables.MAEEvaluationException;
import com.midedor.mae.glint.rawvariables.MAEInvalidArgumentException;
import com.midedor.mae.glint.rawvariables.MAENumericVector;
import com.midedor.mae.glint.rawvariables.MAERawVariable;

import java.util.HashMap;
import java.util.Vector;

/**
 * Implements the trigonometric tangent operator as a transformation: TANV
 *
 */
public class MAETanTransformation_A1_NV extends MAENumericVector {

	/**
	 * Parameter
	 */
	private MAENumericVector arg;

	/**
	 * Whether _value and _sparseValue hold computed results; reset() clears both.
	 */
	private boolean denseInitialized;
	private boolean sparseInitialized;

	/**
	 * Default constructor. This constructor will normally be called when used in Glint,
	 * so the constructor {@link #MAETanTransformation_A1_NV(MAENumericVector)} below is normally called if used programmatically.
	 */
	public MAETanTransformation_A1_NV() {	
	}

	/**
	 * Constructor
	 * 
	 * @param arg evaluates to array of angles for TAN 
	 */
	public MAETanTransformation_A1_NV(MAENumericVector arg) {
		this.arg = arg;
	}

	/**
	 * Reset of transformation (initialization flag). Called by factory as reset of all raw variables is needed.
	 */
	public void	reset() {
		initialized = false;
		denseInitialized = false;
		sparseInitialized = false;
		arg.reset();
	}

	/**
	 * Returns the Glint-description of the transformation variable, here "TANV"
	 * @return description of the transformation variable.
	 */
	public String getID() {
		if (arg == null) return new String();
		return new String( "TANV(" + arg.getID() + ")");
	}

	/**
	 * Returns the Glint-description of the transformation variable, here "TANV"
	 * @return description of the transformation variable.
	 */
	public String getID(int element) {
		if (arg == null) return new String();
		return new String("TANV(" + arg.getID(element) + ")");
	}

	/**
	 * Returns the Glint-description of the transformation variable, here "TANV"
	 * @return description of the transformation variable.
	 */
	public String getDescription() {
		if (arg == null) return new String();
		return new String("TANV(" + arg.getDescription() + ")");
	}

	/**
	 * Evaluates the transformation.
	 * @param evaluationPoint reference x position for evaluation.
	 * @return values of the tangent
	 * @throws MAEEvaluationException evaluation ended abnormally
	 */
	public double[] evaluate(double evaluationPoint) throws MAEEvaluationException {
		// A value with no x or index dependency is computed once, then served from _value until
		// reset() clears initialized.
		if(initialized && denseInitialized && !isDependent && !isIndexDependent) 
			return _value;  // if this is no dependent variable and if constant value return the same as before
		double[] tmp;
		// A constant argument gives the same result at any point, so 0 is passed in place of the
		// real point.
		if ( arg.isDependent() || arg.isIndexDependent() )
			 tmp = arg.evaluate(evaluationPoint);
		else
			 tmp = arg.evaluate(0);
		
		// calculate for each array element tan(val) and return array !
		int n=tmp.length;
		// The array is reused when the length is unchanged. The returned array is therefore
		// overwritten by the next evaluation, and callers must copy it to keep it.
		if (_value.length!=n) _value = new double[n];
		for (int i=0;i<n;i++) {
			// Example: angles {0, pi/4} give about {0, 1}.
			_value[i] = Math.tan(tmp[i]);
		}
		initialized = true;
		denseInitialized = true;
		return _value;
	}
	
	/**
	 * Evaluates the tangent.
	 * @return values of the tangent
	 * @throws MAEEvaluationException evaluation ended abnormally
	 */
	public double[] evaluate(HashMap independentValues) throws MAEEvaluationException {
		 // Always recomputes, with no cache check, then sets initialized for later
		 // evaluate(double) calls.
		 double[] tmp = arg.evaluate(independentValues);		 
		// calculate for each array element tan(val) and return array !
		int n=tmp.length;
		if (_value.length!=n) _value = new double[n];
		for (int i=0;i<n;i++) {
			_value[i] = Math.tan(tmp[i]);
		}
		initialized = true;
		denseInitialized = true;
		return _value;
	}
	
	/**
	 * Evaluates the transformation as sparse vector.
	 * @param evaluationPoint reference x position for evaluation.
	 * @return values of the tangent
	 * @throws MAEEvaluationException evaluation ended abnormally
	 */
	public SparseDoubleMatrix1D sparseEvaluate(double evaluationPoint) throws MAEEvaluationException {
		if(initialized && sparseInitialized && !isDependent && !isIndexDependent) 
			return _sparseValue;  // if this is no dependent variable and if constant value return the same as before
		
		SparseDoubleMatrix1D tmp;
		// Unlike evaluate(double), the point is passed straight through whatever the argument's
		// dependency.
		tmp = arg.sparseEvaluate(evaluationPoint);
		
		// calculate for each array element tan(val) and return array !
		int n=tmp.size();
		// Same reuse rule as the dense result: the sparse vector is shared and overwritten by the
		// next call.
		if (_sparseValue.size()!=n) _sparseValue = new SparseDoubleMatrix1D(n);
		for (int i=0;i<n;i++) {
			// setQuick does no range check; indices stay below n because _sparseValue was sized to
			// n above. Every index is visited, and tan(0) is 0, so zero entries stay zero.
			_sparseValue.setQuick(i, Math.tan(tmp.getQuick(i)) );
		}
		initialized = true;
		sparseInitialized = true;
		return _sparseValue;
	}
	
	/**
	 * Get number of values for the result. This may be less than the length of the  <code>StringData</code> object associated with the datasource
	 * that is tied to this value.
	 * @return number of values
	 */
	public int getLength() {
		// The length comes from the argument, not from the last result, so it is available before
		// any evaluation.
		if (arg != null)
			return arg.getLength();
		else
			return 0;
	}
		
	/**
	 * Evaluates the transformation as sparse vector.
	 * @param independentValues values of the independent variables for evaluation.
	 * @return values of the tangent
	 * @throws MAEEvaluationException evaluation ended abnormally
	 */
	public SparseDoubleMatrix1D sparseEvaluate(HashMap independentValues) throws MAEEvaluationException {
		SparseDoubleMatrix1D tmp;
		tmp = arg.sparseEvaluate(independentValues);
		
		// calculate for each array element tan(val) and return array !
		int n=tmp.size();
		if (_sparseValue.size()!=n) _sparseValue = new SparseDoubleMatrix1D(n);
		for (int i=0;i<n;i++) {
			_sparseValue.setQuick(i, Math.tan(tmp.getQuick(i)) );
		}
		initialized = true;
		sparseInitialized = true;
		return _sparseValue;
	}
	
	/**
	 * Sets the vector of arguments for the operation.
	 * @param args list of arguments
	 * @throws MAEInvalidArgumentException raw variable in argument is not a numeric vector.
	 */
	public void setArgument(Vector args) throws MAEInvalidArgumentException {			// get the arguments
		if (args.size() < 1)
			throw new MAEInvalidArgumentException("TANV", "", "NumericVector", "");
		
		arg = MAETransformation.convertRawToNumericVector((MAERawVariable)args.elementAt(0));
		// Thrown when the first argument cannot be converted to a numeric vector.
		if (arg == null)
			throw new MAEInvalidArgumentException("TANV", ((MAERawVariable)args.elementAt(0)).getID(), "NumericVector", ((MAERawVariable)args.elementAt(0)).getRawVariableType());
		
		
		// check the arguments if they are dependent, and if so set inherit this behaviour
		if (arg.isDependent())
			isDependent = true;
		if (arg.isIndexDependent())
			isIndexDependent = true;
	}
}
