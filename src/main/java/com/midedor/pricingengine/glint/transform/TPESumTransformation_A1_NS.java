package com.midedor.pricingengine.glint.transform;

import cern.colt.matrix.impl.SparseDoubleMatrix1D;

import com.midedor.pricingengine.glint.rawvariables.MPEEvaluationException;
import com.midedor.pricingengine.glint.rawvariables.MPENumericScalar;
import com.midedor.pricingengine.glint.rawvariables.MPENumericVector;
import com.midedor.pricingengine.glint.rawvariables.MPERawVariable;
import com.midedor.pricingengine.glint.rawvariables.TPEInvalidArgumentException;

import java.util.HashMap;
import java.util.Vector;

//@import-core
/**
 * End-User method to calculate sum (SUM) of numeric vector argument.
 * If the argument is not dependent on an independent variable, then the sum of the argument will be cached in this transformation.
 */
public class TPESumTransformation_A1_NS extends MPENumericScalar {

    /**
     * Vector argument reduced to one scalar sum. It stays null until the one-argument constructor
     * or setArgument sets it.
     */
    private MPENumericVector arg;

    /**
     * Constructor.
     */
    public TPESumTransformation_A1_NS() {
        // do nothing
    }

    /**
     * Constructor.
     * @param arg MPENumericVector argument for method.
     */
    public TPESumTransformation_A1_NS(MPENumericVector arg) {
        this.arg = arg;
    }

	/**
	 * Clears the cache contents of all arguments.
     * Also clears initialized data members of arguments.
	 */
	public void reset() {
		initialized = false;
	    arg.reset();
	}

	/**
	 * Method that returns a human-legible string description of this MPERawVariable.
	 * @return String human-legible string description of this MPERawVariable.
	 */
	public String getID() {
        if (arg == null) {
            return new String();
        } else {
            return new String("SUM(" + arg.getID() + ")");
        }
	}

	/**
	 * Method that returns a string description of this MPERawVariable command structure.
	 * @return A human-legible description of the MPERawVariable.
	 */
	public String getDescription() {
        if (arg == null) {
            return new String();
        } else {
            return new String("SUM(" + arg.getDescription() + ")");
        }
	}

	/**
	 * Method that evaluates and returns value of this method.
	 * @param independentValue The index value for retrieving the element.
	 * @return The value of element indicated by the argument.
	 * @exception MPEEvaluationException
	 */
	public double evaluate(double independentValue) throws MPEEvaluationException {

		// The cached sum is reused only when the argument depends on neither the independent value
		// nor the index.
		if (initialized == true && isDependent == false && isIndexDependent == false) {
			return _value;
		}

		begintrace();

		double sum = 0.0;
		// Both paths visit every index, including zero entries of the sparse vector, so they give
		// the same sum. An empty vector sums to 0.0, [1.5, 2.5, -1.0] gives 3.0, and any NaN
		// element makes the sum NaN.
		if (GLINT_USE_SPARSE_VECTORS) {
	    	// The independent value is passed on unchanged, even when the argument does not depend
	    	// on it.
	    	SparseDoubleMatrix1D tmp = arg.sparseEvaluate(independentValue);
			for (int i = 0; i < tmp.size(); i++) {
				sum += tmp.getQuick(i);
			}
		} else {
	    	double[] tmp = arg.evaluate(independentValue);
			for (int i = 0; i < tmp.length; i++) {
				sum += tmp[i];
			}
		}

		_value = sum;

		endtrace();

		initialized = true;
    	return _value;
	}

    /**
     * Method that evaluates and returns value of method to which the argument preference is given.
     * @param m A HashMap containing pairs of IDs & values of the MPERawVariable dependencies.
     * @return The values of method for the indicated index values.
     * @exception MPEEvaluationException
     */
    public double evaluate(HashMap m) throws MPEEvaluationException {

    	// Once initialized, this returns the cached sum only when the argument depends on neither
    	// the independent value nor the index.
    	// reset() is the only place in this class that clears it. The cached value is still
    	// written into the map.
    	if (initialized == true && isDependent == false && isIndexDependent == false) {
            m.put(getID(), new Double(_value));
            return _value;
        }

        begintrace();

        double sum = 0.0;
        
		if (GLINT_USE_SPARSE_VECTORS) {

			// get the elements of a vector argument
			SparseDoubleMatrix1D tmp = arg.sparseEvaluate(m);
			for (int i = 0; i < tmp.size(); i++) {
		    	sum += tmp.getQuick(i);
		    }
		
		} else {

			// get the elements of a vector argument
			double[] tmp = arg.evaluate(m);
			for (int i = 0; i < tmp.length; i++) {
		    	sum += tmp[i];
		    }
		}
        
        _value = sum;
    	
        endtrace();

        // put the value of the sum into the input map
        m.put(getID(), new Double(_value));

        initialized = true;
        return _value;
    }

	/**
	 * This method sets the arguments of the operation.
	 * @param args A vector of argument MPERawVariables.
	 * @return 0
	 */
	public int setArgument(Vector args) throws TPEInvalidArgumentException {

		if (args.size() < 1) {
			throw new TPEInvalidArgumentException("SUM", "", "NumericVector", "");
		} else {
			// Only the first element of args is used; further elements are ignored.
			arg = TPETransformation.convertRawToNumericVector((MPERawVariable)args.elementAt(0));
			if (arg == null) {
				throw new TPEInvalidArgumentException("SUM", ((MPERawVariable)args.elementAt(0)).getID(),
						"NumericVector", ((MPERawVariable)args.elementAt(0)).getRawVariableType());
			}
	        if (arg.isDependent()) {
	        	isDependent = true;
	        }
	        if (arg.isIndexDependent()) {
	        	isIndexDependent = true;
	        }
		}
		return 0;
	}

}
