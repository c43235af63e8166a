/*
 * Maps a composite numeric vector to one of the same shape by replacing each element with one of
 * two scalars. setArgument converts three raw variables, a composite vector and two numeric
 * scalars, and throws for any that cannot be converted. It also raises the dependence flags if any
 * argument has them. evaluate(HashMap) evaluates all three arguments once against the same map,
 * builds a new list of sub-arrays, stores it in _value and marks it initialized. evaluate(double)
 * only returns the stored list, so evaluate(HashMap) must run first and no argument may be
 * dependent.
 */
package com.midedor.mae.glint.transform;

import com.midedor.mae.glint.rawvariables.MAECompositeNumericVector;
import com.midedor.mae.glint.rawvariables.MAEEvaluationException;
import com.midedor.mae.glint.rawvariables.MAEInvalidArgumentException;
import com.midedor.mae.glint.rawvariables.MAENumericScalar;
import com.midedor.mae.glint.rawvariables.MAERawVariable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Vector;

/**
 * @description Return a Numeric Value based on the condition specified
 * @name IFSVNSNS
 * <ol>
 * <li>arg1 : MAECompositeNumericVector
 * <li>arg2 : MAENumericScalar
 * <li>arg3 : MAENumericScalar
 * </ol>
 *@category Comparision Operators
 */

public class MAEIFSVNSNSTransformation_A3_CNV extends MAECompositeNumericVector {

	private MAECompositeNumericVector arg1;

	private MAENumericScalar arg2;

	private MAENumericScalar arg3;

	public MAEIFSVNSNSTransformation_A3_CNV() {

	}

	public MAEIFSVNSNSTransformation_A3_CNV(MAECompositeNumericVector arg1,
			MAENumericScalar arg2, MAENumericScalar arg3) {
		this.arg1 = arg1;
		this.arg2 = arg2;
		this.arg3 = arg3;
	}

	/**
	 * Clearing initialized makes evaluate(double) return null until evaluate(HashMap) runs again,
	 * and each argument is reset too.
	 */
	public void reset() {
		initialized = false;
		this.arg1.reset();
		this.arg2.reset();
		this.arg3.reset();
	}

	public String getID() {
		if (arg1 != null && arg2 != null && arg3 != null) {
			return new String("IFSVNSNS(" + arg1.getID() + ","
					+ arg2.getID() + "," + arg3.getID() + ")");
		} else {
			return new String();
		}

	}

	/**
	 * Only the vector argument is indexed by i, while both scalars appear by their full IDs.
	 */
	public String getID(int i) {
		if (arg1 != null && arg2 != null && arg3 != null) {
			return new String("IFSVNSNS(" + arg1.getID(i) + ","
					+ arg2.getID() + "," + arg3.getID() + ")");
		} else {
			return new String();
		}
	}

	public String getDescription() {
		if (arg1 != null && arg2 != null && arg3 != null) {
			return new String("IFSVNSNS(" + arg1.getDescription()
					+ arg2.getDescription() + arg3.getDescription() + ")");
		} else {
			return new String();
		}
	}

	public ArrayList evaluate(double independentValue)
			throws MAEEvaluationException {

		// This returns _value, which evaluate(HashMap) in this class assigns.
		if (initialized && !isDependent && !isIndexDependent) {

			return _value;
		} else {
			// Null means no stored result applies, either because none was computed yet or because
			// a flag requires recomputation.
			return null;
		}
	}

	public ArrayList evaluate(HashMap m) throws MAEEvaluationException {

		ArrayList tmp1 = new ArrayList();
		tmp1 = arg1.evaluate(m);
		// Both scalars are evaluated once, before the loop, and the same two values fill every
		// position.
		double tmp2 = arg2.evaluate(m);
		double tmp3 = arg3.evaluate(m);

		// An empty vector gives an empty list, and an empty sub-array gives an empty result array.
		int n = tmp1.size();
		ArrayList value = new ArrayList(n);

		for (int i = 0; i < n; i++) {
			double elementArray1[] = (double[]) tmp1.get(i);
			double resultArray[] = new double[elementArray1.length];

			// non-zero elements take the second argument, zero elements the third
			for (int j = 0; j < elementArray1.length; j++) {
				// Example: {0, 2.5, -1, NaN} with scalars 7 and 9 gives {9, 7, 7, 7}, because NaN
				// is unequal to 0. -0.0 compares equal to 0 and so takes 9.
				resultArray[j] = (elementArray1[j] != 0) ? tmp2 : tmp3;
			}
			
			value.add(i, resultArray);
		}

		// _value is assigned only after the whole list is built, so a failure partway leaves the
		// previous result in place.
		_value = value;
		initialized = true;
		return value;
	}

	public int getLength() {
		if (arg1 != null) {
			return arg1.getLength();
		}
		return 0;
	}

	public void setArgument(Vector args) throws MAEInvalidArgumentException {
		// Only the first three entries of args are read, and a shorter vector throws with an empty
		// ID and type.
		if (args.size() < 3)
			throw new MAEInvalidArgumentException("IFSVNSNS", "",
					"CompositeNumericVector", "");

		arg1 = MAETransformation
				.convertRawToCompositeNumericVector((MAERawVariable) args
						.elementAt(0));
		arg2 = MAETransformation
				.convertRawToNumericScalar((MAERawVariable) args
						.elementAt(1));
		arg3 = MAETransformation
				.convertRawToNumericScalar((MAERawVariable) args
						.elementAt(2));
		
		
		if (arg1 == null)
			throw new MAEInvalidArgumentException("IFSVNSNS",
					((MAERawVariable) args.elementAt(0)).getID(),
					"CompositeNumericVector",
					((MAERawVariable) args.elementAt(0)).getRawVariableType());

		if (arg2 == null)
			throw new MAEInvalidArgumentException("IFSVNSNS",
					((MAERawVariable) args.elementAt(1)).getID(),
					"NumericScalar",
					((MAERawVariable) args.elementAt(1)).getRawVariableType());

		if (arg3 == null)
			throw new MAEInvalidArgumentException("IFSVNSNS",
					((MAERawVariable) args.elementAt(2)).getID(),
					"NumericScalar",
					((MAERawVariable) args.elementAt(2)).getRawVariableType());
		
		
		// One dependent argument makes the whole node dependent, which turns off the stored-result
		// path in evaluate(double).
		if (arg1.isDependent() || arg2.isDependent() || arg3.isDependent()) {
			isDependent = true;
		}

		if (arg1.isIndexDependent() || arg2.isIndexDependent()
				|| arg3.isIndexDependent()) {
			isIndexDependent = true;
		}
	}

}
