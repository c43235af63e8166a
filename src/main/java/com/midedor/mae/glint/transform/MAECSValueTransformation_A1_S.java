package com.midedor.mae.glint.transform;

import com.midedor.mae.glint.rawvariables.MAECategoricalString;
import com.midedor.mae.glint.rawvariables.MAEEvaluationException;
import com.midedor.mae.glint.rawvariables.MAEInvalidArgumentException;
import com.midedor.mae.glint.rawvariables.MAERawVariable;
import com.midedor.mae.glint.rawvariables.MAEString;

import java.util.HashMap;
import java.util.Vector;

/**
 * Transformation evaluates the value of a CategoricalString.
 */
public class MAECSValueTransformation_A1_S extends MAEString 
{
  /**
   * Null after the no-argument constructor until setArgument assigns it.
   */
  private MAECategoricalString arg;
  
  /** 
   * Creates a new instance of the class. Sets all its members' values to null.
   */
  public MAECSValueTransformation_A1_S()
  {
    return; 
  }
  
  /**
   * Creates a new instance of the class.  
   * @param  arg  the arguments of the transformation.
   */
  public MAECSValueTransformation_A1_S( MAECategoricalString arg )
  {
    this.arg = arg;
  }
  
  /**
   * Gets String identifier.
   * 
   * @return  a String identifier.
   */
  public String getID()
  {
    // Empty string while no argument is set; otherwise CATVALUE(x) for an argument whose ID is x.
    if ( arg == null )
      return new String();
    return new String( "CATVALUE(" + arg.getID() + ")");
  }

  /**
   * The method resets arguments of the transformation to their intial setting.
   */
  public void reset()
  {
    // Clears this cache and then the argument's, so the chain recomputes; arg must already be set.
    initialized = false;
    arg.reset();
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
    return new String( "CATVALUE(" + arg.getDescription() + ")");
  }
  
  /** 
   * The method evaluates the String, given independentValue.
   *
   * @param independentValue  independent value.
   * @return  the String value.
   * @throws com.midedor.mae.glint.rawvariables.MAEEvaluationException
   * @see     com.midedor.mae.glint.rawvariables.MAEString#evaluate( double )
   */
  public String evaluate(double independentValue) throws MAEEvaluationException
  { 
    // A result that depends on neither the independent value nor an index is computed once and
    // reused until reset.
    if ( initialized && !isDependent && !isIndexDependent )
      return _value;
    
    // by default initial category is 0
    if( GLINT_USE_CATEGORY_INDEX )
    {
    	int index = 0;
    	// An argument that depends on neither is evaluated at 0.0, as the code treats the
    	// independent value as irrelevant to it.
    	if( !arg.isDependent() && !arg.isIndexDependent() )
    		index = arg.indexEvaluate( 0.0 );
    	else
    		index = arg.indexEvaluate( independentValue );
    	String[] temp = arg.getCategories();
	    // The index must lie between 0 and the number of categories minus one; with three
	    // categories, index 3 or -1 throws.
	    if( index >= temp.length || index < 0 ) 
	  	  throw new MAEEvaluationException( "not a valid category index" );
	    _value = temp[index];
    }
    else
    {
	    if( !arg.isDependent() && !arg.isIndexDependent() )
	        _value = arg.evaluate( 0.0 );
	    else
	        _value = arg.evaluate( independentValue );
    }
    
    initialized = true;
    return _value;
  }
  
  /**
   * The method evaluates the String, given the values to substitute into the arguments. 
   *
   * @param  m  hash table of string ID and uFloat expressions to substitute.
   * @return  a String value.
   * @throws com.midedor.mae.glint.rawvariables.MAEEvaluationException
   * @see     com.midedor.mae.glint.rawvariables.MAEString#evaluate( HashMap )
   */
  public String evaluate( HashMap m ) throws MAEEvaluationException
  {
	  // The cache is never read here; the result always comes from the substitutions and then
	  // refreshes it.
	  if( GLINT_USE_CATEGORY_INDEX )
	  {
	    	int index = 0;
	    	index = arg.indexEvaluate( m );
	    	String[] temp = arg.getCategories();
		    if( index >= temp.length || index < 0 ) 
		  	  throw new MAEEvaluationException( "not a valid category index" );
		    _value = temp[index];
	  }
	  else
		  _value = arg.evaluate( m );
	  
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
    // Only the first element is used; any others are ignored.
    if ( args.size() < 1 )
      throw new MAEInvalidArgumentException( "CATVALUE", "", "CategoricalString", "" );
    
    arg =  MAETransformation.convertRawToCategoricalString( (MAERawVariable)( args.elementAt(0) ) );
    if ( arg == null )
      throw new MAEInvalidArgumentException( "CATVALUE", ((MAERawVariable)( args.elementAt(0) )).getID(), "CategoricalString", ((MAERawVariable)( args.elementAt(0) )).getRawVariableType() );
    
    // Dependence flags are only raised here, never cleared.
    if ( arg.isDependent() )
      isDependent = true;
    if ( arg.isIndexDependent() )
        isIndexDependent = true;
  }
}
