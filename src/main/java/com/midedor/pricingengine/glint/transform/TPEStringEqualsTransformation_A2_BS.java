package com.midedor.pricingengine.glint.transform;

import com.midedor.pricingengine.glint.rawvariables.MPEBooleanScalar;
import com.midedor.pricingengine.glint.rawvariables.MPEEvaluationException;
import com.midedor.pricingengine.glint.rawvariables.MPERawVariable;
import com.midedor.pricingengine.glint.rawvariables.MPEString;
import com.midedor.pricingengine.glint.rawvariables.TPEInvalidArgumentException;

import java.util.HashMap;
import java.util.Vector;

//@import-core
/**
 * End-User method to determine if two strings are equal.
 */
public class TPEStringEqualsTransformation_A2_BS extends MPEBooleanScalar {

	/**
	 * Both arguments must be set before reset is called. getID and getDescription return an empty
	 * string if either one is missing.
	 */
	private MPEString arg1;
	private MPEString arg2;

	/**
	 * Constructor.
	 * @param arg1 First MPEString argument for method.
	 * @param arg2 Second MPEString argument for method.
	 */
	public TPEStringEqualsTransformation_A2_BS(MPEString arg1, MPEString arg2) {
		this.arg1 = arg1;
		this.arg2 = arg2;
	}

	/**
	 * Constructor.
	 */
	public TPEStringEqualsTransformation_A2_BS() {
		// do nothing
	}

	/**
	 * Clears the cache contents of all arguments.  Also clears initialized data
	 * members.
	 */
	public void reset() {
		initialized = false;
		arg1.reset();
		arg2.reset();
	}
 
	/**
	 * Method that returns a human-legible string description of this
	 * MPERawVariable.
	 * @return String human-legible string description of this MPERawVariable.
	 */
	public String getID() {
		if (arg1 == null || arg2 == null) {
			return new String();
		} else {
			return new String("STRINGEQUALS(" + arg1.getID() + "," + arg2.getID() + ")");
		}
	}

	/**
	 * Method that returns a string description of this MPERawVariable command
	 * structure.
	 * @return A human-legible description of the MPERawVariable.
	 */
	public String getDescription() {
		if (arg1 == null || arg2 == null) {
			return new String();
		} else {
			return new String("STRINGEQUALS(" + arg1.getDescription() + "," + arg2.getDescription() + ")");
		}
	}

	/**
	 * Method that evaluates and returns value of method to which the argument
	 * preference is given.
	 * @param independentValue The index value for retrieving the element.
	 * @return The value of element indicated by <i>independentValue</i>.
	 * @exception MPEEvaluationException 
	 */
	public boolean evaluate(double independentValue) throws MPEEvaluationException {

		// The cached result is reused only when neither argument depends on the independent value
		// or the index.
		if (initialized == true && isDependent == false && isIndexDependent == false) {
			return _value;
		}

		begintrace();

		String tmp1;
		if (arg1.isDependent() || arg1.isIndexDependent()) {
			tmp1 = arg1.evaluate(independentValue);
		} else {
			// pass a dummy value for the independent index since this is not needed for a scalar
			tmp1 = arg1.evaluate(0.0);
		}

		String tmp2;
		if (arg2.isDependent() || arg2.isIndexDependent()) {
			tmp2 = arg2.evaluate(independentValue);
		} else {
			// pass a dummy value for the independent index since this is not needed for a scalar
			tmp2 = arg2.evaluate(0.0);
		}

		// If either string is missing, including both, the result is false. _value and initialized
		// are left untouched, so the next call evaluates again.
		if (tmp1 == null || tmp2 == null) {
			// could not find a string
			return false;
		} else { 
			// String.equals is exact and case-sensitive, so "abc" and "ABC" are not equal.
			_value = tmp1.equals(tmp2);

			endtrace();

			initialized = true;
			return _value;
		}
	}

	/**
	 * Method that evaluates and returns value of method to which the argument
	 * preference is given.
	 * @param m A HashMap containing pairs of IDs & values of the MPERawVariable
	 * dependencies.
	 * @return The values of method for the indicated index values.
	 * @exception MPEEvaluationException 
	 */
	public boolean evaluate(HashMap m) throws MPEEvaluationException {

		begintrace();

		// The map overload ignores the cache and always evaluates both arguments.
		String tmp1 = arg1.evaluate(m);
		String tmp2 = arg2.evaluate(m);

		if (tmp1 == null || tmp2 == null) {
			// could not find a string
			return false;
		} else { 
			_value = tmp1.equals(tmp2);

			endtrace();

			initialized = true;
			return _value;
		}
	}

	/**
	 * This method sets the arguments of the operation.
	 * @param args A vector of argument MPERawVariables.
	 * @return 0 upon success.
	 */
	public int setArgument(Vector args) throws TPEInvalidArgumentException {

		if (args.size() < 2) {
			throw new TPEInvalidArgumentException("STRINGEQUALS", "", "String", "");
		} else {
			// Both conversions run before either null check. When both arguments are invalid, the
			// exception names the first one.
			arg1 = TPETransformation.convertRawToString((MPERawVariable)args.elementAt(0));
			arg2 = TPETransformation.convertRawToString((MPERawVariable)args.elementAt(1));
			if (arg1 == null) {
				throw new TPEInvalidArgumentException("STRINGEQUALS", ((MPERawVariable)args.elementAt(0)).getID(),
						"String", ((MPERawVariable)args.elementAt(0)).getRawVariableType());
			}
			if (arg2 == null) {
				throw new TPEInvalidArgumentException("STRINGEQUALS", ((MPERawVariable)args.elementAt(1)).getID(),
						"String", ((MPERawVariable)args.elementAt(1)).getRawVariableType());
			}
	        // The result depends on the independent value or index if either argument does.
	        if (arg1.isDependent() || arg2.isDependent()) {
	        	isDependent = true;
	        }
	        if (arg1.isIndexDependent() || arg2.isIndexDependent()) {
	        	isIndexDependent = true;
	        }
		}

		return 0;
	}
}
