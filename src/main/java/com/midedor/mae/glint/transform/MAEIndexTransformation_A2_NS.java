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
 * <code>MAEIndexTransformation_A2_NS</code> class is responsible for
 * evaluating the position of a numerical vector value. The scalar transformation
 * function has name <code>INDEXNS(NumericVector, NumericScalar)</code>.
 * 
 * The <tt>INDEXNS</tt> function finds a numerical value at a specific position
 * in a numerical vector.
 * 
  */
public class MAEIndexTransformation_A2_NS extends MAENumericScalar {

	// numerical vector
	private MAENumericVector vector;
	// position in the vector
	private MAENumericScalar position;

	/**
	 * Index function constructor
	 */
	public MAEIndexTransformation_A2_NS() {
		super();
	}
	
	/**
	 * Index function constructor
	 */
	public MAEIndexTransformation_A2_NS(MAENumericVector vector, MAENumericScalar position) {
		// Dependence flags are left as inherited; only setArgument derives them.
		super();
		this.vector = vector;
		this.position = position;
	}

	public void reset() {
		// Clearing initialized forces recomputation, and both operands are reset as well.
		initialized = false;
		vector.reset();
		position.reset();
	}
	
	public String getID() {
		// An empty ID marks an expression whose operands have not been set yet.
		if (vector==null || position == null) {
			return new String();
		}
		return new String("INDEXNS("+vector.getID()+","+position.getID()+")");
	}

	/*
	 * @return Description of NumericIndex Function INDEXNS(NumericVector,NumericScalar)
	 */
	public String getDescription() {
		if (vector==null || position == null) {
			return new String();
		}
		return new String("INDEXNS("+vector.getID()+","+position.getID()+")");
	}

	/**
	 * Numeric function value: INDEXNS(NumericVector,NumericScalar)
	 * 
	 * @return	The function value.
	 */
	public double evaluate(double indepValue) throws MAEEvaluationException {
		// A constant result is computed once and reused until reset().
		if ( (initialized==true) && (isDependent==false) && (isIndexDependent==false) )
		{
			return _value;
		}
		double positionValue;
		int indexValue;
		// The inherited switch chooses between the sparse and dense paths. Both paths apply the
		// same truncation and range rule.
		if (GLINT_USE_SPARSE_VECTORS == true) {
			// vector Sparse
			SparseDoubleMatrix1D vectorValue;
			vectorValue = vector.sparseEvaluate(indepValue);    //vector evaluated

			// The bound comes from getLength(), not from the size of the evaluated sparse matrix.
			int nVectorSize = vector.getLength();
			// On the sparse path, the position receives indepValue whether or not it is constant.
			positionValue = position.evaluate(indepValue);		
			indexValue = (int)positionValue;

			// Colt's getQuick does no range check of its own, so this test is the only guard on
			// the index.
			if ((indexValue<0) || (indexValue>=nVectorSize)) {
				throw new MAEEvaluationException("INDEXNS");
			}			
			_value = vectorValue.getQuick(indexValue);

			initialized = true;
			return _value;
		}
		else
		{
			// vector is Dense
			double[] vectorValue;

			// vector could be dependent, index dependent or const
			if ((vector.isDependent() || vector.isIndexDependent()) == false) {
				// A constant vector does not vary with the argument, so it is evaluated at 0.
				vectorValue = vector.evaluate(0);    //vector evaluated
			}
			else {
				vectorValue = vector.evaluate(indepValue);    //vector evaluated
			}

			// position could be dependent, index dependent or const
			if ((position.isDependent() || position.isIndexDependent()) == false) {
				positionValue = position.evaluate(0);
			}
			else {
				positionValue = position.evaluate(indepValue);		
			}

			// The cast truncates toward zero: 1.8 selects index 1, and -0.5 becomes 0.
			indexValue = (int)positionValue;
			if ((indexValue<0) || (indexValue>=vectorValue.length)) {
				// The dense path names both operand IDs in the error; the sparse path reports only
				// INDEXNS.
				throw new MAEEvaluationException("INDEXNS("
						+vector.getID()+","+position.getID()
						+"): Index goes beyond the possible range!"
						);
			}
			_value = vectorValue[indexValue];
			initialized = true;
			return _value;
		}
	}

	/**
	 * Numeric function value: INDEXNS(NumericVector,NumericScalar)
	 * Both vector and position could be independent, dependent, index-dependent in space or combinations of them.
	 * 
	 * @param 	nodalValue	HashMap with nodal data
	 * @return 	The function value.
	 */
	public double evaluate(HashMap nodalValue) throws MAEEvaluationException {
		// This overload always recomputes and never reads the cache.
		double positionValue;
		int indexValue;
		if (GLINT_USE_SPARSE_VECTORS == true) {
			// vector is Sparse
			SparseDoubleMatrix1D vectorValue;
			vectorValue = vector.sparseEvaluate(nodalValue);    //vector evaluated

			int nVectorSize = vector.getLength();
			positionValue = position.evaluate(nodalValue);		

			indexValue = (int)positionValue;

			// As in the other overload, getQuick is unchecked, so the bound from getLength() must
			// hold here.
			if ((indexValue<0) || (indexValue>=nVectorSize)) {
				throw new MAEEvaluationException("INDEXNS");
			}			
			_value = vectorValue.getQuick(indexValue);

			initialized = true;
			return _value;
		}
		else
		{
			// vector is Dense
			double[] vectorValue;

			// vector could be dependent, index dependent or const
			vectorValue = vector.evaluate(nodalValue);    //vector evaluated

			positionValue = position.evaluate(nodalValue);		

			indexValue = (int)positionValue;
			if ((indexValue<0) || (indexValue>=vectorValue.length)) {
				throw new MAEEvaluationException("INDEXNS("
						+vector.getID()+","+position.getID()
						+"): Index goes beyond the possible range!"
						);
			}
			_value = vectorValue[indexValue];
			initialized = true;
			return _value;
		}
	}
	
	/**
	 * set argument method
	 */
	public void setArgument(Vector args) throws MAEInvalidArgumentException {
		if (args.size() < 2) {
			// Fewer than two arguments is rejected, and extra arguments are ignored.
			throw new MAEInvalidArgumentException("INDEXNS","","NumericVector,NumericScalar","");
		}

		// convert operand to right types
		vector = MAETransformation.convertRawToNumericVector((MAERawVariable)args.elementAt(0));
		position = MAETransformation.convertRawToNumericScalar((MAERawVariable)args.elementAt(1));

		if (vector == null) {
			throw new MAEInvalidArgumentException("INDEXNS",((MAERawVariable)args.elementAt(0)).getID(),"NumericVector",((MAERawVariable)args.elementAt(0)).getRawVariableType());
		}
		if (position == null) {
			throw new MAEInvalidArgumentException("INDEXNS",((MAERawVariable)args.elementAt(1)).getID(),"NumericScalar",((MAERawVariable)args.elementAt(1)).getRawVariableType());
		}
		// One dependent operand makes the result dependent, and the flags are never cleared.
		if (vector.isDependent() || position.isDependent()) {
			isDependent = true;
		}
		if (vector.isIndexDependent() || position.isIndexDependent()) {
			isIndexDependent = true;
		}
	}
}
