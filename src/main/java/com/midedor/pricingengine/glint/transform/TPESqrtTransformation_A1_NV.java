package com.midedor.pricingengine.glint.transform;

import cern.colt.matrix.impl.SparseDoubleMatrix1D;

import com.midedor.pricingengine.glint.rawvariables.MPEEvaluationException;
import com.midedor.pricingengine.glint.rawvariables.MPENumericVector;
import com.midedor.pricingengine.glint.rawvariables.MPERawVariable;
import com.midedor.pricingengine.glint.rawvariables.TPEInvalidArgumentException;

import java.util.HashMap;
import java.util.Vector;

//@import-core
/**
 * End-User method to calculate square root (SQRT) of numeric vector argument.
 * If the argument is not dependent on an independent variable, then the sqrt of the argument will be cached in this transformation.
 */
public class TPESqrtTransformation_A1_NV extends MPENumericVector {

    /**
     * Vector argument. While it is null, getID and getDescription return an empty string and
     * getLength returns 0.
     */
    private MPENumericVector arg;

    /**
     * Whether the dense and the sparse results of the independent-value overloads are held.
     */
    private boolean denseCached;
    private boolean sparseCached;

    /**
     * Constructor.
     */
    public TPESqrtTransformation_A1_NV() {
        // do nothing
    }

    /**
     * Constructor.
     * @param arg MPENumericVector argument for method.
     */
    public TPESqrtTransformation_A1_NV(MPENumericVector arg) {
        this.arg = arg;
    }

    /**
     * Clears the cache contents of all arguments.
     * Also clears initialized data members of arguments.
     */
    public void reset() {
        // An argument must be set before this is called. Clearing initialized makes the next
        // evaluate or sparseEvaluate with an independent value recompute.
        initialized = false;
        denseCached = false;
        sparseCached = false;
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
            return new String("SQRTV(" + arg.getID() + ")");
        }
    }

    /**
     * Method that returns a human-legible string description of this MPERawVariable.
     * @param i The index value for retrieving the ID.
     * @return String human-legible string description of this MPERawVariable.
     */
    public String getID(int i) {
        if (arg == null) {
            return new String();
        } else {
            return new String("SQRTV(" + arg.getID(i) + ")");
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
            return new String("SQRTV(" + arg.getDescription() + ")");
        }
    }

    /**
     * Method that evaluates and returns value of method to which the argument preference is given.
     * @param independentValue The index value for retrieving the element.
     * @return The value of element indicated by <i>independentValue</i>.
     * @exception MPEEvaluationException
     */
    public double[] evaluate(double independentValue) throws MPEEvaluationException {

    	// The cached array is returned only when neither the independent value nor the index
    	// affects the result.
    	if (initialized == true && denseCached && isDependent == false && isIndexDependent == false) {
    		return _value;
    	}

        begintrace();
        
    	double[] tmp;
    	if (arg.isDependent() || arg.isIndexDependent()) {
            tmp = arg.evaluate(independentValue);
    	} else {
    		// pass a dummy value for the independent index since the argument does not depend on it
    		tmp = arg.evaluate(0.0);
    	}

        // _value is replaced only when the length changes, otherwise it is reused. The returned
        // array is therefore this object's buffer and is overwritten by the next evaluation, so
        // copy it to keep a result.
        int n = tmp.length;
        if (_value.length != n) {
            _value = new double[n];
        }
        for (int i = 0; i < n; i++) {
            // Element by element: [4, 9, -1] gives [2, 3, NaN].
            _value[i] = Math.sqrt(tmp[i]);
        }

        endtrace();
        initialized = true;
        denseCached = true;
    	return _value;
    }

    /**
     * Method that evaluates and returns value of method to which the argument preference is given.
     * @param m A HashMap containing pairs of IDs & values of the MPERawVariable dependencies.
     * @return The values of method for the indicated index values.
     * @exception MPEEvaluationException
     */
    public double[] evaluate(HashMap m) throws MPEEvaluationException {

        begintrace();
        
        // Unlike evaluate(double), the map overload never returns the cached array, but it still
        // marks it initialized.
        double[] tmp = arg.evaluate(m);

        int n = tmp.length;
        if (_value.length != n) {
            _value = new double[n];
        }
        for (int i = 0; i < n; i++) {
            _value[i] = Math.sqrt(tmp[i]);
        }

        endtrace();
        initialized = true;
    	return _value;
    }

	/**
	 * Method that evaluates and returns sparse value of method to which the argument preference is given.
	 * @param independentValue The index value for retrieving the element.
	 * @return The value of element indicated by <i>independentValue</i>.
	 * @exception MPEEvaluationException
	 */
	public SparseDoubleMatrix1D sparseEvaluate(double independentValue) throws MPEEvaluationException {

		if (initialized == true && sparseCached && isDependent == false && isIndexDependent == false) {
			return _sparseValue;
		}

		begintrace();
		
    	// The independent value is passed on even when the argument does not depend on it, unlike
    	// evaluate(double).
    	SparseDoubleMatrix1D tmp = arg.sparseEvaluate(independentValue);

		int n = tmp.size();
		// This reuses the sparse buffer the same way as the dense path. Every index is written,
		// including zeros whose root is 0.0, so no entry survives from an earlier result of the
		// same size.
		if (_sparseValue.size() != n) {
			_sparseValue = new SparseDoubleMatrix1D(n);
		}
		for (int i = 0; i < n; i++) {
			_sparseValue.setQuick(i, Math.sqrt(tmp.getQuick(i)));
		}

		endtrace();

		initialized = true;
		sparseCached = true;
		return _sparseValue;
	}

    /**
     * Method that evaluates and returns sparse value of method to which the argument preference is given.
     * @param m A HashMap containing pairs of IDs & values of the MPERawVariable dependencies.
     * @return The values of method for the indicated index values.
     * @exception MPEEvaluationException
     */
    public SparseDoubleMatrix1D sparseEvaluate(HashMap m) throws MPEEvaluationException {

        begintrace();
        
        SparseDoubleMatrix1D tmp = arg.sparseEvaluate(m);

        int n = tmp.size();
        if (_sparseValue.size() != n) {
            _sparseValue = new SparseDoubleMatrix1D(n);
        }
        for (int i = 0; i < n; i++) {
            _sparseValue.setQuick(i, Math.sqrt(tmp.getQuick(i)));
        }

        endtrace();
        
        initialized = true;
    	return _sparseValue;
    }

	/**
	 * Get the length of the vector.
	 * @return the length of the vector.
	 */
	public int getLength() {
		if (arg != null) {
			// The length comes from the argument, not from the last computed result.
			return arg.getLength();
		}
		return 0;
	}

    /**
     * This method sets the arguments of the operation.
     * @param args A vector of argument MPERawVariables.
     * @return 0 upon success.
     */
    public int setArgument(Vector args) throws TPEInvalidArgumentException {

        if (args.size() < 1) {
            throw new TPEInvalidArgumentException("SQRTV", "", "NumericVector", "");
        } else {
            // Only the first element of args is used; further elements are ignored.
            arg = TPETransformation.convertRawToNumericVector((MPERawVariable)args.elementAt(0));
            if (arg == null) {
                throw new TPEInvalidArgumentException("SQRTV", ((MPERawVariable)args.elementAt(0)).getID(),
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
