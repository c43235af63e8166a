package com.midedor.mae.glint.transform;

import com.midedor.mae.glint.rawvariables.MAEEvaluationException;
import com.midedor.mae.glint.rawvariables.MAEInvalidArgumentException;
import com.midedor.mae.glint.rawvariables.MAENumericScalar;
import com.midedor.mae.glint.rawvariables.MAERawVariable;

import java.util.HashMap;
import java.util.Vector;

/** A numeric transformation
  This represents numeric transformations of numeric scalars with
  two arguments. These are: 1) POW (pow );
 
 */
 
 
public class MAEPowTransformation_A2_NS 
          extends MAENumericScalar {

	/**
	 * Leaves both arguments null until setArgument is called.
	 */
	public MAEPowTransformation_A2_NS () {
	}
	
	public MAEPowTransformation_A2_NS (MAENumericScalar arg1,
                  MAENumericScalar arg2) {
		super();
		this.arg1 = arg1;
		this.arg2 = arg2;
	}

	/**
	 * Method reset.
	 * Sets all arguments to uninitialized. 
	 */

	public void reset () {
		initialized = false;
		// Resets base then exponent, so both recompute on the next evaluate.
		arg1.reset();
		arg2.reset();
	}

	private MAENumericScalar arg1, arg2;

	/**
	 * Returns the id of the rawvariable.
	 * In this case the id is formulated as POW(arg1.getID(),arg2.getID()).
	 * @return id of this rawvariable.
	 */
	
	public String getID () {
		// Empty id unless both arguments are set.
		if (arg1 == null || arg2 == null)
			return new String ();
	    return new String("POW"+ "(" + arg1.getID () + "," + arg2.getID() +")");
	}
	/**
	 * Returns the description of the rawvariable.
	 * In this case the description is formulated as
	 *       POW(arg1.getDescription(),arg2.getDescription()).
	 * @return the description of this rawvariable.
	 */
	
	public String getDescription () {
		if (arg1 == null || arg2 == null)
			return new String ();
	    return new String("POW"+ "(" + arg1.getDescription () + "," + arg2.getDescription() + ")"); 
	}
	
	/**
	 * evaluates the rawvariable depending on the value of 
	 * the independent variable.
	 * If the value is already computed and nothing is dependent, the cached value is returned.
	 * otherwise we compute arg1 raised to the power arg2.
	 * @throws MAEEvaluationException
	 *    if the the function cannot be evaluated.
	 *    (for example if argument does not exist).
	 * @param independentValue the value of the independent variable.
	 * @return the value of this rawvariable.
	 */
	
	public double evaluate (double independentValue) throws MAEEvaluationException {
		// The cached power is reused only when neither argument varies with the independent value
		// or index.
		if (initialized && !isDependent && !isIndexDependent) return _value;

		double tmp1, tmp2;
		// A non-varying argument is evaluated at 0; the value passed does not matter for it.
		if (arg1.isDependent() || arg1.isIndexDependent())
			tmp1 = arg1.evaluate (independentValue);
		else
			tmp1 = arg1.evaluate (0);
			
		if (arg2.isDependent() || arg2.isIndexDependent() )
			tmp2 = arg2.evaluate (independentValue);
		else
			tmp2 = arg2.evaluate (0);
			
		// Math.pow never throws. pow(2, 3) is 8, pow(-8, 0.5) is NaN, pow(0, -1) is Infinity, and
		// pow(x, 0) is 1 even for NaN.
		_value = Math.pow(tmp1, tmp2);
		initialized = true;
		return _value;
	}
  
	/**
	 * evaluates the rawvariable depending on the keys in the hashmap m.
	 * We compute arg1 raised to the power arg2.
	 * @throws MAEEvaluationException
	 *    if the the function cannot be evaluated.
	 *    (for example if argument does not exist).
	 * @param m the HashMap used for evaluation.
	 * @return the value of this rawvariable.
	 */
    
	public double evaluate (HashMap m) throws MAEEvaluationException {
        double tmp1, tmp2;
        
        // Always recomputes from the map, base first, and caches the result for evaluate(double).
        tmp1 = arg1.evaluate(m);
        tmp2 = arg2.evaluate(m);
        _value = Math.pow(tmp1, tmp2);
        initialized = true;
        return _value;
    }
    
	/**
	 * Sets arg1 and arg2 from the first two elements of args.
	 * args are indexed starting from 0
	 * @param args -- a vector of transformation arguments
	 * @throws MAEInvalidArgumentException
	 *   thrown if args has fewer than two elements or they
	 *    cannot be converted to numeric scalars
	 */
	public void setArgument (Vector args) throws MAEInvalidArgumentException {
		// Only the first two elements are used: element 0 is the base and element 1 the exponent.
		if (args.size () < 2)
			throw new MAEInvalidArgumentException ("POW", "", "NumericScalar", "");

		arg1 = 
			MAETransformation.convertRawToNumericScalar
				((MAERawVariable) args.elementAt(0));
		arg2 = 
			MAETransformation.convertRawToNumericScalar
				((MAERawVariable) args.elementAt(1));
		if (arg1 ==null)
			throw new MAEInvalidArgumentException ("POW", 
			((MAERawVariable) args.elementAt(0)).getID(), "NumericScalar",
			((MAERawVariable) args.elementAt(0)).getRawVariableType());
		if (arg2 ==null)
			throw new MAEInvalidArgumentException ("POW", 
			((MAERawVariable) args.elementAt(1)).getID(), "NumericScalar",
			((MAERawVariable) args.elementAt(1)).getRawVariableType());
	
		// Dependent if either argument is. The flags are only raised, never cleared.
		if (arg1.isDependent() || arg2.isDependent()) isDependent = true;
		if (arg1.isIndexDependent() || arg2.isIndexDependent() ) isIndexDependent = true;
	}

}
