package com.midedor.mae.glint.transform;

import cern.colt.matrix.impl.SparseDoubleMatrix1D;

import com.midedor.mae.glint.rawvariables.MAEEvaluationException;
import com.midedor.mae.glint.rawvariables.MAEInvalidArgumentException;
import com.midedor.mae.glint.rawvariables.MAENumericScalar;
import com.midedor.mae.glint.rawvariables.MAENumericVector;
import com.midedor.mae.glint.rawvariables.MAERawVariable;

import java.util.HashMap;
import java.util.Vector;

/**
 * Numeric vector of count elements taken from arg1 from index start with step jump, so element i
 * is arg1[start + i*jump]. Example: start 2, count 3 and jump 4 pick indices 2, 6 and 10. Dense
 * and sparse results are kept in separate fields.
 */
public class  MAESliceTransformation_A4_NV extends MAENumericVector {
    private MAENumericVector 		  arg1;
    private MAENumericScalar 		  arg2;
    private MAENumericScalar 		  arg3;
    private MAENumericScalar 		  arg4;
    private boolean 		  denseInitialized;


    /**
     * Empty constructor: use setArgument() to set the datasets.
     */
    public MAESliceTransformation_A4_NV() {}

    /**
     * Constructor
     * @param   a1	values to slice
	 * @param	a2  start index
	 * @param	a3	number of elements
	 * @param	a4  slice at index_interval : every two values etc.
     */
    public MAESliceTransformation_A4_NV(MAENumericVector a1,MAENumericScalar a2,MAENumericScalar a3,MAENumericScalar a4)
    {
        arg1 = a1;
		arg2 = a2;
		arg3 = a3;
		arg4 = a4;
        if (arg1.isDependent()	||	arg2.isDependent()	||	arg3.isDependent()	||	arg4.isDependent()) isDependent = true;
		if (arg1.isIndexDependent()	||	arg2.isIndexDependent() ||	arg3.isIndexDependent()	||
			arg4.isIndexDependent()) isIndexDependent = true;
    }

	/**
	* Clears internal buffers and resets any instance counter 
	*/
    public void reset()
    {
        initialized=false;
        denseInitialized=false;
        // Reset cascades to all four arguments so each one recomputes.
        arg1.reset();
        arg2.reset();
        arg3.reset();
        arg4.reset();

    }
	/**
	* Return ID.
	* @return ID of MAETimeSeries instance.
	*/
    public String getID()
    {
        if (arg1 == null || arg2 == null || arg3 == null || arg4 == null) return new String();
        return new String("SLICE("+arg1.getID()+","+arg2.getID()+","+arg3.getID()+","+arg4.getID()+")");
    }
	/**
	* Returns TimeSeries Description.
	* @return TimeSeries Description.
	*/
    public String getDescription()
    {
        if (arg1 == null || arg2 == null || arg3 == null || arg4 == null) return new String();
        return new String("SLICE("+arg1.getID() + "," 
							+ arg2.getID() + "," 
							+ arg3.getID() + "," 
							+ arg4.getID() + ")" );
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
        if (denseInitialized && !isDependent && !isIndexDependent)
            return _value;

        double[]    tmp;
        if (arg1.isDependent() || arg1.isIndexDependent())
            tmp = arg1.evaluate(independentValue);
        else
            tmp = arg1.evaluate(0);

		// Get values from other datasets
		int 	start	=	0;
		int 	count	=	0;
		int 	jump	=	0;

        // Each scalar is cast to int, which truncates toward zero: 2.9 becomes 2 and -1.5 becomes
        // -1.
        if (arg2.isDependent() || arg2.isIndexDependent())
			start	=	(int)arg2.evaluate(independentValue);
		else
			start	=	(int)arg2.evaluate(0);

        if (arg3.isDependent() || arg3.isIndexDependent())
			count	=	(int)arg3.evaluate(independentValue);
		else
			count	=	(int)arg3.evaluate(0);

        if (arg4.isDependent() || arg4.isIndexDependent())
			jump	=	(int)arg4.evaluate(independentValue);
		else
			jump	=	(int)arg4.evaluate(0);

        // A new array is allocated on every call. Count 0 gives an empty slice, and a negative
        // count throws NegativeArraySizeException.
        _value = new double[count];

		// Indices are unchecked, so an out-of-range start + i*jump throws
		// ArrayIndexOutOfBoundsException. Jump 0 repeats tmp[start] count times.
		for (int i=0;i < count; i++)
			_value[i]	=	tmp[start + i*jump];

        denseInitialized = true;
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
		double[] tmp;

		// This overload has no cache check; all four arguments are evaluated from the map on every
		// call.
		tmp = arg1.evaluate(params);

		// Get values from other datasets
		int 	start	=	0;
		int 	count	=	0;
		int 	jump	=	0;

		start	=	(int)arg2.evaluate(params);
		count	=	(int)arg3.evaluate(params);
		jump	=	(int)arg4.evaluate(params);

        _value = new double[count];

		for (int i=0;i < count; i++)
			_value[i]	=	tmp[start + i*jump];

        denseInitialized = true;
        return _value;

    }

