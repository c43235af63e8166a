/*
 * Selects one string from a string vector, using a numeric scalar as the position. setArgument or
 * the two-argument constructor supplies the vector and the position, and the dependence flags it
 * raises decide whether evaluate(double) may return the cached _value. evaluate(HashMap) always
 * recomputes. Both evaluate methods truncate the position to int and throw MAEEvaluationException
 * when it falls outside the vector, and reset clears the cache here and in both arguments.
 */
package com.midedor.mae.glint.transform;

import com.midedor.mae.glint.rawvariables.MAEEvaluationException;
import com.midedor.mae.glint.rawvariables.MAEInvalidArgumentException;
import com.midedor.mae.glint.rawvariables.MAENumericScalar;
import com.midedor.mae.glint.rawvariables.MAERawVariable;
import com.midedor.mae.glint.rawvariables.MAEString;
import com.midedor.mae.glint.rawvariables.MAEStringVector;

import java.util.HashMap;
import java.util.Vector;

public class MAEIndexTransformation_A2_S extends MAEString
{
	private MAEStringVector _arg1;
	private MAENumericScalar _arg2;

	public MAEIndexTransformation_A2_S()
	{
	}

	public MAEIndexTransformation_A2_S(MAEStringVector arg1, MAENumericScalar arg2)
	{
		_arg1 = arg1;		// values
		_arg2 = arg2;		// index
	}

	public void reset()
	{
		initialized = false;

		// Both arguments must be set before reset is called, because it forwards to them.
		_arg1.reset();
		_arg2.reset();
	}

	public String getID()
	{
		if (_arg1 == null || _arg2 == null)
			return new String();
		return new String("INDEXS("+_arg1.getID()+","+_arg2.getID()+")");
	}

	public String getDescription()
	{
		if (_arg1 == null || _arg2 == null)
			return new String();

		// Gives the same text as getID; the arguments' descriptions are not used.
		return new String("INDEXS("+_arg1.getID()+","+_arg2.getID()+")");
	}

	public String evaluate(double indVar) throws MAEEvaluationException
	{
		if (initialized && !isDependent && !isIndexDependent)
			return _value;

		String values[];
		// An argument with neither flag set is always evaluated at 0, so the value passed in has
		// no effect on it.
		if (!_arg1.isDependent() && !_arg1.isIndexDependent())
			values = _arg1.evaluate(0);
		else
			values = _arg1.evaluate(indVar);

		double index;
		if (!_arg2.isDependent() && !_arg2.isIndexDependent())
			index = _arg2.evaluate(0);
		else
			index = _arg2.evaluate(indVar);

		// The cast truncates toward zero: 2.9 picks element 2, -0.5 becomes 0 and picks the first
		// element, and -1.2 becomes -1 and throws. An empty vector always throws.
		if ((int)index >= 0 && (int)index < values.length)
		{
			initialized = true;
			_value = values[(int)index];
		}
		else
			throw new MAEEvaluationException("INDEXS");

		return _value;
	}

	public String evaluate(HashMap map) throws MAEEvaluationException
	{
		String values[] = _arg1.evaluate(map);

		double index = _arg2.evaluate(map);

		if ((int)index >= 0 && (int)index < values.length)
		{
			initialized = true;
			_value = values[(int)index];
		}
		else
			throw new MAEEvaluationException("INDEXS");

		return _value;
	}

	public void setArgument(Vector args) throws MAEInvalidArgumentException
	{
		// Only the first two entries are read; any extra entries are ignored.
		if (args.size() < 2)
			throw new MAEInvalidArgumentException("INDEXS", "", "StringVector,NumericScalar", "");

		_arg1 = MAETransformation.convertRawToStringVector((MAERawVariable)args.elementAt(0));
		_arg2 = MAETransformation.convertRawToNumericScalar((MAERawVariable)args.elementAt(1));

		if (_arg1 == null)
			throw new MAEInvalidArgumentException("INDEXS", ((MAERawVariable)args.elementAt(0)).getID(), "StringVector", ((MAERawVariable)args.elementAt(0)).getRawVariableType());
		if (_arg2 == null)
			throw new MAEInvalidArgumentException("INDEXS", ((MAERawVariable)args.elementAt(1)).getID(), "NumericScalar", ((MAERawVariable)args.elementAt(1)).getRawVariableType());

		// This method raises the flags but never lowers them.
		if (_arg1.isDependent() || _arg2.isDependent())
			isDependent = true;
		if (_arg1.isIndexDependent() || _arg2.isIndexDependent())
			isIndexDependent = true;
	}
}
