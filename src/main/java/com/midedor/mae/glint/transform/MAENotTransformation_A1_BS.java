package com.midedor.mae.glint.transform;

import com.midedor.mae.glint.rawvariables.MAEBooleanScalar;
import com.midedor.mae.glint.rawvariables.MAEEvaluationException;
import com.midedor.mae.glint.rawvariables.MAEInvalidArgumentException;
import com.midedor.mae.glint.rawvariables.MAERawVariable;

import java.util.HashMap;
import java.util.Vector;

/** A boolean transformation
  This represents the logical NOT of a boolean scalar.
 
 */
 
public class MAENotTransformation_A1_BS extends MAEBooleanScalar {
/**
 * Constructor for MAENotTransformation_A1_BS.
 * @param arg1 - the argument to this object.
 */
	public  MAENotTransformation_A1_BS (MAEBooleanScalar arg1) {
		super();
		this.arg =  arg1;
	}

	/**
	 * Leaves arg null until setArgument is called.
	 */
	public   MAENotTransformation_A1_BS () {
	}

	private MAEBooleanScalar arg;

	/**
	 * Method reset.
	 * Sets all arguments to uninitialized. 
	 */
	
	public void reset () {
		// Resets the argument too, so a shared argument is cleared for every user of it.
		initialized = false;
		arg.reset();
	}

	/**
	 * Returns the id of the rawvariable.
	 * In this case the id is formulated as NOT(arg.getID()).
	 * @return id of this rawvariable.
	 */
	
	public String getID () {
		// Empty id until an argument is set.
		if (arg == null)
			return new String ();
		return new String(
			"NOT(" + arg.getID () + ")");
	}

	/**
	 * Returns the description of the rawvariable.
	 * In this case the description is formulated as
	 *       NOT(arg.getDescription()).
	 * @return the description of this rawvariable.
	 */
	
	public String getDescription () {
		if (arg == null)
			return new String ();
		return new String(
			"NOT(" + arg.getDescription () + ")");
	}

	/**
	 * evaluates the rawvariable depending on the value of the independent variable.
	 * If the value is already computed and nothing is dependent, the cached value is returned.
	 * otherwise we compute the negation of arg.
	 * @throws MAEEvaluationException
	 *    if the the function cannot be evaluated.
	 *    (for example if argument does not exist).
	 * @param independentValue the value of the independent variable.
	 * @return the value of this rawvariable.
	 */
	
	public boolean evaluate (double independentValue)
	                throws MAEEvaluationException {
		// The cache is reused only when neither this nor the argument depends on the independent
		// value or index.
		if (initialized && !isDependent && !isIndexDependent) return _value;

		// A non-varying argument is evaluated at 0; its result does not depend on the value
		// passed.
		if (arg.isDependent() || arg.isIndexDependent())
			_value = !arg.evaluate (independentValue);
		else
			_value = !arg.evaluate (0);

		initialized = true;
		return _value;
	}
  
  /**
	 * evaluates the rawvariable depending on the keys in the hashmap m.
	 * We compute the negation of arg.
	 * @throws MAEEvaluationException
	 *    if the the function cannot be evaluated.
	 *    (for example if argument does not exist).
	 * @param m the HashMap used for evaluation.
	 * @return the value of this rawvariable.
	 */
	
  public boolean evaluate (HashMap m) throws MAEEvaluationException {
			// No cache check here: the map result is always recomputed, then cached for later
			// evaluate(double) calls.
			_value = !arg.evaluate (m);
	
		initialized = true;
		return _value;
  }

	/**
	 * Sets arg from the first element of args.
	 * args are indexed starting from 0
	 * @param args -- a vector of transformation arguments
	 * @throws MAEInvalidArgumentException
	 *   thrown if args is an empty vector or argument 0
	 *    cannot be converted to a boolean scalar
	 */
	
	public void setArgument (Vector args) throws MAEInvalidArgumentException {
		// Only the first element is used; any further elements are ignored.
		if (args.size () < 1)
			throw new MAEInvalidArgumentException ("NOT", "", "BooleanScalar", "");

		arg = 
			MAETransformation.convertRawToBooleanScalar
				((MAERawVariable) args.elementAt(0));
		if (arg ==null)
			throw new MAEInvalidArgumentException ("NOT", 
			((MAERawVariable) args.elementAt(0)).getID(), "BooleanScalar",
			((MAERawVariable) args.elementAt(0)).getRawVariableType());

		// Flags are only ever set to true, so re-setting the argument cannot clear them.
		if (arg.isDependent()) isDependent = true;
		if (arg.isIndexDependent()) isIndexDependent = true;
	}
}
