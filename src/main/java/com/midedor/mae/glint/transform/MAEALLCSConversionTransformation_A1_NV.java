package com.midedor.mae.glint.transform;

import cern.colt.matrix.impl.SparseDoubleMatrix1D;

import com.midedor.mae.glint.rawvariables.MAECategoricalString;
import com.midedor.mae.glint.rawvariables.MAEEvaluationException;
import com.midedor.mae.glint.rawvariables.MAEInvalidArgumentException;
import com.midedor.mae.glint.rawvariables.MAENumericVector;
import com.midedor.mae.glint.rawvariables.MAERawVariable;

import java.util.HashMap;
import java.util.Hashtable;
import java.util.Vector;

/**
 * This transformation converts a given Indexed Categorical String to 
 * an equivalent vector of 0's and 1's. Note that the number of 0's 
 * is one less than the number of allowable labels for the Indexed    
 * Categorical String.
 *
 * For example, if an Indexed Categorical String can have one of the 
 * <b>Male</b>, <b>Female</b>, or <b>Invalid</b>, 
 * an equivalent vector would be 
 * <b>1</b>, <b>0</b>, <b>0</b>
 * if the variable has a value that falls into Male Category 
 * 
 */
public class MAEALLCSConversionTransformation_A1_NV extends MAENumericVector
{
    /**
     * The categorical string being encoded. Every evaluation and reset() depends on it being
     * non-null.
     */
    private MAECategoricalString  arg;
  
    /**
     * Shared by the dense and sparse paths and never cleared. Whichever path runs first fixes
     * iVectorSize; each path allocates its own result when that result's length differs.
     */
    private boolean               isInitialized;
    
    /**
     * Label-to-position lookup, used only when labels are matched by string. With duplicate labels
     * the later position wins.
     */
    private Hashtable             tmpTable     = new Hashtable();
    private String[]              tmpVector;
    private int                     iVectorSize = 0;
    /** Set when _sparseValue holds a result; initialized marks only the dense _value. */
    private boolean               sparseInitialized = false;
    
    /**
    * Default constructor.
    *
    */
    public MAEALLCSConversionTransformation_A1_NV()
    {
        isInitialized = false;
    }

    /**
     * Constructor.
     *
     * @param arg      String variable
     */
    public MAEALLCSConversionTransformation_A1_NV(MAECategoricalString arg)
    {
        this.arg = arg;
        isInitialized = false;
    }
  
    /**
     * This method resets the variable.
     * In other words, a new evaluation has to 
     * be done.
     * 
     */

    public void reset()
    {
        // Clears only the cached result. The category layout and lookup table are kept.
        initialized = false;
        sparseInitialized = false;
        arg.reset();
    }

     //***************************************************************
     //                      Attributes
     //***************************************************************
     /**
      * This returns the ID of this variable.
      * @return  ID of the this variable
      */
     public String getID() {
         if(arg == null) return new String();
         return new String("ALLCStoNV("+arg.getID()+")");
     }

     /**
      * This returns the ID of this variable.
      * 
      * @return  ID of the this variable
      */
     public String getID(int i) {
         if(arg == null) return new String();
         return new String("ALLCStoNV("+arg.getID(i)+")");
     }


     /**
      * This returns the function description of this variable.
      * 
      * @return  Function description of the this variable
      */
     public String getDescription() {
         if(arg == null) return new String();
         return new String("ALLCStoNV("+arg.getDescription()+")");
     }

     /**
        * This method performs evaluation of categorical string variable and 
        * returns as a numeric vector. One of the value is 1 
        * and other labels are 0.
     *
     * @param   independentValue  The independent variable value 
     *                            for the evaluation
     * @return  Results array
     * @exception MAEEvaluationException  Error in evaluation
     */

