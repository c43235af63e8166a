/*
 * Wraps a single categorical string argument under the name CATVALUE and yields its value as one
 * string. When GLINT_USE_CATEGORY_INDEX is set, the argument's category index is looked up in its
 * category list; otherwise the argument's own string value is returned. setArgument or the
 * constructor must bind the argument first. The independent-value overload caches the result in
 * _value, while the mapping overload always recomputes it.
 */
package com.midedor.pricingengine.glint.transform;

import com.midedor.pricingengine.glint.rawvariables.MPECategoricalString;
import com.midedor.pricingengine.glint.rawvariables.MPEEvaluationException;
import com.midedor.pricingengine.glint.rawvariables.MPERawVariable;
import com.midedor.pricingengine.glint.rawvariables.MPEString;
import com.midedor.pricingengine.glint.rawvariables.TPEInvalidArgumentException;

import java.util.HashMap;
import java.util.Vector;

/*
 * This class outputs the value for a categorical variable. If GLINT_USE_CATEGORY_INDEX is set, the category
 * index is mapped to the category value; otherwise the argument's value is output directly.
 */

public class TPECSValueTransformation_A1_S extends MPEString {

// Local members
	
	private MPECategoricalString arg;
	
// Constructors

	public TPECSValueTransformation_A1_S(){}
	
	/**
	 * Binds the argument without copying its dependency flags, unlike setArgument.
	 */
	public TPECSValueTransformation_A1_S(MPECategoricalString _arg){
		arg = _arg;
	}
	
// Access to class data

	public String getID(){
		if (arg == null) return new String();
		return new String("CATVALUE(" + arg.getID() + ")");
	}

	public void reset(){
		initialized = false;
		// Passes the reset on to the argument, which therefore must be bound.
		arg.reset();
	}

	public String getDescription(){
		if (arg == null) return new String();
		return new String("CATVALUE(" + arg.getDescription() + ")");
	}
	
// Evaluation

	public String evaluate(final double independentValue) throws MPEEvaluationException{
		// The cached value is reused only when this node is neither dependent nor index dependent.
		if ((initialized == true) && (isDependent == false) && (isIndexDependent == false)) return _value;

		if (GLINT_USE_CATEGORY_INDEX) {
			int index = 0;
			
			// An argument that is not dependent is evaluated at 0.0, so the passed value has no
			// effect on it.
			if ((arg.isDependent() == false) && (arg.isIndexDependent() == false))
				index = arg.indexEvaluate(0.0);
			else
				index = arg.indexEvaluate(independentValue);
			
			String temp[] = arg.getCategories();
			// With four categories, indices 0 to 3 select a category, and any other index,
			// including -1, throws.
			if ((index >= 0) && (index < temp.length))
				_value = temp[index];
			else
				throw new MPEEvaluationException("not a valid category index");
		}
		else {
			if ((arg.isDependent() == false) && (arg.isIndexDependent() == false))
				_value = arg.evaluate(0.0);
			else
				_value = arg.evaluate(independentValue);
		}
		
		// The result is only marked initialized after a valid lookup or a direct evaluation has
		// completed.
		initialized = true; return _value;
	}
	
	/**
	 * Always recomputes from the mapping and never consults the cache.
	 */
	public String evaluate(final HashMap mapping) throws MPEEvaluationException{
		if (GLINT_USE_CATEGORY_INDEX) {
			int index = 0;
			
			index = arg.indexEvaluate(mapping);
			String temp[] = arg.getCategories();
			if ((index >= 0) && (index < temp.length))
				_value = temp[index];
			else
				throw new MPEEvaluationException("not a valid category index");
		}
		else
			_value = arg.evaluate(mapping);
		
		initialized = true; return _value;
	}
	
// Set the arguments	

	public int setArgument(final Vector v) throws TPEInvalidArgumentException{
		// One element is required, and any further elements are ignored.
		if (v.size() < 1) throw new TPEInvalidArgumentException("CATVALUE", "", "CategoricalString", "");

		// The error names the first element's ID and its actual raw type when it cannot be
		// converted to a categorical string.
		arg = TPETransformation.convertRawToCategoricalString((MPERawVariable)v.elementAt(0)); if (arg == null) throw new TPEInvalidArgumentException("CATVALUE", ((MPERawVariable)v.elementAt(0)).getID(), "CategoricalString", ((MPERawVariable)v.elementAt(0)).getRawVariableType());
		// Flags are copied only when true, so they stay set once turned on.
		if (arg.isDependent() == true) isDependent = true;
		if (arg.isIndexDependent() == true) isIndexDependent = true;
		return 0;
	}
}
