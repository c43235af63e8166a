package com.midedor.mae.glint.transform;

import cern.colt.matrix.impl.SparseDoubleMatrix1D;

import com.midedor.mae.glint.rawvariables.MAEBooleanVector;
import com.midedor.mae.glint.rawvariables.MAEEvaluationException;
import com.midedor.mae.glint.rawvariables.MAEInvalidArgumentException;
import com.midedor.mae.glint.rawvariables.MAENumericVector;
import com.midedor.mae.glint.rawvariables.MAERawVariable;

import java.util.HashMap;
import java.util.Vector;

/**
 * The MAEDotLTTransformation_A2_BV is a MAEBooleanVector which 
 * represents the DOTLT function.  <br>
 *                   Boolean Vector
 *                   {x_i} : x_i = {1 for y_i < z_i, 0 for y_i > z_i}
 *                   where y = {y_i} is a MAENumericVector 
 *                    and  z = {z_i} is a MAENumericVector 
 */
public class MAEDotLTTransformation_A2_BV extends MAEBooleanVector
{

    /**
     * Both operands come from the two-argument constructor or from setArgument. With the
     * no-argument constructor they stay null, and the name and length methods return an empty
     * string or 0.
     */
    private MAENumericVector arg1;
    private MAENumericVector arg2;
    
    /**
     * Constructor.
     * @param a1 MAENumericVector (vector 1).<br>
     * @param a2 MAENumericVector (vector 2).<br>
     */
    public MAEDotLTTransformation_A2_BV(MAENumericVector a1,
                                         MAENumericVector a2)
    {
        super();
        arg1 = a1;
        arg2 = a2;
    }
            
    public MAEDotLTTransformation_A2_BV()
    {
        super();
    }
    
    /**
     * Reset component variable, i.e. set initialized to false
     * for this and all subcomponents.
     */
    public void reset()
    {
        // Both operands must be set, or the reset calls throw NullPointerException. Clearing
        // initialized forces the next evaluate(double) to recompute.
        initialized = false;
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
    		return new String("DOTLT(" + arg1.getID() + "," + arg2.getID() + ")"); 
    }
    
    /**
     * Get unique identifier
     */
    public String getID(int row) 
    { 
    	if (arg1 == null || arg2 == null)
    		return new String();
    	else
    		return new String("DOTLT(" + arg1.getID(row) + "," + arg2.getID(row) + ")"); 
    }
    
    /**
     * Get descriptive name
     * @return The description.
     */
    public String getDescription() 
    { 
    	if (arg1 == null || arg2 == null)
    		return new String();
    	else
    		return new String("DOTLT(" + arg1.getDescription() + "," + arg2.getDescription() + ")"); 
    }
    
