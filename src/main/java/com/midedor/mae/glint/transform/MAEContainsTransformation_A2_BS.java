package com.midedor.mae.glint.transform;

import com.midedor.mae.glint.rawvariables.MAEBooleanScalar;
import com.midedor.mae.glint.rawvariables.MAEEvaluationException;
import com.midedor.mae.glint.rawvariables.MAEInvalidArgumentException;
import com.midedor.mae.glint.rawvariables.MAERawVariable;
import com.midedor.mae.glint.rawvariables.MAEString;

import java.util.HashMap;
import java.util.Vector;

/**
 * Transformation returns true if arg1 string contains string defined by arg2.
 */
public class MAEContainsTransformation_A2_BS extends MAEBooleanScalar 
{
  /**
   * arg1 is the string searched and arg2 the text looked for; both are null until set.
   */
  private MAEString arg1;
  private MAEString arg2;
  
  /**
   * Creates a new instance of the class.  
   * 
   * @param  arg1  first argument of the transformation.
   * @param  arg2  second argument of the transformation.
   */
  public MAEContainsTransformation_A2_BS( MAEString arg1, MAEString arg2 )
  {
    this.arg1 = arg1;
    this.arg2 = arg2;
  }
  
  /** 
   * Creates a new instance of the class. Sets all its member's value to null.
   */
  public MAEContainsTransformation_A2_BS()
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
    // Empty string unless both arguments are set; otherwise CONTAINS(a,b) from the two IDs.
    if ( arg1 == null || arg2 == null )
      return new String();
    
    return new String( "CONTAINS("+ arg1.getID() + "," + arg2.getID() + ")" );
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
    
    return new String( "CONTAINS("+ arg1.getDescription() + "," + arg2.getDescription() + ")" );
  }
  
  /** 
   * The method evaluates the BooleanScalar, given the independent value.
   * 
   * @param  independentValue  independent value.
   * @return  true if arg1 string contains string defined by arg2.
   * @throws com.midedor.mae.glint.rawvariables.MAEEvaluationException
   * @see     com.midedor.mae.glint.rawvariables.MAEBooleanScalar#evaluate( double )
   */
  public boolean evaluate( double independentValue ) throws MAEEvaluationException
  {
    // A result that depends on neither the independent value nor an index is computed once and
    // reused until reset.
    if ( initialized && !isDependent && !isIndexDependent )
      return _value;

    String tmp1;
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

    // A null from either side returns false without storing it or setting initialized, so the next
    // call evaluates again.
    if ( tmp1 == null || tmp2 == null )
      return false;
    
    // Case-sensitive substring test: "abc" contains "bc", since indexOf gives 1; an empty arg2
    // always matches, because indexOf returns 0.
    _value = ( tmp1.indexOf( tmp2 ) != -1 );
        
    initialized = true;
    return _value;
  }
  /**
   * The method evaluates the BooleanScalar, given the values to substitute into arguments. 
   * 
   * @param  m  hash table of string ID and uFloat expressions to substitute.
   * @return  true if arg1 string contains string defined by arg2.
   * @throws com.midedor.mae.glint.rawvariables.MAEEvaluationException
   * @see     com.midedor.mae.glint.rawvariables.MAEBooleanScalar#evaluate( HashMap )
   */
  public boolean evaluate( HashMap m ) throws MAEEvaluationException
  {
    // The cache is never read here; both arguments are evaluated from the substitutions on every
    // call.
    String tmp1 = arg1.evaluate( m );
    String tmp2 = arg2.evaluate( m );
    
    if ( tmp1 == null || tmp2 == null )
      return false;
    
    _value = ( tmp1.indexOf( tmp2 ) != -1 );
        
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
    // Needs at least two elements; any extra ones are ignored.
    if ( args.size() < 2 )
      throw new MAEInvalidArgumentException( "CONTAINS", "", "String", "" );
    
    // Both arguments are converted before either is checked, so the error names the first one that
    // failed to convert.
    arg1 = MAETransformation.convertRawToString( ( MAERawVariable ) ( args.elementAt( 0 ) ) );
    arg2 = MAETransformation.convertRawToString( ( MAERawVariable ) ( args.elementAt( 1 ) ) );
    
    if ( arg1 == null )
      throw new MAEInvalidArgumentException( "CONTAINS", ( (MAERawVariable) ( args.elementAt( 0 ) ) ).getID(), "String", ( (MAERawVariable) ( args.elementAt(0) ) ).getRawVariableType() );
    if ( arg2 == null )
      throw new MAEInvalidArgumentException( "CONTAINS", ( (MAERawVariable) ( args.elementAt( 1 ) ) ).getID(), "String", ( (MAERawVariable) ( args.elementAt(1) ) ).getRawVariableType() );

    // Dependence in either argument makes the whole result dependent; the flags are never cleared
    // here.
    if ( arg1.isDependent() || arg2.isDependent() )
      isDependent = true;
    if ( arg1.isIndexDependent() || arg2.isIndexDependent() )
        isIndexDependent = true;
 }
  
}
