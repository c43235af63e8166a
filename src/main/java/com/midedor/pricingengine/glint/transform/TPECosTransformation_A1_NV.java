package com.midedor.pricingengine.glint.transform;

import cern.colt.matrix.impl.SparseDoubleMatrix1D;

import com.midedor.pricingengine.glint.rawvariables.MPEEvaluationException;
import com.midedor.pricingengine.glint.rawvariables.MPENumericVector;
import com.midedor.pricingengine.glint.rawvariables.MPERawVariable;
import com.midedor.pricingengine.glint.rawvariables.TPEInvalidArgumentException;

import java.util.HashMap;
import java.util.Vector;

/**
 * Evaluates the element-wise cosine of its argument.
 * <br><br>Identification Function : MPERawVariable::COSV
 * <br><br>Arguments : &lt; MPENumericVector &lt; MPERawVariable &gt; &gt;
 * <br><br>Evaluation :	If the argument is neither dependent nor index dependent, it is evaluated
 * with an independent value of 0
 *
 */
public class TPECosTransformation_A1_NV extends MPENumericVector  {


	/**
	 * Null until the argument constructor or setArgument sets it; until then getLength returns 0
	 * and the getID methods return an empty string.
	 */
	private MPENumericVector arg;

	// Track which cache (dense or sparse) was computed since the last reset.
	private boolean denseCached = false;
	private boolean sparseCached = false;

	//constructor
	public TPECosTransformation_A1_NV() {	}

	//constructor
	/**
	 * @param arg 
	 */
	public TPECosTransformation_A1_NV(MPENumericVector arg) {
		this.arg = arg;
	}



	//
	// From MPERawVariable
	//
	//reset
	/**
	 * Recursive reset of the initialized flag
	 * 
	 */
	public void reset () {
		initialized = false;
		denseCached = false;
		sparseCached = false;
		arg.reset();
	}



	//getID

	/**
	 * Returns the unique identifier string of the Raw Variable
	 * @return String Unique identifier
	 */
	public String getID() {
		if (arg==null) return (new String());
		return (new String ("COSV("+arg.getID()+")"));
	}


	//getID
	/**
	 * Returns the unique identifier string of the Raw Variable, the index being specified
	 * @param i int Specified index
	 * @return String Unique identifier with index
	 */
	public String getID(int i)  {
		if (arg==null) return (new String());
		// The index is passed only to the argument; the COSV wrapper is the same for every index.
		return (new String ("COSV("+arg.getID(i)+")"));
	}


	//getDescription
	/**
	 * Returns the description string of the Raw Variable
	 * @return String Description
	 */
	public String getDescription() {
		if (arg==null) return (new String());
		return (new String ("COSV("+arg.getDescription()+")"));
	}



	//evaluate
	/**
	 * Returns cosine of the argument
	 * @param x double Independent variable
	 * @return double[] Calculated array
	 * @exception MPEEvaluationException There is an error in the evaluation of the Raw Variable
	 */
	public double[] evaluate 	(double x)  throws MPEEvaluationException {

		//check if already calculated
		if (initialized && denseCached && !isDependent && !isIndexDependent) {
			return _value;
		}
		begintrace();

		//calculate
		double [] tmp;
		if ( arg.isDependent() || arg.isIndexDependent()) {
			tmp = arg.evaluate (x);
		} else {
			// A constant argument is evaluated at 0.0 so that the cached result does not depend on
			// the first x.
			tmp = arg.evaluate (0.0);
		}
		int n = tmp.length;
		// The result array is reused when the length matches, so an array returned earlier is
		// overwritten in place by the next evaluation.
		if (_value.length != n) _value = new double [n];
		for (int i=0;i<n ;i++ ) {
			_value[i] = Math.cos(tmp[i]);
		}
		endtrace();
		initialized = true;
		denseCached = true;
		return _value;
	}

