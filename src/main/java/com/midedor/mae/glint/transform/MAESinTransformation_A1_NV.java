package com.midedor.mae.glint.transform;

import cern.colt.matrix.impl.SparseDoubleMatrix1D;

import com.midedor.mae.glint.rawvariables.MAEEvaluationException;
import com.midedor.mae.glint.rawvariables.MAEInvalidArgumentException;
import com.midedor.mae.glint.rawvariables.MAENumericVector;
import com.midedor.mae.glint.rawvariables.MAERawVariable;

import java.util.HashMap;
import java.util.Vector;

/**
 * Numeric vector whose elements are the sine of the argument vector's elements, which Math.sin
 * takes in radians. The result buffer is reused, so an array returned earlier may be overwritten
 * by a later call.
 */
public class  MAESinTransformation_A1_NV extends MAENumericVector {
    private MAENumericVector 		arg;


    /**
     * Empty constructor: use setArgument() to set the datasets.
     */
    public MAESinTransformation_A1_NV() {}

    /**
     * Constructor
     * @param   a1	vector whose elements are transformed with sin
     */
    public MAESinTransformation_A1_NV(MAENumericVector a1)
    {
        arg = a1;
    }

	/**
	* Clears internal buffers and resets any instance counter 
	*/
    public void reset()
    {
        initialized=false;
        // Resets the argument too, so the whole expression tree below this node recomputes on the
        // next evaluate.
        arg.reset();

    }
	/**
	* Return ID.
	* @return ID of MAETimeSeries instance.
	*/
    public String getID()
    {
        // With no argument set, the ID is an empty string rather than an exception.
        if (arg == null) return new String();
        return new String("SINV("+arg.getID()+")");
    }
	/**
	* Return ID.
	* @param i index passed on to the argument
	* @return ID of MAETimeSeries instance.
	*/
    public String getID(int i)
    {
        if (arg == null) return new String();
        return new String("SINV("+arg.getID(i)+")");
    }
	/**
	* Returns TimeSeries Description.
	* @return TimeSeries Description.
	*/
    public String getDescription()
    {
        if (arg == null) return new String();
        return new String("SINV("+arg.getDescription()+")");
    }
	/**
	* Perform the computation for evaluation.
	* @param independentValue value used if arg is a dependent time series and the values is to be taken from the spot rates ts.
	* @return NumericSeries
	* @throws  MAEEvaluationException Underlying error.
	*/
    public double[] evaluate(double independentValue)
    throws MAEEvaluationException
    {
        //Only evaluate if necessary
        if (initialized && !isDependent && !isIndexDependent)
            return _value;

        double[]    tmp;
        // A dependent argument is given independentValue; any other argument is evaluated with 0.
        if (arg.isDependent() || arg.isIndexDependent())
            tmp = arg.evaluate(independentValue);
        else
            tmp = arg.evaluate(0);

        int n = tmp.length;
        
        // The buffer is replaced only when the length changes; otherwise new values are written
        // into the array returned last time.
        if (_value.length != n)
            _value = new double[n];

        // Example: 0 gives 0.0 and Math.PI/2 gives 1.0. NaN or infinite inputs give NaN.
        for (int i=0; i<n; i++)
            _value[i] = Math.sin(tmp[i]);

        initialized = true;
        return _value;
    }

	/**
	* Perform the computation for evaluation using the Hash of evaluation parameters.
	* @param params hash of evaluation values to be used to evaluate the rawvariable
	* @return NumericSeries
	* @throws  MAEEvaluationException Underlying error.
	*/
    public double[] evaluate(HashMap params)
    throws MAEEvaluationException
    {
        double[]    tmp;

        // This overload has no cache check and always re-evaluates the argument. It still sets
        // initialized, so a later evaluate(double) on a non-dependent instance returns this
        // result.
        tmp = arg.evaluate(params);

        int n = tmp.length;
        
        if (_value.length != n)
            _value = new double[n];

        for (int i=0; i<n; i++)
            _value[i] = Math.sin(tmp[i]);

        initialized = true;
        return _value;
    }
	/**
	* Perform the computation for evaluation - return a Sparse Matrix
	* @param independentValue value used if arg is a dependent time series and the values is to be taken from the spot rates ts.
	* @return SparseDoubleMatrix1d pointer with the double series
	* @throws  MAEEvaluationException Underlying error.
	*/
    public SparseDoubleMatrix1D sparseEvaluate(double independentValue)	throws MAEEvaluationException {

        if (initialized && !isDependent && !isIndexDependent)
            return _sparseValue;

        SparseDoubleMatrix1D    tmp;

		// Unlike evaluate(double), the argument always receives independentValue here, whatever its
		// dependency flags.
		tmp = arg.sparseEvaluate(independentValue);


        int n = tmp.size();
        
        // Every index 0..n-1 is written. sin(0) is 0, so cells that are zero in the argument stay
        // zero.
        if (_sparseValue.size() != n)
			_sparseValue = new SparseDoubleMatrix1D(n);

		// Loop over the arguments and fill the matrix
		//   following the argument sparseMatrix fill
        for (int i=0; i<n; i++)
			_sparseValue.setQuick(i, Math.sin(tmp.getQuick(i)));

        initialized = true;
        return _sparseValue;
    }

	/**
	* Perform the computation for evaluation - return a Sparse Matrix
	* @param params values dependent on the rawVariables that are used to generate this DoubleMatrix series
	* @return SparseDoubleMatrix1d pointer with the double series
	* @throws  MAEEvaluationException Underlying error.
	*/
	//Note: Evaluate is done from the 'front' of the series, even though sparse
    public SparseDoubleMatrix1D sparseEvaluate(HashMap params)	throws MAEEvaluationException {

        SparseDoubleMatrix1D    tmp;

		tmp = arg.sparseEvaluate(params);

		int n = tmp.size();

        if (_sparseValue.size() != n)
			_sparseValue = new SparseDoubleMatrix1D(n);

		// Loop over the arguments and fill the matrix
		//   following the argument sparseMatrix fill
        for (int i=0; i<n; i++)
			_sparseValue.setQuick(i, Math.sin(tmp.getQuick(i)));

        initialized = true;
        return _sparseValue;
    }



	/**
	* Return the length of the series
	* @return integer length
 	*/
    public int getLength()
    {
		// Sine keeps one output per input, so the argument's length is reported.
		if (arg !=null)
			return arg.getLength();

		return 0;

	}

	/**
	* Set the Arguments for the transformation.
	* @param args vector of MAERawVariables that will be passed to this Raw Variable.
	* @throws  MAEInvalidArgumentException arguments not in sync with expectations.
	*/
    public void setArgument(Vector args)  throws MAEInvalidArgumentException
    {
		// Only the first element is used; any further elements are ignored.
		if (args.size() < 1)
            throw new MAEInvalidArgumentException("SINV", "","NumericVector","");
        
        arg = MAETransformation.convertRawToNumericVector((MAERawVariable)args.elementAt(0));
        if (arg == null)
            throw new MAEInvalidArgumentException("SINV", ((MAERawVariable)args.elementAt(0)).getID(),"NumericVector",((MAERawVariable)args.elementAt(0)).getRawVariableType());


		// Check for dependencies
        if (arg.isDependent()) isDependent = true;
		// The flags are only ever set, never cleared, so calling setArgument again with an
		// independent argument leaves an earlier true in place.
		if (arg.isIndexDependent()) isIndexDependent = true;
	
    }

};
