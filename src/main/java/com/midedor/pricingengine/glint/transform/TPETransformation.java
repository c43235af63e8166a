/*
 * Narrows a raw variable to one of its typed subclasses by checking the integer code returned from
 * getRawVariableType. Each helper returns the variable cast to the requested type when the code
 * matches, and null otherwise, so callers such as the setArgument methods test for null to reject
 * a wrong argument type. The codes checked are 0 numeric scalar, 1 numeric vector, 2 boolean
 * scalar, 3 boolean vector, 4 string, 5 string vector, 6 categorical string, 7 categorical string
 * vector, 8 date and 9 date vector.
 */
package com.midedor.pricingengine.glint.transform;

import com.midedor.pricingengine.glint.rawvariables.MPEBooleanScalar;
import com.midedor.pricingengine.glint.rawvariables.MPEBooleanVector;
import com.midedor.pricingengine.glint.rawvariables.MPECategoricalString;
import com.midedor.pricingengine.glint.rawvariables.MPECategoricalStringVector;
import com.midedor.pricingengine.glint.rawvariables.MPEDate;
import com.midedor.pricingengine.glint.rawvariables.MPEDateVector;
import com.midedor.pricingengine.glint.rawvariables.MPENumericScalar;
import com.midedor.pricingengine.glint.rawvariables.MPENumericVector;
import com.midedor.pricingengine.glint.rawvariables.MPERawVariable;
import com.midedor.pricingengine.glint.rawvariables.MPEString;
import com.midedor.pricingengine.glint.rawvariables.MPEStringVector;

public class TPETransformation {
    /**
     * A null pRaw throws NullPointerException; a code of 0 on an object that is not an
     * MPENumericScalar throws ClassCastException at the cast.
     */
    public static MPENumericScalar convertRawToNumericScalar(MPERawVariable pRaw) {

    if ( pRaw.getRawVariableType() == 0 ) {
	return (MPENumericScalar)pRaw;
    }
    // Any other code, such as 1 for a numeric vector, gives null rather than an exception.
    return null;
}

public static MPENumericVector convertRawToNumericVector(MPERawVariable pRaw) {

    // The type code alone decides the result; the object's class is not checked before the cast.
    if ( pRaw.getRawVariableType() == 1 ) {
	return (MPENumericVector)pRaw;
    }
    return null;
}

public static MPEString convertRawToString(MPERawVariable pRaw) {

    if ( pRaw.getRawVariableType() == 4 ) {
	return (MPEString)pRaw;
    }
    return null;
}

public static MPEStringVector convertRawToStringVector(MPERawVariable pRaw) {

    if ( pRaw.getRawVariableType() == 5 ) {
	return (MPEStringVector)pRaw;
    }
    return null;
}

public static MPECategoricalString convertRawToCategoricalString(MPERawVariable pRaw) {

    if ( pRaw.getRawVariableType() == 6 ) {
	return (MPECategoricalString)pRaw;
    }
    return null;
}

public static MPECategoricalStringVector convertRawToCategoricalStringVector(MPERawVariable pRaw) {

    if ( pRaw.getRawVariableType() == 7 ) {
	return (MPECategoricalStringVector)pRaw;
    }
    return null;
}

public static MPEBooleanScalar convertRawToBooleanScalar(MPERawVariable pRaw) {

    if ( pRaw.getRawVariableType() == 2 ) {
	return (MPEBooleanScalar)pRaw;
    }
    return null;
}

public static MPEBooleanVector convertRawToBooleanVector(MPERawVariable pRaw) {

    if ( pRaw.getRawVariableType() == 3 ) {
	return (MPEBooleanVector)pRaw;
    }
    return null;
}

public static MPEDate convertRawToDate(MPERawVariable pRaw) {

    if ( pRaw.getRawVariableType() == 8 ) {
	return (MPEDate)pRaw;
    }
    return null;
}

public static MPEDateVector convertRawToDateVector(MPERawVariable pRaw) {

    if ( pRaw.getRawVariableType() == 9 ) {
	return (MPEDateVector)pRaw;
    }
    return null;
}


}
