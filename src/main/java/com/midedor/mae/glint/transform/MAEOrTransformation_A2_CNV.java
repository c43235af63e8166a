package com.midedor.mae.glint.transform;

import com.midedor.mae.glint.rawvariables.MAECompositeNumericVector;
import com.midedor.mae.glint.rawvariables.MAEEvaluationException;
import com.midedor.mae.glint.rawvariables.MAEInvalidArgumentException;
import com.midedor.mae.glint.rawvariables.MAERawVariable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Vector;

/** A numeric transformation
 ** This represents the element-wise OR of two composite numeric vectors:
 ** an element is 0 if both inputs are 0, otherwise 1.
 */
 
public class MAEOrTransformation_A2_CNV 
          extends MAECompositeNumericVector{

	/**
	 * Leaves both arguments null until setArgument is called.
	 */
	public MAEOrTransformation_A2_CNV () {
	}
    
    public MAEOrTransformation_A2_CNV (MAECompositeNumericVector arg1,
                MAECompositeNumericVector arg2) {
		super();
		this.arg1 = arg1;
        this.arg2 = arg2;
    }

    /**
	 * Method reset.
	 * Sets all arguments to uninitialized. 
	 */

	public void reset () {
		// Resets both arguments, so both recompute on the next evaluate.
		initialized = false;
		arg1.reset();
        arg2.reset();
	}

	private MAECompositeNumericVector arg1;
    private MAECompositeNumericVector arg2;


	/**
	 * Returns the id of the rawvariable.
	 * In this case the id is formulated as ORSV(arg1.getID(),arg2.getID()).
	 * @return id of this rawvariable.
	 */

	public String getID () {
		// Empty id unless both arguments are set.
		if (arg1 == null || arg2 == null)
			return new String ();
	    return new String("ORSV"+ "(" + arg1.getID () + "," + arg2.getID() +")");
	}
	/**
	 * Returns the id of the rawvariable.
	 * getID(int i): 
	 * @return id of this rawvariable.
	 * @param i: an integer corresponding to the element index of the vector on
	 * which the function is applied. This can be thought of as a column
	 * index if the returned raw variable is to be used in a MAEDataTable.
	 */

	public String getID (int i) {
		if (arg1 == null || arg2 == null)
			return new String ();
		return new String("ORSV"+ "(" + arg1.getID (i) +","+ arg2.getID(i) + ")");
	}

	/**
	 * Returns the description of the rawvariable.
	 * In this case the description is formulated as
	 *       ORSV(arg1.getDescription(),arg2.getDescription()).
	 * @return the description of this rawvariable.
	 */
	public String getDescription () {
		if (arg1 == null || arg2 == null)
			return new String ();
	    return new String("ORSV"+ "(" + arg1.getDescription () + "," + arg2.getDescription() + ")");
	}

	/**
	 * Returns the cached value if it is already computed and nothing is dependent,
	 * otherwise null; evaluation by independent value is not supported.
	 * @throws MAEEvaluationException
	 *    if the the function cannot be evaluated.
	 * @param independentValue the value of the independent variable.
	 * @return the value of this rawvariable, or null.
	 */
	public ArrayList evaluate (double independentValue) throws MAEEvaluationException {
		// Never computes. It returns the value last built by evaluate(HashMap) when nothing is
		// dependent, and null otherwise, including before any map evaluation.
		if (initialized && !isDependent && !isIndexDependent) return _value;
        return null;
	}
    
    /**
	 * evaluates the rawvariable depending on the keys in the hashmap m.
	 * We compute the element-wise OR of arg1 and arg2.
	 * @throws MAEEvaluationException
	 *    if the the function cannot be evaluated
	 *    (for example if the two arguments differ in size).
	 * @param m  the HashMap used for evaluation.
	 * @return the value of this rawvariable.
	 */
    public  ArrayList evaluate (HashMap m) throws MAEEvaluationException {
        // Each value is a list of double[] arrays, one per element of the vector.
        ArrayList tmp1 =new ArrayList(), tmp2 = new ArrayList();
		
		tmp1 = arg1.evaluate(m);
        tmp2 = arg2.evaluate(m);
        // The lists must match in size, and so must each pair of arrays. Otherwise evaluation
        // fails with MAEEvaluationException.
        if(tmp1.size()!= tmp2.size()) {
            throw new MAEEvaluationException("Two Super Vectors should be of the same size");
        }
        int n = tmp1.size();
        // _value is replaced before the loop. A size failure partway leaves a partly filled list
        // while initialized keeps its old state.
        _value = new ArrayList(n);
        for (int i = 0; i < n; i++) {
            // A list entry that is not a double[] raises ClassCastException, which is not wrapped.
            double[] elementArray1 = (double[])tmp1.get(i);
            double[] elementArray2 = (double[])tmp2.get(i);
            
            if (elementArray1.length != elementArray2.length) {
                throw new MAEEvaluationException( "Two Super Vectors should be of the same size");
            }
            
            double[] resultArray = new double[elementArray1.length];
            
            for (int j = 0; j < elementArray1.length; j++) {
                // Only exact zeros count as false; -0.0 equals 0, and NaN gives 1. For example,
                // [0, 2.5] with [0, 0] gives [0, 1].
                if (elementArray1[j] == 0 && elementArray2[j] == 0) {
                    resultArray[j] = 0;
                }
                else resultArray[j] = 1;
                
            }
            
            _value.add(i,resultArray);
            
        }
        
		initialized = true;
		return _value;
    }
	
	/**
	 * Returns the number of elements in this CNV. Note: the length of arg1 is used.
	 * @return an integer corresponding to the length of the elements.
	 */
	public int getLength () {
		// Only arg1's length is reported; arg2 is not compared here.
		if (arg1 != null)
			return arg1.getLength();
		else
			return 0;
	}

	/**
	 * Sets arg1 and arg2 from the first two elements of args.
	 * args are indexed starting from 0
	 * @param args -- a vector of transformation arguments
	 * @throws MAEInvalidArgumentException
	 *   thrown if args has fewer than two elements or they
	 *    cannot be converted to composite numeric vectors
	 */
	public void setArgument (Vector args) throws MAEInvalidArgumentException {
		// Only the first two elements are used; any further elements are ignored.
		if (args.size () < 2)
			throw new MAEInvalidArgumentException ("ORSV", "", "CompositeNumericVector", "");

		arg1 = 
			MAETransformation.convertRawToCompositeNumericVector
				((MAERawVariable) args.elementAt(0));
        arg2 = 
		    MAETransformation.convertRawToCompositeNumericVector
                    ((MAERawVariable) args.elementAt(1));
            // Both arguments are converted first; arg1's failure is reported before arg2's.
            if (arg1 ==null)
                throw new MAEInvalidArgumentException ("ORSV", 
                                                       ((MAERawVariable) args.elementAt(0)).getID(), "CompositeNumericVector",
                                                       ((MAERawVariable) args.elementAt(0)).getRawVariableType());
            if (arg2 ==null)
                throw new MAEInvalidArgumentException ("ORSV", 
                                                       ((MAERawVariable) args.elementAt(1)).getID(), "CompositeNumericVector",
                                                       ((MAERawVariable) args.elementAt(1)).getRawVariableType());
    
            // Dependent if either argument is. The flags are only raised, never cleared.
            if (arg1.isDependent() || arg2.isDependent()) isDependent = true;
            if (arg1.isIndexDependent() || arg2.isIndexDependent() ) isIndexDependent = true;
	}

}
