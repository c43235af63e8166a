package com.midedor.pricingengine.glint.transform;

import cern.colt.matrix.impl.SparseDoubleMatrix1D;

import com.midedor.pricingengine.glint.rawvariables.MPEBooleanVector;
import com.midedor.pricingengine.glint.rawvariables.MPEEvaluationException;
import com.midedor.pricingengine.glint.rawvariables.MPENumericScalar;
import com.midedor.pricingengine.glint.rawvariables.MPENumericVector;
import com.midedor.pricingengine.glint.rawvariables.MPERawVariable;
import com.midedor.pricingengine.glint.rawvariables.TPEInvalidArgumentException;

import java.util.HashMap;
import java.util.Vector;

/**
 * This class stores the definition of the n-ary boolean vector function
 * GTV(x,y), where x is a numeric vector and y a numeric scalar.
 */
public class TPEGTVTransformation_A2_BV extends MPEBooleanVector {

	/** 
	 * Arg1 is the NumericVector to which the function GTV applies.
	 */
	private MPENumericVector arg1;

	/** 
	 * Arg2 is a NumericScalar or an AbsoluteScalar
	 * contained in the second argument of the function GTV.
	 */
	private MPENumericScalar arg2;				

	
	/**
	 * Basic constructor.
	 */
	public TPEGTVTransformation_A2_BV() { }
	
	
	public TPEGTVTransformation_A2_BV(MPENumericVector a1, MPENumericScalar a2) {
		arg1 = a1;
		arg2 = a2;
	}


		/**
		 * Resets both operands. Both must be set.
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
			if ((arg1 == null) || (arg2 == null))
				return new String();
			else {
				return new String("GTV(" + arg1.getID() + "," + arg2.getID() + ")");
			}
		}


		/**
		 * Returns a String representing the identifier attached to this object,
		 * where each element in the vector is suffixed with its index (internal numbering)
		 * This identifier should be a legal user visible Glint identifier.
		 * @return String
		 */
		public String getID(int i) {
			if ((arg1 == null) || (arg2 == null))
				return new String();
			else {
				// The vector contributes its component i, while the scalar keeps its whole
				// identifier.
				return new String("GTV(" + arg1.getID(i) + "," + arg2.getID() + ")");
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
				return new String("GTV(" + arg1.getDescription() + "," + arg2.getDescription() + ")");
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
		
			// The cached array is returned only when nothing depends on v or the index. The same
			// instance is reused across calls.
			if (initialized && !isDependent && !isIndexDependent) 
				return _value;
            else {
               	begintrace();
				// The sparse path passes v to both operands whatever their dependency. It takes
				// the length from arg1.getLength() rather than from the evaluated size.
				if (GLINT_USE_SPARSE_VECTORS) {
					SparseDoubleMatrix1D tmp1;
					tmp1 = arg1.sparseEvaluate(v);
					double tmp2 = arg2.evaluate(v);
					int n = arg1.getLength();
					if (_value.length != n)
						_value = new boolean[n];
					// Entries absent from the sparse vector read as 0. So with tmp2 = -1, every
					// absent entry yields true.
					for (int i=0;i<n;i++) 
                        _value[i] = (tmp1.getQuick(i) > tmp2);
				}
				else {
					double[] tmp1;
           			// The dense path evaluates an operand that is independent of v at 0 instead.
           			if (!arg1.isDependent() && !arg1.isIndexDependent())
               			tmp1 = arg1.evaluate(0);
	            	else
    	           		tmp1 = arg1.evaluate(v);
					double tmp2;
           			if (!arg2.isDependent() && !arg2.isIndexDependent())
               			tmp2 = arg2.evaluate(0);
	            	else
    	           		tmp2 = arg2.evaluate(v);
           			// Here the length comes from the evaluated array.
           			int n = tmp1.length;
					if (_value.length != n)
						_value = new boolean[n];
					// Each component is compared strictly with the same scalar. For example,
					// [1,3,2] against 2 gives [false,true,false].
					for (int i=0;i<n;i++)
                        _value[i] = (tmp1[i] > tmp2);
				}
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
			// The map path always recomputes. It chooses the sparse or dense path the same way
			// evaluate(double) does.
			if (GLINT_USE_SPARSE_VECTORS) {
				SparseDoubleMatrix1D tmp1=arg1.sparseEvaluate(m);
				double tmp2 = arg2.evaluate(m);
				int n = arg1.getLength();
				if (_value.length != n)
					_value = new boolean[n];
				for (int i=0;i<n;i++) 
                    _value[i] = (tmp1.getQuick(i) > tmp2);
			}
            else {
				double[] tmp1=arg1.evaluate(m);
				double tmp2 = arg2.evaluate(m);
				int n = tmp1.length;
				if (_value.length != n)
					_value = new boolean[n];
				for (int i=0;i<n;i++)
                    _value[i] = (tmp1[i] > tmp2);
			}
			endtrace();
			initialized = true;
			return _value;
		}


		/**
		 * Returns the length of this Vector, i.e. 
		 * the number of values that this structure contains.
		 * @return int
		 */
		public int getLength() {
			// The length follows the vector operand, and is 0 while it is unset.
			if (arg1 != null)
				return arg1.getLength();
			return 0;
		}


		/** 
		 * Internal method: this method sets the arguments of this transformation.
		 * The passed arguments are a Vector of MPERawVariable, which are interpreted
		 * as follows:
		 * - The first element is a MPENumericVector.
		 * - The second element is a MPENumericScalar.
		 * - Additional scalars are currently ignored.
		 * @param  args a Vector of all user-drawn arguments of this transformation
		 * @throws an exception corresponding to any invalid user-drawn argument
		 */
		public int setArgument(Vector args) throws TPEInvalidArgumentException {
            
			// Fewer than two arguments are rejected before any conversion. Any extra arguments are
			// ignored.
			if (args.size() < 2) throw(new TPEInvalidArgumentException("LOGBV","","NumericVector",""));
			arg1 = TPETransformation.convertRawToNumericVector((MPERawVariable)args.elementAt(0));
			arg2 = TPETransformation.convertRawToNumericScalar((MPERawVariable)args.elementAt(1));
			if (arg1 == null)
				throw(new TPEInvalidArgumentException("LOGBV",((MPERawVariable)args.elementAt(0)).getID(),"NumericVector",((MPERawVariable)args.elementAt(0)).getRawVariableType()));
			if (arg2 == null)
				throw(new TPEInvalidArgumentException("LOGBV",((MPERawVariable)args.elementAt(1)).getID(),"NumericScalar",((MPERawVariable)args.elementAt(1)).getRawVariableType()));
			if (arg1.isDependent() || arg2.isDependent()) isDependent = true;
			if (arg1.isIndexDependent() || arg2.isIndexDependent()) isIndexDependent = true;
			return 0;
		}

}
