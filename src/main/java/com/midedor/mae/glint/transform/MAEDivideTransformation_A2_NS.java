/*
 * Divides one numeric scalar by another and exposes the quotient as a numeric scalar, so it can be
 * nested inside other expressions. The operands come from the constructor or from setArgument, and
 * setArgument also copies their dependence flags onto this node. evaluate computes both operands,
 * divides them and caches the quotient in _value. A NaN or infinite quotient raises
 * MAEEvaluationException instead of being returned, and reset clears the cache here and in both
 * operands.
 */
package com.midedor.mae.glint.transform;

import com.midedor.mae.glint.rawvariables.MAEEvaluationException;
import com.midedor.mae.glint.rawvariables.MAEInvalidArgumentException;
import com.midedor.mae.glint.rawvariables.MAENumericScalar;
import com.midedor.mae.glint.rawvariables.MAERawVariable;

import java.util.HashMap;
import java.util.Vector;

public class MAEDivideTransformation_A2_NS extends MAENumericScalar {

	private MAENumericScalar arg1;

	private MAENumericScalar arg2;

	public MAEDivideTransformation_A2_NS() {
		// Empty
	}

	/**
	 * Constructor for implementing Divide transformation on NS types
	 */
	public MAEDivideTransformation_A2_NS(MAENumericScalar arg1,
			MAENumericScalar arg2) {
		// This constructor only stores the operands and leaves isDependent and isIndexDependent
		// unchanged; only setArgument derives those flags from the operands.
		this.arg1 = arg1;
		this.arg2 = arg2;
	}

	/**
	 * Clearing initialized makes the next evaluate(double) skip its cache. The call also recurses
	 * into both operands, so both must already be set.
	 */
	public void reset() {
		initialized = false;
		arg1.reset();
		arg2.reset();
	}

	/**
	 * getID() Returns ID of the operator.
	 *
	 * @return String
	 */
	public String getID() {

		// Builds an ID such as DIVIDE(a,b) from the operands' own IDs, or returns an empty string
		// while either operand is unset.
		if (arg1 != null && arg2 != null)
			return new String("DIVIDE(" + arg1.getID() + "," + arg2.getID()
					+ ")");

		// else return an empty string
		return new String();
	}

	/**
	 * getDescription() Returns Description of the operator.
	 *
	 * @return String
	 */
	public String getDescription() {

		if (arg1 != null && arg2 != null)
			return new String("DIVIDE(" + arg1.getDescription()
					+ arg2.getDescription() + ")");

		// else return an empty string
		return new String();

	}

	public double evaluate(double independentValue)
			throws MAEEvaluationException {

		// The cached quotient is reused only when setArgument found neither operand dependent or
		// index dependent; in every other case each call recomputes.
		if (initialized && isDependent == false && isIndexDependent == false)
			return _value;

		double tmp1 = 0, tmp2 = 0;

		// Arguments that are not dependent are evaluated at 0
		if (arg1.isDependent() || arg1.isIndexDependent())
			tmp1 = arg1.evaluate(independentValue);
		else
			tmp1 = arg1.evaluate(0);

		// Arguments that are not dependent are evaluated at 0
		if (arg2.isDependent() || arg2.isIndexDependent())
			tmp2 = arg2.evaluate(independentValue);
		else
			tmp2 = arg2.evaluate(0);

		// Java double division never throws, so 6/3 gives 2, 1/0 gives Infinity and 0/0 gives NaN.
		// The two checks below are therefore what reject a zero divisor.
		_value = tmp1 / tmp2;

		if (Double.isNaN(_value))
			throw new MAEEvaluationException(arg1.getID() + " divided by "
					+ arg2.getID() + " = Not a Number.");

		if (Double.isInfinite(_value))
			throw new MAEEvaluationException(arg1.getID() + " divided by "
					+ arg2.getID() + " = Infinity.");

		// This line is reached only when both checks pass, so a failed division leaves initialized
		// as it was.
		initialized = true;
		return _value;
	}

	/**
	 * Unlike evaluate(double), this overload has no cache check and always evaluates both operands
	 * from the map.
	 */
	public double evaluate(HashMap m) throws MAEEvaluationException {

		double tmp1 = 0, tmp2 = 0;

		tmp1 = arg1.evaluate(m);
		tmp2 = arg2.evaluate(m);

		_value = tmp1 / tmp2;

		if (Double.isNaN(_value))
			throw new MAEEvaluationException(arg1.getID() + " divided by "
					+ arg2.getID() + " =Not a Number.");

		if (Double.isInfinite(_value))
			throw new MAEEvaluationException(arg1.getID() + " divided by "
					+ arg2.getID() + " =Infinity.");

		initialized = true;
		return _value;
	}

	/**
	 * Only elements 0 and 1 of args are read, and any further elements are ignored. When both
	 * conversions fail, the error reports the first argument.
	 */
	public void setArgument(Vector args)
			throws MAEInvalidArgumentException {

		// This transformation takes only two arguments
		if (args.size() < 2) {
			throw new MAEInvalidArgumentException("DIVIDE", "", "NumericScalar",
					"");
		}

		arg1 = MAETransformation.convertRawToNumericScalar((MAERawVariable) args.elementAt(0));
		arg2 = MAETransformation.convertRawToNumericScalar((MAERawVariable) args.elementAt(1));

		if (arg1 != null && arg2 != null) {

			// Each dependence flag is the OR of the operands' flags. It is only ever set to true
			// here and never cleared.
			if (arg1.isDependent() || arg2.isDependent())
				isDependent = true;

			if (arg1.isIndexDependent() || arg2.isIndexDependent())
				isIndexDependent = true;

		} else if (arg1 == null)
			throw new MAEInvalidArgumentException("DIVIDE",
					((MAERawVariable) args.elementAt(0)).getID(),
					new String("NumericScalar"),
					((MAERawVariable) args.elementAt(0)).getRawVariableType());

		else if (arg2 == null)
			throw new MAEInvalidArgumentException("DIVIDE",
					((MAERawVariable) args.elementAt(1)).getID(),
					new String("NumericScalar"),
					((MAERawVariable) args.elementAt(1)).getRawVariableType());
	}
}