    public double[] evaluate(double independentValue)
        throws MAEEvaluationException
    {
        // An argument that depends on neither the independent value nor an index gives the same
        // vector every time, so the first result is reused.
        if (initialized && !isDependent && !isIndexDependent) {
            return _value;  
        }
        
      int errorReturn = 0;
      int index=0;

      // With this flag set, the argument reports the category position itself. Otherwise its label
      // is evaluated and looked up in tmpTable.
      if (GLINT_USE_CATEGORY_INDEX)
       {
          if (!isInitialized || _value.length != iVectorSize) {
              
              tmpVector = arg.getCategories();
              iVectorSize = tmpVector.length;
              _value = new double[iVectorSize];
              
             isInitialized = true;
          }

          index = arg.indexEvaluate(independentValue);

          // _value is reused between calls, so the previous 1.0 must be cleared before the new
          // position is set.
          for (int i=0; i<iVectorSize; i++) _value[i] = 0.0;
       }

       else
       {
          if (!isInitialized || _value.length != iVectorSize) {
              
              String[] tmpVector = arg.getCategories();
              iVectorSize = tmpVector.length;
              _value = new double[iVectorSize];
              
              for (int i=0; i<iVectorSize; i++)
                  tmpTable.put(tmpVector[i], new Integer(i));
	     
              isInitialized = true;
          }
          String tmpStr = arg.evaluate(independentValue);

          for (int i=0; i<iVectorSize; i++) _value[i] = 0.0;

          // A label absent from tmpTable gives -1, and the vector stays all zero.
          Object tmpIndex = tmpTable.get(tmpStr);
          index = (tmpIndex != null) ? ((Integer)tmpIndex).intValue() : -1;
       }

      // A negative index means no category matched, and the vector stays all zero. With categories
      // Male, Female, Invalid and index 0, the result is 1, 0, 0.
      if (index >= 0) {
          _value[index] = 1.0;
          errorReturn = 0;
      }
      else
          errorReturn = 1;

      initialized = true;
      // The returned array is the shared field and is overwritten by the next evaluation.
      return _value;
    }

    /**
         * This method performs evaluation of categorical string variable and 
         * returns as a numeric vector. One of the value is 1 
         * and other labels are 0.
     *
     * @param   m  Indices to the categorical string variable instance
     * @return  Evaluation results
     * @exception MAEEvaluationException  Error in evaluation
     */

    public double[] evaluate(HashMap m) 
      throws MAEEvaluationException
  {
      // This overload has no cached-result check and always evaluates the argument.
      int errorReturn = 0;
      int index=0;

      if (GLINT_USE_CATEGORY_INDEX)
       {
          if (!isInitialized || _value.length != iVectorSize) {
              
              tmpVector = arg.getCategories();
              iVectorSize = tmpVector.length;
              _value = new double[iVectorSize];
              
             isInitialized = true;
          }

          index = arg.indexEvaluate(m);

          for (int i=0; i<iVectorSize; i++) _value[i] = 0.0;
       }

       else
       {
          if (!isInitialized || _value.length != iVectorSize) {
              
              String[] tmpVector = arg.getCategories();
              iVectorSize = tmpVector.length;
              _value = new double[iVectorSize];
              
              for (int i=0; i<iVectorSize; i++)
                  tmpTable.put(tmpVector[i], new Integer(i));
	     
              isInitialized = true;
          }
          String tmpStr = arg.evaluate(m);

          for (int i=0; i<iVectorSize; i++) _value[i] = 0.0;

          Object tmpIndex = tmpTable.get(tmpStr);
          index = (tmpIndex != null) ? ((Integer)tmpIndex).intValue() : -1;
       }

      if (index >= 0) {
          _value[index] = 1.0;
          errorReturn = 0;
      }
      else
          errorReturn = 1;

      initialized = true;
      return _value;
  }

    /**
     * This method performs evaluation of categorical string variable and 
     * returns as a numeric vector. One of the value is 1 
     * and other labels are 0.
     *
     * @param   independentValue  The independent variable value 
     *                            for the evaluation
     * @return  Results array
     * @exception MAEEvaluationException  Error in evaluation
     */

    public SparseDoubleMatrix1D sparseEvaluate(double independentValue)
        throws MAEEvaluationException
    {
        // Cached only for an argument that depends on neither the independent value nor an index.
        if (sparseInitialized && !isDependent && !isIndexDependent) {
            return _sparseValue;
        }
        
        int errorReturn = 0;
        int index = 0;
      

        if (GLINT_USE_CATEGORY_INDEX)
        {
            if (!isInitialized || _sparseValue.size() != iVectorSize) 
            {
            
                String[] tmpVector = arg.getCategories();
                iVectorSize = tmpVector.length;
                _sparseValue = new SparseDoubleMatrix1D(iVectorSize);
                
                isInitialized = true;
            }
            
            // Clearing happens before the index is read. Either order works, as long as it
            // precedes setting the 1.0 below.
            for (int i = 0; i < iVectorSize; i++) {
                _sparseValue.setQuick(i, 0.0);
            }
            
            // Colt's setQuick does no range check, so the index returned here must lie below
            // iVectorSize.
            index = arg.indexEvaluate(independentValue);
            
        }
        
        else
        {
            if (!isInitialized || _sparseValue.size() != iVectorSize) 
            {
            
                String[] tmpVector = arg.getCategories();
                iVectorSize = tmpVector.length;
                
                _sparseValue = new SparseDoubleMatrix1D(iVectorSize);
            
                for (int i = 0; i < iVectorSize; i++) {
                    tmpTable.put(tmpVector[i], new Integer(i));
                }
	     
                isInitialized = true;
            }
            
            //Initialize sparse matrix, each element is 0
            for (int i = 0; i < iVectorSize; i++) {
                _sparseValue.setQuick(i, 0.0);
            }
            
            String tmpStr = arg.evaluate(independentValue);
            // A label with no entry in tmpTable gives -1, and the vector stays all zero.
            Object tmpIndex = tmpTable.get(tmpStr);
            index = (tmpIndex != null) ? ((Integer)tmpIndex).intValue() : -1;
        }
        
        // Exactly one entry becomes 1.0 when a category matches. With no match the sparse vector
        // stays all zero.
        if (index >= 0) {
            _sparseValue.setQuick(index, 1.0);
            errorReturn = 0;
        }
        else {
            errorReturn = 1;
        }

        sparseInitialized = true;
        // The same matrix object is returned on every call and is changed by the next evaluation.
        return _sparseValue;
    }
    
