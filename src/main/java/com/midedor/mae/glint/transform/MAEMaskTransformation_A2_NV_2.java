/*
 * Builds a numeric vector from the entries of a numeric argument whose positions are true in a
 * boolean mask argument, keeping their order. Both the dense and sparse evaluators walk the mask
 * twice: first to count the true entries and size the result, then to copy the selected values.
 * Results are cached in the inherited _value and _sparseValue fields, guarded by initialized, and
 * reset() clears that flag here and in both arguments. setArgument fills both arguments and raises
 * the dependency flags from them, so it must run before any evaluation when the no-argument
 * constructor is used.
 */
package com.midedor.mae.glint.transform;

import cern.colt.matrix.impl.SparseDoubleMatrix1D;

import com.midedor.mae.glint.rawvariables.MAEBooleanVector;
import com.midedor.mae.glint.rawvariables.MAEEvaluationException;
import com.midedor.mae.glint.rawvariables.MAEInvalidArgumentException;
import com.midedor.mae.glint.rawvariables.MAENumericVector;
import com.midedor.mae.glint.rawvariables.MAERawVariable;

import java.util.HashMap;
import java.util.Vector;

public class MAEMaskTransformation_A2_NV_2 extends MAENumericVector {

	/**
	 * Source of the values; position i of its result is kept when position i of the mask is true.
	 */
	private MAENumericVector arg1;
	/** i.e. THE BOOLEAN */
	private MAEBooleanVector arg2;

	public MAEMaskTransformation_A2_NV_2() {
	}

	public MAEMaskTransformation_A2_NV_2(MAENumericVector arg1, MAEBooleanVector arg2) {
		this.arg1 = arg1;
		this.arg2 = arg2;
	}
	
	/**
	 * Clears only the initialized flag; the cached arrays stay in place until the next evaluation
	 * overwrites them.
	 */
	public void reset() {
		initialized = false;
		arg1.reset();
		arg2.reset();
	}

	public String getID() {
		if (arg1 != null && arg2 != null) {
			return new String("MASK(" + arg1.getID() + "," + arg2.getID() + ")");
		} else
			return new String();
	}

	/**
	 * Builds the per-position ID from both arguments' IDs at the same position i.
	 */
	public String getID(int i) {
		if (arg1 != null && arg2 != null) { 
			return new String("MASK(" + arg1.getID(i) + "," + arg2.getID(i) + ")");
		} else
			return new String();
	}

	/**
	 * Returns the same text as getID() and does not use the arguments' descriptions.
	 */
	public String getDescription() {
		if (arg1 != null && arg2 != null) {
			return new String("MASK(" + arg1.getID() + "," + arg2.getID() + ")");
		} else
			return new String();
	}

	/**
	 * Keeps the numeric values whose mask entry is true. The cached result is reused unless the transformation is
	 * dependent or index-dependent.
	 */
	public double[] evaluate(double independentValue) throws MAEEvaluationException {
		if (initialized && !isDependent && !isIndexDependent)
			return _value;

		double[] tmp;
		// An argument that depends on neither the variable nor the index is evaluated at 0.0, so
		// its result does not vary with independentValue.
		if (!arg1.isDependent() && !arg1.isIndexDependent())
			tmp = arg1.evaluate(0.0d);
		else
			tmp = arg1.evaluate(independentValue);

		// perform mask
		boolean[] tmp2;
		if (!arg2.isDependent() && !arg2.isIndexDependent())
			tmp2 = arg2.evaluate(0.0d);
		else
			tmp2 = arg2.evaluate(independentValue);

		// The result length equals the number of true mask entries, e.g. mask [true,false,true]
		// gives length 2.
		int count = 0;
		for (int i = 0; i < tmp2.length; i++)
			if (tmp2[i])
				count++;

		_value = new double[count];

		count = 0;
		// The mask length drives the loop, so values past the end of the mask are dropped, and
		// each true position must be a valid index into the numeric result. Example: values
		// [5,6,7] with mask [true,false,true] give [5,7].
		for (int i = 0; i < tmp2.length; i++)
			if (tmp2[i])
				_value[count++] = tmp[i];

		// Drops the sparse cache so the next sparseEvaluate(double) rebuilds it instead of
		// returning a result from an earlier evaluation.
		_sparseValue = null;
		initialized = true;
		return _value;
	}
	
