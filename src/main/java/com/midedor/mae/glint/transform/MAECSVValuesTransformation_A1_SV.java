package com.midedor.mae.glint.transform;

import com.midedor.mae.glint.rawvariables.MAECategoricalStringVector;
import com.midedor.mae.glint.rawvariables.MAEEvaluationException;
import com.midedor.mae.glint.rawvariables.MAEInvalidArgumentException;
import com.midedor.mae.glint.rawvariables.MAERawVariable;
import com.midedor.mae.glint.rawvariables.MAEStringVector;

import java.util.HashMap;
import java.util.Vector;

/**
 * Transforms categories into value. It takes a CategoricalStringVector and 
 * returns it's corresponding values as a StringVector.
 */
public class MAECSVValuesTransformation_A1_SV extends MAEStringVector
{ 
  /**
   * Null after the no-argument constructor until setArgument assigns it.
   */
  private MAECategoricalStringVector arg;
  
  /** 
   * Creates a new instance of the class. Sets all its members are null.
   */
  public MAECSVValuesTransformation_A1_SV()
  {
    return;  
  }
  
  /**
   * Creates a new instance of the class.  
   * 
   * @param  arg  the arguments of the transformation.
   */
  public MAECSVValuesTransformation_A1_SV( MAECategoricalStringVector arg )
  {
    this.arg = arg;
  }
  
  /**
   * The method resets arguments of the transformation to their intial setting.
   */
  public void reset()
  {
    // Clears this cache and then the argument's, so the next evaluate recomputes the whole chain;
    // arg must already be set.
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
    // Empty string while no argument is set; otherwise CATVVALUES(x) for an argument whose ID is
    // x.
    if ( arg == null )
      return new String();
    return new String( "CATVVALUES(" + arg.getID() + ")");
  } 

  /**
   * Gets a String identifier for the i-th element of the transformation.
   * 
   * @param  i the element index.
   * @return  a String identifier.
   */
  public String getID( int i )
  {
    if ( arg == null )
      return new String();
    return new String( "CATVVALUES(" + arg.getID(i) +")");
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
    return new String( "CATVVALUES(" + arg.getDescription() + ")");
  }
  
  /**
   * The method evaluates the StringVector, given the independent value.
   *
   * @param  independentValue  the independent value.
   * @return  the array of Strings.
   * @throws com.midedor.mae.glint.rawvariables.MAEEvaluationException
   * @see     com.midedor.mae.glint.rawvariables.MAEStringVector#evaluate( double )
   */
  public String[] evaluate( double independentValue ) throws MAEEvaluationException
  {
    // A result that depends on neither the independent value nor an index is computed once and
    // reused until reset.
    if ( initialized && !isDependent && !isIndexDependent )
      return _value;
    
    // With category indexes on, each index is mapped through the category table; otherwise the
    // argument's own strings are returned.
    if( GLINT_USE_CATEGORY_INDEX )
    {
    	int[] index = new int[0];
    	// An argument that depends on neither is evaluated at 0.0, as the code treats the
    	// independent value as irrelevant to it.
    	if( !arg.isDependent() && !arg.isIndexDependent() )
    		index = arg.indexEvaluate( 0.0 );
    	else
    		index = arg.indexEvaluate( independentValue );
    	String[] temp = arg.getCategories();
    	_value = new String[index.length];
	    for( int i = 0; i < index.length; i++ )
	    {
	    	int ind = index[i];
	  	    // Valid indexes run from 0 to the number of categories minus one: with categories
	  	    // {"lo", "hi"}, index 1 gives "hi", and index 2 or -1 throws.
	  	    if( ind >= temp.length || ind < 0 ) 
	  	  	  throw new MAEEvaluationException( "not a valid category index" );
	  	    _value[i] = temp[ind];
	    }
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
   * The method evaluates the StringVector, given the values to substitute into the arguments. 
   *
   * @param  m  hash table of string ID and uFloat expressions to substitute.
   * @return  an array of Strings.
   * @throws com.midedor.mae.glint.rawvariables.MAEEvaluationException
   * @see     com.midedor.mae.glint.rawvariables.MAEStringVector#evaluate( HashMap )
   */
  public String[] evaluate( HashMap m ) throws MAEEvaluationException
  {
	  // The cache is never read here; each call recomputes from the substitutions and then
	  // refreshes it.
	  if( GLINT_USE_CATEGORY_INDEX )
	  {
	    	int[] index = new int[0];
	    	index = arg.indexEvaluate( m );
	    	String[] temp = arg.getCategories();
	    	_value = new String[index.length];
		    for( int i = 0; i < index.length; i++ )
		    {
		    	int ind = index[i];
		  	    if( ind >= temp.length || ind < 0 ) 
		  	  	  throw new MAEEvaluationException( "not a valid category index" );
		  	    _value[i] = temp[ind];
		    }   
	  }
	  else
		  _value = arg.evaluate( m );
	  
	  initialized = true;
	  return _value;
  }
  
  /** 
   * Gets the Vector length.
   * @return  the Vector length.
   */
  public int getLength()
  {
    // Length follows the argument, and is 0 while no argument is set.
    if ( arg != null )
      return arg.getLength();
    else
      return 0;
  }
  
  /**
   * Sets Transformation arguments. 
   *
   * @param   args  the argument vector.
   * @throws  com.midedor.mae.glint.rawvariables.MAEInvalidArgumentException
   * @see  com.midedor.mae.glint.rawvariables.MAERawVariable
   */
  public void setArgument( Vector args ) throws MAEInvalidArgumentException
  {
    // Only the first element is used; any further elements are ignored.
    if ( args.size() < 1 )
      throw new MAEInvalidArgumentException( "CATVVALUES", "", "CategoricalStringVector", "" );
    
    // The element must be a MAERawVariable or the cast throws; a null result means it cannot be
    // converted to a CategoricalStringVector.
    arg =  MAETransformation.convertRawToCategoricalStringVector( (MAERawVariable)( args.elementAt(0) ) );
    if ( arg == null )
      throw new MAEInvalidArgumentException( "CATVVALUES", ((MAERawVariable)( args.elementAt(0) )).getID(), "CategoricalStringVector", ((MAERawVariable)( args.elementAt(0) )).getRawVariableType() );
    
    // Dependence flags are only raised here, never cleared, so flags from earlier calls stay set.
    if ( arg.isDependent() )
      isDependent = true;
    if ( arg.isIndexDependent() )
        isIndexDependent = true;
  }
}
