/*
 * Multiplies two numeric scalar arguments and caches the product in the inherited _value.
 * setArgument fills both arguments from the first two raw variables and marks this node dependent
 * or index-dependent if either argument is. evaluate(double) reuses the cached product only when
 * neither flag is set, while evaluate(HashMap) always recomputes. reset clears the cache and
 * resets both arguments.
 */
package com.midedor.pricingengine.glint.transform;

import com.midedor.pricingengine.glint.rawvariables.MPEEvaluationException;
import com.midedor.pricingengine.glint.rawvariables.MPENumericScalar;
import com.midedor.pricingengine.glint.rawvariables.MPERawVariable;
import com.midedor.pricingengine.glint.rawvariables.TPEInvalidArgumentException;

import java.util.HashMap;
import java.util.Vector;

public class TPETimesTransformation_A2_NS extends MPENumericScalar {

private MPENumericScalar arg1, arg2;

public TPETimesTransformation_A2_NS() { }

/**
 * Either argument may be null here, but reset and evaluate then throw NullPointerException.
 */
public TPETimesTransformation_A2_NS(MPENumericScalar arg1, MPENumericScalar arg2) { 
	
    this.arg1 = arg1;
    this.arg2 = arg2;
}

public void reset() { 
     
    initialized = false;
    arg1.reset();
    arg2.reset();
}

public String getID() { 
     
    // With either argument missing the ID is empty rather than a partial TIMES(...).
    if (arg1 == null || arg2 == null)
	return new String();

    return new String("TIMES(" + arg1.getID() + "," + arg2.getID() + ")");
}

public String getDescription() {

    if (arg1 == null || arg2 == null)
	return new String();

    // The two descriptions are joined with a comma, so a and b give TIMES(a,b).
    return new String("TIMES(" + arg1.getDescription() + "," + arg2.getDescription() + ")");
}

public double evaluate(double independentValue) throws MPEEvaluationException {

    if (initialized && !isDependent && !isIndexDependent)
	return _value;

    begintrace();

    double 	tmp1, tmp2;
        
    // Each argument gets the independent value only if it depends on it or on the index; otherwise
    // it gets 0.0. For example, a constant 3 and a dependent x evaluated at 2 give 3 * 2 = 6.
    if (arg1.isDependent() || arg1.isIndexDependent())
	tmp1 = arg1.evaluate(independentValue);
    else
	tmp1 = arg1.evaluate(0.0);
    if (arg2.isDependent() || arg2.isIndexDependent())
	tmp2 = arg2.evaluate(independentValue);
    else
	tmp2 = arg2.evaluate(0.0);
    
    _value = tmp1 * tmp2;
    
    
    endtrace();

    initialized = true;

    return _value;
}

/**
 * Both arguments are evaluated against the same map, and the cache flag is set even though this
 * path never reads it.
 */
public double evaluate(HashMap m) throws MPEEvaluationException {

    begintrace();

    double 	tmp1, tmp2;
    tmp1 = arg1.evaluate(m);
    tmp2 = arg2.evaluate(m);
    _value = tmp1 * tmp2;

    endtrace();

    initialized = true;

    return _value;
}

public int setArgument(Vector args) throws TPEInvalidArgumentException {

    // Fewer than two elements fail before any argument is converted; elements after the second are
    // ignored.
    if (args.size() < 2) throw new TPEInvalidArgumentException("TIMES", "","NumericScalar","");

    arg1 = TPETransformation.convertRawToNumericScalar((MPERawVariable)(args.elementAt(0)));    
    arg2 = TPETransformation.convertRawToNumericScalar((MPERawVariable)(args.elementAt(1)));    

    // Both conversions run before either check, so a null first argument is reported even if the
    // second is also invalid.
    if ( arg1 == null ) throw new TPEInvalidArgumentException("TIMES", ((MPERawVariable)(args.elementAt(0))).getID(), "NumericScalar", ((MPERawVariable)(args.elementAt(0))).getRawVariableType());
    if ( arg2 == null ) throw new TPEInvalidArgumentException("TIMES", ((MPERawVariable)(args.elementAt(1))).getID(), "NumericScalar", ((MPERawVariable)(args.elementAt(1))).getRawVariableType());

    // need to work on setting the flag...
    if ( arg1.isDependent() || arg2.isDependent() ) isDependent = true;
    if ( arg1.isIndexDependent() || arg2.isIndexDependent() ) isIndexDependent = true;

    return 0;

}

}
