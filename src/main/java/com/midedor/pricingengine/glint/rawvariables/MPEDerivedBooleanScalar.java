package com.midedor.pricingengine.glint.rawvariables;

import java.util.HashMap;

/**
   A MPEDerivedBooleanScalar  is the equivalent of a BooleanScalar RawVariable passed by value
       acting as a wrapper for MPEBooleanScalarInt interface calls, it is a Boolean
       result object obtained via a function call.
*/
public class MPEDerivedBooleanScalar extends MPEBooleanScalar
{
	/**
	 * Evaluation, reset and dependence are delegated to this wrapped variable; only the id and
	 * description belong to the wrapper.
	 */
	private MPEBooleanScalar _rv;
	private String _name;

public
MPEDerivedBooleanScalar(MPEBooleanScalar value,String name) {
	_rv = value;
	// The name is copied; a null name throws NullPointerException here.
	_name = new String(name);
}
public void
reset() {
	_rv.reset();
}


public
String getID() {
	return _name;
}

public
String getDescription() {
	return "";
}

public
boolean evaluate(double aIndependentValue)throws MPEEvaluationException {
	// A null wrapped variable throws NullPointerException on the first delegated call.
	return _rv.evaluate(aIndependentValue);
}



public
boolean evaluate(HashMap values)throws MPEEvaluationException {
	return _rv.evaluate(values);
}

public
boolean isDependent() {
	return _rv.isDependent();
}
}
