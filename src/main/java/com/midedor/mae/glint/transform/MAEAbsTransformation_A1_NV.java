package com.midedor.mae.glint.transform;

import cern.colt.matrix.impl.SparseDoubleMatrix1D;

import com.midedor.mae.glint.rawvariables.MAEEvaluationException;
import com.midedor.mae.glint.rawvariables.MAEInvalidArgumentException;
import com.midedor.mae.glint.rawvariables.MAENumericVector;
import com.midedor.mae.glint.rawvariables.MAERawVariable;

import java.util.HashMap;
import java.util.Vector;

/**
 * This transformation finds the absolute value of each element 
 * of a numerical vector
 *
 */
public class MAEAbsTransformation_A1_NV extends MAENumericVector
{
    private MAENumericVector arg;
   
    /**
     * Default constructor
     */
    public MAEAbsTransformation_A1_NV() {
    }

    /**
         * Constructor
     * 
         * @param arg  variable to find absolute value
     */
    public MAEAbsTransformation_A1_NV(MAENumericVector arg) {
        this.arg = arg;
        if(arg != null && arg.isDependent())
            isDependent = true;
        if(arg != null && arg.isIndexDependent())
            isIndexDependent = true;
    }

    /**
     * This method resets the variable.
         * In other words, a new evaluation has to be done.
     */
    public void reset() {
    	initialized = false;
        arg.reset();
    }

    /**
     * This returns the ID of this variable.
         * 
         * @return  ID of the this variable
         */
    public String getID() {
        if(arg == null)
            return new String();
        return new String("ABSV("+arg.getID()+")");              
        
    }

    /**
     * This returns the function description of this variable.
         * 
         * @return  Function description of the this variable
         */
    public String getDescription() {
        if(arg == null)
            return new String();
        return new String("ABSV("+arg.getDescription()+")");              
    }

    /**
        * This method performs evaluation of numeric vector variable.
     * 
     * @param   independentValue  The independent variable value
         *            for the evaluation
     * @return  Evaluation results
     */
    public double[] evaluate(double independentValue) throws MAEEvaluationException {
        // An argument that depends on neither the independent value nor an index gives a fixed
        // vector, so the first result is reused.
        if (initialized && !isDependent && !isIndexDependent)
            return _value;

        double[] tmp;
        
        // Such an argument ignores the independent value, so 0.0 is passed in its place.
        if (!arg.isDependent() && !arg.isIndexDependent())
            tmp = arg.evaluate(0.0);
        else
            tmp = arg.evaluate(independentValue);

        int i, n = tmp.length;
        
        // The result array is reallocated only when the argument's length changes; otherwise it is
        // overwritten in place. A length of zero gives an empty result.
        if(_value.length != n) {
            _value = new double[n];
        }
        
        // Works element by element. Example: {-1.0, 2.0, -0.0} gives {1.0, 2.0, 0.0}.
        for (i=0; i<n; i++) {
            _value[i] = Math.abs(tmp[i]);
        }
        
        initialized = true;
        return _value;
    }

    /**
     * This method performs evaluation of numeric vector variable.
         * 
         * @param   m  Indices to the numeric vector variable instance
         * @return  Evaluation results
         */
    public double[] evaluate(HashMap m) throws MAEEvaluationException {
    
        double[] tmp = arg.evaluate(m);
        int i, n = tmp.length;
        
        if(_value.length != n) {
            _value = new double[n];
        }
        
        for (i=0; i<n; i++) {
            _value[i] = Math.abs(tmp[i]);
        }
        
        initialized = true;
        return _value;
    }

    /**
     * This method performs evaluation of sparse matrix numeric 
     * vector variable.
     * 
     * @param   independentValue  The independent variable value
     *            for the evaluation
     * @return  Results array
     */
    public SparseDoubleMatrix1D sparseEvaluate(double independentValue) throws MAEEvaluationException {
    	
        if (initialized && !isDependent && !isIndexDependent)
            return _sparseValue;

        SparseDoubleMatrix1D tmp;
        
        // Unlike evaluate, the independent value is passed through even for an independent
        // argument.
        tmp = arg.sparseEvaluate(independentValue);

        int i;
        int n = tmp.size();
        
        // The sparse result is resized only when the argument's size changes.
        if(_sparseValue.size() != n) {
            _sparseValue = new SparseDoubleMatrix1D(n);
        }
        
        for (i=0; i<n; i++) {
            // Every position is written, including zeros, so the loop runs over the full size
            // rather than only the nonzero entries.
            _sparseValue.setQuick(i, Math.abs(tmp.getQuick(i)));
        }
        
        initialized = true;
        return _sparseValue;
    }

    /**
     * This method performs evaluation of sparse matrix numeric 
     * vector variable.
     * 
     * @param   m  Indices to the numeric vector variable instance
     * @return  Evaluation results
     */
    public SparseDoubleMatrix1D sparseEvaluate(HashMap m) throws MAEEvaluationException {
    
        // This overload has no cached-result check and always evaluates the argument.
        SparseDoubleMatrix1D tmp = arg.sparseEvaluate(m);
        int i;
        int n = tmp.size();
        
        if(_sparseValue.size() != n) {
            _sparseValue = new SparseDoubleMatrix1D(n);
        }
        
        for (i=0; i<n; i++) {
            _sparseValue.setQuick(i, Math.abs(tmp.getQuick(i)));
        }
        
        initialized = true;
        return _sparseValue;    	
    }

    /**
     * This returns the length of the numeric vector. The length is not known 
         * and this method returns "0" for those cases. 
          * 
          * @return  Length of the vector value
          */
    public int getLength() {
        // Delegates to the argument and returns 0 while no argument is set.
        if (arg != null) {
            return arg.getLength();
        }
        
        return 0;
    }    

    /**
     * This method sets the input numeric vector variable.
          * 
          * @param args   Array of arguments
          *                
     * @exception MAEInvalidArgumentException   Argument passed is invalid
     */
    public void setArgument(Vector args) throws MAEInvalidArgumentException {

        if(args.size() < 1)
            throw new MAEInvalidArgumentException("ABSV","","NumericVector","");

        // Only the first element is used.
        arg = MAETransformation.convertRawToNumericVector((MAERawVariable) args.elementAt(0));
        
        if(arg == null)
            throw new MAEInvalidArgumentException("ABSV",((MAERawVariable) args.elementAt(0)).getID(),"NumericVector",((MAERawVariable) args.elementAt(0)).getRawVariableType());

        if(arg.isDependent())
            isDependent = true;

        if(arg.isIndexDependent())
            isIndexDependent = true;
    }

    /**
     * This returns the ID of the element at the specified index of 
     * the numeric vector variable.
         * 
         * @return  ID of the this variable
     */
    public String getID(int i) {
        // The ID for one element wraps the argument's element ID. For example, element 2 of an
        // argument X gives "ABSV(" followed by X's ID for 2 and ")".
        return new String("ABSV("+arg.getID(i)+")");              
    }    
}
