/*
 * Compares two composite numeric vectors element by element, writing 1.0 where the first is
 * strictly less than the second and 0.0 elsewhere. Each composite is a list of double arrays.
 * Before filling _value, evaluate(HashMap) requires the two lists, and every pair of arrays at the
 * same position, to have equal sizes. evaluate(double) computes nothing: it returns _value only
 * after a map-based evaluation when neither dependence flag is set, and null otherwise. The
 * operands come from setArgument or the two-argument constructor.
 */
package com.midedor.mae.glint.transform;

import com.midedor.mae.glint.rawvariables.MAECompositeNumericVector;
import com.midedor.mae.glint.rawvariables.MAEEvaluationException;
import com.midedor.mae.glint.rawvariables.MAEInvalidArgumentException;
import com.midedor.mae.glint.rawvariables.MAERawVariable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Vector;

/**
 * MAE_LT transformation. Extends MAECompositeNumericVector.
 */
public class MAELTTransformation_A2_CNV extends MAECompositeNumericVector 
{
	private MAECompositeNumericVector	_arg1;
	private MAECompositeNumericVector	_arg2;
	
	public MAELTTransformation_A2_CNV()
	{
	}

	public MAELTTransformation_A2_CNV(MAECompositeNumericVector arg1,
                               MAECompositeNumericVector arg2)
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
    return new String("LTSV("+_arg1.getID()+","+_arg2.getID()+")");
  }
  
  /**
   * The index selects an ID of the first operand only; the second operand is named in full.
   */
  public String getID(int index)
  {
	  // Uses the index'th ID of the first argument
	  if (_arg1 == null || _arg2 == null)
        return new String();
    return new String("LTSV("+_arg1.getID(index)+","+_arg2.getID()+")");
  }

  public String getDescription(){
	  if (_arg1 == null || _arg2 == null)
        return new String();
     return new String("LTSV("+_arg1.getDescription() + _arg2.getDescription() + ")");
  }
  
  public ArrayList evaluate(double indVar) throws MAEEvaluationException
  {
	  // Callers that need a value must go through evaluate(HashMap); this form returns null
	  // whenever the cache does not apply.
	  if (initialized && !isDependent && !isIndexDependent)
        return _value;
	  else {
		  return null;
	  }
  }
	
  public ArrayList evaluate(HashMap map) throws MAEEvaluationException
  {
	  ArrayList s1 = new ArrayList();
	  ArrayList s2 = new ArrayList();

	  // Obtain the super vector
	  s1 = _arg1.evaluate(map);
	  s2 = _arg2.evaluate(map);
	  
	  //Both super vectors MUST be of the same length
	  if(s1.size() != s2.size()) throw new MAEEvaluationException("Two Super Vectors should be of the same size");
	  
	  // Each outer position i yields one row. With zero rows the result is an empty list, and
	  // initialized still becomes true.
	  int superArraySize = s1.size();
	  _value = new ArrayList(superArraySize);
	  
	  for(int i=0; i < superArraySize; i++) {
		  double [] s1_i = (double[]) s1.get(i);
		  double [] s2_i =  (double[]) s2.get(i);
	    
		  if(s1_i.length != s2_i.length)  throw new MAEEvaluationException("Two Super Vectors should be of the same size");
		  
		  double [] s_i = new double[s1_i.length];
 	      for(int j=0; j < s1_i.length; j++) {
 	        // For example, [1, 5, 7] against [2, 5, 6] gives [1.0, 0.0, 0.0]. Equal elements give
 	        // 0.0 here, unlike the less-or-equal composite comparison.
 	        s_i[j] = ( s1_i[j] < s2_i[j] ? 1.0 : 0.0);  
		  }
 	      
 	      _value.add(i, s_i);  
 	      	      
	  }
	  initialized = true;
	  
	  return _value;
  }
  
  /**
   * Only the first operand's length is reported.
   */
  public int getLength()
  {
	  //Returns the length of the first argument
	  if(_arg1 != null)
		  return _arg1.getLength();
	  else
		  return 0;
  }
  

  

  public void setArgument(Vector args) throws MAEInvalidArgumentException
  {
    // Fewer than two entries throw. Otherwise each of the first two entries must convert to a
    // composite numeric vector, or the offending entry is reported.
    if (args.size() < 2)
      throw new MAEInvalidArgumentException("LTSV", "", "CompositeNumericVector", "");

    _arg1 = MAETransformation.convertRawToCompositeNumericVector((MAERawVariable)args.elementAt(0));
    _arg2 = MAETransformation.convertRawToCompositeNumericVector((MAERawVariable)args.elementAt(1));

    if (_arg1 == null)
      throw new MAEInvalidArgumentException("LTSV", ((MAERawVariable)args.elementAt(0)).getID(), "CompositeNumericVector", ((MAERawVariable)args.elementAt(0)).getRawVariableType());
    if (_arg2 == null)
      throw new MAEInvalidArgumentException("LTSV", ((MAERawVariable)args.elementAt(1)).getID(), "CompositeNumericVector", ((MAERawVariable)args.elementAt(1)).getRawVariableType());

    if (_arg1.isDependent() || _arg2.isDependent())
      isDependent = true;
    if (_arg1.isIndexDependent() || _arg2.isIndexDependent())
      isIndexDependent = true;
  }
}
