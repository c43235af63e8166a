/*
 * Tests each element of a numeric vector against one numeric scalar and yields a boolean vector of
 * the vector's length, true where the two doubles are equal. The operands come from the
 * constructor or from setArgument, which converts raw variables and copies their dependency flags.
 * Both evaluate overloads choose a sparse or dense path by the inherited GLINT_USE_SPARSE_VECTORS
 * switch. Both write into the inherited _value array, which is reused whenever its length already
 * fits, so a previously returned array is overwritten by the next evaluation.
 */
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

public class MAEEqualsVTransformation_A2_BV extends MAEBooleanVector {

	private MAENumericVector arg1;

	private MAENumericScalar arg2;
	
	public MAEEqualsVTransformation_A2_BV() {
	}
	
	public MAEEqualsVTransformation_A2_BV(MAENumericVector arg1,
			MAENumericScalar arg2) {
		this.arg1 = arg1;
		this.arg2 = arg2;
	}
	
	public void reset() {
		initialized = false;
		arg1.reset();
		arg2.reset();
	}
	
	public String getID() {
		if (arg1 == null || arg2 == null)
			return new String();		
		return new String("EQUALSV(" + arg1.getID() + "," + arg2.getID() + ")");
	}
	
	public String getID(int i) {
		if (arg1 == null || arg2 == null)
			return new String();		
		// The scalar has no per-element ID, so only the vector side is indexed.
		return new String("EQUALSV(" + arg1.getID(i) + "," + arg2.getID() + ")");
	}

	public String getDescription() {
		if (arg1 == null || arg2 == null)
			return new String();		
		return new String("EQUALSV(" + arg1.getDescription() + "," + arg2.getDescription() + ")");
	}

	public boolean[] evaluate(double independentValue)
		throws MAEEvaluationException {
		// A result that depends on neither the independent value nor an index is computed once and
		// then served from _value until reset.
		if (initialized && !isDependent && !isIndexDependent)
			return _value;
		if (GLINT_USE_SPARSE_VECTORS) {
			SparseDoubleMatrix1D tmp1;
			double tmp2;
			tmp1 = arg1.sparseEvaluate(independentValue);
			tmp2 = arg2.evaluate(independentValue);
			// The loop bound comes from arg1.getLength() rather than from the sparse result.
			// Because Colt's getQuick does no bounds check, the two lengths must agree.
			int n = arg1.getLength();
			if (_value.length != n)
				_value = new boolean[n];
			for (int i = 0; i < n; i++)
				_value[i] = tmp1.getQuick(i) == tmp2;
		} else {
			double[] tmp1; double tmp2;
			// An operand that depends on neither the independent value nor an index is evaluated
			// at 0 instead of at independentValue.
			if (arg1.isDependent() || arg1.isIndexDependent())
				tmp1 = arg1.evaluate(independentValue);
			else
				tmp1 = arg1.evaluate(0);   
			if (arg2.isDependent() || arg2.isIndexDependent())
				tmp2 = arg2.evaluate(independentValue);
			else
				tmp2 = arg2.evaluate(0);			
			int n = tmp1.length;			
			if (_value.length != n)
				_value = new boolean[n];
			for (int i = 0; i < n; i++)
				_value[i] = tmp1[i] == tmp2;
		}
		initialized = true;
		return _value;
	}

	/**
	 * Recomputes from the map on every call, with no cache check, then marks the result
	 * initialized for later evaluate(double) calls.
	 */
	public boolean[] evaluate(HashMap m) throws MAEEvaluationException {
		if (GLINT_USE_SPARSE_VECTORS) {
			SparseDoubleMatrix1D tmp1;
			double tmp2;
			tmp1 = arg1.sparseEvaluate(m);
			tmp2 = arg2.evaluate(m);
			int n = arg1.getLength();
			if (_value.length != n)
				_value = new boolean[n];
			for (int i = 0; i < n; i++)
				_value[i] = tmp1.getQuick(i) == tmp2;
		} else {
			double[] tmp1; double tmp2;
			tmp1 = arg1.evaluate(m);
			tmp2 = arg2.evaluate(m);
			int n = tmp1.length;			
			if (_value.length != n)
				_value = new boolean[n];
			for (int i = 0; i < n; i++)
				_value[i] = tmp1[i] == tmp2;
		}
		initialized = true;
		return _value;
	}

	public int getLength() {
		if (arg1 != null)
			return arg1.getLength();
		else
			return 0;
	}
	
	public void setArgument(Vector args)
		throws MAEInvalidArgumentException {
		if (args.size() < 2)
			throw new MAEInvalidArgumentException(
				"LOGBV",
				"",
				"NumericVector",
				"");
		arg1 =
			MAETransformation.convertRawToNumericVector(
				(MAERawVariable) args.elementAt(0));
		arg2 =
				MAETransformation.convertRawToNumericScalar(
					(MAERawVariable) args.elementAt(1));
		if (arg1 == null)
			throw new MAEInvalidArgumentException(
				"LOGBV",
				((MAERawVariable) args.elementAt(0)).getID(),
				"NumericVector",
				((MAERawVariable) args.elementAt(0)).getRawVariableType());
		if (arg2 == null)
			throw new MAEInvalidArgumentException(
				"LOGBV",
				((MAERawVariable) args.elementAt(1)).getID(),
				"NumericScalar",
				((MAERawVariable) args.elementAt(1)).getRawVariableType());
		if (arg1.isDependent() || arg2.isDependent())
			isDependent = true;
		if (arg1.isIndexDependent() || arg2.isIndexDependent())
			isIndexDependent = true;
	}
}