	//evaluate
	/**
	 * Returns cosine of the argument
	 * @param m HashMap HashMap of independent variables
	 * @return double[] Calculated array
	 * @exception MPEEvaluationException There is an error in the evaluation of the Raw Variable
	 */
	public double[] evaluate (HashMap m) throws MPEEvaluationException {
		begintrace();
		//calculate
		double [] tmp = arg.evaluate (m);
		// An empty argument array gives an empty result.
		int n = tmp.length;
		if (_value.length != n) _value = new double [n];
		for (int i=0;i<n ;i++ ) {
			_value[i] = Math.cos(tmp[i]);
		}
		endtrace();
		initialized = true;
		denseCached = true;
		return _value;
	}




	/**
	 * Returns the image of a sparse vector by this function.
	 * @param x double Independent variable
	 * @return SparseDoubleMatrix1D Sparse Vector
	 * @exception MPEEvaluationException Exception in evaluation
	 */
	public SparseDoubleMatrix1D sparseEvaluate 	(
			double x
	)  throws MPEEvaluationException{
		//check if already calculated
		if (initialized && sparseCached && !isDependent && !isIndexDependent) {
			return _sparseValue;
		}
		begintrace();

		//calculate
		SparseDoubleMatrix1D tmp;
		// Unlike evaluate(double), x is passed through even when the argument is constant.
		tmp = arg.sparseEvaluate (x);

		int n = tmp.size();
		// Reused when the size matches; every previous entry is overwritten by the loop below.
		if (_sparseValue.size() != n) _sparseValue = new SparseDoubleMatrix1D(n);
		for (int i=0;i<n ;i++ ) {
			// Every index is written, not only non-zero entries: a zero entry becomes cos(0) =
			// 1.0, so the result is fully populated.
			_sparseValue.setQuick(i,Math.cos(tmp.getQuick(i)));
		}
		endtrace();
		initialized = true;
		sparseCached = true;
		return _sparseValue;

	}

	//evaluate
	/**
	 * Returns cosine of the argument
	 * @param m HashMap HashMap of independent variables
	 * @return SparseDoubleMatrix1D Calculated array
	 * @exception MPEEvaluationException There is an error in the evaluation of the Raw Variable
	 */
	public SparseDoubleMatrix1D sparseEvaluate (HashMap m) throws MPEEvaluationException {
		begintrace();
		//calculate
		SparseDoubleMatrix1D tmp = arg.sparseEvaluate (m);
		int n = tmp.size();
		if (_sparseValue.size() != n) _sparseValue = new SparseDoubleMatrix1D(n);
		for (int i=0;i<n ;i++ ) {
			_sparseValue.setQuick(i,Math.cos(tmp.getQuick(i)));
		}
		endtrace();
		initialized = true;
		sparseCached = true;
		return _sparseValue;
	}


	/**
	 * Returns the length of the argument vector, or 0 if no argument is set
	 * @return int Length
	 */
	public int getLength()  {
		if (arg!=null) return (arg.getLength());
		return (0);
	}

	//setArgument
	/**
	 * Sets the arguments and checks their types
	 * @param v Vector Vector of MPERawVariable
	 * @return int Error code
	 * @exception TPEInvalidArgumentException There is an invalid argument
	 */
	public int setArgument (Vector v) throws TPEInvalidArgumentException {

		//check arguments
		if (v.size()<1) throw new TPEInvalidArgumentException("COSV","","NumericVector","");

		//convert to correct type
		arg = TPETransformation.convertRawToNumericVector((MPERawVariable)v.elementAt(0));
		if (arg==null) throw new TPEInvalidArgumentException("COSV",((MPERawVariable)v.elementAt(0)).getID(),
				"NumericVector",((MPERawVariable)v.elementAt(0)).getRawVariableType());
		// This method only switches flags on, never clears them.
		if (arg.isDependent()) {
			isDependent = true;
		}
		if (arg.isIndexDependent()) {
			isIndexDependent = true;
		}
		return 0;
	}



}
