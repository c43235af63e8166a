package com.midedor.pricingengine.glint.transform;

import com.midedor.pricingengine.glint.rawvariables.MPEBooleanScalar;
import com.midedor.pricingengine.glint.rawvariables.MPEEvaluationException;
import com.midedor.pricingengine.glint.rawvariables.MPERawVariable;
import com.midedor.pricingengine.glint.rawvariables.TPEInvalidArgumentException;

import java.util.HashMap;
import java.util.Vector;

/**
 * This class stores the definition of the n-ary boolean scalar function
 * IFB(x,y,z), where x, y and z are boolean scalars.
 */
public class TPEIFTransformation_A3_BS extends MPEBooleanScalar {
	
		/**
		 * arg1 is the condition, arg2 the value when it is true, and arg3 the value when it is
		 * false.
		 */
		private MPEBooleanScalar arg1;
		private MPEBooleanScalar arg2;
		private MPEBooleanScalar arg3;
	

	
	public TPEIFTransformation_A3_BS(MPEBooleanScalar a1, MPEBooleanScalar a2, MPEBooleanScalar a3) {
		arg1 = a1;
		arg2 = a2;
		arg3 = a3;
	}

		
		/**
		 * Basic constructor.
		 */
		public TPEIFTransformation_A3_BS() { }

	
		/**
		 * All three operands are reset, including any branch that was not taken, so all three must
		 * be set.
		 */
		public void reset() {
			
			initialized = false;
			arg1.reset();
			arg2.reset();
			arg3.reset();
			
		}

		

		/**
		 * Returns a String representing the identifier attached to this object, 
		 * This identifier should be a legal user visible Glint identifier.
		 * @return String
		 */
		public String getID() {
			// Gives an empty identifier unless all three operands are set.
			if ((arg1 == null) || (arg2 == null) || (arg3 == null))
				return new String();
			else {
				return new String("IFB(" + arg1.getID() + "," + arg2.getID() + "," + arg3.getID() +")");
			}
		}
		
		/**
		 * Returns a String representing a textual description of this object.
		 * @return String
		 */
		public String getDescription() {
			if ((arg1 == null) || (arg2 == null) || (arg3 == null))
				return new String();
			else {
				return new String("IFB(" + arg1.getDescription() + "," + arg2.getDescription() + "," + arg3.getDescription() + ")");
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
		
			// The cached value is returned only when none of the three operands depends on v or
			// the index.
			if (initialized && !isDependent && !isIndexDependent) return _value;
			else {
				begintrace();
				boolean tmp1;
				if (!arg1.isDependent() && !arg1.isIndexDependent())
					tmp1 = arg1.evaluate(0);
				else	
					tmp1 = arg1.evaluate(v);
				// Only the chosen branch is evaluated, so an exception in the other branch never
				// surfaces. Each inner else binds to its own inner if, and the outer else binds to
				// if (tmp1).
				if (tmp1)
					if (!arg2.isDependent() && !arg2.isIndexDependent())
						_value = arg2.evaluate(0);
					else
						_value = arg2.evaluate(v);
				else
					if (!arg3.isDependent() && !arg3.isIndexDependent())
						_value = arg3.evaluate(0);
					else
						_value = arg3.evaluate(v);
				endtrace();
				initialized = true;
				return _value;
			}
		}


		/**
		 * Evaluate this computable from a map containing values for the underlying
		 * variables.
		 * @param m Map
	 	 * @return boolean result of the evaluation.
		 */		
		public boolean evaluate(HashMap m) throws MPEEvaluationException {
			begintrace();
			// The map path also evaluates only the chosen branch, and it always recomputes.
			boolean tmp1 = arg1.evaluate(m);
			if (tmp1)
				_value = arg2.evaluate(m);
			else
				_value = arg3.evaluate(m);
			endtrace();
			initialized = true;
			return _value;
		}


		/** 
		 * Internal method: this method sets the arguments of this transformation.
		 * The passed arguments are a Vector of MPERawVariable, which are interpreted
		 * as follows:
		 * - The first element is a MPEBooleanScalar, the second a MPEBooleanScalar and the
		 * third is a MPEBooleanScalar.
		 * Additional scalars and vectors are currently ignored.
		 * @param  args a Vector of all user-drawn arguments of this transformation
		 * @throws an exception corresponding to any invalid user-drawn argument
		 */
		public int setArgument(Vector args) throws TPEInvalidArgumentException{
			
			// At least three arguments are required. Any extras are ignored.
			if (args.size() < 3)
				throw(new TPEInvalidArgumentException("IFB","","BooleanScalar",""));
			arg1 = TPETransformation.convertRawToBooleanScalar((MPERawVariable)args.elementAt(0));
			arg2 = TPETransformation.convertRawToBooleanScalar((MPERawVariable)args.elementAt(1));
			arg3 = TPETransformation.convertRawToBooleanScalar((MPERawVariable)args.elementAt(2));
			if (arg1 == null)
				throw(new TPEInvalidArgumentException("IFB",((MPERawVariable)args.elementAt(0)).getID(),"BooleanScalar",((MPERawVariable)args.elementAt(0)).getRawVariableType()));
			if (arg2 == null)
				throw(new TPEInvalidArgumentException("IFB",((MPERawVariable)args.elementAt(1)).getID(),"BooleanScalar",((MPERawVariable)args.elementAt(1)).getRawVariableType()));
			if (arg3 == null)
				throw(new TPEInvalidArgumentException("IFB",((MPERawVariable)args.elementAt(2)).getID(),"BooleanScalar",((MPERawVariable)args.elementAt(2)).getRawVariableType()));
			// Dependency is the union over all three operands, including a branch that may never
			// be taken.
			if (arg1.isDependent() || arg2.isDependent() || arg3.isDependent()) isDependent = true;
			if (arg1.isIndexDependent() || arg2.isIndexDependent() || arg3.isIndexDependent()) isIndexDependent = true;
			return 0;
		}
}
