package com.midedor.mae.glint.transform;

import com.midedor.mae.glint.rawvariables.MAEBooleanVector;
import com.midedor.mae.glint.rawvariables.MAEEvaluationException;
import com.midedor.mae.glint.rawvariables.MAEInvalidArgumentException;
import com.midedor.mae.glint.rawvariables.MAENumericScalar;
import com.midedor.mae.glint.rawvariables.MAERawVariable;

import java.util.HashMap;
import java.util.Vector;

/**
 * Boolean vector of count elements taken from arg1 from index start with step jump, so element i
 * is arg1[start + i*jump]. Example: start 1, count 3 and jump 2 over six values pick indices 1, 3
 * and 5.
 */
public class  MAESliceTransformation_A4_BV extends MAEBooleanVector {
    private MAEBooleanVector 		  arg1;
    private MAENumericScalar 		  arg2;
    private MAENumericScalar 		  arg3;
    private MAENumericScalar 		  arg4;


    /**
     * Empty constructor: use setArgument() to set the datasets.
     */
    public MAESliceTransformation_A4_BV() {}

    /**
     * Constructor
     * @param   a1	values to slice
	 * @param	a2  start index
	 * @param	a3	number of elements
	 * @param	a4  slice at index_interval : every two values etc.
     */
    public MAESliceTransformation_A4_BV(MAEBooleanVector a1,MAENumericScalar a2,MAENumericScalar a3,MAENumericScalar a4)
    {
        arg1 = a1;
		arg2 = a2;
		arg3 = a3;
		arg4 = a4;
    }

	/**
	* Clears internal buffers and resets any instance counter 
	*/
    public void reset()
    {
        initialized=false;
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
	* @return BooleanSeries
	* @throws  MAEEvaluationException Underlying error.
	*/
    public boolean[] evaluate(double independentValue)
    throws MAEEvaluationException
    {
        //Only evaluate if necessary
        if (initialized && !isDependent && !isIndexDependent)
            return _value;

        boolean[]    tmp;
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
        _value = new boolean[count];

		// Indices are not checked against tmp, so start + i*jump outside arg1 throws
		// ArrayIndexOutOfBoundsException. Jump 0 repeats tmp[start] count times.
		for (int i=0;i < count; i++)
			_value[i]	=	tmp[start + i*jump];

        initialized = true;
        return _value;
    }


	/**
	* Perform the computation for evaluation using the Hash of evaluation parameters.
	* @param params hash of evaluation values to be used to evaluate the rawvariable
	* @return BooleanSeries
	* @throws  MAEEvaluationException Underlying error.
	*/
    public boolean[] evaluate(HashMap params)
    throws MAEEvaluationException
    {
		boolean[] tmp;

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

        _value = new boolean[count];

		for (int i=0;i < count; i++)
			_value[i]	=	tmp[start + i*jump];

        initialized = true;
        return _value;

    }


	/**
	* Return the length of the series
	* @return integer length
 	*/
    public int getLength()
    {
		// Reports the length of the last computed slice, which can differ from arg1's length.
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
            throw new MAEInvalidArgumentException("SLICE", "","BooleanVector","");
        
        arg1 = MAETransformation.convertRawToBooleanVector((MAERawVariable)args.elementAt(0));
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
