package com.midedor.mae.glint.transform;

import cern.colt.matrix.impl.SparseDoubleMatrix1D;

import com.midedor.mae.glint.rawvariables.MAEEvaluationException;
import com.midedor.mae.glint.rawvariables.MAEInvalidArgumentException;
import com.midedor.mae.glint.rawvariables.MAENumericVector;
import com.midedor.mae.glint.rawvariables.MAERawVariable;

import java.util.HashMap;
import java.util.Vector;

/**
 * Transformation returns the vector of the smallest integers not less than corresponding elements of a given vector.
 */
public class MAECeilTransformation_A1_NV extends MAENumericVector 
{
  private MAENumericVector arg;
  
  /** 
   * Creates a new instance of the class. Sets all its members' values to null.
   */
  public MAECeilTransformation_A1_NV()
  {
    return;
  }
  
  /**
   * Creates a new instance of the class.  
   * 
   * @param  arg   the arguments of the transformation.
   */
  public MAECeilTransformation_A1_NV(MAENumericVector arg)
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
    if ( arg == null )
      return new String();
    return new String( "CEILV(" + arg.getID() + ")");
  }
  
  /**
   * Gets a String identifier for the i-th element of the transformation.
   * 
   * @param  i the element index.
   * @return  a String identifier.
   */
  public String getID(int i)
  {
    if ( arg == null )
      return new String();
    // Element i gets CEILV(x), where x is the argument's ID for that element.
    return new String( "CEILV(" + arg.getID(i) + ")");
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
    
    return new String( "CEILV("+ arg.getDescription() + ")" );
  }

  /**
   * The method evaluates the NumericVector, given the independent value.
   * 
   * @param  independentValue  the independent value.
   * @return  the array of values.
   * @throws  com.midedor.mae.glint.rawvariables.MAEEvaluationException
   * @see     com.midedor.mae.glint.rawvariables.MAENumericVector#evaluate( double )
   */
  public double[] evaluate( double independentValue ) throws MAEEvaluationException
  {
    // A result that depends on neither the independent value nor an index is computed once and
    // reused until reset.
    if ( initialized && !isDependent && !isIndexDependent )
      return _value;

    double[] tmp;
    
    // An argument that depends on neither is evaluated at 0.0.
    if ( !arg.isDependent() && !arg.isIndexDependent() )
        tmp = arg.evaluate( 0.0 );
    else
        tmp = arg.evaluate( independentValue );

    // n comes from the argument's length, so tmp must hold at least n entries.
    int n = getLength();
    
    // The output array is replaced only when the length changes; otherwise the same array is
    // overwritten and returned on every call, so a caller holding it sees later results.
    if ( _value.length != n )
      _value = new double[ n ];
    
    for ( int i=0; i<n; i++ )
    {
      // Each element rounds toward positive infinity, e.g. {1.2, -1.7} gives {2.0, -1.0}.
      _value[i] = Math.ceil( tmp[i] );
    }

    initialized = true;
    return _value;
  }

  /**
   * The method evaluates the NumericVector, given the values to substitute into arguments. 
   * 
   * @param  m  hash table of string ID and uFloat expressions to substitute.
   * @return  the array of values.
   * @throws  com.midedor.mae.glint.rawvariables.MAEEvaluationException
   * @see     com.midedor.mae.glint.rawvariables.MAENumericVector#evaluate( HashMap )
   */
  public double[] evaluate( HashMap m ) throws MAEEvaluationException
  {
    // The cache is never read here; each call recomputes from the substitutions and then stores
    // the result.
    double[] tmp = arg.evaluate( m );
    int n = getLength();
    
    if ( _value.length != n )
      _value = new double[ n ];
    
    for ( int i=0; i<n; i++ )
    {
      _value[i] = Math.ceil( tmp[i] );
    }

    initialized = true;
    return _value;
  }
  
  /**
   * The method evaluates the NumericVector, given the independent value. 
   * The method is used instead of evaluate if the Vector represents a sparse matrix.
   * 
   * @param  independentValue  the independent value.
   * @return  the sparse matrix of values.
   * @throws com.midedor.mae.glint.rawvariables.MAEEvaluationException
   * @see     com.midedor.mae.glint.rawvariables.MAENumericVector#sparseEvaluate( double )
   */  
  public SparseDoubleMatrix1D sparseEvaluate( double independentValue ) throws MAEEvaluationException
  {
    if ( initialized && !isDependent && !isIndexDependent )
      return _sparseValue;

    // Unlike evaluate, the independent value is passed through even when the argument depends on
    // neither.
    SparseDoubleMatrix1D tmp = arg.sparseEvaluate( independentValue );
    
    // The size comes from the sparse result rather than from getLength.
    int n = tmp.size();
    
    if ( _sparseValue.size() != n )
      _sparseValue = new SparseDoubleMatrix1D( n );
    
    for ( int i=0; i<n; i++ )
    {
      // Every position is written, including zeros, which ceil keeps as 0.0; setQuick does no
      // range check, and i stays below n.
      _sparseValue.setQuick( i, Math.ceil( tmp.getQuick( i ) ) );
    }

    initialized = true;
    return _sparseValue;
  }
  
  /**
   * The method evaluates the NumericVector, given the values to substitute into the arguments. 
   * The method is used instead of evaluate if the Vector represents a sparse matrix.
   * 
   * @param  m  hash table of string ID and uFloat expressions to substitute.
   * @return  the sparse matrix of values.
   * @throws com.midedor.mae.glint.rawvariables.MAEEvaluationException
   * @see     com.midedor.mae.glint.rawvariables.MAENumericVector#sparseEvaluate( HashMap )
   */  
   public SparseDoubleMatrix1D sparseEvaluate( HashMap m ) throws MAEEvaluationException
   {
	    // Always recomputed from the substitutions; the cached sparse value is only written.
	    SparseDoubleMatrix1D tmp = arg.sparseEvaluate( m );
	    
	    int n = tmp.size();
	    
	    if ( _sparseValue.size() != n )
	      _sparseValue = new SparseDoubleMatrix1D( n );
	    
	    for ( int i=0; i<n; i++ )
	    {
	      _sparseValue.setQuick( i, Math.ceil( tmp.getQuick( i ) ) );
	    }

	    initialized = true;
	    return _sparseValue;
   }
  
  /** 
   * Gets the Vector length.
   * 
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
   * @see     com.midedor.mae.glint.rawvariables.MAERawVariable
   */
  public void setArgument( Vector args ) throws MAEInvalidArgumentException
  {
    // Only the first element is used.
    if ( args.size() < 1 )
      throw new MAEInvalidArgumentException( "CEILV", "", "NumericVector", "" );
    
    arg =  MAETransformation.convertRawToNumericVector( ( MAERawVariable )( args.elementAt(0) ) );
    if ( arg == null )
      throw new MAEInvalidArgumentException( "CEILV", ( ( MAERawVariable ) ( args.elementAt(0) ) ).getID(), "NumericVector", ( ( MAERawVariable ) ( args.elementAt(0) ) ).getRawVariableType() );

    // Dependence flags are only raised here, never cleared.
    if ( arg.isDependent() )
        isDependent = true;
    if ( arg.isIndexDependent() )
        isIndexDependent = true;
 }
}
