package com.midedor.mae.glint.transform;

import cern.colt.matrix.impl.SparseDoubleMatrix1D;

import com.midedor.mae.glint.rawvariables.MAEEvaluationException;
import com.midedor.mae.glint.rawvariables.MAEInvalidArgumentException;
import com.midedor.mae.glint.rawvariables.MAENumericScalar;
import com.midedor.mae.glint.rawvariables.MAENumericVector;
import com.midedor.mae.glint.rawvariables.MAERawVariable;

import java.util.HashMap;
import java.util.Vector;

/**
 * Implements the multiplication operation as a transformation: TIMESV.
 *
 */
public class MAETimesVTransformation_A2_NV extends MAENumericVector {

	/**
	 * Parameter
	 */
	private MAENumericVector arg1;
	/**
	 * This single scalar factor multiplies every element of arg1.
	 */
	private MAENumericScalar arg2;
	
	/**
	 * Default constructor. This constructor will normally be called when used in Glint,
	 * so the constructor {@link #MAETimesVTransformation_A2_NV(MAENumericVector, MAENumericScalar)} below is normally called if used programmatically.
	 */
	public MAETimesVTransformation_A2_NV() {	
	}

	/**
	 * Constructor
	 * 
	 * @param arg1 first value
	 * @param arg2 second value
	 */
	public MAETimesVTransformation_A2_NV(MAENumericVector arg1, MAENumericScalar arg2) {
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
	 * Returns the Glint-description of the transformation variable, here "TIMESV"
	 * @return description of the transformation variable.
	 */
	public String getID() {
		if (arg1 == null || arg2 == null) return new String();
		return new String( "TIMESV(" + arg1.getID() + "," + arg2.getID() + ")");
	}

	/**
	 * Returns the Glint-description of the transformation variable, here "TIMESV"
	 * @return description of the transformation variable.
	 */
	public String getID(int element) {
		if (arg1 == null || arg2 == null) return new String();
		return new String("TIMESV(" + arg1.getID(element) + "," + arg2.getID() + ")");
	}

	/**
	 * Returns the Glint-description of the transformation variable, here "TIMESV"
	 * @return description of the transformation variable.
	 */
	public String getDescription() {
		if (arg1 == null || arg2 == null) return new String();
		return new String("TIMESV(" + arg1.getDescription() + arg2.getDescription() + ")");
	}

	/**
	 * Evaluates the transformation.
	 * @param evaluationPoint reference x position for evaluation.
	 * @return value of multiplication
	 * @throws MAEEvaluationException evaluation ended abnormally
	 */
	public double[] evaluate(double evaluationPoint) throws MAEEvaluationException {
		// A value with no x or index dependency is computed once, then served from _value until
		// reset() clears initialized.
		if(initialized &&  !isDependent && !isIndexDependent) 
			return _value;  // if this is no dependent variable and if constant value return the same as before
		
		// call evaluate from arguments
		double[] tmp1;
		double tmp2;
		// A constant argument gives the same result at any point, so 0 is passed in place of the
		// real point; the same applies to arg2 below.
		if ( arg1.isDependent() || arg1.isIndexDependent() )
			tmp1 = arg1.evaluate(evaluationPoint);
		else
			tmp1 = arg1.evaluate(0);
		
		if ( arg2.isDependent() || arg2.isIndexDependent() )
			tmp2 = arg2.evaluate(evaluationPoint);
		else
			tmp2 = arg2.evaluate(0);
	
		// calculate for each array element the product and return array !
		int n=tmp1.length;
		// The result length follows arg1. The array is reused when the length is unchanged, so the
		// next evaluation overwrites it and callers must copy it to keep it.
		if (_value.length!=n) _value = new double[n];
		for (int i=0;i<n;i++) {
			// Example: {1,2,3} times 2 gives {2,4,6}. An empty vector gives an empty result.
			_value[i] = tmp1[i] * tmp2;			
		}
		
		initialized = true;
		return _value;
	}
	
	
	/**
	 * Evaluates the multiplication.
	 * @return value of multiplication
	 * @throws MAEEvaluationException evaluation ended abnormally
	 */
	public double[] evaluate(HashMap independentValues) throws MAEEvaluationException {
		// call evaluate from arguments
		double[] tmp1;
		double tmp2;
		 // Always recomputes, with no cache check, then sets initialized for later
		 // evaluate(double) calls.
		 tmp1 = arg1.evaluate(independentValues);
		 tmp2 = arg2.evaluate(independentValues);
	
		// calculate for each array element the product and return array !
		int n=tmp1.length;
		if (_value.length!=n) _value = new double[n];
		for (int i=0;i<n;i++) {
			_value[i] = tmp1[i] * tmp2;			
		}
		
		initialized = true;
		return _value;
	}
	
	/**
	 * Evaluates the transformation as sparse vector.
	 * @param evaluationPoint reference x position for evaluation.
	 * @return value of multiplication
	 * @throws MAEEvaluationException evaluation ended abnormally
	 */
	public SparseDoubleMatrix1D sparseEvaluate(double evaluationPoint) throws MAEEvaluationException {
		if(initialized &&  !isDependent && !isIndexDependent) 
			return _sparseValue;  // if this is no dependent variable and if constant value return the same as before
		
		SparseDoubleMatrix1D tmp1;
		double tmp2;
		tmp1 = arg1.sparseEvaluate(evaluationPoint);
		// Unlike evaluate(double), the scalar is evaluated at the given point whatever its
		// dependency.
		tmp2 = arg2.evaluate(evaluationPoint);
		
		// calculate for each array element the product and return array !
		int n=tmp1.size();
		// The sparse vector is shared and reused when the size is unchanged, so the next call
		// overwrites it.
		if (_sparseValue.size()!=n) _sparseValue = new SparseDoubleMatrix1D(n);
		for (int i=0;i<n;i++) {
			// Every index is written, including zeros. A zero entry stays zero unless the scalar
			// is infinite or NaN, since 0 times either gives NaN. setQuick does no range check;
			// indices stay below n because of the sizing above.
			_sparseValue.setQuick(i, tmp1.getQuick(i) * tmp2 );
		}
		initialized = true;
		return _sparseValue;
	}
	
	/**
	 * Evaluates the transformation as sparse vector.
	 * @param independentValues values of the independent variables for evaluation.
	 * @return value of multiplication
	 * @throws MAEEvaluationException evaluation ended abnormally
	 */
	public SparseDoubleMatrix1D sparseEvaluate(HashMap independentValues) throws MAEEvaluationException {
		SparseDoubleMatrix1D tmp1;
		double tmp2;
		tmp1 = arg1.sparseEvaluate(independentValues);
		tmp2 = arg2.evaluate(independentValues);
		
		// calculate for each array element the product and return array !
		int n=tmp1.size();
		if (_sparseValue.size()!=n) _sparseValue = new SparseDoubleMatrix1D(n);
		for (int i=0;i<n;i++) {
			_sparseValue.setQuick(i, tmp1.getQuick(i) * tmp2 );
		}
		initialized = true;
		return _sparseValue;
	}
	
	/**
	 * Get number of values for the result. This may be less than the length of the  <code>StringData</code> object associated with the datasource
	 * that is tied to this value.
	 * @return number of values
	 */
	public int getLength() {
		// The length comes from arg1, so it is available before any evaluation.
		if (arg1 != null)
			return arg1.getLength();
		else
			return 0;
	}
		
	/**
	 * Sets the vector of arguments for the operation.
	 * @param args list of arguments
	 * @throws MAEInvalidArgumentException raw variable in argument is not of the expected type.
	 */
	public void setArgument(Vector args) throws MAEInvalidArgumentException {			// get the arguments
		if (args.size() < 2)
			throw new MAEInvalidArgumentException("TIMESV", "", "NumericVector", "");
		arg1 = MAETransformation.convertRawToNumericVector((MAERawVariable)args.elementAt(0));
		// Both fields are assigned before either is checked. On a failure this object keeps the
		// new values, one of them possibly null.
		arg2 = MAETransformation.convertRawToNumericScalar((MAERawVariable)args.elementAt(1));
		
		if (arg1 == null)
			throw new MAEInvalidArgumentException("TIMESV", ((MAERawVariable)args.elementAt(0)).getID(), "NumericVector", ((MAERawVariable)args.elementAt(0)).getRawVariableType());
		if (arg2 == null)
			throw new MAEInvalidArgumentException("TIMESV", ((MAERawVariable)args.elementAt(1)).getID(), "NumericScalar", ((MAERawVariable)args.elementAt(1)).getRawVariableType());
		
		// check the arguments if they are dependent, and if so set inherit this behaviour
		if (arg1.isDependent() || arg2.isDependent())
			isDependent = true;
		// The result is dependent if either argument is. The flags are only raised here, never
		// cleared.
		if (arg1.isIndexDependent() || arg2.isIndexDependent())
			isIndexDependent = true;
	}

}
