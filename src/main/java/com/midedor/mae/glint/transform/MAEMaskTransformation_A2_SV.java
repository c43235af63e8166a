/*
 * Builds a string vector from the strings of one argument whose positions are true in a boolean
 * mask argument, keeping their order. Both evaluators count the true mask entries to size the
 * result, then copy the selected strings. The result is cached in the inherited _value field,
 * guarded by initialized, which reset() clears here and in both arguments. setArgument fills both
 * arguments and raises the dependency flags, so it must run before evaluation when the no-argument
 * constructor is used.
 */
package com.midedor.mae.glint.transform;

import com.midedor.mae.glint.rawvariables.MAEBooleanVector;
import com.midedor.mae.glint.rawvariables.MAEEvaluationException;
import com.midedor.mae.glint.rawvariables.MAEInvalidArgumentException;
import com.midedor.mae.glint.rawvariables.MAERawVariable;
import com.midedor.mae.glint.rawvariables.MAEStringVector;

import java.util.HashMap;
import java.util.Vector;

public class MAEMaskTransformation_A2_SV extends MAEStringVector {

	/**
	 * Source of the strings; position i of its result is kept when position i of the mask is true.
	 */
	private MAEStringVector arg1;
	/** i.e. THE BOOLEAN */
	private MAEBooleanVector arg2;

	public MAEMaskTransformation_A2_SV() {
	}

	public MAEMaskTransformation_A2_SV(MAEStringVector arg1, MAEBooleanVector arg2) {
		this.arg1 = arg1;
		this.arg2 = arg2;
	}
	
	public void reset() {
		initialized = false;
		arg1.reset();
		arg2.reset();
	}

	public String getID() {
		if (arg1 != null && arg2 != null) {
			return new String("MASK(" + arg1.getID() + "," + arg2.getID() + ")");
		} else
			return new String();
	}

	/**
	 * Returns the same text as getID(), built from the argument IDs.
	 */
	public String getDescription() {
		if (arg1 != null && arg2 != null) { 
			return new String("MASK(" + arg1.getID() + "," + arg2.getID() + ")");
		} else
			return new String();
	}

	/**
	 * Keeps the strings whose mask entry is true. The cached result is reused unless the transformation is dependent
	 * or index-dependent.
	 */
	public String[] evaluate(double independentValue) throws MAEEvaluationException {
		if (initialized && !isDependent && !isIndexDependent)
			return _value;
		
		String [] tmp;
		// An argument that depends on neither the variable nor the index is evaluated at 0.0.
		if (!arg1.isDependent() && !arg1.isIndexDependent())
			tmp = arg1.evaluate(0.0d);
		else
			tmp = arg1.evaluate(independentValue);

		// perform mask
		boolean[] tmp2;
		if (!arg2.isDependent() && !arg2.isIndexDependent())
			tmp2 = arg2.evaluate(0.0d);
		else
			tmp2 = arg2.evaluate(independentValue);

		// The result length is the number of true mask entries.
		int count = 0;
		for (int i = 0; i < tmp2.length; i++)
			if (tmp2[i])
				count++;
		
		_value= new String[count];

		count = 0;
		// The mask length drives the loop, so each true position must be a valid index into the
		// string result. Example: ["a","b","c"] with mask [false,true,true] give ["b","c"].
		for (int i = 0; i < tmp2.length; i++) {
			if (tmp2[i]) {
				_value[count++]= tmp[i];				
			}
		}

		initialized = true;
		return _value;
	}
	
	/**
	 * Recomputes on every call, with no cache check.
	 */
	public String[] evaluate(HashMap m) throws MAEEvaluationException {		
		String[] tmp= arg1.evaluate(m);

		// perform mask
		boolean[] tmp2 = arg2.evaluate(m);

		int count = 0;
		for (int i = 0; i < tmp2.length; i++)
			if (tmp2[i])
				count++;
		
		_value= new String[count];

		count = 0;
		for (int i = 0; i < tmp2.length; i++) {
			if (tmp2[i]) {
				_value[count++]= tmp[i];				
			}
		}

		initialized = true;
		return _value;
	}

	/**
	 * Reports 0 until an evaluation has filled _value.
	 */
	public int getLength() {
		if (_value != null)
			return _value.length;
		else
			return 0;
	}

	/**
	 * The first argument must convert to a string vector and the second to a boolean vector; a
	 * failed conversion throws with that argument's ID and type.
	 */
	public void setArgument(Vector args) throws MAEInvalidArgumentException {
		if (args.size() < 2) {
			throw new MAEInvalidArgumentException("MASK", "", "StringVector", "");
		} else {
			arg1 = MAETransformation.convertRawToStringVector((MAERawVariable) args.elementAt(0));
			if (arg1 == null)
				throw new MAEInvalidArgumentException("MASK", ((MAERawVariable) args.elementAt(0)).getID(),
						"StringVector", ((MAERawVariable) args.elementAt(0)).getRawVariableType());
			arg2 = MAETransformation.convertRawToBooleanVector((MAERawVariable) args.elementAt(1));
			if (arg2 == null)
				throw new MAEInvalidArgumentException("MASK", ((MAERawVariable) args.elementAt(1)).getID(),
						"BooleanVector", ((MAERawVariable) args.elementAt(1)).getRawVariableType());
		}
		// The flags are only raised, never cleared, here.
		if (arg1.isDependent() || arg2.isDependent())
			isDependent = true;
		if (arg1.isIndexDependent() || arg2.isIndexDependent())
			isIndexDependent = true;
	}
}
