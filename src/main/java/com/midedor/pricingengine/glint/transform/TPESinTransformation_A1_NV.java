package com.midedor.pricingengine.glint.transform;

import cern.colt.matrix.impl.SparseDoubleMatrix1D;

import com.midedor.pricingengine.glint.rawvariables.MPEEvaluationException;
import com.midedor.pricingengine.glint.rawvariables.MPENumericVector;
import com.midedor.pricingengine.glint.rawvariables.MPERawVariable;
import com.midedor.pricingengine.glint.rawvariables.TPEInvalidArgumentException;

import java.util.HashMap;
import java.util.Vector;

/**
 * The vector version of the sin transformation.
 */
public class TPESinTransformation_A1_NV extends MPENumericVector {
    private MPENumericVector arg;    // single argument

    public TPESinTransformation_A1_NV() {
        super();
    }

    /**
     * Only stores the argument; the dependency flags are not copied from it as setArgument does.
     */
    public TPESinTransformation_A1_NV(MPENumericVector arg) {
        this.arg = arg;
    }

    public void reset(){
    	initialized = false;
    	arg.reset();  	
    }
    /**
     * @return The unique identifier for this variable.
     */
    public String getID() {
        if (arg == null)
            return new String();
        else
            return new String("SINV(" + arg.getID() + ")");
    }

    /**
     * Returns the unique identifier for the indexed element of this
     * vector.
	 * @param i The vector position for the ID
	 * @return The unique identifier for the indexed element.
     */
    public String getID(int i) {
        // The per-element ID wraps the argument's ID for the same position.
        if (arg == null)
            return new String();
        else
            return new String("SINV(" + arg.getID(i) + ")");
    }

    /**
     * @return A description of this numeric vector.
     */
    public String getDescription() {
        if (arg == null)
            return new String();
        else
            return new String("SINV(" + arg.getDescription() + ")");
    }

    /**
     * @param x independent value for the calculation
	 * @return The array of values from the sin transformation
     */
    public double[] evaluate(double x) throws MPEEvaluationException {
        // The cached vector is reused only when neither dependency flag is set.
        if (initialized && !isDependent && !isIndexDependent)
        {
            return _value;
        }

		begintrace();
		double[] tmp;
		// An argument with neither dependency flag is evaluated at 0.0 instead of x.
		if (!arg.isDependent() && !arg.isIndexDependent())
			tmp = arg.evaluate(0.0);
		else
			tmp = arg.evaluate(x);

        int n = tmp.length;
        // _value is reused when the length matches and replaced only when the argument's length
        // changes. A returned array is therefore overwritten by the next evaluation.
        if (_value.length != n)
            _value = new double[n];

        for (int i = 0; i < n; i++)
            _value[i] = Math.sin(tmp[i]);

		endtrace();
		initialized = true;
		return _value;
    }
    /**
     * @param values map of independent values for evaluation
	 * @return The array of values from the sin transformation
     */
    public double[] evaluate(HashMap values) throws MPEEvaluationException {
		begintrace();
		double[] tmp = arg.evaluate(values);
		int n = tmp.length;
        if (_value.length != n)
            _value = new double[n];

        for (int i = 0; i < n; i++)
            _value[i] = Math.sin(tmp[i]);

		endtrace();
		initialized = true;
    	return _value;
    }
    /**
     * @param x independent value for the transformation
	 * @return The sparse array of values from the sin transformation
     */
    public SparseDoubleMatrix1D sparseEvaluate(double x) throws MPEEvaluationException {
        if (initialized && !isDependent && !isIndexDependent)
            return _sparseValue;

		begintrace();
		// Unlike evaluate(double), x is passed on whether or not the argument is dependent.
		SparseDoubleMatrix1D tmp = arg.sparseEvaluate(x);

        int n = tmp.size();
        // Same reuse rule as the dense result: a new matrix is made only when the size changes.
        if (_sparseValue.size() != n)
            _sparseValue = new SparseDoubleMatrix1D(n);

        // Every position is written, and since sin(0) is 0, zero entries of the input stay zero.
        // setQuick skips bounds checks, which is fine here because both matrices have size n.
        for (int i = 0; i < n; i++)
            _sparseValue.setQuick(i,Math.sin(tmp.getQuick(i)));

		endtrace();
		initialized = true;
		return _sparseValue;
    }
    /**
     * @param values map of independent values for evaluation
	 * @return The sparse array of values from the sin transformation
     */
    public SparseDoubleMatrix1D sparseEvaluate(HashMap values) throws MPEEvaluationException {
     	begintrace();
		SparseDoubleMatrix1D tmp = arg.sparseEvaluate(values);
		int n = tmp.size();
        if (_sparseValue.size() != n)
            _sparseValue = new SparseDoubleMatrix1D(n);

        for (int i = 0; i < n; i++)
            _sparseValue.setQuick(i,Math.sin(tmp.getQuick(i)));

		endtrace();
		initialized = true;
    	return _sparseValue;
   }
    /**
     * @return The length of the vector argument for the sin transformation
     */
    public int getLength() {
      	// The length follows the argument, and is 0 when no argument is set.
      	if (arg != null)
			return arg.getLength();
		else
			return 0;
    }

    /**
     * Set the single argument to the SINV transformation.
     *
     * For this transformation the dependency flag is the same as for the
     * argument.
     * @param args Vector of arguments to the sin transformation
     * @return error code (0= no error)
     */
    public int setArgument(Vector args) throws TPEInvalidArgumentException {
      	if (args.size()<1)
        {
            throw new TPEInvalidArgumentException("SINV","","NumericVector","");
        }
        else
        {
            arg = TPETransformation.convertRawToNumericVector((MPERawVariable) args.elementAt(0));
            // A null conversion result is reported with the argument's ID and raw type.
            if (arg == null)
            {
                throw new TPEInvalidArgumentException("SINV",
                                                      ((MPERawVariable) args.elementAt(0)).getID(),
                                                      "NumericVector",((MPERawVariable) args.elementAt(0)).getRawVariableType());
            }
            else
            {
				// Flags are only switched on, and mirror the argument's.
				if (arg.isDependent())
					isDependent = true;
				if (arg.isIndexDependent())
					isIndexDependent = true;
            }
        }
        return 0;
    }
}
