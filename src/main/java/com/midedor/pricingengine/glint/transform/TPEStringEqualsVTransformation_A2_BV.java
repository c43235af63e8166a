package com.midedor.pricingengine.glint.transform;

import com.midedor.pricingengine.glint.rawvariables.MPEBooleanVector;
import com.midedor.pricingengine.glint.rawvariables.MPEEvaluationException;
import com.midedor.pricingengine.glint.rawvariables.MPERawVariable;
import com.midedor.pricingengine.glint.rawvariables.MPEString;
import com.midedor.pricingengine.glint.rawvariables.MPEStringVector;
import com.midedor.pricingengine.glint.rawvariables.TPEInvalidArgumentException;

import java.util.HashMap;
import java.util.Vector;

/**
 * End-User method to determine which elements of a string vector are equal to a string.
 */
public class TPEStringEqualsVTransformation_A2_BV extends MPEBooleanVector {

	/**
	 * Vector of strings, each compared against the single string arg2. The result length follows
	 * this vector.
	 */
	private MPEStringVector arg1;
	private MPEString arg2;

	/**
	 * Constructor.
	 * @param arg1 String vector argument for method.
	 * @param arg2 String argument for method.
	 */
	public TPEStringEqualsVTransformation_A2_BV(MPEStringVector arg1, MPEString arg2) {
		this.arg1 = arg1;
		this.arg2 = arg2;
	}

	/**
	 * Constructor.
	 */
	public TPEStringEqualsVTransformation_A2_BV() {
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
			return new String("STRINGEQUALSV(" + arg1.getID() + "," + arg2.getID() + ")");
		}
	}

	/**
	 * Method that returns a human-legible string description of this
	 * MPERawVariable.
	 * @param i The index of string vector to get ID.
	 * @return String human-legible string description of this MPERawVariable.
	 */
	public String getID(int i) {
		if (arg1 == null || arg2 == null) {
			return new String();
		} else {
			// arg2 is a scalar, so only the vector argument is indexed.
			return new String("STRINGEQUALSV(" + arg1.getID(i) + "," + arg2.getID() + ")");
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
			return new String("STRINGEQUALSV(" + arg1.getDescription() + "," + arg2.getDescription() + ")");
		}
	}

	/**
	 * Method that evaluates and returns value of method to which the argument
	 * preference is given.
	 * @param independentValue The index value for retrieving the element.
	 * @return The value of element indicated by <i>independentValue</i>.
	 * @exception MPEEvaluationException 
	 */
	public boolean[] evaluate(double independentValue) throws MPEEvaluationException {

		// The cached array is returned only when neither argument depends on the independent value
		// or the index.
		if (initialized == true && isDependent == false && isIndexDependent == false) {
			return _value;
		}

		begintrace();

		String[] tmp1;
		if (arg1.isDependent() || arg1.isIndexDependent()) {
			tmp1 = arg1.evaluate(independentValue);
		} else {
			// pass a dummy value for the independent index since the argument does not depend on it
			tmp1 = arg1.evaluate(0.0);
		}

		String tmp2;
		if (arg2.isDependent() || arg2.isIndexDependent()) {
			tmp2 = arg2.evaluate(independentValue);
		} else {
			// pass a dummy value for the independent index since this is not needed for a scalar
			tmp2 = arg2.evaluate(0.0);
		}

		// A new array is built on every evaluation, so an array returned earlier is not
		// overwritten. For example, ["a", "b", "a"] against "a" gives [true, false, true].
		_value = new boolean[tmp1.length];
		for (int i = 0; i < tmp1.length; i++) {
			// A missing scalar string makes every element false, and the result keeps the vector's
			// length.
			_value[i] = (tmp2 == null ? false : tmp1[i].equals(tmp2));
		}

		endtrace();

		initialized = true;
		return _value;
	}

	/**
	 * Method that evaluates and returns value of method to which the argument
	 * preference is given.
	 * @param m A HashMap containing pairs of IDs & values of the MPERawVariable
	 * dependencies.
	 * @return The values of method for the indicated index values.
	 * @exception MPEEvaluationException 
	 */
	public boolean[] evaluate(HashMap m) throws MPEEvaluationException {

		begintrace();

		// The map overload never returns the cached array; it always evaluates both arguments.
		String[] tmp1 = arg1.evaluate(m);
		String tmp2 = arg2.evaluate(m);

		_value = new boolean[tmp1.length];
		for (int i = 0; i < tmp1.length; i++) {
			_value[i] = (tmp2 == null ? false : tmp1[i].equals(tmp2));
		}

		endtrace();

		initialized = true;
		return _value;
	}

	/**
	 * This method sets the arguments of the operation.
	 * @param args A vector of argument MPERawVariables.
	 * @return 0 upon success.
	 */
	public int setArgument(Vector args) throws TPEInvalidArgumentException {

		if (args.size() < 2) {
			throw new TPEInvalidArgumentException("STRINGEQUALSV", "", "StringVector", "");
		} else {
			// Both conversions run before either null check. When both arguments are invalid, the
			// exception names the first one.
			arg1 = TPETransformation.convertRawToStringVector((MPERawVariable)args.elementAt(0));
			arg2 = TPETransformation.convertRawToString((MPERawVariable)args.elementAt(1));
			if (arg1 == null) {
				throw new TPEInvalidArgumentException("STRINGEQUALSV", ((MPERawVariable)args.elementAt(0)).getID(),
						"StringVector", ((MPERawVariable)args.elementAt(0)).getRawVariableType());
			}
			if (arg2 == null) {
				throw new TPEInvalidArgumentException("STRINGEQUALSV", ((MPERawVariable)args.elementAt(1)).getID(),
						"String", ((MPERawVariable)args.elementAt(1)).getRawVariableType());
			}
	        if (arg1.isDependent() || arg2.isDependent()) {
	        	isDependent = true;
	        }
	        if (arg1.isIndexDependent() || arg2.isIndexDependent()) {
	        	isIndexDependent = true;
	        }
		}

		return 0;
	}

	/**
	 * Get the length of the vector.
	 * @return the length of the vector.
	 */
	public int getLength() {
		// The length is that of the string vector, or 0 before it is set.
		if (arg1 != null) {
			return arg1.getLength();
		}
		return 0;
	}
}
