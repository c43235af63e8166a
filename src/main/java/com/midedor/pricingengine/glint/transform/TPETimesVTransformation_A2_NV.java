/*
 * Multiplies each element of a numeric vector by a numeric scalar, giving dense or sparse results
 * whose length follows the vector. setArgument takes the vector from the first raw variable and
 * the scalar from the second, and raises this node's dependency flags if either argument has them.
 * The double-based evaluations skip work when a result exists and neither flag is set, while the
 * map-based ones always recompute. All four evaluation paths set the same inherited initialized
 * flag, which reset clears before resetting both arguments.
 */
package com.midedor.pricingengine.glint.transform;

import cern.colt.matrix.impl.SparseDoubleMatrix1D;

import com.midedor.pricingengine.glint.rawvariables.MPEEvaluationException;
import com.midedor.pricingengine.glint.rawvariables.MPENumericScalar;
import com.midedor.pricingengine.glint.rawvariables.MPENumericVector;
import com.midedor.pricingengine.glint.rawvariables.MPERawVariable;
import com.midedor.pricingengine.glint.rawvariables.TPEInvalidArgumentException;

import java.util.HashMap;
import java.util.Vector;

public class TPETimesVTransformation_A2_NV extends MPENumericVector {

private MPENumericVector arg1;
private MPENumericScalar arg2;

public TPETimesVTransformation_A2_NV() { }

public TPETimesVTransformation_A2_NV(MPENumericVector arg1, MPENumericScalar arg2) {
		
    this.arg1 = arg1;
    this.arg2 = arg2;
}

public void reset() 
{ 
     
    initialized = false;
    arg1.reset();
    arg2.reset();
}

public String getID() 
{ 
    if (arg1 == null || arg2 == null) return new String();

    return new String("TIMESV(" + arg1.getID() + "," + arg2.getID() + ")");
}

public String getID(int i) 
{ 
    if (arg1 == null || arg2 == null) return new String();

    // Only the vector side is indexed: element i of a vector with IDs v0,v1 and scalar s gives
    // TIMESV(vi,s).
    return new String("TIMESV(" + arg1.getID(i) + "," + arg2.getID() + ")");
}

public String getDescription() {

    if (arg1 == null || arg2 == null)
	return new String();

    // Unlike getID, no comma separates the two parts, so descriptions a and b give TIMESV(ab).
    return new String("TIMESV(" + arg1.getDescription() + arg2.getDescription() + ")");
}

public double[] evaluate(double independentValue) throws MPEEvaluationException {

    if (initialized && !isDependent && !isIndexDependent)
	return _value;

    begintrace();

    double[] 	tmp1;
    double	tmp2;
	
    // The vector and the scalar are each given the independent value only when they depend on it
    // or on the index, and 0.0 otherwise.
    if (arg1.isDependent() || arg1.isIndexDependent())
        tmp1 = arg1.evaluate(independentValue);
    else
        tmp1 = arg1.evaluate(0.0);
    if (arg2.isDependent() || arg2.isIndexDependent())
        tmp2 = arg2.evaluate(independentValue);
    else
        tmp2 = arg2.evaluate(0.0);
    
    // The length comes from the vector alone, so [1,2,3] times 2 gives [2,4,6] in a reused array
    // of length 3.
    int n = tmp1.length;
    // The same array object is returned on every call and overwritten each time.
    if (_value.length != n) _value = new double[n];
    for (int i = 0; i < n; i++)
	    _value[i] = tmp1[i] * tmp2;
    


    endtrace();

    initialized = true;

    return _value;
}


public double[] evaluate(HashMap m) throws MPEEvaluationException {

    begintrace();

    double[] 	tmp1;
    double	tmp2;

    tmp1 = arg1.evaluate(m);
    tmp2 = arg2.evaluate(m);
    
    int n = tmp1.length;
    if (_value.length != n) _value = new double[n];
    for (int i = 0; i < n; i++)
	_value[i] = tmp1[i] * tmp2;

    endtrace();

    initialized = true;

    return _value;
}

public SparseDoubleMatrix1D sparseEvaluate(double independentValue) throws MPEEvaluationException 
{
    // This check reads the same initialized flag as the dense evaluate, not a separate sparse
    // flag.
    if (initialized && !isDependent && !isIndexDependent)
	return _sparseValue;

    begintrace();

    SparseDoubleMatrix1D 	tmp1;
    double	tmp2;
	
    // Both arguments receive the independent value as given, without the dependency test the dense
    // path makes.
    tmp1 = arg1.sparseEvaluate(independentValue);
    tmp2 = arg2.evaluate(independentValue);
    
    int n = tmp1.size();
    if (_sparseValue.size() != n) _sparseValue = new SparseDoubleMatrix1D(n);
    // Every index is written, so the sparse result holds an entry for each position whose product
    // is non-zero.
    for (int i = 0; i < n; i++)
	_sparseValue.setQuick(i, tmp1.getQuick(i) * tmp2);
    


    endtrace();

    initialized = true;

    return _sparseValue;
}

public SparseDoubleMatrix1D sparseEvaluate(HashMap m) throws MPEEvaluationException {

    begintrace();

    SparseDoubleMatrix1D 	tmp1;
    double	tmp2;
    
    tmp1 = arg1.sparseEvaluate(m);
    tmp2 = arg2.evaluate(m);
    
    int n = tmp1.size();
    if (_sparseValue.size() != n) 
	    _sparseValue = new SparseDoubleMatrix1D(n);
    for (int i = 0; i < n; i++)
	    _sparseValue.setQuick(i,tmp1.getQuick(i) * tmp2);

    endtrace();

    initialized = true;

    return _sparseValue;
}

/**
 * The length is the vector argument's length, or 0 before any argument is set.
 */
public int getLength() {

    if (arg1 != null) 
	return arg1.getLength();
    else
	return 0;
}
 
public int setArgument(Vector args) throws TPEInvalidArgumentException 
{
    // Fewer than two elements fail with the vector type named in the message, even though the
    // second argument must be a scalar.
    if (args.size() < 2) throw new TPEInvalidArgumentException("TIMESV", "","NumericVector","");

    arg1 = TPETransformation.convertRawToNumericVector((MPERawVariable)(args.elementAt(0)));    
    arg2 = TPETransformation.convertRawToNumericScalar((MPERawVariable)(args.elementAt(1)));    

    // Both conversions are done before either is checked, so the first argument is reported when
    // both are wrong.
    if ( arg1 == null ) throw new TPEInvalidArgumentException("TIMESV", ((MPERawVariable)(args.elementAt(0))).getID(), "NumericVector", ((MPERawVariable)(args.elementAt(0))).getRawVariableType());
    if ( arg2 == null ) throw new TPEInvalidArgumentException("TIMESV", ((MPERawVariable)(args.elementAt(1))).getID(), "NumericScalar", ((MPERawVariable)(args.elementAt(1))).getRawVariableType());

    // need to work on setting the flag...
    if ( arg1.isDependent() || arg2.isDependent() ) isDependent = true;
    if ( arg1.isIndexDependent() || arg2.isIndexDependent() ) isIndexDependent = true;

    return 0;

}

}
