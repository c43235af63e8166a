package com.midedor.mae.glint.transform;

import cern.colt.matrix.impl.SparseDoubleMatrix1D;

import com.midedor.mae.glint.rawvariables.MAEEvaluationException;
import com.midedor.mae.glint.rawvariables.MAEInvalidArgumentException;
import com.midedor.mae.glint.rawvariables.MAENumericVector;
import com.midedor.mae.glint.rawvariables.MAERawVariable;

import java.util.HashMap;
import java.util.Vector;

/** 
 * The MAEDotTransformation_A2_NV is a MAENumericVector which 
 * represents a MAE dot product - 
 * it represents the element products of two vectors.  <br>
 *                   Vector (element by element products)
 *                   {x_i} = {y_i * z_i}
 *                   where y = {y_i} is a MAENumericVector 
 *                    and  z = {z_i} is a MAENumericVector 
 */
public class MAEDotTransformation_A2_NV extends MAENumericVector 
{

    private double[] _values;

    /**
     * Operands are set by the two-argument constructor or setArgument; the no-argument constructor
     * leaves them null.
     */
    private MAENumericVector arg1;
    private MAENumericVector arg2;

    /** Set when _sparseValue holds a computed result; cleared by reset(). */
    private boolean _sparseInitialized = false;
    
    
    /**
     * Constructor.  
     */
    public MAEDotTransformation_A2_NV()
    {
        super();
    }
    
    /**
     * Constructor.
     * @param a1 MAENumericVector (vector 1).<br>
     * @param a2 MAENumericVector (vector 2).<br>
     */
    public MAEDotTransformation_A2_NV(MAENumericVector a1,
                                       MAENumericVector a2)
    {
        super();
        arg1 = a1;
        arg2 = a2;
        if (arg1.isDependent() || arg2.isDependent())
            isDependent = true;
        if (arg1.isIndexDependent() || arg2.isIndexDependent())
            isIndexDependent = true;
    }
    
    /**
     * Reset variable, i.e. set initialized to false
     * for this and all subcomponents.
     */
    public void reset()
    {
        initialized = false;
        _sparseInitialized = false;
        // Both operands must be set, or these calls throw NullPointerException.
        arg1.reset();
        arg2.reset();
    }

    /**
     * Get unique identifier.
     * @return The identifier.
     */
    public String getID() 
    { 
    	if (arg1 == null || arg2 == null)
    		return new String();
    	else
    		return new String("DOT(" + arg1.getID() + "," + arg2.getID() + ")"); 
    }
    
    /**
     * Get unique identifier
     */
    public String getID(int row) 
    { 
    	if (arg1 == null || arg2 == null)
    		return new String();
    	else
    		return new String("DOT(" + arg1.getID(row) + "," + arg2.getID(row) + ")"); 
    }
    
    /**
     * Get variables descriptive name
     * @return The description.
     */
    public String getDescription()
    { 
    	if (arg1 == null || arg2 == null)
    		return new String();
    	else
    		return new String("DOT(" + arg1.getDescription() + "," + arg2.getDescription() + ")"); 
    }
    
    /**
     * Evaluate result: element product of vector arg1 and vector arg2.
     * @param _independentvalue Independent variable value.
     * @return Vector of values.
     * @exception MAEEvaluationException If an error occurs
     */
    public double[] evaluate(double _independentvalue)
                                         throws MAEEvaluationException 
    {
        // Cache rule: with no dependence on the independent value or index, the first result is
        // kept until reset(). _sparseValue in sparseEvaluate(double) is guarded by its own
        // flag, _sparseInitialized.
        if (initialized && !isDependent && !isIndexDependent)
            return _value;

        double[] tmp1;
        // A constant operand returns the same values for any input, so it is evaluated at 0.0.
        if (!arg1.isDependent() && !arg1.isIndexDependent())
            tmp1 = arg1.evaluate(0.0);
        else 
            tmp1 = arg1.evaluate(_independentvalue);
        
        double[] tmp2;
        if (!arg2.isDependent() && !arg2.isIndexDependent())
            tmp2 = arg2.evaluate(0.0);
        else 
            tmp2 = arg2.evaluate(_independentvalue);

        // The length follows arg1's values. A shorter arg2 throws ArrayIndexOutOfBoundsException,
        // and extra arg2 elements are ignored.
        int n = tmp1.length;
        // _value is refilled in place and returned directly, so earlier results held by callers
        // change on the next evaluation of the same length.
        if (_value.length != n) 
            _value = new double[n];

        for (int i = 0; i < n; i++)
            _value[i] = tmp1[i] * tmp2[i];

        initialized = true;
        return _value;
    }
    
