package com.midedor.mae.glint.transform;

import cern.colt.matrix.impl.SparseDoubleMatrix1D;

import com.midedor.mae.glint.rawvariables.MAEBooleanVector;
import com.midedor.mae.glint.rawvariables.MAEEvaluationException;
import com.midedor.mae.glint.rawvariables.MAEInvalidArgumentException;
import com.midedor.mae.glint.rawvariables.MAENumericScalar;
import com.midedor.mae.glint.rawvariables.MAENumericVector;
import com.midedor.mae.glint.rawvariables.MAERawVariable;

import java.util.HashMap;
import java.util.Vector;

/**
 * @description returns a boolean value for each element in the vector
 * @name GTV
 * <ol>
 * <li>arg1 : MAENumericVector
 * <li>arg2 : MAENumericScalar
 * </ol> *@category Comparision Operators
 * 
 */

public class MAEGTVTransformation_A2_BV extends MAEBooleanVector {

	/**
	 * first argument to the transformation
	 */
	private MAENumericVector arg1;

	/**
	 * second argument to the transformation
	 */
	private MAENumericScalar arg2;

	/**
	 * Default Constructor
	 */
	public MAEGTVTransformation_A2_BV() {

	}

	/**
	 * the constructor which takes two arguments
	 * 
	 * @param arg1,
	 *            first argument
	 * @param arg2,
	 *            second argument
	 */
	public MAEGTVTransformation_A2_BV(MAENumericVector arg1, MAENumericScalar arg2) {
		this.arg1 = arg1;
		this.arg2 = arg2;
	}

	/**
	 * Returns the value of this variable to uninitiated state so that it will
	 * be evaluated during its next evaluation.
	 */
	public void reset() {
		initialized = false;
		this.arg1.reset();
		this.arg2.reset();
	}

	public String getID() {
		if (arg1 != null && arg2 != null) {
			return new String("GTV(" + arg1.getID() + "," + arg2.getID()+ ")");
		} else {
			return new String();
		}
	}
	
	public String getID(int i)
	{
		if (arg1 != null && arg2 != null) {
			return new String("GTV(" + arg1.getID(i) + "," + arg2.getID()+ ")");
		} else {
			return new String();
		}
	}

	public String getDescription() {
		if (arg1 != null && arg2 != null) {
			return new String("GTV(" + arg1.getDescription() + ","
					+ arg2.getDescription() + ")");
		} else {
			return new String();
		}
	}

	public boolean[] evaluate(double independentValue)
			throws MAEEvaluationException {
		if(initialized && !isDependent && !isIndexDependent)
			return _value; //output already computed
		
								
		// GLINT_USE_SPARSE_VECTORS selects the path. In the sparse path, arg2 always receives
		// independentValue whether or not it is dependent. The dense path passes 0.0 to an
		// argument that is not dependent.
		if(GLINT_USE_SPARSE_VECTORS){
			// code for sparse vector
			SparseDoubleMatrix1D tmp1;
			double tmp2;
			tmp1 = arg1.sparseEvaluate(independentValue); //sparse computation 
			tmp2 = arg2.evaluate(independentValue); // will have one value
			
			// n comes from arg1.getLength(), not from the sparse result. Colt's getQuick skips
			// bounds checks, so the sparse result must hold at least n elements.
			int n = arg1.getLength();

			// The result array is reused when the length is unchanged, so an array returned by an
			// earlier call is overwritten in place. It is reallocated only when the length
			// changes.
			if (this._value.length != n) {
				this._value = new boolean[n];
			}
			
			for(int i=0; i<n; i++){
				// Strict comparison: elements equal to the scalar give false. Example: {1, 5, 3}
				// against 3 gives {false, true, false}.
				_value[i] = (tmp1.getQuick(i) > tmp2);
			}
		}
		else{
			// code for dense vector
			double tmp1[], tmp2;

			// An argument that depends on neither the independent value nor the index is evaluated
			// at 0.0.
			if (!arg1.isDependent() && !arg1.isIndexDependent())
				tmp1 = arg1.evaluate(0.0);
			else
				tmp1 = arg1.evaluate(independentValue);

			if (!arg2.isDependent() && !arg2.isIndexDependent())
				tmp2 = arg2.evaluate(0.0);
			else
				tmp2 = arg2.evaluate(independentValue);
			
			int n = tmp1.length;
			if (this._value.length != n) {
				this._value = new boolean[n];
			}
			
			for(int i=0; i<n; i++){
				this._value[i] = (tmp1[i] > tmp2);
			}
			
		}

		initialized = true;
		return _value;
	}

	public boolean[] evaluate(HashMap m) throws MAEEvaluationException {
		
		// Same two paths as evaluate(double), but both arguments are evaluated from the map. This
		// path never checks the cache.
		if(GLINT_USE_SPARSE_VECTORS){
			// code for sparse vector
			SparseDoubleMatrix1D tmp1;
			double tmp2;
			tmp1 = arg1.sparseEvaluate(m); //sparse computation 
			tmp2 = arg2.evaluate(m); // will have one value
			
			int n = arg1.getLength();

			if (this._value.length != n) {
				this._value = new boolean[n];
			}
			
			for(int i=0; i<n; i++){
				_value[i] = (tmp1.getQuick(i) > tmp2);
			}
		}
		else{
			// code for dense vector
			double tmp1[], tmp2;
			tmp1 = arg1.evaluate(m);
			tmp2 = arg2.evaluate(m);
		
			int n = tmp1.length;
			if (this._value.length != n) {
				this._value = new boolean[n];
			}
			
			for(int i=0; i<n; i++){
				this._value[i] = (tmp1[i] > tmp2);
			}
			
		}

		initialized = true;
		return _value;
				
	}

	public int getLength() {
		if (arg1 != null) {
			return arg1.getLength();
		}

		return 0;
	}

	public void setArgument(Vector args) throws MAEInvalidArgumentException {
		// Fewer than two arguments throws. The first argument must convert to a numeric vector and
		// the second to a numeric scalar.
		if (args.size() < 2)
			throw new MAEInvalidArgumentException("LOGBV", "",
					"NumericVector", "");
		
		arg1 = MAETransformation.convertRawToNumericVector((MAERawVariable)args.elementAt(0));
		
		arg2 = MAETransformation.convertRawToNumericScalar((MAERawVariable)args.elementAt(1));
		
		if(arg1 == null) throw new MAEInvalidArgumentException("LOGBV",
				((MAERawVariable)args.elementAt(0)).getID(),
				"NumericVector",((MAERawVariable) args.elementAt(0)).getRawVariableType());
		
		if(arg2 == null) throw new MAEInvalidArgumentException("LOGBV",
				((MAERawVariable)args.elementAt(1)).getID(),
				"NumericScalar", ((MAERawVariable)args.elementAt(1)).getRawVariableType());
		
		if(arg1.isDependent() || arg2.isDependent()){
			isDependent = true;
		}
		
		if(arg1.isIndexDependent() || arg2.isIndexDependent()){
			isIndexDependent = true;
		}
		
		
	}

}
