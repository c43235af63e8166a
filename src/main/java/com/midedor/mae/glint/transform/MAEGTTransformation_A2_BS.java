package com.midedor.mae.glint.transform;

import com.midedor.mae.glint.rawvariables.MAEBooleanScalar;
import com.midedor.mae.glint.rawvariables.MAEEvaluationException;
import com.midedor.mae.glint.rawvariables.MAEInvalidArgumentException;
import com.midedor.mae.glint.rawvariables.MAENumericScalar;
import com.midedor.mae.glint.rawvariables.MAERawVariable;

import java.util.HashMap;
import java.util.Vector;

/**
 * @description Computes the Greater than of numeric scalars
 * @name GT
 * <ol>
 * <li>arg1 : MAENumericScalar
 * <li>arg2 : MAENumericScalar
 * </ol> *@category Comparision Operators
 * 
 */

public class MAEGTTransformation_A2_BS extends MAEBooleanScalar {

	/**
	 * first argument to the transformation
	 */
	private MAENumericScalar arg1;

	/**
	 * second argument to the transformation
	 */
	private MAENumericScalar arg2;

	/**
	 * the constructor which takes two arguments, of the same data type
	 * 
	 * @param arg1,
	 *            first argument
	 * @param arg2,
	 *            second argument
	 */
	public MAEGTTransformation_A2_BS(MAENumericScalar arg1, MAENumericScalar arg2) {
		this.arg1 = arg1;
		this.arg2 = arg2;
	}

	/**
	 * Default Constructor
	 */
	public MAEGTTransformation_A2_BS(){
		
	}
	
	/**
	 * Returns the value of this variable to uninitiated state so that it will
	 * be evaluated during its next evaluation.
	 */
	public void reset() {
		// Clears this result and both arguments' results. Both arguments must already be set.
		initialized = false;
		this.arg1.reset();
		this.arg2.reset();
	}

	public String getID() {
		if (arg1 != null && arg2 != null) {
			return new String("GT(" + arg1.getID() + "," + arg2.getID()+ ")");
		} else {
			return new String();
		}
	}

	public String getDescription() {
		if (arg1 != null && arg2 != null) {
			return new String("GT(" + arg1.getDescription() + ","
					+ arg2.getDescription() + ")");
		} else {
			return new String();
		}
	}

	public boolean evaluate(double independentValue)
			throws MAEEvaluationException {
		// The cached value is reused only when neither argument depends on the independent value
		// or index.
		if(initialized && !isDependent && !isIndexDependent)
			return _value; //output already computed
		
		double tmp1, tmp2;

		// Arguments that depend on neither the independent value nor the index are evaluated at
		// 0.0. Only dependent ones receive independentValue.
		if (!arg1.isDependent() && !arg1.isIndexDependent())
			tmp1 = arg1.evaluate(0.0);
		else
			tmp1 = arg1.evaluate(independentValue);

		if (!arg2.isDependent() && !arg2.isIndexDependent())
			tmp2 = arg2.evaluate(0.0);
		else
			tmp2 = arg2.evaluate(independentValue);

		
		// Strict comparison: equal values give false, and so does a NaN on either side.
		_value = (tmp1 > tmp2);
		
		initialized = true;
		return _value;
	}

	public boolean evaluate(HashMap m) throws MAEEvaluationException {
		double tmp1, tmp2;
		// This path never checks the cache. It always re-evaluates both arguments and marks the
		// result initialized.
		tmp1 = arg1.evaluate(m);
		tmp2 = arg2.evaluate(m);
		
		_value = (tmp1>tmp2);
		
		initialized = true;
		return _value;
	}

	public void setArgument(Vector args) throws MAEInvalidArgumentException {
		// Fewer than two arguments throws; any extra arguments are ignored.
		if (args.size() < 2)
			throw new MAEInvalidArgumentException("GT", "",
					"NumericScalar", "");
		
		
		arg1 = MAETransformation.convertRawToNumericScalar((MAERawVariable)args.elementAt(0));
		arg2 = MAETransformation.convertRawToNumericScalar((MAERawVariable)args.elementAt(1)); 
		
		if(arg1 == null) throw new MAEInvalidArgumentException("GT",
				((MAERawVariable)args.elementAt(0)).getID(),
				"NumericScalar", ((MAERawVariable)args.elementAt(0)).getRawVariableType());
		
		if(arg2 == null) throw new MAEInvalidArgumentException("GT",
				((MAERawVariable)args.elementAt(1)).getID(),
				"NumericScalar", ((MAERawVariable)args.elementAt(1)).getRawVariableType());
		
		// The flags only become true when an argument is dependent; they are never cleared here.
		if(arg1.isDependent() || arg2.isDependent()){
			isDependent = true;
		}
		
		if(arg1.isIndexDependent() || arg2.isIndexDependent()){
			isIndexDependent = true;
		}
		
		
	}

}