    /**
     * Evaluate result: element product of vector arg1 and vector arg2.
     * @param _values the values
     * @return Vector of values.
     * @exception MAEEvaluationException If an error occurs
     */
    public double[] evaluate(HashMap _values) 
                throws MAEEvaluationException 
    {
        // This overload never returns a cached result; it always recomputes from the map.
        double[] tmp1 = arg1.evaluate(_values);
        double[] tmp2 = arg2.evaluate(_values);

        int n = tmp1.length;
        if (_value.length != n) 
            _value = new double[n];

        for (int i = 0; i < n; i++)
            _value[i] = tmp1[i] * tmp2[i];

        initialized = true;
        return _value;
    }

    /**
     * Evaluate result: sparse element product of vector arg1 and vector arg2.
     * @param _independentvalue Independent variable value.
     * @return Vector of values.
     * @exception MAEEvaluationException If an error occurs
     */
    public SparseDoubleMatrix1D sparseEvaluate(double _independentvalue)
                                         throws MAEEvaluationException 
    {
        if (_sparseInitialized && !isDependent && !isIndexDependent)
            return _sparseValue;

        SparseDoubleMatrix1D tmp1 = arg1.sparseEvaluate(_independentvalue);
        SparseDoubleMatrix1D tmp2 = arg2.sparseEvaluate(_independentvalue);

        // The length is taken from arg1's sparse result; a shorter arg2 result fails on getQuick.
        int n = tmp1.size();
        if (_sparseValue.size() != n) 
            _sparseValue = new SparseDoubleMatrix1D(n);

        for (int i = 0; i < n; i++)
            _sparseValue.setQuick(i,tmp1.getQuick(i) * tmp2.getQuick(i));

        _sparseInitialized = true;
        return _sparseValue;
    }

    /**
     * Evaluate result: sparse element product of vector arg1 and vector arg2.
     * @param _values the values
     * @return Vector of values.
     * @exception MAEEvaluationException If an error occurs
     */
    public SparseDoubleMatrix1D sparseEvaluate(HashMap _values) 
                throws MAEEvaluationException 
    {
        SparseDoubleMatrix1D tmp1 = arg1.sparseEvaluate(_values);
        SparseDoubleMatrix1D tmp2 = arg2.sparseEvaluate(_values);

        int n = tmp1.size();
        if (_sparseValue.size() != n) 
            _sparseValue = new SparseDoubleMatrix1D(n);

        for (int i = 0; i < n; i++)
            _sparseValue.setQuick(i,tmp1.getQuick(i) * tmp2.getQuick(i));

        _sparseInitialized = true;
        return _sparseValue;
    }

    /**
     * Return length of vector
     * @return length of vector, i.e. number of elements
     */
    public int getLength()
    {
    	// Only arg1's length is reported, with no check against arg2.
    	if (arg1 != null)
    		return arg1.getLength();
    	else
    		return 0; 
    }
    
    /**
     * Set component variables from the given arguments.
     * @param args Vector of arguments
     * @exception MAEInvalidArgumentException If an error occurs
     */
    public void setArgument(Vector args) throws MAEInvalidArgumentException
    {
        // Only the first two arguments are used.
        if (args.size() < 2)
            throw new MAEInvalidArgumentException("DOT","","NumericVector","");
        
        arg1 = MAETransformation.convertRawToNumericVector((MAERawVariable)args.elementAt(0));
        arg2 = MAETransformation.convertRawToNumericVector((MAERawVariable)args.elementAt(1));
        if (arg1 == null)
            throw new MAEInvalidArgumentException("DOT",((MAERawVariable)args.elementAt(0)).getID(),
                                                  "NumericVector",
                                                  ((MAERawVariable)args.elementAt(0)).getRawVariableType());
        if (arg2 == null)
            throw new MAEInvalidArgumentException("DOT",((MAERawVariable)args.elementAt(1)).getID(),
                                                  "NumericVector",
                                                  ((MAERawVariable)args.elementAt(1)).getRawVariableType());

        // These flags are only ever set to true here, never cleared.
        if (arg1.isDependent() || arg2.isDependent())
                isDependent = true;
        if (arg1.isIndexDependent() || arg2.isIndexDependent())
            isIndexDependent = true;
    }
}