	/**
	 * Keeps the numeric values whose mask entry is true, as evaluate(double) does.
	 */
	public double[] evaluate(HashMap m) throws MAEEvaluationException {
		double[] tmp = new double[0];
		tmp = arg1.evaluate(m);
		boolean[] tmp2 = new boolean[0];
		tmp2 = arg2.evaluate(m);
		int counts = 0;
		for (int i = 0; i < tmp2.length; i++)
			if (tmp2[i])
				counts++;
		_value = new double[counts];
		counts = 0;
		for (int i = 0; i < tmp2.length; i++){			
			if (tmp2[i]) {
				_value[counts++] = tmp[i];
			}
		}
		initialized = true;
		return _value;
	}

	public SparseDoubleMatrix1D sparseEvaluate(double independentValue) throws MAEEvaluationException {
		// The extra null check is needed because evaluate(double) sets initialized while leaving
		// _sparseValue null.
		if (initialized && !isDependent && !isIndexDependent && _sparseValue != null)
			return _sparseValue;
		
		// Unlike evaluate(double), both arguments are evaluated at independentValue as given.
		SparseDoubleMatrix1D tmp = arg1.sparseEvaluate(independentValue);

		// perform mask
		boolean[] tmp2 = arg2.evaluate(independentValue);

		int count = 0;
		for (int i = 0; i < tmp2.length; i++)
			if (tmp2[i])
				count++;
		
		_sparseValue= new SparseDoubleMatrix1D(count);

		count = 0;
		for (int i = 0; i < tmp2.length; i++) {
			if (tmp2[i]) {
				// Only positions whose mask entry is true are written, each to the next free slot,
				// so the result keeps the original order.
				_sparseValue.setQuick(count, tmp.getQuick(i));				
				count++;
			}
		}

		initialized = true;
		return _sparseValue;
	}
	
	/**
	 * Always recomputes from the map, with no cache check.
	 */
	public SparseDoubleMatrix1D sparseEvaluate(HashMap m) throws MAEEvaluationException {		
		SparseDoubleMatrix1D tmp = arg1.sparseEvaluate(m);

		// perform mask
		boolean[] tmp2 = arg2.evaluate(m);

		int count = 0;
		for (int i = 0; i < tmp2.length; i++)
			if (tmp2[i])
				count++;
		
		_sparseValue= new SparseDoubleMatrix1D(count);

		count = 0;
		for (int i = 0; i < tmp2.length; i++) {
			if (tmp2[i]) {				
				_sparseValue.setQuick(count, tmp.getQuick(i));
				count++;
			}
		}

		initialized = true;
		return _sparseValue;
	}

	/**
	 * Length of the output vector is the length of the last evaluated value.
	 */
	public int getLength() {
		if (_value != null)
			return _value.length;
		else
			return 0;
	}

	/**
	 * Both arguments must be present; the first is converted to a numeric vector and the second to
	 * a boolean vector, and a failed conversion throws with that argument's ID and type.
	 */
	public void setArgument(Vector args) throws MAEInvalidArgumentException {
		if (args.size() < 2) {
			throw new MAEInvalidArgumentException("MASK", "", "NumericVector", "");
		} else {
			arg1 = MAETransformation.convertRawToNumericVector((MAERawVariable) args.elementAt(0));
			if (arg1 == null)
				throw new MAEInvalidArgumentException("MASK", ((MAERawVariable) args.elementAt(0)).getID(),
						"NumericVector", ((MAERawVariable) args.elementAt(0)).getRawVariableType());
			arg2 = MAETransformation.convertRawToBooleanVector((MAERawVariable) args.elementAt(1));
			if (arg2 == null)
				throw new MAEInvalidArgumentException("MASK", ((MAERawVariable) args.elementAt(1)).getID(),
						"BooleanVector", ((MAERawVariable) args.elementAt(1)).getRawVariableType());
		}
		// These flags are only ever set to true here, so calling setArgument again with
		// independent arguments leaves them as they were.
		if (arg1.isDependent() || arg2.isDependent())
			isDependent = true;
		
		if (arg1.isIndexDependent() || arg2.isIndexDependent())
			isIndexDependent = true;
	}
}
