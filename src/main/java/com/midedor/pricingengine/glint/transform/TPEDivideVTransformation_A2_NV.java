package com.midedor.pricingengine.glint.transform;

import cern.colt.matrix.impl.SparseDoubleMatrix1D;

import com.midedor.pricingengine.glint.rawvariables.MPEEvaluationException;
import com.midedor.pricingengine.glint.rawvariables.MPENumericScalar;
import com.midedor.pricingengine.glint.rawvariables.MPENumericVector;
import com.midedor.pricingengine.glint.rawvariables.MPERawVariable;
import com.midedor.pricingengine.glint.rawvariables.TPEInvalidArgumentException;

import java.util.HashMap;
import java.util.Vector;

/**
 * Calculates the quotient of a numeric vector and a numeric scalar.
 * <br><br>Identification Function : MPERawVariable::DIVIDEV
 * <br>Arguments : &lt; MPENumericVector &lt; MPERawVariable &gt; &gt; &lt; MPENumericScalar &lt; MPERawVariable &gt; &gt;
 * <br><br>Evaluation :	An argument that is neither dependent nor index dependent is evaluated
 * with an independent value of 0
 *
 * <br><br>Specific raised exceptions :
 * <br>MPEEvaluationException !value.isFinite
 *
 */

public class TPEDivideVTransformation_A2_NV extends MPENumericVector {

	private MPENumericVector arg1;
	/**
	 * One scalar divisor is applied to every element of arg1; both must be non-null before reset
	 * or evaluation.
	 */
	private MPENumericScalar arg2;

	private boolean sparseInitialized = false;

	//constructor
	public TPEDivideVTransformation_A2_NV() {	}

	//constructor
	/**
	 * @param arg1
	 * @param arg2
	 */
	public TPEDivideVTransformation_A2_NV(MPENumericVector arg1, MPENumericScalar arg2) {
		this.arg1 = arg1;
		this.arg2 = arg2;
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
		sparseInitialized = false;
		arg1.reset();
		arg2.reset();
	}



	//getID


	/**
	 * Returns the unique identifier string of the Raw Variable
	 * @return String Unique identifier
	 */
	public String getID() {
		if (arg1 != null && arg2!=null) {
			return (new String ("DIVIDEV("+arg1.getID()+","+arg2.getID()+")"));
		}
		return (new String());
	}

	//getID
	/**
	 * Returns the unique identifier string of the Raw Variable, the index being specified
	 * @param i int Specified index
	 * @return String Unique identifier with index
	 */
	public String getID(int i)  {
		if (arg1 != null && arg2!=null) {
			// Only the vector argument is indexed; the scalar divisor's ID is the same for every
			// index.
			return (new String ("DIVIDEV("+arg1.getID(i)+","+arg2.getID()+")"));
		}
		return (new String());
	}

	//getDescription
	/**
	 * Returns the description string of the Raw Variable
	 * @return String Description
	 */
	public String getDescription() {
		if (arg1 != null && arg2!=null) {
			return (new String ("DIVIDEV("+arg1.getDescription()+","+arg2.getDescription()+")"));
		}
		return (new String());
	}



	//evaluate
	/**
	 * Returns the quotient of the numeric vector and the numeric scalar
	 * @param x double Independent variable
	 * @return double[] Calculated quotient
	 * @exception MPEEvaluationException There is an error in the evaluation of the Raw Variable
	 */
	public double[] evaluate 	(double x)  throws MPEEvaluationException {

		//check if already calculated
		if (initialized && !isDependent && !isIndexDependent) {
			return _value;
		}
		begintrace();

		//calculate
		double [] tmp1;
		if ( arg1.isDependent() || arg1.isIndexDependent()) {
			tmp1 = arg1.evaluate (x);
		} else {
			tmp1 = arg1.evaluate (0.0);
		}
		double tmp2;
		if ( arg2.isDependent() || arg2.isIndexDependent()) {
			tmp2 = arg2.evaluate (x);
		} else {
			// Each operand's own flags decide whether it receives x or 0.0.
			tmp2 = arg2.evaluate (0.0);
		}

		int n = tmp1.length;
		// Output length follows the numerator; the result array is reused when the length matches
		// and is overwritten in place.
		if (_value.length != n) _value = new double [n];
		for (int i=0;i<n ;i++ ) {
			// Every element shares one divisor, e.g. {6, 3} / 3 gives {2, 1}; a zero divisor makes
			// the first element NaN or Infinity.
			_value[i] = (tmp1[i]) / (tmp2);
			// A throw leaves _value partly rewritten: elements before i hold new quotients, later
			// ones keep the previous result.
			if (Double.isNaN(_value[i])) throw new MPEEvaluationException(arg1.getID()+" divided by "+arg2.getID()+" =Not a Number.");
			if (Double.isInfinite(_value[i])) throw new MPEEvaluationException(arg1.getID()+" divided by "+arg2.getID()+" =Infinity.");
		}
		endtrace();
		initialized = true;
		return _value;
	}

