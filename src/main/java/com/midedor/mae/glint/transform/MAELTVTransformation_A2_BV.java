/*
 * Tests each element of a numeric vector against a scalar threshold, giving true where the element
 * is strictly less. Both evaluate methods branch on GLINT_USE_SPARSE_VECTORS. The sparse path
 * reads a SparseDoubleMatrix1D from the vector and loops over the vector's reported length, while
 * the dense path loops over the returned array. Results go into the shared _value array, which is
 * replaced only when its length changes, so a caller holding an earlier result sees it
 * overwritten. evaluate(double) returns that array unchanged when neither dependence flag is set
 * and it was filled before.
 */
package com.midedor.mae.glint.transform;

import cern.colt.matrix.impl.SparseDoubleMatrix1D;

import com.midedor.mae.glint.rawvariables.MAEBooleanVector;
import com.midedor.mae.glint.rawvariables.MAEEvaluationException;
import com.midedor.mae.glint.rawvariables.MAEInvalidArgumentException;
import com.midedor.mae.glint.rawvariables.MAENumericScalar;
import com.midedor.mae.glint.rawvariables.MAENumericVector;
import com.midedor.mae.glint.rawvariables.MAERawVariable;

import java.util.HashMap;
import java.util.Vector;

/**
 * LTV ... Less Than Vector Transformation
 * In:      vector of doubles, threshold value (double)
 * Output:  boolean vector 
 * 
 */
public class MAELTVTransformation_A2_BV extends MAEBooleanVector
{
	private MAENumericVector	_arg1;
	private MAENumericScalar	_arg2;

	public MAELTVTransformation_A2_BV()
	{
	}

	public MAELTVTransformation_A2_BV(MAENumericVector arg1,	MAENumericScalar arg2)
	{
		_arg1 = arg1;
		_arg2 = arg2;
	}

  public void reset()
  {
	  initialized = false;
    _arg1.reset();
    _arg2.reset();
  }

  public String getID()
  {
	  if (_arg1 == null || _arg2 == null)
        return new String();
     return new String("LTV("+_arg1.getID()+","+_arg2.getID()+")");
  }

  public String getID(int index)
  {
	  if (_arg1 == null || _arg2 == null)
        return new String();
    // The index picks an ID of the vector operand; the threshold is named in full.
    return new String("LTV("+_arg1.getID(index)+","+_arg2.getID()+")");
  }

  public String getDescription(){
	  if (_arg1 == null || _arg2 == null)
        return new String();
    return new String("LTV("+_arg1.getDescription()+_arg2.getDescription()+")");
  }

  public boolean[] evaluate(double indVar) throws MAEEvaluationException
  {
	  if (initialized && !isDependent && !isIndexDependent) return _value;

    if(GLINT_USE_SPARSE_VECTORS) {
   	  // In this path both operands receive indVar directly, without the dense path's rule of
   	  // evaluating unflagged operands at 0.
   	  SparseDoubleMatrix1D values = _arg1.sparseEvaluate(indVar);
	    double threshold = _arg2.evaluate(indVar);

	    // The loop bound comes from the vector's getLength rather than from the sparse matrix
	    // itself.
	    int l = _arg1.getLength();
 	  if(_value.length != l) _value = new boolean[l];

	    for(int i=0; i < l; i++){
	      _value[i] = (values.getQuick(i) < threshold);
	    }
    } else {
   	  double values[];
   	  if (!_arg1.isDependent() && !_arg1.isIndexDependent()) values = _arg1.evaluate(0);
     	else values = _arg1.evaluate(indVar);

  	  double threshold;
   	  if (!_arg2.isDependent() && !_arg2.isIndexDependent()) threshold = _arg2.evaluate(0);
     	else threshold = _arg2.evaluate(indVar);

     	int l = values.length;
     	if(_value.length != l) _value = new boolean[l];

     	// For example, values [1, 3, 5] with threshold 3 give [true, false, false]; a NaN compares
     	// false.
     	for(int i=0; i < l; i++)	_value[i] = (values[i] < threshold);
    }     

    initialized = true;
    return _value;
  }

  public boolean[] evaluate(HashMap map) throws MAEEvaluationException
  {
	  if(GLINT_USE_SPARSE_VECTORS) {
		  SparseDoubleMatrix1D values = _arg1.sparseEvaluate(map);
		  double threshold = _arg2.evaluate(map);
		
		  int l = _arg1.getLength();
		  if(_value.length != l) _value = new boolean[l];
		
		  for(int i=0; i < l; i++){	      _value[i] = (values.getQuick(i) < threshold);}
    } else {
  	  double values[] = _arg1.evaluate(map);
  	  double threshold = _arg2.evaluate(map);
  
  	  int l = values.length;
  	  if(_value.length != l) _value = new boolean[l];
  	  for(int i=0; i < l; i++) _value[i] = (values[i] < threshold);
    }

    initialized = true;

    return _value;
  }

  public int getLength()
  {
	  // The length follows the vector operand and is 0 until that operand is set.
	  if(_arg1 != null)  return _arg1.getLength();
 	  else               return 0;
  }

  public void setArgument(Vector args) throws MAEInvalidArgumentException
  {
    // Fewer than two entries throw. The first entry must convert to a numeric vector and the
    // second to a numeric scalar.
    if (args.size() < 2)  throw new MAEInvalidArgumentException("LOGBV", "", "NumericVector", "");

    _arg1 = MAETransformation.convertRawToNumericVector((MAERawVariable)args.elementAt(0));
    _arg2 = MAETransformation.convertRawToNumericScalar((MAERawVariable)args.elementAt(1));

    if (_arg1 == null)
      throw new MAEInvalidArgumentException("LOGBV", ((MAERawVariable)args.elementAt(0)).getID(), "NumericVector", ((MAERawVariable)args.elementAt(0)).getRawVariableType());
    if (_arg2 == null)
      throw new MAEInvalidArgumentException("LOGBV", ((MAERawVariable)args.elementAt(1)).getID(), "NumericScalar", ((MAERawVariable)args.elementAt(1)).getRawVariableType());

    // A flag on either operand is enough to mark the whole result dependent.
    if (_arg1.isDependent() || _arg2.isDependent())
      isDependent = true;
    if (_arg1.isIndexDependent() || _arg2.isIndexDependent())
      isIndexDependent = true;
  }
}
