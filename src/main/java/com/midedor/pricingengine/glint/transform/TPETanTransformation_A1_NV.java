/*
 * Computes the tangent of each element of a numeric vector argument, either as a dense array or as
 * a sparse vector. setArgument takes the argument from the first raw variable it is given and
 * copies its dependency flags. The evaluate(double) and sparseEvaluate(double) paths return their
 * cached result when neither flag is set, while the map-based paths always recompute. reset clears
 * both cache flags and passes the reset on to the argument.
 */
package com.midedor.pricingengine.glint.transform;

import cern.colt.matrix.impl.SparseDoubleMatrix1D;

import com.midedor.pricingengine.glint.rawvariables.MPEEvaluationException;
import com.midedor.pricingengine.glint.rawvariables.MPENumericVector;
import com.midedor.pricingengine.glint.rawvariables.MPERawVariable;
import com.midedor.pricingengine.glint.rawvariables.TPEInvalidArgumentException;

import java.util.HashMap;
import java.util.Vector;

public class TPETanTransformation_A1_NV extends MPENumericVector {

private MPENumericVector arg;
/**
 * The sparse result is cached apart from the dense one, using this flag in place of the inherited
 * initialized flag, so each form is computed at least once.
 */
private boolean sparseInitialized = false;

public TPETanTransformation_A1_NV() { }

public TPETanTransformation_A1_NV(MPENumericVector arg) { this.arg = arg; }

public void reset() { 
     
    initialized = false;
    sparseInitialized = false;
    // Throws NullPointerException if no argument was ever set.
    arg.reset();
}

public String getID() { 
     
    if (arg == null)
	return new String();
    return new String("TANV(" + arg.getID() + ")");
}

public String getID(int i) {

    if (arg == null)
        return new String();
    return new String("TANV(" + arg.getID(i) + ")");
}

public String getDescription() {

    if (arg == null)
	return new String();
    return new String("TANV(" + arg.getDescription() + ")");
}

public double[] evaluate(double independentValue) throws MPEEvaluationException {

    // A result that depends on neither the independent value nor the index cannot change, so the
    // first result is reused.
    if (initialized && !isDependent && !isIndexDependent)
	return _value;

    begintrace();

    double[] 	tmp;
    // An argument that depends on neither gets 0.0, so it is always asked with the same input.
    if (arg.isDependent() || arg.isIndexDependent())
        tmp = arg.evaluate(independentValue);
    else
        tmp = arg.evaluate(0.0);
    int n = tmp.length;
    // The inherited array is reused when the length matches, so every call returns the same array
    // object and overwrites what an earlier caller received.
    if (_value.length != n) 
    		_value = new double[n];
    for (int i = 0; i < n; i++)
	    _value[i] = Math.tan(tmp[i]);

    endtrace();

    initialized = true;

    return _value;
}

public double[] evaluate(HashMap m) throws MPEEvaluationException {

    begintrace();

    // No cache check here, but initialized is still set, so a later evaluate(double) on an
    // independent argument returns this map-based result.
    double[] 	tmp = arg.evaluate(m);
    int n = tmp.length;
    if (_value.length != n) 
    		_value = new double[n];
    for (int i = 0; i < n; i++)
	    _value[i] = Math.tan(tmp[i]);

    endtrace();

    initialized = true;

    return _value;
}

public SparseDoubleMatrix1D sparseEvaluate(double independentValue) throws MPEEvaluationException {

    if (sparseInitialized && !isDependent && !isIndexDependent)
	return _sparseValue;

    begintrace();

    SparseDoubleMatrix1D 	tmp = arg.sparseEvaluate(independentValue);
    int n = tmp.size();
    if (_sparseValue.size() != n) 
	    _sparseValue = new SparseDoubleMatrix1D(n);
    // Every index is written, including zeros; since tan(0) is 0, zero entries stay zero.
    for (int i = 0; i < n; i++)
	    _sparseValue.setQuick(i, Math.tan(tmp.getQuick(i)));

    endtrace();

    sparseInitialized = true;

    return _sparseValue;
}

public int getLength() {

    if (arg != null) 
	return arg.getLength();
    else
	return 0;
}

public SparseDoubleMatrix1D sparseEvaluate(HashMap m) throws MPEEvaluationException {

    begintrace();

    SparseDoubleMatrix1D 	tmp = arg.sparseEvaluate(m);
    int n = tmp.size();
    if (_sparseValue.size() != n) 
	    _sparseValue = new SparseDoubleMatrix1D(n);
    for (int i = 0; i < n; i++)
	    _sparseValue.setQuick(i,Math.tan(tmp.getQuick(i)));

    endtrace();

    sparseInitialized = true;

    return _sparseValue;
}

 
/**
 * Only the first element is used and any further elements are ignored; the flags are only ever
 * raised here, never cleared.
 */
public int setArgument(Vector args) throws TPEInvalidArgumentException {

    if (args.size() < 1) throw new TPEInvalidArgumentException("TANV", "","NumericVector","");

    arg = TPETransformation.convertRawToNumericVector((MPERawVariable)(args.elementAt(0)));    
    // The cast throws ClassCastException if the element is not an MPERawVariable.
    if ( arg == null ) throw new TPEInvalidArgumentException("TANV", ((MPERawVariable)(args.elementAt(0))).getID(), "NumericVector", ((MPERawVariable)(args.elementAt(0))).getRawVariableType());

    if ( arg.isDependent() ) isDependent = true;
    if ( arg.isIndexDependent() ) isIndexDependent = true;

    return 0;
}
}
