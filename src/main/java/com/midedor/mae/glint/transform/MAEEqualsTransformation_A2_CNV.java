/*
 * Compares two composite numeric vectors element by element and produces a composite vector of the
 * same shape, holding 1 where the two doubles are equal and 0 otherwise. The operands come from
 * the two-argument constructor or from setArgument, which also copies their dependency flags onto
 * this node. evaluate(HashMap) does the work and caches the result in the inherited _value.
 * evaluate(double) only hands back that cache, and reset clears it and resets both operands
 * recursively.
 */
package com.midedor.mae.glint.transform;

import com.midedor.mae.glint.rawvariables.MAECompositeNumericVector;
import com.midedor.mae.glint.rawvariables.MAEEvaluationException;
import com.midedor.mae.glint.rawvariables.MAEInvalidArgumentException;
import com.midedor.mae.glint.rawvariables.MAERawVariable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Vector;

public class MAEEqualsTransformation_A2_CNV extends MAECompositeNumericVector {

	private MAECompositeNumericVector arg1;

	private MAECompositeNumericVector arg2;
	
	public MAEEqualsTransformation_A2_CNV() {
	}
	
	public MAEEqualsTransformation_A2_CNV(MAECompositeNumericVector arg1,
			MAECompositeNumericVector arg2) {
		this.arg1 = arg1;
		this.arg2 = arg2;
	}
	
	/**
	 * Both operands must be set before calling this, because they are reset directly. Clearing
	 * initialized makes evaluate(double) return null until the next map evaluation.
	 */
	public void reset() {
		initialized = false;
		arg1.reset();
		arg2.reset();
	}
	
	public String getID() {
		if (arg1 == null || arg2 == null)
			return new String();		
		return new String("EQSV(" + arg1.getID() + "," + arg2.getID() + ")");
	}
	
	public String getID(int i) {
		if (arg1 == null || arg2 == null)
			return new String();		
		return new String("EQSV(" + arg1.getID(i) + "," + arg2.getID(i) + ")");
	}

	public String getDescription() {
		if (arg1 == null || arg2 == null)
			return new String();		
		return new String("EQSV(" + arg1.getDescription() + "," + arg2.getDescription() + ")");
	}

	public ArrayList evaluate(double independentValue)
		throws MAEEvaluationException {
		// Returns the list built by the last evaluate(HashMap) only when one exists and it depends
		// on neither the independent value nor an index. In every other case the caller gets null
		// and nothing is recomputed.
		if (!initialized || isDependent || isIndexDependent){
			return null;
		}
		return _value;
	}

	public ArrayList evaluate(HashMap m) throws MAEEvaluationException {
		ArrayList tmp1, tmp2;
		tmp1 = new ArrayList();
		tmp2 = new ArrayList();
		tmp1 = arg1.evaluate(m);
		tmp2 = arg2.evaluate(m);
		// The outer lists must match in length, and so must each pair of inner arrays. Otherwise
		// evaluation fails with an exception and initialized is not set.
		if(tmp1.size() != tmp2.size())
			throw new MAEEvaluationException("Two Super Vectors should be of the same size");
		int n = tmp1.size();			
		_value = new ArrayList(n);
		for (int i = 0; i < n; i++) {
			double[] elementArray1 = (double[])tmp1.get(i);
			double[] elementArray2 = (double[])tmp2.get(i);
			if(elementArray1.length != elementArray2.length)
				throw new MAEEvaluationException("Two Super Vectors should be of the same size");
			double[] resultArray = new double[elementArray1.length];
			// Uses primitive ==, so NaN never matches and -0.0 matches 0.0. For [[1,2],[3]]
			// against [[1,5],[3]] the result is [[1,0],[1]].
			for (int j = 0; j < elementArray1.length; j++)
				resultArray[j] = elementArray1[j] == elementArray2[j] ? 1 : 0;
			_value.add(i, resultArray);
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
				"EQSV",
				"",
				"CompositeNumericVector",
				"");
		arg1 =
			MAETransformation.convertRawToCompositeNumericVector(
				(MAERawVariable) args.elementAt(0));
		arg2 =
				MAETransformation.convertRawToCompositeNumericVector(
					(MAERawVariable) args.elementAt(1));
		if (arg1 == null)
			throw new MAEInvalidArgumentException(
				"EQSV",
				((MAERawVariable) args.elementAt(0)).getID(),
				"CompositeNumericVector",
				((MAERawVariable) args.elementAt(0)).getRawVariableType());
		if (arg2 == null)
			throw new MAEInvalidArgumentException(
				"EQSV",
				((MAERawVariable) args.elementAt(1)).getID(),
				"CompositeNumericVector",
				((MAERawVariable) args.elementAt(1)).getRawVariableType());
		if (arg1.isDependent() || arg2.isDependent())
			isDependent = true;
		if (arg1.isIndexDependent() || arg2.isIndexDependent())
			isIndexDependent = true;
	}
}
