package com.midedor.pricingengine.glint.transform;

import com.midedor.pricingengine.glint.rawvariables.MPEBooleanScalar;
import com.midedor.pricingengine.glint.rawvariables.MPEEvaluationException;
import com.midedor.pricingengine.glint.rawvariables.MPENumericScalar;
import com.midedor.pricingengine.glint.rawvariables.MPERawVariable;
import com.midedor.pricingengine.glint.rawvariables.TPEInvalidArgumentException;

import java.util.HashMap;
import java.util.Vector;

/**
 * This class stores the definition of the n-ary boolean scalar function
 * GT(x,y), when both x and y have an absolute or a numeric value.
 */
public class TPEGTTransformation_A2_BS extends MPEBooleanScalar {

	/** 
	 * Arg1 is the NumericScalar to which the function GT applies.
	 */
	private MPENumericScalar arg1;


	/** 
	 * Arg2 is a NumericScalar or an AbsoluteScalar
	 * contained in the second argument of the function GT.
	 */
	private MPENumericScalar arg2;				

	/**
	 * Constructs a new instance of TPEGTTransformation_A2_BS using the given parameters.
	 */		
	public TPEGTTransformation_A2_BS(MPENumericScalar a1,MPENumericScalar a2) {
		arg1 = a1;
		arg2 = a2;
	}

		
	/**
	 * Basic constructor.
	 */
	public TPEGTTransformation_A2_BS() { }

	
	/**
	 * Resets both operands so the next evaluation recomputes the whole tree. Both operands must be
	 * set.
	 */
	public void reset() {
			
		initialized = false;
		arg1.reset();
		arg2.reset();
	}

		

	/**
	 * Returns a String representing the identifier attached to this object, 
	 * This identifier should be a legal user visible Glint identifier.
	 * @return String
	 */
	public String getID() {
		// Gives an empty identifier unless both operands are set.
		if ((arg1 == null) || (arg2 == null))
			return new String();
		else {
			return new String("GT(" + arg1.getID() + "," + arg2.getID() + ")");
		}
	}
		
		/**
		 * Returns a String representing a textual description of this object.
		 * @return String
		 */
	public String getDescription() {
		if ((arg1 == null) || (arg2 == null))
			return new String();
		else {
			return new String("GT(" + arg1.getDescription() + "," + arg2.getDescription() + ")");
		}
	}

		/**
		 * Evaluate this computable object for a given value of the independent variable.
		 * This might be a time coordinate or a spot coordinate.
		 * For this default implementation, which assumes no dependency to the spot or time,
		 * the client implementation can safely omit to specify anything for this parameter.
		 * @param v double
	 	 * @return boolean result of the evaluation.
		 */
	public boolean evaluate(double v) throws MPEEvaluationException {
		
		// The result is returned from the cache only when neither operand depends on v or the
		// index.
		if (initialized && !isDependent && !isIndexDependent) 
			return _value;
		else {
			begintrace();
			double tmp1;
			// Each operand is checked on its own. An operand independent of v is evaluated at 0.
			if (!arg1.isDependent() && !arg1.isIndexDependent())
				tmp1 = arg1.evaluate(0);
			else
				tmp1 = arg1.evaluate(v);
			double tmp2;
			if (!arg2.isDependent() && !arg2.isIndexDependent())
				tmp2 = arg2.evaluate(0);
			else
				tmp2 = arg2.evaluate(v);
			// The comparison is strict: equal values give false, for example GT(2,2) is false. Any
			// NaN operand also gives false.
			_value = (tmp1 > tmp2);
			endtrace();
			initialized = true;
			return _value;
		}
	}


	/**
	 * Evaluate this computable from a map containing values for the underlying
	 * variables.
	 * @param m HashMap
 	 * @return boolean result of the evaluation.
	 */		
	public boolean evaluate(HashMap m) throws MPEEvaluationException {
		// Both operands are always evaluated, and the cache is bypassed.
		begintrace();
		double tmp1 = arg1.evaluate(m);
		double tmp2 = arg2.evaluate(m);
		_value = (tmp1 > tmp2);
		endtrace();
		initialized = true;
		return _value;
	}


	/** 
	 * Internal method: this method sets the arguments of this transformation.
	 * The passed arguments are a Vector of MPERawVariable, which are interpreted
	 * as follows:
	 * - The first element is a MPENumericScalar, the second a MPENumericScalar.
	 * Additional scalars are currently ignored.
	 * @param  args a Vector of all user-drawn arguments of this transformation
	 * @throws an exception corresponding to any invalid user-drawn argument
	 */
	public int setArgument(Vector args) throws TPEInvalidArgumentException {
			
		// Both arguments are converted before either is checked. When both fail, the exception
		// reports the first one.
		if (args.size() < 2)
			throw(new TPEInvalidArgumentException("GT","","NumericScalar",""));
		arg1 = TPETransformation.convertRawToNumericScalar((MPERawVariable)args.elementAt(0));
		arg2 = TPETransformation.convertRawToNumericScalar((MPERawVariable)args.elementAt(1));
		if (arg1 == null)
			throw(new TPEInvalidArgumentException("GT",((MPERawVariable)args.elementAt(0)).getID(),"NumericScalar",((MPERawVariable)args.elementAt(0)).getRawVariableType()));
		if (arg2 == null)
			throw(new TPEInvalidArgumentException("GT",((MPERawVariable)args.elementAt(1)).getID(),"NumericScalar",((MPERawVariable)args.elementAt(1)).getRawVariableType()));
		// The result depends on v or the index if either operand does.
		if (arg1.isDependent() || arg2.isDependent()) 
			isDependent = true;
		if (arg1.isIndexDependent() || arg2.isIndexDependent()) 
			isIndexDependent = true;
		return 0;
	}

}
