package com.midedor.mae.glint.transform;

import com.midedor.mae.glint.rawvariables.MAEBooleanVector;
import com.midedor.mae.glint.rawvariables.MAEEvaluationException;
import com.midedor.mae.glint.rawvariables.MAEInvalidArgumentException;
import com.midedor.mae.glint.rawvariables.MAERawVariable;

import java.util.HashMap;
import java.util.Vector;

/** A boolean transformation
  This represents the element-wise logical OR of two boolean vectors.
 
 */
 
public class MAEOrTransformation_A2_BV 
            extends MAEBooleanVector {
	
/**
 * Constructor for MAEOrTransformation_A2_BV.
 * @param arg1 - the first argument to this object.
 * @param arg2 - the second argument to this object.
 */
	public MAEOrTransformation_A2_BV (MAEBooleanVector arg1,
                  MAEBooleanVector arg2) {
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
	public MAEOrTransformation_A2_BV () {
	}

	private MAEBooleanVector arg1;
    private MAEBooleanVector arg2;
    	
	/**
	 * Returns the id of the rawvariable.
	 * In this case the id is formulated as ORV(arg1.getID(),arg2.getID()).
	 * @return id of this rawvariable.
	 */

	public String getID () {
		if (arg1 == null || arg2 == null)
			return new String ();
		return new String("ORV" + "(" + arg1.getID () + "," + arg2.getID () + ")");
	}
    
	/**
	 * Returns the id of the rawvariable for the ith element. getID(i) id returned.
	 * ex. ORV(condition(0).CM,condition(0).DF)
	 * @return id of this rawvariable.
	 * @param i -- an integer
	 */
	
	public String getID (int i) {
		if (arg1 == null || arg2 == null)
			return new String ();
		// Element ids pair the arguments' ids at the same index, e.g.
		// ORV(condition(0).CM,condition(0).DF).
		return new String("ORV" + "(" + arg1.getID (i) + "," + arg2.getID (i) + ")");
	}
	
	/**
	 * Returns the description of the rawvariable.
	 * In this case the description is formulated as
	 *       ORV(arg1.getDescription(),arg2.getDescription()).
	 * @return the description of this rawvariable.
	 */
	
	public String getDescription () {
		if (arg1 == null || arg2 == null)
			return new String ();
		return new String("ORV" + "(" + arg1.getDescription () + "," + arg2.getDescription () + ")");
	}
	
	

	/**
	 * evaluates the rawvariable depending on the value of the independent variable.
	 * If the value is already computed and nothing is dependent, the cached value is returned.
	 * otherwise we compute the element-wise OR of arg1 and arg2.
	 * @throws MAEEvaluationException
	 *    if the the function cannot be evaluated.
	 *    (for example if argument does not exist).
	 * @param independentValue the value of the independent variable.
	 * @return the value of this rawvariable.
	 */
	
	public boolean[] evaluate (double independentValue)
	                  throws MAEEvaluationException {
          
		// The cached array is reused only when neither argument varies with the independent value
		// or index.
		if (initialized && !isDependent && !isIndexDependent) return _value;

		boolean[] tmp1,tmp2;
        
		if (arg1.isDependent() || arg1.isIndexDependent())
			tmp1 = arg1.evaluate (independentValue);
		else
			tmp1 = arg1.evaluate (0);
            
        // Both arguments are always evaluated, unlike the scalar OR, which can skip the second.
        if (arg2.isDependent() || arg2.isIndexDependent()) 
                tmp2 = arg2.evaluate(independentValue);
            else 
                tmp2 = arg2.evaluate (0);
                    
        // A fresh array each call, so earlier results held by callers are not overwritten.
        _value = new boolean[tmp1.length];
        
        // The length comes from tmp1. A shorter tmp2 throws ArrayIndexOutOfBoundsException, and
        // extra elements of tmp2 are ignored. For example, [true, false] OR [false, false] gives
        // [true, false].
        for (int i = 0; i < tmp1.length; i++) {
            _value[i] = (tmp1[i]|| tmp2[i]);
        }
        
		initialized = true;
		return _value;
	}
    
    /**
	 * evaluates the rawvariable depending on the keys in the hashmap m.
	 * We compute the element-wise OR of arg1 and arg2.
	 * @throws MAEEvaluationException
	 *    if the the function cannot be evaluated.
	 *    (for example if argument does not exist).
	 * @param m the HashMap used for evaluation.
	 * @return the value of this rawvariable.
	 */
    
    public boolean[] evaluate (HashMap m)
	                throws MAEEvaluationException {
           
		boolean[] tmp1,tmp2;
        
        tmp1 = arg1.evaluate(m);
        
        tmp2 = arg2.evaluate(m);
                    
        // Same rule as evaluate(double): sized by tmp1, with tmp2 indexed at the same positions.
        _value = new boolean[tmp1.length];
        
        for (int i = 0; i < tmp1.length; i++) {
            _value[i] = (tmp1[i]|| tmp2[i]);
        }
        
		initialized = true;
		return _value;
	}

	/**
	 * Sets arg1 and arg2 from the first two elements of args.
	 * args are indexed starting from 0
	 * @param args -- a vector of transformation arguments
	 * @throws MAEInvalidArgumentException
	 *   thrown if args has fewer than two elements or they
	 *    cannot be converted to boolean vectors
	 */
	
	public void setArgument (Vector args) throws MAEInvalidArgumentException {
		if (args.size () < 2)
			throw new MAEInvalidArgumentException ("ORV", "", "BooleanVector", "");

		arg1 = MAETransformation.convertRawToBooleanVector
				((MAERawVariable) args.elementAt(0));
        arg2 = MAETransformation.convertRawToBooleanVector
                ((MAERawVariable) args.elementAt(1));
        
		// Both arguments are converted before checking; arg1's failure is reported first.
		if (arg1 ==null)
			throw new MAEInvalidArgumentException ("ORV", 
			((MAERawVariable) args.elementAt(0)).getID(), "BooleanVector",
			((MAERawVariable) args.elementAt(0)).getRawVariableType());
        if (arg2 ==null)
            throw new MAEInvalidArgumentException ("ORV", 
                                                   ((MAERawVariable) args.elementAt(1)).getID(), "BooleanVector",
                                                   ((MAERawVariable) args.elementAt(1)).getRawVariableType());

		// Dependent if either argument is. The flags are only raised, never cleared.
		if (arg1.isDependent() || arg2.isDependent()) isDependent = true;
		if (arg1.isIndexDependent() || arg2.isIndexDependent()) isIndexDependent = true;

        
	}

	/**
	 * The number of elements in this BooleanVector.
	 * @return an integer corresponding to the number of elements.
	 */
	public int getLength () {
		if (arg1 != null && arg2 != null )
		{    
            // Arguments of unequal length report 0 rather than either length.
            if(arg1.getLength()!= arg2.getLength())
                return 0;
            else
			    return arg1.getLength();
        }
		else
			return 0;
	}        
}