	/**
	* Perform the computation for evaluation using the Hash of evaluation parameters. Return a Sparse Matrix
	* @param params hash of evaluation values to be used to evaluate the rawvariable
	* @return SparseDoubleMatrix1d array a pointer
	* @throws  MAEEvaluationException Underlying error.
	*/
    public SparseDoubleMatrix1D sparseEvaluate(HashMap params)	throws MAEEvaluationException	{

		SparseDoubleMatrix1D tmp;

		tmp = arg1.sparseEvaluate(params);

		arg1.getLength();

		// Get values from other datasets
		int 	start	=	0;
		int 	count	=	0;
		int 	jump	=	0;

		start	=	(int)arg2.evaluate(params);
		count	=	(int)arg3.evaluate(params);
		jump	=	(int)arg4.evaluate(params);

		// The sparse result is always rebuilt with size count, so it never holds more cells than
		// requested.
		_sparseValue = new SparseDoubleMatrix1D(count);  //Slicing down always

		for (int i=0;i < count; i++)
		{
			// getQuick and setQuick skip Colt's range checks, so start, count and jump must keep
			// every index inside tmp.
			_sparseValue.setQuick(i,tmp.getQuick(start + i*jump));
		}

        initialized = true;
        return _sparseValue;
	}


	/**
	* Perform the computation for evaluation. Return a Sparse Matrix
	* @param independentValue value used if arg is a dependent time series and the values is to be taken from the spot rates ts.
	* @return SparseDoubleMatrix1d array a pointer
	* @throws  MAEEvaluationException Underlying error.
	*/
    public SparseDoubleMatrix1D sparseEvaluate(double independentValue)	throws MAEEvaluationException	{

        if (initialized && !isDependent && !isIndexDependent)
            return _sparseValue;

		SparseDoubleMatrix1D tmp;

		// All four arguments receive independentValue here whatever their dependency flags, unlike
		// evaluate(double), which passes 0 to arguments that are not dependent.
		tmp = arg1.sparseEvaluate(independentValue);

		arg1.getLength();

		// Get values from other datasets
		int 	start	=	0;
		int 	count	=	0;
		int 	jump	=	0;

		start	=	(int)arg2.evaluate(independentValue);
		count	=	(int)arg3.evaluate(independentValue);
		jump	=	(int)arg4.evaluate(independentValue);

		// The sparse result is always rebuilt with size count.
		_sparseValue = new SparseDoubleMatrix1D(count);  //Slicing down always

		for (int i=0;i < count; i++)
		{
			// Quick accessors skip range checks, so every start + i*jump must lie inside tmp.
			_sparseValue.setQuick(i,tmp.getQuick(start + i*jump));
		}

        initialized = true;
        return _sparseValue;
	}


	/**
	* Return the length of the series
	* @return integer length
 	*/
    public int getLength()
    {
		// Reads only the dense result, so after a sparse-only evaluation it reports an earlier
		// dense slice, or 0 if none.
		if (_value !=null)
			return _value.length;

		return 0;

	}

	/**
	* Set the Arguments for the transformation.
	* @param args vector of MAERawVariables that will be passed to this Raw Variable.
	* @throws  MAEInvalidArgumentException arguments not in sync with expectations.
	*/
    public void setArgument(Vector args)  throws MAEInvalidArgumentException
    {
		// Expected order: values to slice, start, count, step.
		if (args.size() < 4)
            throw new MAEInvalidArgumentException("SLICE", "","NumericVector","");
        
        arg1 = MAETransformation.convertRawToNumericVector((MAERawVariable)args.elementAt(0));
        if (arg1 == null)
            throw new MAEInvalidArgumentException("SLICE", ((MAERawVariable)args.elementAt(0)).getID(),"NumericVector",((MAERawVariable)args.elementAt(0)).getRawVariableType());

		arg2 = MAETransformation.convertRawToNumericScalar((MAERawVariable)args.elementAt(1));
        if (arg2 == null)
            throw new MAEInvalidArgumentException("SLICE", ((MAERawVariable)args.elementAt(1)).getID(),"NumericScalar",((MAERawVariable)args.elementAt(1)).getRawVariableType());

		arg3 = MAETransformation.convertRawToNumericScalar((MAERawVariable)args.elementAt(2));
        if (arg3 == null)
            throw new MAEInvalidArgumentException("SLICE", ((MAERawVariable)args.elementAt(2)).getID(),"NumericScalar",((MAERawVariable)args.elementAt(2)).getRawVariableType());

		arg4 = MAETransformation.convertRawToNumericScalar((MAERawVariable)args.elementAt(3));
        if (arg4 == null)
            throw new MAEInvalidArgumentException("SLICE", ((MAERawVariable)args.elementAt(3)).getID(),"NumericScalar",((MAERawVariable)args.elementAt(3)).getRawVariableType());

		// Check for dependencies
        if (arg1.isDependent()	||	arg2.isDependent()	||	arg3.isDependent()	||	arg4.isDependent()) isDependent = true;
		// The flags are ORed over all four arguments, so a dependent start, count or step alone
		// forces re-evaluation on each call.
		if (arg1.isIndexDependent()	||	arg2.isIndexDependent() ||	arg3.isIndexDependent()	||
			arg4.isIndexDependent()) isIndexDependent = true;
	
    }

};
