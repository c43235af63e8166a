package com.midedor.mae.glint.transform;

import com.midedor.mae.glint.rawvariables.MAEBooleanVector;
import com.midedor.mae.glint.rawvariables.MAEEvaluationException;
import com.midedor.mae.glint.rawvariables.MAEInvalidArgumentException;
import com.midedor.mae.glint.rawvariables.MAERawVariable;
import com.midedor.mae.glint.rawvariables.MAEString;
import com.midedor.mae.glint.rawvariables.MAEStringVector;

import java.util.HashMap;
import java.util.Vector;

/**
 * Transformation returns true for each element of the StringVector if arg1 array of strings contains string defined by arg2.
 */
public class MAEContainsVTransformation_A2_BV extends MAEBooleanVector 
{
  /**
   * arg1 holds the strings searched, and arg2 is the single string looked for in every element.
   */
  private MAEStringVector arg1;
  private MAEString arg2;
  
  /**
   * Creates a new instance of the class.  
   * 
   * @param  arg1  first argument of the transformation.
   * @param  arg2  second argument of the transformation.
   */
  public MAEContainsVTransformation_A2_BV( MAEStringVector arg1, MAEString arg2 )
  {
    this.arg1 = arg1;
    this.arg2 = arg2;
  }
  
  /** 
   * Creates a new instance of the class. Sets all its member's value to null.
   */
  public MAEContainsVTransformation_A2_BV()
  {
    return;
  }
  
  /**
   * The method resets arguments of the transformation to their intial setting.
   */
  public void reset()
  {
    // Clears this cache and then both arguments'; both must already be set.
    initialized = false;
    arg1.reset();
    arg2.reset();
  }

  /**
   * Gets a String identifier.
   * 
   * @return  a String identifier.
   */
  public String getID()
  {
    if ( arg1 == null || arg2 == null )
      return new String();
    
    return new String( "CONTAINSV("+ arg1.getID() + "," + arg2.getID() + ")" );
  }
  
  /**
   * Gets a String identifier for the i-th element of the transformation.
   * 
   * @param  i the element index.
   * @return  a String identifier.
   */
  public String getID( int i )
  {
    if ( arg1 == null || arg2 == null )
      return new String();
    
    // Element i pairs arg1's ID for that element with the whole ID of arg2, e.g. CONTAINSV(x,y).
    return new String( "CONTAINSV("+ arg1.getID(i) + "," + arg2.getID() + ")" );
  }

  /**
   * Gets a String description.
   * 
   * @return  a String description.
   */
  public String getDescription()
  {
    if ( arg1 == null || arg2 == null )
      return new String();
    
    return new String( "CONTAINSV("+ arg1.getDescription() + "," + arg2.getDescription() + ")" );
  }
  
  /** 
   * The method evaluates the BooleanVector, given the independent value.
   * 
   * @param  independentValue  independent value.
   * @return  array of true values if arg1 string contains string defined by arg2.
   * @throws com.midedor.mae.glint.rawvariables.MAEEvaluationException
   * @see     com.midedor.mae.glint.rawvariables.MAEBooleanVector#evaluate( double )
   */
  public boolean[] evaluate( double independentValue ) throws MAEEvaluationException
  {
    // A result that depends on neither the independent value nor an index is computed once and
    // reused until reset.
    if ( initialized && !isDependent && !isIndexDependent )
      return _value;

    String[] tmp1;
    String tmp2;
    
    // Each argument is checked on its own: one that depends on neither is evaluated at 0.0.
    if ( !arg1.isDependent() && !arg1.isIndexDependent() )
    	tmp1 = arg1.evaluate( 0.0 );
    else
        tmp1 = arg1.evaluate( independentValue );
    
    if ( !arg2.isDependent() && !arg2.isIndexDependent() )
    	tmp2 = arg2.evaluate( 0.0 );
    else
        tmp2 = arg2.evaluate( independentValue );

    // The result length follows the evaluated arg1 array, not getLength; the array is reused and
    // overwritten while the length is unchanged.
    int n = tmp1.length;
    if ( _value.length != n )
      _value = new boolean[ n ];
    
    for( int i = 0; i < n; i++ )
    	_value[i] = tmp2 == null ? false : ( tmp1[i].indexOf( tmp2 ) != -1 );

        
    initialized = true;
    return _value;
  }
  /**
   * The method evaluates the BooleanVector, given the values to substitute into arguments. 
   * 
   * @param  m  hash table of string ID and uFloat expressions to substitute.
   * @return  array of true values if arg1 string contains string defined by arg2.
   * @throws com.midedor.mae.glint.rawvariables.MAEEvaluationException
   * @see     com.midedor.mae.glint.rawvariables.MAEBooleanVector#evaluate( HashMap )
   */
  public boolean[] evaluate( HashMap m ) throws MAEEvaluationException
  {
	// The cache is never read here; both arguments are evaluated from the substitutions on every
	// call.
	String[] tmp1 = arg1.evaluate( m );
	String tmp2 = arg2.evaluate( m );
    
    int n = tmp1.length;
    if ( _value.length != n )
      _value = new boolean[ n ];
    
    for( int i = 0; i < n; i++ )
    	_value[i] = tmp2 == null ? false : ( tmp1[i].indexOf( tmp2 ) != -1 );
        
    initialized = true;
    return _value;
  }
  
  /**
   * Sets Transformation arguments.
   * 
   * @param  args  the argument vector.
   * @throws com.midedor.mae.glint.rawvariables.MAEInvalidArgumentException
   * @see     com.midedor.mae.glint.rawvariables.MAERawVariable
   */
  public void setArgument( Vector args ) throws MAEInvalidArgumentException
  {
    // Needs at least two elements; extra ones are ignored.
    if ( args.size() < 2 )
      throw new MAEInvalidArgumentException( "CONTAINSV", "", "StringVector", "" );
    
    // Both arguments are converted before either is checked, so the error names the first one that
    // failed.
    arg1 = MAETransformation.convertRawToStringVector( ( MAERawVariable ) ( args.elementAt( 0 ) ) );
    arg2 = MAETransformation.convertRawToString( ( MAERawVariable ) ( args.elementAt( 1 ) ) );
    
    if ( arg1 == null )
      throw new MAEInvalidArgumentException( "CONTAINSV", ( (MAERawVariable) ( args.elementAt( 0 ) ) ).getID(), "StringVector", ( (MAERawVariable) ( args.elementAt(0) ) ).getRawVariableType() );
    if ( arg2 == null )
      throw new MAEInvalidArgumentException( "CONTAINSV", ( (MAERawVariable) ( args.elementAt( 1 ) ) ).getID(), "String", ( (MAERawVariable) ( args.elementAt(1) ) ).getRawVariableType() );

    // Dependence in either argument makes the result dependent; the flags are never cleared here.
    if ( arg1.isDependent() || arg2.isDependent() )
      isDependent = true;
    if ( arg1.isIndexDependent() || arg2.isIndexDependent() )
        isIndexDependent = true;
 }
  
  /** 
   * Gets the Vector length.
   * 
   * @return  the Vector length.
   */
  public int getLength()
  {
    // Length is taken from arg1 alone.
    if ( arg1 != null )
      return arg1.getLength();
    else
      return 0;
  }
  
}
