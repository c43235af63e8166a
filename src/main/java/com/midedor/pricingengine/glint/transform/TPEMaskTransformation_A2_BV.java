/*
 * Selects the entries of one boolean vector at the positions where a second boolean vector is
 * true, keeping their order. Arguments come from the two-argument constructor or from setArgument,
 * which also copies the arguments' dependency flags onto this node. evaluate(double) keeps its
 * result in _value and reuses it until reset unless a dependency flag is set. evaluate(HashMap)
 * always recomputes. reset clears that cache and passes the call to both arguments.
 */
package com.midedor.pricingengine.glint.transform;

import com.midedor.pricingengine.glint.rawvariables.MPEBooleanVector;
import com.midedor.pricingengine.glint.rawvariables.MPEEvaluationException;
import com.midedor.pricingengine.glint.rawvariables.MPERawVariable;
import com.midedor.pricingengine.glint.rawvariables.TPEInvalidArgumentException;

import java.util.HashMap;
import java.util.Vector;

public class TPEMaskTransformation_A2_BV extends MPEBooleanVector {

	private MPEBooleanVector arg1;

	private MPEBooleanVector arg2;

	public TPEMaskTransformation_A2_BV() {
		super();
	}

	public TPEMaskTransformation_A2_BV(MPEBooleanVector arg1, MPEBooleanVector arg2) {
		super();
		this.arg1 = arg1;
		this.arg2 = arg2;
	}

	public void reset() {
		initialized = false;
		arg1.reset();
		arg2.reset();
	}

	public String getID() {
		if ((arg1 == null) || (arg2 == null))
			return (new String());

		return (new String("MASK(" + arg1.getID() + "," + arg2.getID() + ")"));
	}

	public String getDescription() {
		if ((arg1 == null) || (arg2 == null))
			return (new String());

		return (new String("MASK(" + arg1.getID() + "," + arg2.getID() + ")"));
	}

	/**
	 * Once a result is cached and neither dependency flag is set, it is returned without
	 * evaluating either argument.
	 */
	public boolean[] evaluate(double independentValue) throws MPEEvaluationException {
		if (initialized == true && isDependent == false && isIndexDependent == false)
			return (_value);

		begintrace();

		boolean[] tmp, tmp2;

		// An argument with neither dependency flag is evaluated with 0.0 instead of the caller's
		// value.
		if ((arg1.isDependent() == false) && (arg1.isIndexDependent() == false)) {
			tmp = arg1.evaluate(0.0);
		}
		else {
			tmp = arg1.evaluate(independentValue);
		}

		if ((arg2.isDependent() == false) && (arg2.isIndexDependent() == false)) {
			tmp2 = arg2.evaluate(0.0);
		}
		else {
			tmp2 = arg2.evaluate(independentValue);
		}

		// The first pass counts the true mask entries to size the array, and the second copies
		// them; e.g. source [T,F,F,T] with mask [F,T,T,F] gives count 2 and result [F,F].
		int count = 0;
		for (int i = 0; i < tmp2.length; i++) {
			if (tmp2[i] == true) {
				count++;
			}
		}
		_value = new boolean[count];
		count = 0;
		for (int i = 0; i < tmp2.length; i++) {
			if (tmp2[i] == true) {
				_value[count++] = tmp[i];
			}
		}

		endtrace();

		initialized = true;
		return (_value);
	}

	/**
	 * Always recomputes from the map but still sets initialized, so a later evaluate(double) on a
	 * node with no dependency flags returns this result.
	 */
	public boolean[] evaluate(HashMap m) throws MPEEvaluationException {
		begintrace();

		boolean[] tmp = arg1.evaluate(m);
		boolean[] tmp2 = arg2.evaluate(m);

		int count = 0;
		for (int i = 0; i < tmp2.length; i++) {
			if (tmp2[i] == true) {
				count++;
			}
		}
		_value = new boolean[count];
		count = 0;
		for (int i = 0; i < tmp2.length; i++) {
			if (tmp2[i] == true) {
				_value[count++] = tmp[i];
			}
		}

		endtrace();
		initialized = true;
		return (_value);
	}

	/**
	 * Length of the last computed result, or 0 before any evaluation.
	 */
	public int getLength() {
		if (_value != null)
			return (_value.length);
		return (0);
	}

	/**
	 * Needs at least two raw variables and uses only the first two; a failed conversion throws
	 * with that variable's ID and type.
	 */
	public int setArgument(Vector args) throws TPEInvalidArgumentException {
		if (args.size() < 2) {
			throw new TPEInvalidArgumentException("MASK", "", "BooleanVector", "");
		}

		arg1 = TPETransformation.convertRawToBooleanVector((MPERawVariable) args.elementAt(0));
		if (arg1 == null) {
			throw new TPEInvalidArgumentException("MASK", ((MPERawVariable) args.elementAt(0)).getID(), "BoolranVector", ((MPERawVariable) args.elementAt(0)).getRawVariableType());
		}

		arg2 = TPETransformation.convertRawToBooleanVector((MPERawVariable) args.elementAt(1));
		if (arg2 == null) {
			throw new TPEInvalidArgumentException("MASK", ((MPERawVariable) args.elementAt(1)).getID(), "BooleanVector", ((MPERawVariable) args.elementAt(1)).getRawVariableType());
		}

		if (arg1.isDependent() || arg2.isDependent()) {
			isDependent = true;
		}
		if (arg1.isIndexDependent() || arg2.isIndexDependent()) {
			isIndexDependent = true;
		}

		return (0);
	}

}
