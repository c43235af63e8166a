package com.midedor.mae.glint.transform;

import com.midedor.mae.glint.rawvariables.MAEBooleanScalar;
import com.midedor.mae.glint.rawvariables.MAEBooleanVector;
import com.midedor.mae.glint.rawvariables.MAEEvaluationException;
import com.midedor.mae.glint.rawvariables.MAEInvalidArgumentException;
import com.midedor.mae.glint.rawvariables.MAENumericScalar;
import com.midedor.mae.glint.rawvariables.MAERawVariable;

import java.util.HashMap;
import java.util.Vector;

/**
 * <code>MAEIndexTransformation_A2_B</code> class is responsible for
 * evaluating the position of a boolean vector value. The scalar transformation
 * function has name <code>INDEXB(BooleanVector, NumericScalar)</code>.
 * 
 * The <tt>INDEXB</tt> function finds a boolean value at a specific position
 * in a boolean vector.
 * 
  */
public class MAEIndexTransformation_A2_B extends MAEBooleanScalar {

	// boolean vector
	private MAEBooleanVector vector;
	// position in the vector
	private MAENumericScalar position;

	/**
	 * Index function constructor
	 */
	public MAEIndexTransformation_A2_B() {
		super();
	}
	
	/**
	 * Index function constructor
	 */
	public MAEIndexTransformation_A2_B(MAEBooleanVector vector, MAENumericScalar position) {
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
		return new String("INDEXB("+vector.getID()+","+position.getID()+")");
	}
	
	/*
	 * @return Description of MAEIndexTransformation_A2_B
	 */
	public String getDescription() {
		// The description is built from the operand IDs, so it matches getID.
		if (vector==null || position == null) {
			return new String();
		}
		return new String("INDEXB("+vector.getID()+","+position.getID()+")");
	}

	/**
	 * Boolean function value: INDEXB(vector, position)
	 * 
	 * @return	The function value.
	 */
	public boolean evaluate(double indepValue) throws MAEEvaluationException  {
		// A constant result is computed once and reused until reset().
		if ( (initialized==true) && (isDependent==false) && (isIndexDependent==false) )
		{
			return _value;
		}
		boolean[] vectorValue;

		// vector could be dependent, index dependent or const
		if ((vector.isDependent() || vector.isIndexDependent()) == false) {
			// A constant operand does not vary with the argument, so it is evaluated at 0.
			vectorValue = vector.evaluate(0);    //boolean vector evaluation
		}
		else {
			vectorValue = vector.evaluate(indepValue);    //boolean vector evaluation
		}

		double positionValue;

		// position could be dependent, index dependent or const
		if ((position.isDependent() || position.isIndexDependent()) == false) {
			positionValue = position.evaluate(0);
		}
		else {
			positionValue = position.evaluate(indepValue);		
		}

		// The cast truncates toward zero: 2.9 selects index 2, and -0.7 becomes 0.
		int positionInt = (int)positionValue;
		// Valid positions run from 0 to length-1, so an empty vector always throws.
		if ((positionInt < 0) || (positionInt >= vectorValue.length)) {
			throw new MAEEvaluationException("INDEXB");
		}
		_value = vectorValue[positionInt];
		initialized = true;
		return _value;
	}
	
	
	/**
	 * Boolean function value: INDEXB(vector, position)
	 * Both vector and position could be independent, dependent, index-dependent in space or combinations of them.
	 * 
	 * @param 	nodalValue	HashMap with nodal data
	 * @return 	The function value.
	 */
	public boolean evaluate(HashMap nodalValue) throws MAEEvaluationException  {
		// This overload always recomputes and never reads the cache.
		boolean[] vectorValue;

		// vector could be dependent, index dependent or const
		vectorValue = vector.evaluate(nodalValue);    //boolean vector evaluation

		double positionValue;
		positionValue = position.evaluate(nodalValue);		

		int positionInt = (int)positionValue;
		if ((positionInt < 0) || (positionInt >= vectorValue.length)) {
			throw new MAEEvaluationException("INDEXB");
		}
		_value = vectorValue[positionInt];
		initialized = true;
		return _value;
	}

	/**
	 * set argument method
	 */
	public void setArgument(Vector args) throws MAEInvalidArgumentException {
		if (args.size() < 2) {
			// Fewer than two arguments is rejected, and extra arguments are ignored.
			throw new MAEInvalidArgumentException("INDEXB","","BooleanVector,NumericScalar","");
		}

		// convert operand to right types
		vector = MAETransformation.convertRawToBooleanVector((MAERawVariable)args.elementAt(0));
		position = MAETransformation.convertRawToNumericScalar((MAERawVariable)args.elementAt(1));

		if (vector == null) {
			throw new MAEInvalidArgumentException("INDEXB",((MAERawVariable)args.elementAt(0)).getID(),"BooleanVector",((MAERawVariable)args.elementAt(0)).getRawVariableType());
		}
		if (position == null) {
			throw new MAEInvalidArgumentException("INDEXB",((MAERawVariable)args.elementAt(1)).getID(),"NumericScalar",((MAERawVariable)args.elementAt(1)).getRawVariableType());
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
