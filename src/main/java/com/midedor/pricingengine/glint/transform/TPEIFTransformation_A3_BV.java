package com.midedor.pricingengine.glint.transform;

import com.midedor.pricingengine.glint.rawvariables.MPEBooleanScalar;
import com.midedor.pricingengine.glint.rawvariables.MPEBooleanVector;
import com.midedor.pricingengine.glint.rawvariables.MPEEvaluationException;
import com.midedor.pricingengine.glint.rawvariables.MPERawVariable;
import com.midedor.pricingengine.glint.rawvariables.TPEInvalidArgumentException;

import java.util.HashMap;
import java.util.Vector;

/**
 * This class stores the definition of the n-ary boolean vector function
 * IFBV(x,y,z), where x is a boolean scalar and y and z are boolean vectors.
 */
public class TPEIFTransformation_A3_BV extends MPEBooleanVector {
	
		private MPEBooleanScalar arg1;
		private MPEBooleanVector arg2;
		private MPEBooleanVector arg3;
		/**
		 * Holds the array of whichever branch was taken. This class makes no copy of it.
		 */
		private boolean[] _value;
		
		
		public TPEIFTransformation_A3_BV(MPEBooleanScalar a1, MPEBooleanVector a2, MPEBooleanVector a3) {
			arg1 = a1;
			arg2 = a2;
			arg3 = a3;
		}

		
		/**
		 * Basic constructor.
		 */
		public TPEIFTransformation_A3_BV() { }
		

		
		/**
		 * Resets the condition and both branches, so all three must be set.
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
			if ((arg1 == null) || (arg2 == null) || (arg3 == null))
				return new String();
			else {
				return new String("IFBV(" + arg1.getID() + "," + arg2.getID() + "," + arg3.getID() +")");
			}
		}


		 /**
		  * Returns a String representing the identifier of an underlying component of a
		  * vector.
		  * Interpretation:
		  * - First element is a scalar, whose whole identifier is used
		  * - Second and third elements are taken as vectors, whose component with index i
		  *   is used for this common ID.
		  * @param i int
		  * @return String
		  */
		public String getID(int i) {
			// The scalar condition keeps its whole identifier, while each branch contributes its
			// component i.
			if ((arg1 == null) || (arg2 == null) || (arg3 == null))
				return new String();
			else {
				return new String("IFBV(" + arg1.getID() + "," + arg2.getID(i) + "," + arg3.getID(i) +")");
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
				return new String("IFBV(" + arg1.getDescription() + "," + arg2.getDescription() + "," + arg3.getDescription() + ")");
			}
		}


		/**
		 * Evaluate this computable object for a given value of the independent variable.
		 * For each component of this vector:
		 * This might be a time coordinate or a spot coordinate.
		 * For this default implementation, which assumes no dependency to the spot or time,
		 * the client implementation can safely omit to specify anything for this parameter.
		 * @param v double
	 	 * @return boolean[] result of the evaluation.
		 */
		public boolean[] evaluate(double v) throws MPEEvaluationException {
			// When the cache applies, the returned array is the one last produced by the chosen
			// branch.
			if (initialized && !isDependent && !isIndexDependent) return _value;
			else {
				begintrace();
				boolean tmp1;
				if (!arg1.isDependent() && !arg1.isIndexDependent())
					tmp1 = arg1.evaluate(0);
				else	
					tmp1 = arg1.evaluate(v);
				// Only the chosen branch is evaluated. Each inner else pairs with its inner if,
				// and the outer else pairs with if (tmp1).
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
	 	 * @return boolean[] result of the evaluation.
		 */		
		public boolean[] evaluate(HashMap m) throws MPEEvaluationException {
            
			begintrace();
			// The map path always recomputes and evaluates only the branch selected by the
			// condition.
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
		 * - The first element is a MPEBooleanScalar, the second a MPEBooleanVector and the
		 * third is a MPEBooleanVector.
		 * Additional scalars and vectors are currently ignored.
		 * Note: currently, we do not check the number of elements in each vector nor the
		 * elements themselves.
		 * @param  args a Vector of all user-drawn arguments of this transformation
		 * @throws an exception corresponding to any invalid user-drawn argument
		 */
		public int setArgument(Vector args) throws TPEInvalidArgumentException{
			// At least three arguments are required. The branch lengths are not compared here.
			if (args.size() < 3) throw(new TPEInvalidArgumentException("IFBV","","BooleanScalar",""));
			arg1 = TPETransformation.convertRawToBooleanScalar((MPERawVariable)args.elementAt(0));
			arg2 = TPETransformation.convertRawToBooleanVector((MPERawVariable)args.elementAt(1));
			arg3 = TPETransformation.convertRawToBooleanVector((MPERawVariable)args.elementAt(2));
			if (arg1 == null)
				throw(new TPEInvalidArgumentException("IFBV",((MPERawVariable)args.elementAt(0)).getID(),"BooleanScalar",((MPERawVariable)args.elementAt(0)).getRawVariableType()));
			if (arg2 == null)
				throw(new TPEInvalidArgumentException("IFBV",((MPERawVariable)args.elementAt(1)).getID(),"BooleanVector",((MPERawVariable)args.elementAt(1)).getRawVariableType()));
			if (arg3 == null)
				throw(new TPEInvalidArgumentException("IFBV",((MPERawVariable)args.elementAt(2)).getID(),"BooleanVector",((MPERawVariable)args.elementAt(2)).getRawVariableType()));
			// Dependency is the union over the condition and both branches.
			if (arg1.isDependent() || arg2.isDependent() || arg3.isDependent()) isDependent = true;
			if (arg1.isIndexDependent() || arg2.isIndexDependent() || arg3.isIndexDependent()) isIndexDependent = true;
			return 0;
		}

		/**
		 * Returns the length of this Vector, i.e. 
		 * the number of values that this structure contains.
		 * @return int
		 */
		public int getLength() {
			// Gives 0 when either branch is missing or the lengths differ. For example, lengths 3
			// and 4 give 0, while 3 and 3 give 3.
			if ((arg2 != null) && (arg3 != null) && (arg2.getLength() == arg3.getLength()))
				return arg2.getLength();
			return 0;
		}

}
