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
 * The MAEDotGTTransformation_A2_BV is a MAEBooleanVector which 
 * represents the DOTGT function.  <br>
 *                   Boolean Vector
 *                   {x_i} : x_i = {0 for y_i < z_i, 1 for y_i > z_i}
 *                   where y = {y_i} is a MAENumericVector 
 *                    and  z = {z_i} is a MAENumericVector 
 */
public class MAEDotGTTransformation_A2_BV extends MAEBooleanVector
{

    /**
     * Both operands come from the two-argument constructor or from setArgument. The no-argument
     * constructor leaves them null, and getID, getDescription and getLength then return an empty
     * string or 0.
     */
    private MAENumericVector arg1;
    private MAENumericVector arg2;
    
    /**
     * Constructor.
     * @param a1 MAENumericVector (vector 1).<br>
     * @param a2 MAENumericVector (vector 2).<br>
     */
    public MAEDotGTTransformation_A2_BV(MAENumericVector a1,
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
    
    public MAEDotGTTransformation_A2_BV()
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
        // initialized makes the next evaluate(double) recompute, even for a constant expression.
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
    		return new String("DOTGT(" + arg1.getID() + "," + arg2.getID() + ")"); 
    }
    
    /**
     * Get unique identifier
     */
    public String getID(int row) 
    { 
    	if (arg1 == null || arg2 == null)
    		return new String();
    	else
    		return new String("DOTGT(" + arg1.getID(row) + "," + arg2.getID(row) + ")"); 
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
    		return new String("DOTGT(" + arg1.getDescription() + "," + arg2.getDescription() + ")"); 
    }
    
    /**
     * Evaluate result: each element of values of arg1 (which should be
     * arg1.getLength() elements long) is compared to the corresponding 
     * element of values of arg2; the result element is 1 if arg1-value 
     * is GREATER-THAN arg2-value and 0 otherwise. 
     * @param _independentvalue Independent variable value.
     * @return Boolean vector of values.
     * @exception MAEEvaluationException If an error occurs
     */
    public boolean[] evaluate(double _independentvalue) throws MAEEvaluationException 
    {
        // Cache rule: a result that depends on neither the independent value nor the index is
        // computed once. It is then returned until reset() clears initialized.
        if (initialized && !isDependent && !isIndexDependent)
            return _value;

        if (GLINT_USE_SPARSE_VECTORS == true)
        {
            SparseDoubleMatrix1D tmp1 = arg1.sparseEvaluate(_independentvalue);
            SparseDoubleMatrix1D tmp2 = arg2.sparseEvaluate(_independentvalue);
            // The sparse path sizes the result by arg1.getLength(), not by the evaluated vectors.
            // Both sparse results must therefore hold at least that many elements.
            int n = arg1.getLength();
            if (_value.length != n)
                _value = new boolean[n];
            for (int i = 0; i < n; i++)
                _value[i] = (tmp1.getQuick(i) > tmp2.getQuick(i));
        }
        else
        {
            double[] tmp1;
            // An operand that depends on neither value gives the same result for any input, so it
            // is evaluated at 0.0.
            if (!arg1.isDependent() && !arg1.isIndexDependent())
                tmp1 = arg1.evaluate(0.0);
            else
                tmp1 = arg1.evaluate(_independentvalue);

            double[] tmp2;
            if (!arg2.isDependent() && !arg2.isIndexDependent())
                tmp2 = arg2.evaluate(0.0);
            else
                tmp2 = arg2.evaluate(_independentvalue);

            // The dense path sizes the result by arg1's values. A shorter arg2 throws
            // ArrayIndexOutOfBoundsException, and extra arg2 elements are ignored.
            int n = tmp1.length;
            // _value is reused and returned directly. A caller holding an earlier result sees it
            // overwritten by the next evaluation of the same length.
            if (_value.length != n)
                _value = new boolean[n];

            for (int i = 0; i < n; i++)
                _value[i] = (tmp1[i] > tmp2[i]);
        }

        initialized = true;
        return _value;
    }
    
    /**
     * Evaluate result: each element of values of arg1 (which should be
     * arg1.getLength() elements long) is compared to the corresponding 
     * element of values of arg2; the result element is 1 if arg1-value 
     * is GREATER-THAN arg2-value and 0 otherwise.
     * @param _values HashMap
     * @return Boolean vector of values.
     * @exception MAEEvaluationException If an error occurs
     */
    public boolean[] evaluate(HashMap _values) 
                              throws MAEEvaluationException
    {
        // Unlike evaluate(double), this overload never returns the cached result; it always
        // recomputes from the map.
        if (GLINT_USE_SPARSE_VECTORS == true)
        {
            SparseDoubleMatrix1D tmp1 = arg1.sparseEvaluate(_values);
            SparseDoubleMatrix1D tmp2 = arg2.sparseEvaluate(_values);
            int n = arg1.getLength();
            if (_value.length != n)
                _value = new boolean[n];
            for (int i = 0; i < n; i++)
                _value[i] = (tmp1.getQuick(i) > tmp2.getQuick(i));
        }
        else
        {
            double[] tmp1 = arg1.evaluate(_values);
            double[] tmp2 = arg2.evaluate(_values);
            int n = tmp1.length;
            if (_value.length != n)
                _value = new boolean[n];
    
            for (int i = 0; i < n; i++)
                _value[i] = (tmp1[i] > tmp2[i]);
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
        // Only the first two elements are used; any further arguments are ignored.
        if (args.size() < 2)
            throw new MAEInvalidArgumentException("DOTGL","","NumericVector","");
                
        arg1 = MAETransformation.convertRawToNumericVector((MAERawVariable)args.elementAt(0));
        arg2 = MAETransformation.convertRawToNumericVector((MAERawVariable)args.elementAt(1));

        if (arg1 == null)
            throw new MAEInvalidArgumentException("DOTGL",((MAERawVariable)args.elementAt(0)).getID(),
                                                  "NumericVector",
                                                  ((MAERawVariable)args.elementAt(0)).getRawVariableType());
        if (arg2 == null)
            throw new MAEInvalidArgumentException("DOTGL",((MAERawVariable)args.elementAt(1)).getID(),
                                                  "NumericVector",
                                                  ((MAERawVariable)args.elementAt(1)).getRawVariableType());
        
        // These flags are only ever set, never cleared. A later call with constant operands keeps
        // flags set by an earlier call.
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
    	// Returns 0 when the operand lengths differ, as well as when either operand is unset.
    	if (arg1 != null && arg2 != null && arg1.getLength() == arg2.getLength())
    		return arg1.getLength();
    	else
    		return 0; 
    }
}
