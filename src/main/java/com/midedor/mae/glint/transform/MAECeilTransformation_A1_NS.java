package com.midedor.mae.glint.transform;

import com.midedor.mae.glint.rawvariables.MAEEvaluationException;
import com.midedor.mae.glint.rawvariables.MAEInvalidArgumentException;
import com.midedor.mae.glint.rawvariables.MAENumericScalar;
import com.midedor.mae.glint.rawvariables.MAERawVariable;

import java.util.HashMap;
import java.util.Vector;

/**
 * Transformation returns the smallest integer value not less than a given value.
 */
public class MAECeilTransformation_A1_NS extends MAENumericScalar 
{
  /**
   * Null after the no-argument constructor until setArgument assigns it.
   */
  private MAENumericScalar arg;
  
  /** 
   * Creates a new instance of the class. Sets all its members' values to null.
   */
  public MAECeilTransformation_A1_NS()
  {
    return;
  }
  
  /**
   * Creates a new instance of the class.  
   * 
   * @param  arg   the arguments of the transformation.
   */
  public MAECeilTransformation_A1_NS( MAENumericScalar arg )
  {
    this.arg = arg;
  }
  
  /**
   * The method resets arguments of the transformation to their intial setting.
   */
  public void reset()
  {
    // Clears this cache and then the argument's; arg must already be set.
    initialized = false;
    arg.reset();
  }
  
  /**
   * Gets a String identifier.
   * 
   * @return  a String identifier.
   */
  public String getID()
  {
    // Empty string while no argument is set; otherwise CEIL(x) for an argument whose ID is x.
    if ( arg == null )
      return new String();
    
    return new String( "CEIL("+ arg.getID() + ")" );
  }
  
  /**
   * Gets a String description.
   * 
   * @return  a String description.
   */
  public String getDescription()
  {
    if ( arg == null )
      return new String();
    
    return new String( "CEIL("+ arg.getDescription() + ")" );
  }

  /**
   * The method evaluates the NumericScalar, given the independent value.
   * 
   * @param  independentValue  the independent value.
   * @return  the value.
   * @throws  com.midedor.mae.glint.rawvariables.MAEEvaluationException
   * @see     com.midedor.mae.glint.rawvariables.MAENumericScalar#evaluate( double )
   */
  public double evaluate( double independentValue ) throws MAEEvaluationException
  {
    // A result that depends on neither the independent value nor an index is computed once and
    // reused until reset.
    if ( initialized && !isDependent && !isIndexDependent )
      return _value;

    double tmp;
    
    // An argument that depends on neither is evaluated at 0.0.
    if ( !arg.isDependent() && !arg.isIndexDependent() )
        tmp = arg.evaluate( 0.0 );
    else
        tmp = arg.evaluate( independentValue );

    // Math.ceil rounds toward positive infinity: 2.1 gives 3.0, 2.0 stays 2.0, -1.5 gives -1.0 and
    // -0.5 gives -0.0; NaN and infinities pass through unchanged.
    _value = Math.ceil( tmp );

    initialized = true;
    return _value;
  }

  /**
   * The method evaluates the NumericScalar, given the values to substitute into arguments. 
   * 
   * @param  m  hash table of string ID and uFloat expressions to substitute.
   * @return  the value.
   * @throws  com.midedor.mae.glint.rawvariables.MAEEvaluationException
   * @see     com.midedor.mae.glint.rawvariables.MAENumericScalar#evaluate( HashMap )
   */
  public double evaluate( HashMap m ) throws MAEEvaluationException
  {
    // The cache is never read here; the value is always recomputed from the substitutions and then
    // stored.
    double tmp = arg.evaluate( m );
    _value = Math.ceil( tmp );
    
    initialized = true;
    return _value;
  }
  
  /**
   * Sets Transformation arguments.
   * 
   * @param  args  the argument vector.
   * @throws  com.midedor.mae.glint.rawvariables.MAEInvalidArgumentException
   * @see     com.midedor.mae.glint.rawvariables.MAERawVariable
   */
  public void setArgument( Vector args ) throws MAEInvalidArgumentException
  {
    // Only the first element is used.
    if ( args.size() < 1 )
      throw new MAEInvalidArgumentException( "CEIL", "", "NumericScalar", "" );
    
    arg =  MAETransformation.convertRawToNumericScalar( (MAERawVariable)( args.elementAt(0) ) );
    if ( arg == null )
      throw new MAEInvalidArgumentException( "CEIL", ((MAERawVariable)( args.elementAt(0) )).getID(), "NumericScalar", ((MAERawVariable)( args.elementAt(0) )).getRawVariableType() );

    // Dependence flags are only raised here, never cleared.
    if ( arg.isDependent() )
        isDependent = true;
    if ( arg.isIndexDependent() )
        isIndexDependent = true;
 }
}