    /**
     * Evaluate result: each element of values of arg1 (which should be
     * arg1.getLength() elements long) is compared to the corresponding 
     * element of values of arg2; the result element is 1 if arg1-value 
     * is LOWER-THAN arg2-value and 0 otherwise. 
     * @param _independentvalue Independent variable value.
     * @return Boolean vector of values.
     * @exception MAEEvaluationException If an error occurs
     */
    public boolean[] evaluate(double _independentvalue) throws MAEEvaluationException 
    {
        // A result independent of both the independent value and the index is cached after the
        // first evaluation. It is returned unchanged until reset().
        if (initialized && !isDependent && !isIndexDependent)
            return _value;

        if (GLINT_USE_SPARSE_VECTORS == true)
        {
            SparseDoubleMatrix1D tmp1 = arg1.sparseEvaluate(_independentvalue);
            SparseDoubleMatrix1D tmp2 = arg2.sparseEvaluate(_independentvalue);
            // The sparse result length comes from arg1.getLength(), so both sparse vectors must
            // hold at least that many elements.
            int n = arg1.getLength();
            if (_value.length != n)
                _value = new boolean[n];
            for (int i = 0; i < n; i++)
                _value[i] = (tmp1.getQuick(i) < tmp2.getQuick(i));
        }
        else
        {
            double[] tmp1;
            // A constant operand yields the same values for any input, so 0.0 is passed.
            if (!arg1.isDependent() && !arg1.isIndexDependent())
                tmp1 = arg1.evaluate(0.0);
            else
                tmp1 = arg1.evaluate(_independentvalue);

            double[] tmp2;
            if (!arg2.isDependent() && !arg2.isIndexDependent())
                tmp2 = arg2.evaluate(0.0);
            else
                tmp2 = arg2.evaluate(_independentvalue);

            // The length follows arg1's values. A shorter arg2 throws
            // ArrayIndexOutOfBoundsException, and a longer one has its tail ignored.
            int n = tmp1.length;
            // The same array is returned on each call and refilled in place while the length stays
            // the same.
            if (_value.length != n)
                _value = new boolean[n];

            for (int i = 0; i < n; i++)
                _value[i] = (tmp1[i] < tmp2[i]);
        }

        initialized = true;
        return _value;
    }
    
    
    /**
     * Evaluate result: each element of values of arg1 (which should be
     * arg1.getLength() elements long) is compared to the corresponding 
     * element of values of arg2; the result element is 1 if arg1-value 
     * is LOWER-THAN arg2-value and 0 otherwise.
     * @param _values HashMap
     * @return Boolean vector of values.
     * @exception MAEEvaluationException If an error occurs
     */
    public boolean[] evaluate(HashMap _values) 
                              throws MAEEvaluationException
    {
        // This overload has no cache check and recomputes on every call.
        if (GLINT_USE_SPARSE_VECTORS == true)
        {
            SparseDoubleMatrix1D tmp1 = arg1.sparseEvaluate(_values);
            SparseDoubleMatrix1D tmp2 = arg2.sparseEvaluate(_values);
            int n = arg1.getLength();
            if (_value.length != n)
                _value = new boolean[n];
            for (int i = 0; i < n; i++)
                _value[i] = (tmp1.getQuick(i) < tmp2.getQuick(i));
        }
        else
        {
            double[] tmp1 = arg1.evaluate(_values);
            double[] tmp2 = arg2.evaluate(_values);
            int n = tmp1.length;
            if (_value.length != n)
                _value = new boolean[n];

            for (int i = 0; i < n; i++)
                _value[i] = (tmp1[i] < tmp2[i]);
        }


        initialized = true;
        return _value;
    }
            
    /**
     * Set component variables from the given arguments.
     * @param args Vector of arguments
     * @exception MAEInvalidArgumentException If an error occurs
     */
    public void setArgument(Vector args) throws MAEInvalidArgumentException
    {
        // Only the first two arguments are read; extras are ignored.
        if (args.size() < 2)
            throw new MAEInvalidArgumentException("DOTLT","","NumericVector","");
        
        arg1 = MAETransformation.convertRawToNumericVector((MAERawVariable)args.elementAt(0));
        arg2 = MAETransformation.convertRawToNumericVector((MAERawVariable)args.elementAt(1));

        if (arg1 == null)
            throw new MAEInvalidArgumentException("DOTLT",((MAERawVariable)args.elementAt(0)).getID(),
                                                  "NumericVector",
                                                  ((MAERawVariable)args.elementAt(0)).getRawVariableType());
        if (arg2 == null)
            throw new MAEInvalidArgumentException("DOTLT",((MAERawVariable)args.elementAt(1)).getID(),
                                                  "NumericVector",
                                                  ((MAERawVariable)args.elementAt(1)).getRawVariableType());
        
        // The flags can only turn on here. A repeated setArgument with constant operands leaves
        // earlier true flags in place.
        if (arg1.isDependent() || arg2.isDependent())
                isDependent = true;
        if (arg1.isIndexDependent() || arg2.isIndexDependent())
            isIndexDependent = true;
        
    }
    
    /**
     * Return length of vector
     * @return length of vector, i.e. number of elements
     */
    public int getLength()
    {
    	// Mismatched operand lengths report 0, the same as unset operands.
    	if (arg1 != null && arg2 != null && arg1.getLength() == arg2.getLength())
    		return arg1.getLength();
    	else
    		return 0; 
    }
}
