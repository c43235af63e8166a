/*
 * Computes the ceiling of a numeric scalar argument under the name CEIL. Both evaluation paths run
 * between begintrace and endtrace, and the result is kept in _value. Only the independent-value
 * path returns the cached value, and only when neither dependency flag is set. The argument must
 * be bound by the constructor or by setArgument before use.
 */
package com.midedor.pricingengine.glint.transform;

import com.midedor.pricingengine.glint.rawvariables.MPEEvaluationException;
import com.midedor.pricingengine.glint.rawvariables.MPENumericScalar;
import com.midedor.pricingengine.glint.rawvariables.MPERawVariable;
import com.midedor.pricingengine.glint.rawvariables.TPEInvalidArgumentException;

import java.util.HashMap;
import java.util.Vector;

/*
 * Ceiling of the variable
 */

public class TPECeilTransformation_A1_NS extends MPENumericScalar {

// Local members

	private MPENumericScalar arg;
	
// Constructors

	public TPECeilTransformation_A1_NS(){}
	
	/**
	 * Binds the argument but leaves this node's dependency flags unset, whereas setArgument copies
	 * them.
	 */
	public TPECeilTransformation_A1_NS(MPENumericScalar _arg){
		arg = _arg;
	}

// Access to class data

	public void reset(){
		initialized = false;
		arg.reset();
	}

	public String getID(){
		if (arg == null) return new String();
		return new String("CEIL(" + arg.getID() + ")");
	}

	public String getDescription(){
		if (arg == null) return new String();
		return new String("CEIL(" + arg.getDescription() + ")");
	}
	
// Evaluation

	public double evaluate(final double independentValue) throws MPEEvaluationException{
		if ((initialized == true) && (isDependent == false) && (isIndexDependent == false)) return _value;

		begintrace();

		double tmp;
		// A non-dependent argument is evaluated at 0.0 regardless of the value passed in.
		if ((arg.isDependent() == false) && (arg.isIndexDependent() == false))
			tmp = arg.evaluate(0.0);
		else
			tmp = arg.evaluate(independentValue);
		// Math.ceil rounds toward positive infinity: 2.1 gives 3.0, -2.1 gives -2.0, and NaN or
		// infinite inputs come back unchanged.
		_value = Math.ceil(tmp);
	
		endtrace();

		initialized = true; return _value;
	}
	
	/**
	 * This path recomputes on every call from the mapping.
	 */
	public double evaluate(final HashMap mapping) throws MPEEvaluationException{
		begintrace();

		double tmp = arg.evaluate(mapping);
		_value = Math.ceil(tmp);
	
		endtrace();

		initialized = true; return _value;
	}
	
// Set the arguments	

	public int setArgument(final Vector v) throws TPEInvalidArgumentException{
		// At least one element is required, and the extra ones are ignored.
		if (v.size() < 1) throw new TPEInvalidArgumentException("CEIL", "", "NumericScalar", "");

		// A null conversion means the first element is not a numeric scalar, and the error reports
		// its ID and raw type.
		arg = TPETransformation.convertRawToNumericScalar((MPERawVariable)v.elementAt(0)); if (arg == null) throw new TPEInvalidArgumentException("CEIL", ((MPERawVariable)v.elementAt(0)).getID(), "NumericScalar", ((MPERawVariable)v.elementAt(0)).getRawVariableType());
		if (arg.isDependent() == true) isDependent = true;
		if (arg.isIndexDependent() == true) isIndexDependent = true;
		return 0;
	}
}
