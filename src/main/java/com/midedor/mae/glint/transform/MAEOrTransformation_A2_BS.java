package com.midedor.mae.glint.transform;

import com.midedor.mae.glint.rawvariables.MAEBooleanScalar;
import com.midedor.mae.glint.rawvariables.MAEEvaluationException;
import com.midedor.mae.glint.rawvariables.MAEInvalidArgumentException;
import com.midedor.mae.glint.rawvariables.MAERawVariable;

import java.util.HashMap;
import java.util.Vector;

/** A boolean transformation
  This represents the logical OR of two boolean scalars.
 
 */
 
public class MAEOrTransformation_A2_BS 
          extends MAEBooleanScalar {
	
/**
 * Constructor for MAEOrTransformation_A2_BS.
 * @param arg1 - the first argument to this object.
 * @param arg2 - the second argument to this object.
 */
	public MAEOrTransformation_A2_BS (MAEBooleanScalar arg1, MAEBooleanScalar arg2) {
		super();
		this.arg1 = arg1;
        this.arg2 = arg2;
	}
    
    
    /**
	 * Method reset.
	 * Sets all arguments to uninitialized. 
	 */
	
	public void reset () {
		// Resets both arguments, so both subtrees recompute on the next evaluate.
		initialized = false;
		arg1.reset();
        arg2.reset();
	}

	/**
	 * Leaves both arguments null until setArgument is called.
	 */
	public MAEOrTransformation_A2_BS () {
	}

	private MAEBooleanScalar arg1;
    private MAEBooleanScalar arg2;

	/**
	 * Returns the id of the rawvariable.
	 * In this case the id is formulated as OR(arg1.getID(),arg2.getID()).
	 * @return id of this rawvariable.
	 */

	public String getID () {
		// Empty id unless both arguments are set.
		if (arg1 == null || arg2 == null)
			return new String ();
		return new String("OR" + "(" + arg1.getID () + "," + arg2.getID () + ")");
	}

	/**
	 * Returns the description of the rawvariable.
	 * In this case the description is formulated as
	 *       OR(arg1.getDescription(),arg2.getDescription()).
	 * @return the description of this rawvariable.
	 */
	
	public String getDescription () {
		if (arg1 == null || arg2 == null)
			return new String ();
		return new String("OR" + "(" + arg1.getDescription () + "," + arg2.getDescription () + ")");
	}
	
	

	/**
	 * evaluates the rawvariable depending on the value of the independent variable.
	 * If the value is already computed and nothing is dependent, the cached value is returned.
	 * otherwise we compute arg1 OR arg2; arg2 is only evaluated if arg1 is false.
	 * @throws MAEEvaluationException
	 *    if the the function cannot be evaluated.
	 *    (for example if argument does not exist).
	 * @param independentValue the value of the independent variable.
	 * @return the value of this rawvariable.
	 */
	
	public boolean evaluate (double independentValue) throws MAEEvaluationException {
		// The cached value is reused only when neither argument varies with the independent value
		// or index.
		if (initialized && !isDependent && !isIndexDependent) return _value;

		boolean tmp1,tmp2;
        
		if (arg1.isDependent() || arg1.isIndexDependent())
			tmp1 = arg1.evaluate (independentValue);
		else
			tmp1 = arg1.evaluate (0);
        
        
        // arg2 is evaluated only when arg1 is false. When arg1 is true, arg2's cache is not
        // refreshed and any failure in arg2 is not raised.
        if (!tmp1) {
            // A non-varying arg2 is evaluated at 0; the value passed does not matter for it.
            if (arg2.isDependent() || arg2.isIndexDependent()) {
                tmp2 = arg2.evaluate(independentValue);
            }
            else {
                tmp2 = arg2.evaluate (0);
            }
             // With arg1 false the result is just arg2. For example, false OR true gives true.
             _value = tmp2; 
        }
        else _value = tmp1;
            
		initialized = true;
		return _value;
	}
    
    /**
	 * evaluates the rawvariable depending on the keys in the hashmap m.
	 * We compute arg1 OR arg2; arg2 is only evaluated if arg1 is false.
	 * @throws MAEEvaluationException
	 *    if the the function cannot be evaluated.
	 *    (for example if argument does not exist).
	 * @param m the HashMap used for evaluation.
	 * @return the value of this rawvariable.
	 */
    
    public boolean evaluate (HashMap m) throws MAEEvaluationException {
        boolean tmp1, tmp2;
        tmp1 = arg1.evaluate(m);
        // Short-circuits like evaluate(double): arg2 is not touched from the map when arg1 is
        // true.
        if (!tmp1) {
            tmp2 = arg2.evaluate(m);
            _value = tmp2;} 
        else _value = tmp1;
        initialized = true; 
        return _value;
    }
    
    

	/**
	 * Sets arg1 and arg2 from the first two elements of args.
	 * args are indexed starting from 0
	 * @param args -- a vector of transformation arguments
	 * @throws MAEInvalidArgumentException
	 *   thrown if args has fewer than two elements or they
	 *    cannot be converted to boolean scalars
	 */
	
	public void setArgument (Vector args) throws MAEInvalidArgumentException {
		// Only the first two elements are used; any further elements are ignored.
		if (args.size () < 2)
			throw new MAEInvalidArgumentException ("OR", "", "BooleanScalar", "");

		// Both arguments are converted before either is checked, so a bad arg1 is reported even
		// when arg2 is also bad.
		arg1 = MAETransformation.convertRawToBooleanScalar
				((MAERawVariable) args.elementAt(0));
        arg2 = MAETransformation.convertRawToBooleanScalar
                ((MAERawVariable) args.elementAt(1));
        if (arg1==null || arg2==null){
            System.out.println("wrong");
        }
		if (arg1 ==null)
			throw new MAEInvalidArgumentException ("OR", 
			((MAERawVariable) args.elementAt(0)).getID(), "BooleanScalar",
			((MAERawVariable) args.elementAt(0)).getRawVariableType());
        if (arg2 ==null)
            throw new MAEInvalidArgumentException ("OR", 
                                                   ((MAERawVariable) args.elementAt(1)).getID(), "BooleanScalar",
                                                   ((MAERawVariable) args.elementAt(1)).getRawVariableType());

		// Dependent if either argument is. The flags are only raised, never cleared.
		if (arg1.isDependent() || arg2.isDependent()) isDependent = true;
		if (arg1.isIndexDependent() || arg2.isIndexDependent()) isIndexDependent = true;

        
	}


}