	//evaluate
	/**
	 * Returns the quotient of the numeric vector and the numeric scalar
	 * @param m HashMap HashMap of independent variables
	 * @return double[] Calculated quotient
	 * @exception MPEEvaluationException There is an error in the evaluation of the Raw Variable
	 */
	public double[] evaluate (HashMap m) throws MPEEvaluationException {
		begintrace();
		//calculate
		double [] tmp1 = arg1.evaluate (m);
		double tmp2 = arg2.evaluate (m);
		int n = tmp1.length;
		// Same reuse rule as evaluate(double); an empty numerator gives an empty result and no
		// quotient is checked.
		if (_value.length != n) _value = new double [n];
		for (int i=0;i<n ;i++ ) {
			_value[i] = (tmp1[i]) / (tmp2);
			if (Double.isNaN(_value[i])) throw new MPEEvaluationException(arg1.getID()+" divided by "+arg2.getID()+" =Not a Number.");
			if (Double.isInfinite(_value[i])) throw new MPEEvaluationException(arg1.getID()+" divided by "+arg2.getID()+" =Infinity.");

		}
		endtrace();
		initialized = true;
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
		if (sparseInitialized && !isDependent && !isIndexDependent) {
			return _sparseValue;
		}
		begintrace();

		//calculate
		SparseDoubleMatrix1D tmp1;

		tmp1 = arg1.sparseEvaluate (x);

		// Unlike evaluate(double), both operands receive x here whatever their dependence flags.
		double tmp2 = arg2.evaluate (x);

		int n = tmp1.size();
		if (_sparseValue.size() != n) _sparseValue = new SparseDoubleMatrix1D(n);
		for (int i=0;i<n ;i++ ) {
			// All indices are visited, including zero entries: with a divisor of 0 a zero entry
			// gives 0.0 / 0.0 = NaN and throws.
			double tmp = (tmp1.getQuick(i))/(tmp2);
			if (Double.isNaN(tmp)) throw new MPEEvaluationException(arg1.getID()+" divided by "+arg2.getID()+" =Not a Number.");
			if (Double.isInfinite(tmp)) throw new MPEEvaluationException(arg1.getID()+" divided by "+arg2.getID()+" =Infinity.");
			// Entries are written one by one, so a throw leaves earlier indices updated and later
			// ones unchanged.
			_sparseValue.setQuick(i,tmp);
		}
		endtrace();
		sparseInitialized = true;
		return _sparseValue;

	}


	/**
	 * Returns the image of a sparse vector by this function.
	 * @param m HashMap HashMap of independent variables
	 * @return SparseDoubleMatrix1D Sparse Vector
	 * @exception MPEEvaluationException Exception in evaluation
	 */
	public SparseDoubleMatrix1D sparseEvaluate 	(
			HashMap m
	)  throws MPEEvaluationException{
		begintrace();
		//calculate
		SparseDoubleMatrix1D tmp1 = arg1.sparseEvaluate (m);
		double tmp2 = arg2.evaluate (m);

		int n = tmp1.size();
		if (_sparseValue.size() != n) _sparseValue = new SparseDoubleMatrix1D(n);
		for (int i=0;i<n ;i++ ) {
			double tmp = (tmp1.getQuick(i))/(tmp2);
			if (Double.isNaN(tmp)) throw new MPEEvaluationException(arg1.getID()+" divided by "+arg2.getID()+" =Not a Number.");
			if (Double.isInfinite(tmp)) throw new MPEEvaluationException(arg1.getID()+" divided by "+arg2.getID()+" =Infinity.");
			_sparseValue.setQuick(i,tmp);
		}
		endtrace();
		sparseInitialized = true;
		return _sparseValue;
	}


	/**
	 * Returns the length of the vector argument, or 0 if no argument is set
	 * @return int Length
	 */
	public int getLength()  {
		// Length comes from the vector numerator only; the scalar divisor does not affect it.
		if (arg1!=null) return (arg1.getLength());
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
		if (v.size()<2) throw new TPEInvalidArgumentException("DIVIDEV","","NumericVector","");

		//convert to correct type
		arg1 = TPETransformation.convertRawToNumericVector((MPERawVariable)v.elementAt(0));
		arg2 = TPETransformation.convertRawToNumericScalar((MPERawVariable)v.elementAt(1));

		if (arg1==null) throw new TPEInvalidArgumentException("DIVIDEV",((MPERawVariable)v.elementAt(0)).getID(),
				"NumericVector",((MPERawVariable)v.elementAt(0)).getRawVariableType());
		if (arg2==null) throw new TPEInvalidArgumentException("DIVIDEV",((MPERawVariable)v.elementAt(1)).getID(),
				"NumericScalar",((MPERawVariable)v.elementAt(1)).getRawVariableType());

		// This method only switches flags on; either operand depending on x or an index is enough.
		if (arg1.isDependent() || arg2.isDependent()) {
			isDependent = true;
		}
		if (arg1.isIndexDependent() || arg2.isIndexDependent()) {
			isIndexDependent = true;
		}
		return 0;
	}



}
