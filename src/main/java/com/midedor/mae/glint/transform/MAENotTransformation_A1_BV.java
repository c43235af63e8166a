package com.midedor.mae.glint.transform;

import com.midedor.mae.glint.rawvariables.MAEBooleanVector;
import com.midedor.mae.glint.rawvariables.MAEEvaluationException;
import com.midedor.mae.glint.rawvariables.MAEInvalidArgumentException;
import com.midedor.mae.glint.rawvariables.MAERawVariable;

import java.util.HashMap;
import java.util.Vector;

/** A boolean transformation
  This represents the element-wise logical NOT of a boolean vector.
 
 */
 
public class MAENotTransformation_A1_BV 
              extends MAEBooleanVector {
/**
 * Constructor for MAENotTransformation_A1_BV.
 * @param arg1 - the argument to this object.
 */
	public  MAENotTransformation_A1_BV (
           MAEBooleanVector arg1) {
		super();
		this.arg = arg1;
       
	}

	/**
	 * Leaves arg null until setArgument is called.
	 */
	public MAENotTransformation_A1_BV () {
	}

	private MAEBooleanVector arg;

	/**
	 * Method reset.
	 * Sets all arguments to uninitialized. 
	 */
	
	public void reset () {
		// Resets the argument too, so its cached vector is recomputed on the next evaluate.
		initialized = false;
		arg.reset();
	}
	/**
	 * Returns the id of the rawvariable.
	 * In this case the id is formulated as NOTV(arg.getID()).
	 * @return id of this rawvariable.
	 */

	public String getID () {
		if (arg == null)
			return new String ();
		return new String("NOTV" + "(" + arg.getID () + ")");
	}
    
	/**
	 * Returns the id of the rawvariable for the ith element. getID(i) id returned.
	 * ex. NOTV(condition(0).CM)
	 * @return id of this rawvariable.
	 * @param i -- an integer
	 */
	
	public String getID (int i) {
		if (arg == null)
			return new String ();
		// Element ids wrap the argument's element id, e.g. NOTV(condition(0).CM).
		return new String("NOTV" + "(" + arg.getID (i) + ")");
	}
	
	/**
	 * Returns the description of the rawvariable.
	 * In this case the description is formulated as
	 *       NOTV(arg.getDescription()).
	 * @return the description of this rawvariable.
	 */
	
	public String getDescription () {
		if (arg == null)
			return new String ();
		return new String("NOTV" + "(" + arg.getDescription () + ")");
	}

	/**
	 * evaluates the rawvariable depending on the value of the independent variable.
	 * If the value is already computed and nothing is dependent, the cached value is returned.
	 * otherwise we compute the element-wise negation of arg.
	 * @throws MAEEvaluationException
	 *    if the the function cannot be evaluated.
	 *    (for example if argument does not exist).
	 * @param independentValue the value of the independent variable.
	 * @return the value of this rawvariable.
	 */
	
	public boolean[] evaluate (double independentValue)
	                throws MAEEvaluationException {
		// The cached array is returned only when neither this nor the argument varies with the
		// independent value or index.
		if (initialized && !isDependent && !isIndexDependent) return _value;

		boolean []tmp;
		// A non-varying argument is evaluated at 0; the value passed does not matter for it.
		if (arg.isDependent() || arg.isIndexDependent())
			tmp = arg.evaluate (independentValue);
		else
			tmp = arg.evaluate (0);

		int n= tmp.length;
		// The array is reallocated only when the length changes. Otherwise the same instance is
		// overwritten, so a caller holding an earlier result sees it change.
		if(_value.length!= n)
			_value = new boolean[n];
		// For example, [true, false, true] becomes [false, true, false]. An empty argument gives
		// an empty result.
		for (int i = 0; i < n; i++)
            _value[i] = !tmp[i];
		initialized = true;
		return _value;
	}
    /**
	 * evaluates the rawvariable depending on the keys in the hashmap m.
	 * We compute the element-wise negation of arg.
	 * @throws MAEEvaluationException
	 *    if the the function cannot be evaluated.
	 *    (for example if argument does not exist).
	 * @param m the HashMap used for evaluation.
	 * @return the value of this rawvariable.
	 */
    public boolean[] evaluate (HashMap m)
	                throws MAEEvaluationException {

		boolean []tmp;
		// Always recomputes from the map; the result shares the same reused array as
		// evaluate(double).
		tmp = arg.evaluate (m);

		int n= tmp.length;
		if(_value.length!= n)
			_value = new boolean[n];
		for (int i = 0; i < n; i++)
            _value[i] = !tmp[i];
		initialized = true;
		return _value;
	}
	/**
	 * Sets arg from the first element of args.
	 * args are indexed starting from 0
	 * @param args -- a vector of transformation arguments
	 * @throws MAEInvalidArgumentException
	 *   thrown if args is an empty vector or argument 0
	 *    cannot be converted to a boolean vector
	 */
	
	public void setArgument (Vector args) 
	        throws MAEInvalidArgumentException {
		if (args.size () < 1)
			throw new MAEInvalidArgumentException ("NOTV", "", "BooleanVector", "");

		arg = 
			MAETransformation.convertRawToBooleanVector
				((MAERawVariable) args.elementAt(0));

		if (arg ==null)
			throw new MAEInvalidArgumentException ("NOTV", 
			((MAERawVariable) args.elementAt(0)).getID(), "BooleanVector",
			((MAERawVariable) args.elementAt(0)).getRawVariableType());

		// Flags are only raised here; a later call cannot lower them.
		if (arg.isDependent()) isDependent = true;
		if (arg.isIndexDependent()) isIndexDependent = true;

		return;
	}
	/**
	 * The number of elements in this BooleanVector.
	 * @return an integer corresponding to the number of elements.
	 */
	public int getLength () {
		// The length follows the argument and is 0 before setArgument.
		if (arg != null)
			return arg.getLength();
		else 
			return 0;
	}
}
