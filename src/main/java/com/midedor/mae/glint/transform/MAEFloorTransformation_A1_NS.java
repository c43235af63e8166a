/*
 * Rounds one numeric scalar operand down to the nearest integer-valued double, with the operand
 * supplied by the constructor or by setArgument, which also copies its dependency flags.
 * evaluate(double) caches the result in _value when it depends on neither the independent value
 * nor an index. evaluate(HashMap) always recomputes, and reset clears the cache and resets the
 * operand.
 */
package com.midedor.mae.glint.transform;

import com.midedor.mae.glint.rawvariables.MAEEvaluationException;
import com.midedor.mae.glint.rawvariables.MAEInvalidArgumentException;
import com.midedor.mae.glint.rawvariables.MAENumericScalar;
import com.midedor.mae.glint.rawvariables.MAERawVariable;

import java.util.HashMap;
import java.util.Vector;

public class MAEFloorTransformation_A1_NS extends MAENumericScalar {

	private MAENumericScalar arg;

	public MAEFloorTransformation_A1_NS() {
	}
	
	public MAEFloorTransformation_A1_NS(MAENumericScalar arg) {
		this.arg = arg;
	}
	
	/**
	 * The operand must be set before calling this, because it is reset directly.
	 */
	public void reset() {
		initialized = false;
		arg.reset();
	}
	
	public String getID() {
		if (arg == null)
			return new String();		
		return new String("FLOOR(" + arg.getID() + ")");
	}

	public String getDescription() {
		if (arg == null)
			return new String();		
		return new String("FLOOR(" + arg.getDescription() + ")");
	}

	public double evaluate(double independentValue)
		throws MAEEvaluationException {
		if (initialized && !isDependent && !isIndexDependent)
			return _value;
		double tmp;  
		if (arg.isDependent() || arg.isIndexDependent())
			tmp = arg.evaluate(independentValue);
		else
			tmp = arg.evaluate(0);   
		// Math.floor rounds toward negative infinity: 2.7 gives 2.0 and -2.3 gives -3.0. NaN and
		// infinities pass through unchanged.
		_value = Math.floor(tmp);
		initialized = true;
		return _value;
	}

	public double evaluate(HashMap m) throws MAEEvaluationException {
		double tmp; 
		tmp = arg.evaluate(m);
		_value = Math.floor(tmp);
		initialized = true;
		return _value;
	}

	public void setArgument(Vector args)
		throws MAEInvalidArgumentException {
		if (args.size() < 1)
			throw new MAEInvalidArgumentException(
				"FLOOR",
				"",
				"NumericScalar",
				"");
		arg =
			MAETransformation.convertRawToNumericScalar(
				(MAERawVariable) args.elementAt(0));
		if (arg == null)
			throw new MAEInvalidArgumentException(
				"FLOOR",
				((MAERawVariable) args.elementAt(0)).getID(),
				"NumericScalar",
				((MAERawVariable) args.elementAt(0)).getRawVariableType());
		if (arg.isDependent())
			isDependent = true;
		if (arg.isIndexDependent())
			isIndexDependent = true;
	}
}