    /**
     * This method performs evaluation of categorical string variable and 
     * returns as a numeric vector. One of the value is 1 
     * and other labels are 0.
     *
     * @param   m  Indices to the categorical string variable instance
     * @return  Evaluation results
     * @exception MAEEvaluationException  Error in evaluation
     */

    public SparseDoubleMatrix1D sparseEvaluate(HashMap m) 
        throws MAEEvaluationException
    {
        // This overload always evaluates the argument, whatever the cached state.
        int errorReturn = 0;
        int index = 0;
        
        if (GLINT_USE_CATEGORY_INDEX)
        {
            if (!isInitialized || _sparseValue.size() != iVectorSize) 
            {
                
                String[] tmpVector = arg.getCategories();
                iVectorSize = tmpVector.length;
                _sparseValue = new SparseDoubleMatrix1D(iVectorSize);
                
                isInitialized = true;
            }
            
            //Initialize sparse matrix, each element is 0
            for (int i = 0; i < iVectorSize; i++) {
                _sparseValue.setQuick(i, 0.0);
            }
            
            index = arg.indexEvaluate(m);
        }
        
        else {
            if (!isInitialized || _sparseValue.size() != iVectorSize) 
            {
            
                String[] tmpVector = arg.getCategories();
                iVectorSize = tmpVector.length;
                
                _sparseValue = new SparseDoubleMatrix1D(iVectorSize);
          
                for (int i = 0; i < iVectorSize; i++) {
                    tmpTable.put(tmpVector[i], new Integer(i));
                }
          
                isInitialized = true;
            }
            
            //Initialize sparse matrix, each element is 0
            for (int i = 0; i < iVectorSize; i++) {
                _sparseValue.setQuick(i, 0.0);
            }
            
            String tmpStr = arg.evaluate(m);
            Object tmpIndex = tmpTable.get(tmpStr);
            index = (tmpIndex != null) ? ((Integer)tmpIndex).intValue() : -1;
        }
        
        if (index >= 0) {
            _sparseValue.setQuick(index, 1.0);
            errorReturn = 0;
        }
        else {
            errorReturn = 1;
        }
        
        sparseInitialized = true;
        return _sparseValue;
    }

    
    /**
     * This returns the length of the numeric vector evaluated.
     *
     * @return  Length of the evaluated numeric vector.
     */

    public int getLength()
    {
        // Reads the argument's categories afresh rather than the cached size.
        if (arg != null)
            return arg.getCategories().length;
        return 0;
    }
    
    /**
     * This method sets the input categorical string variable.
     * 
     * @param args   Array of arguments
     *                
     * @exception MAEInvalidArgumentException
     *                   Argument passed is invalid
     */

    public void setArgument(Vector args) throws MAEInvalidArgumentException
    {
        // Only the first element is used.
        if(args.size() < 1)
            throw new MAEInvalidArgumentException("ALLCStoNV","","CategoricalString","");

        arg = MAETransformation.convertRawToCategoricalString((MAERawVariable) args.elementAt(0));
        if(arg == null)
            throw new MAEInvalidArgumentException("ALLCStoNV",((MAERawVariable) args.elementAt(0)).getID(),"CategoricalString",((MAERawVariable) args.elementAt(0)).getRawVariableType());

        // The dependence flags are raised when the argument is dependent and are never lowered
        // here.
        if(arg.isDependent())
            isDependent = true;

        if(arg.isIndexDependent())
            isIndexDependent = true;
    }

}
