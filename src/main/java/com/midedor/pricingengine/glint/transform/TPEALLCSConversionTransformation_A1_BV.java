/*
 * Encodes a categorical string as a one-hot boolean vector with one slot per category, in
 * getCategories order. The category list is fetched lazily on the first evaluate and kept for the
 * life of the object. With GLINT_USE_CATEGORY_INDEX the argument reports the position itself;
 * otherwise the evaluated string is looked up in a category-to-position table. Both evaluate
 * overloads share the same array and table.
 */
package com.midedor.pricingengine.glint.transform;

import com.midedor.pricingengine.glint.rawvariables.MPEBooleanVector;
import com.midedor.pricingengine.glint.rawvariables.MPECategoricalString;
import com.midedor.pricingengine.glint.rawvariables.MPEEvaluationException;
import com.midedor.pricingengine.glint.rawvariables.MPERawVariable;
import com.midedor.pricingengine.glint.rawvariables.TPEInvalidArgumentException;

import java.util.HashMap;
import java.util.Hashtable;
import java.util.Vector;

public class TPEALLCSConversionTransformation_A1_BV extends MPEBooleanVector {

    private MPECategoricalString arg; 
    /**
     * Tracks whether the category array, result array and table have been built. It is separate
     * from the inherited initialized flag, so reset does not rebuild them.
     */
    private boolean isInitialized;
    /**
     * Maps each category string to its position; it is filled only when category indexes are off.
     */
    private Hashtable tmpTable = new Hashtable();
    private String[] tmpVector;
    private int iVectorSize = 0;

    public TPEALLCSConversionTransformation_A1_BV() {
	this.isInitialized = false;
    }

    public TPEALLCSConversionTransformation_A1_BV(MPECategoricalString arg) {
	this.arg = arg;
	this.isInitialized = false;
    }		  

    public void reset() {
	initialized = false;
	arg.reset();
    }

    public String getID() {
        if (arg == null) return new String();
        return new String("ALLCStoBV(" + arg.getID() + ")");
    }

    public String getID(int i) {
        if (arg == null) return new String();
        return new String("ALLCStoBV(" + arg.getID(i) + ")");
    }

    public String getDescription() {
        if (arg == null) return new String();
	return new String("ALLCStoBV(" + arg.getDescription() + ")");
    }

    public boolean[] evaluate(double independentValue) throws MPEEvaluationException {


	if (initialized && !isDependent && !isIndexDependent)
	    return _value;

	begintrace();

	int errorReturn = 0;
	int index = 0;

	if (GLINT_USE_CATEGORY_INDEX) {
	    if (!isInitialized) {
		tmpVector = arg.getCategories();
		iVectorSize = tmpVector.length;
		_value = new boolean[iVectorSize];
		isInitialized = true;
	    }

	    // In index mode the table is never used; the argument's own position is taken as is.
	    index = arg.indexEvaluate(independentValue);

	    for (int i=0; i<iVectorSize; i++) {
		_value[i] = false;
	    }

	} else {
	    if (!isInitialized) {
		// initialize the tmpVector, _value, hashtable, etc.
		tmpVector = arg.getCategories();
		iVectorSize = tmpVector.length;
		_value = new boolean[iVectorSize];

		// A category listed twice is overwritten by its later entry, so it maps to its last
		// position.
		for (int i=0; i < iVectorSize; i++) {
		    tmpTable.put(tmpVector[i], new Integer(i));
		}
		isInitialized = true;
	    }

	    String tmpStr = arg.evaluate(independentValue);


	    // Clearing every slot first removes the previous call's true, because the array is reused.
	    for (int i=0; i<iVectorSize; i++) {
		_value[i] = false;
	    }

	    // A value missing from the categories gives a negative position, leaving every slot false.
	    Integer tmpIndex = (Integer) tmpTable.get(tmpStr);
	    index = (tmpIndex != null) ? tmpIndex.intValue() : -1;
	}

	// For categories A, B, C and the value B, position 1 is set and the result is false, true,
	// false.
	if (index >= 0) {
	    _value[index] = true;
	    errorReturn = 0;
	} else {
	    errorReturn = 1;
	}

	endtrace();

        initialized = true;	

	// The returned array is the object's own, so a later evaluate overwrites what an earlier
	// caller holds.
	return _value;
    }

    /**
     * Shares state with evaluate(double) but always recomputes, reading the value from m.
     */
    public boolean[] evaluate(HashMap m) throws MPEEvaluationException {
	begintrace();
	int errorReturn = 0;
	int index = 0;

	if (GLINT_USE_CATEGORY_INDEX) {
	    if (!isInitialized) {
		tmpVector = arg.getCategories();
		iVectorSize = tmpVector.length;
		_value = new boolean[iVectorSize];
		isInitialized = true;
	    }

	    index = arg.indexEvaluate(m);

	    for (int i=0; i<iVectorSize; i++) {
		_value[i] = false;
	    }

	} else {
	    if (!isInitialized) {
		// initialize the tmpVector, _value, hashtable, etc.
		tmpVector = arg.getCategories();
		iVectorSize = tmpVector.length;
		_value = new boolean[iVectorSize];

		for (int i=0; i < iVectorSize; i++) {
		    tmpTable.put(tmpVector[i], new Integer(i));
		}
		isInitialized = true;
	    }

	    String tmpStr = arg.evaluate(m);


	    for (int i=0; i<iVectorSize; i++) {
		_value[i] = false;
	    }

	    Integer tmpIndex = (Integer) tmpTable.get(tmpStr);
	    index = (tmpIndex != null) ? tmpIndex.intValue() : -1;
	}

	if (index >= 0) {
	    _value[index] = true;
	    errorReturn = 0;
	} else {
	    errorReturn = 1;
	}

	endtrace();

        initialized = true;
	return _value;
    }


    /**
     * Asks the argument for its categories on each call rather than using the cached size, and
     * returns 0 before an argument is set.
     */
    public int getLength() {
	if (arg != null) {
	    return arg.getCategories().length;
	} else {
	    return 0;
	}
    }

    public int setArgument(Vector args) throws TPEInvalidArgumentException {

	if (args.size() < 1) // must have at least one argument
	    throw new TPEInvalidArgumentException("ALLCStoBV", "", "CategoricalString", "");

	arg = TPETransformation.convertRawToCategoricalString((MPERawVariable)args.elementAt(0));

	if (arg == null) 
	    throw new TPEInvalidArgumentException("ALLCStoBV", ((MPERawVariable)args.elementAt(0)).getID(), "CategoricalString", ((MPERawVariable)args.elementAt(0)).getRawVariableType());

	if (arg.isDependent() == true) 
	    isDependent = true;
	if (arg.isIndexDependent() == true)
	    isIndexDependent = true;

	return 0;
    }
}
