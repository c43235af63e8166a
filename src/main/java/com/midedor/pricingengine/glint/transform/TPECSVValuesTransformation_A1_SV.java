/*
 * Wraps a categorical string vector argument under the name CATVVALUES and yields its values as a
 * string array. When GLINT_USE_CATEGORY_INDEX is set, it asks the argument for category indices
 * and looks each one up in the argument's category list; otherwise it passes the argument's own
 * string values through. The argument must be bound by setArgument or the one-argument constructor
 * before evaluate, reset or getLength rely on it. Each result is stored in _value and, for the
 * independent-value overload, reused on later calls unless this node's dependent or
 * index-dependent flag is set.
 */
package com.midedor.pricingengine.glint.transform;

import com.midedor.pricingengine.glint.rawvariables.MPECategoricalStringVector;
import com.midedor.pricingengine.glint.rawvariables.MPEEvaluationException;
import com.midedor.pricingengine.glint.rawvariables.MPERawVariable;
import com.midedor.pricingengine.glint.rawvariables.MPEStringVector;
import com.midedor.pricingengine.glint.rawvariables.TPEInvalidArgumentException;

import java.util.HashMap;
import java.util.Vector;

/*
 * This class outputs the list of values for a categorical variable. If GLINT_USE_CATEGORY_INDEX is set, the
 * category indices are mapped to the category values; otherwise the argument's values are output directly.
 */

public class TPECSVValuesTransformation_A1_SV extends MPEStringVector {

// Local members

	private MPECategoricalStringVector arg;
	
// Constructors

	public TPECSVValuesTransformation_A1_SV(){}
	
	/**
	 * Binds the argument directly; unlike setArgument, it does not copy the argument's dependency
	 * flags onto this node.
	 */
	public TPECSVValuesTransformation_A1_SV(MPECategoricalStringVector _arg){
		arg = _arg;
	}
	
// Access to class data

	public void reset(){
		initialized = false;
		// The reset is passed down to the argument, so arg must already be bound here.
		arg.reset();
	} 
	
	public String getID(){
		// With no argument bound, the ID is an empty string rather than an error.
		if (arg == null) return new String();
		return new String("CATVVALUES(" + arg.getID() + ")");
	}

	public String getID(int i){
		if (arg == null) return new String();
		// The per-element ID wraps the argument's ID for element i only.
		return new String("CATVVALUES(" + arg.getID(i) + ")");
	}

	public String getDescription(){
		if (arg == null) return new String();
		return new String("CATVVALUES(" + arg.getDescription() + ")");
	}
	
// Evaluation

	public String[] evaluate(final double independentValue) throws MPEEvaluationException{
		// The cached array is returned only when neither flag is set, since only then can the
		// value not change between calls.
		if ((initialized == true) && (isDependent == false) && (isIndexDependent == false)) return _value;

		if (GLINT_USE_CATEGORY_INDEX) {
			int index[] = new int[0];
			
			// An argument that depends on neither the independent value nor the index is always
			// evaluated at 0.0, whatever value was passed in.
			if ((arg.isDependent() == false) && (arg.isIndexDependent() == false))
				index = arg.indexEvaluate(0.0);
			else
				index = arg.indexEvaluate(independentValue);
			
			String temp[] = arg.getCategories();
			_value = new String[index.length];
			for (int i = 0; i < index.length; i++){
				int ind = index[i];
				// Each index must lie in 0 to categories.length-1; with three categories, an index
				// of 3 or -1 throws MPEEvaluationException after _value has been replaced by a
				// partly filled array.
				if ((ind >= 0) && (ind < temp.length))
					_value[i] = temp[ind];
				else
					throw new MPEEvaluationException(getID() + ": " + ind + "is not a valid category index");
			}
		}
		else {
			if ((arg.isDependent() == false) && (arg.isIndexDependent() == false))
				_value = arg.evaluate(0.0);
			else
				_value = arg.evaluate(independentValue);
		}
		
		// initialized is set only after every index has mapped successfully.
		initialized = true; return _value;
	}
	
	/**
	 * This overload never checks the cache; it always recomputes from the mapping, then stores and
	 * marks the result.
	 */
	public String[] evaluate(final HashMap mapping) throws MPEEvaluationException{
		if (GLINT_USE_CATEGORY_INDEX) {
			int index[] = new int[0];
			
			index = arg.indexEvaluate(mapping);
			String temp[] = arg.getCategories();
			_value = new String[index.length];
			for (int i = 0; i < index.length; i++){
				int ind = index[i];
				if ((ind >= 0) && (ind < temp.length))
					_value[i] = temp[ind];
				else
					throw new MPEEvaluationException(getID() + ": " + ind + "is not a valid category index");
			}
		}
		else
			_value = arg.evaluate(mapping);
		
		initialized = true; return _value;
	}
	
	public int getLength(){
		// The length always follows the argument, and is 0 while none is bound.
		if (arg != null) return arg.getLength();
		return 0;
	}
	
// Set the arguments	

	public int setArgument(final Vector v) throws TPEInvalidArgumentException{
		// At least one element is required, and elements after the first are ignored.
		if (v.size() < 1) throw new TPEInvalidArgumentException("CATVVALUES", "", "CategoricalStringVector", "");
		
		// A null conversion means the first element is not usable as a categorical string vector,
		// and the error reports its ID and actual raw type.
		arg = TPETransformation.convertRawToCategoricalStringVector((MPERawVariable)v.elementAt(0)); if (arg == null) throw new TPEInvalidArgumentException("CATVVALUES", ((MPERawVariable)v.elementAt(0)).getID(), "CategoricalStringVector", ((MPERawVariable)v.elementAt(0)).getRawVariableType());
		// These flags are only ever switched on here and never cleared, so rebinding to a simpler
		// argument keeps them set.
		if (arg.isDependent() == true) isDependent = true;
		if (arg.isIndexDependent() == true) isIndexDependent = true;
		return 0;
	}
}
