package com.midedor.pricingengine.glint.transform;

import cern.colt.matrix.impl.SparseDoubleMatrix1D;

import com.midedor.pricingengine.glint.rawvariables.MPEEvaluationException;
import com.midedor.pricingengine.glint.rawvariables.MPENumericVector;
import com.midedor.pricingengine.glint.rawvariables.MPERawVariable;
import com.midedor.pricingengine.glint.rawvariables.TPEInvalidArgumentException;

import java.util.HashMap;
import java.util.Vector;

/** 
 * This class stores the definition of the numeric vector function
 * FLOORV(x), where x is a numeric vector.
 */

public class TPEFloorTransformation_A1_NV extends MPENumericVector  {

		/** 
		 * Arg is the NumericVector to which the function is applied.
		 */
		private MPENumericVector arg;
		

		/**
		 * Basic constructor.
		 */		
		public TPEFloorTransformation_A1_NV() {	}
		
		
		/**
		 * Constructs a new instance of TPEFloorTransformation_A1_NV using the given parameter.
		 * The value of the transformation is FLOORV(x).
	 	 * @param arg The numeric vector to which the transformation applies
		 */		
		public TPEFloorTransformation_A1_NV(MPENumericVector arg) {
			
			this.arg = arg;
		
		}

	
		/**
		 * Clears the cached result and passes the reset down to the argument, so the next evaluate
		 * recomputes the whole subtree. Needs arg to be set; a null arg throws a
		 * NullPointerException here.
		 */
		public void reset() {
			
			initialized = false;
			arg.reset();

		}
		

		/**
		 * Returns a String representing the identifier attached to this object, 
		 * This identifier should be a legal user visible Glint identifier.
		 * @return String
		 */
		public String getID() {
			// Gives an empty identifier until an argument has been set.
			if (arg == null)
				return new String();
			else
				return new String("FLOORV("+ arg.getID() + ")");
		}


		/**
		 * Identifier of one component. For example, a component identifier "X" gives "FLOORV(X)".
		 */
		public String getID(int index) {
			if (arg == null)
				return new String();
			else
				return new String("FLOORV("+ arg.getID(index) + ")");
		}


		
		/**
		 * Returns a String representing a textual description of this object.
		 * @return String
		 */
		public String getDescription() {
			if (arg == null)
				return new String();
			else
				return new String("FLOORV("+ arg.getDescription() + ")");
		}


		/**
		 * Evaluate this computable object for a given value of the independent variable.
		 * For each component of this vector:
		 * This might be a time coordinate or a spot coordinate.
		 * For this default implementation, which assumes no dependency to the spot or time,
		 * the client implementation can safely omit to specify anything for this parameter.
		 * @param v double
	 	 * @return double[] result of the evaluation.
		 */
		public double[] evaluate(double v) throws MPEEvaluationException {
		
			// The cached array is reused only when neither this object nor its argument depends on
			// v or the index. The same array instance is handed out on every call.
			if (initialized && !isDependent && !isIndexDependent) return _value;
			else {
				begintrace();
				double[] tmp;
				// An argument that does not depend on v is always evaluated at 0, so v has no
				// effect on it.
				if (!arg.isDependent() && !arg.isIndexDependent())
					tmp = arg.evaluate(0);
				else	
					tmp = arg.evaluate(v);
				
				int n = tmp.length;
				// The buffer is reallocated only when the length changes. Otherwise an array
				// returned earlier is overwritten in place.
				if (_value.length != n)
					_value = new double[n];
				for (int i=0;i<n;i++)
					_value[i] = Math.floor(tmp[i]);
				endtrace();
				initialized = true;
				return _value;
			}
		}


		/**
		 * Evaluate this computable from a map containing values for the underlying
		 * variables.
		 * @param m Map
	 	 * @return double[] result of the evaluation.
		 */		
		public double[] evaluate(HashMap m) throws MPEEvaluationException {
		
			// The map path always recomputes and ignores the cache. It still sets initialized, so
			// a later evaluate(double) on an independent object returns this map-based result.
			begintrace();
			double[] tmp=arg.evaluate(m);
			int n = tmp.length;
			if (_value.length != n)
				_value = new double[n];
			for (int i=0;i<n;i++)
				_value[i] = Math.floor(tmp[i]);
			endtrace();
			initialized = true;
			return _value;
		}


		/**
		 * Evaluate this computable object for a given value of the independent variable.
		 * For each component of this vector:
		 * This might be a time coordinate or a spot coordinate.
		 * For this default implementation, which assumes no dependency to the spot or time,
		 * the client implementation can safely omit to specify anything for this parameter.
		 * @param v double
	 	 * @return SparseDoubleMatrix1D result of the evaluation.
		 */
		public SparseDoubleMatrix1D sparseEvaluate(double v) throws MPEEvaluationException {
		
			if (initialized && !isDependent && !isIndexDependent) return _sparseValue;
			else {
				begintrace();
				SparseDoubleMatrix1D tmp;
				// Unlike the dense path, v is passed through whether or not the argument depends
				// on it.
				tmp = arg.sparseEvaluate(v);
				
				int n = tmp.size();
				if (_sparseValue.size() != n)
					_sparseValue = new SparseDoubleMatrix1D(n);
				for (int i=0;i<n;i++)
					_sparseValue.setQuick(i,Math.floor(tmp.getQuick(i)));
				endtrace();
				initialized = true;
				return _sparseValue;
			}
		}


		/**
		 * Evaluate this computable from a map containing values for the underlying
		 * variables.
		 * @param m Map
	 	 * @return SparseDoubleMatrix1D result of the evaluation.
		 */		
		public SparseDoubleMatrix1D sparseEvaluate(HashMap m) throws MPEEvaluationException {
		
			begintrace();
			SparseDoubleMatrix1D tmp=arg.sparseEvaluate(m);
			int n = tmp.size();
			if (_sparseValue.size() != n)
				_sparseValue = new SparseDoubleMatrix1D(n);
			for (int i=0;i<n;i++)
				_sparseValue.setQuick(i, Math.floor(tmp.getQuick(i)));
			endtrace();
			initialized = true;
			return _sparseValue;
		}


		/** 
		 * Internal method: this method sets the arguments of this transformation.
		 * The passed arguments are a Vector of MPERawVariable, which are interpreted
		 * as follows:
		 * - The first element is a MPENumericVector.
		 * Additional vectors are currently ignored.
		 * @param  args a Vector of all user-drawn arguments of this transformation
		 * @throws an exception corresponding to any invalid user-drawn argument
		 */
		public int setArgument(Vector args) throws TPEInvalidArgumentException{
			
			// At least one argument is required. Any extra arguments are ignored.
			if (args.size() < 1) throw(new TPEInvalidArgumentException("FLOORV","","NumericVector",""));
			arg = TPETransformation.convertRawToNumericVector((MPERawVariable)args.elementAt(0));
			if (arg == null) 
				throw(new TPEInvalidArgumentException("FLOORV",((MPERawVariable)args.elementAt(0)).getID(),"NumericVector",((MPERawVariable)args.elementAt(0)).getRawVariableType()));
			// These flags are only ever raised, never cleared, so the object stays dependent once
			// an argument made it so.
			if (arg.isDependent()) isDependent=true;
			if (arg.isIndexDependent()) isIndexDependent=true;
			return 0;
		}


		/**
		 * The length follows the argument, and is 0 while no argument is set.
		 */
		public int getLength() {
			if (arg != null)
				return arg.getLength();
			return 0;
		}


}
