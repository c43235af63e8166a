package com.midedor.mae.glint.transform;

import com.midedor.mae.glint.rawvariables.MAEBooleanVector;
import com.midedor.mae.glint.rawvariables.MAECategoricalString;
import com.midedor.mae.glint.rawvariables.MAEEvaluationException;
import com.midedor.mae.glint.rawvariables.MAEInvalidArgumentException;
import com.midedor.mae.glint.rawvariables.MAERawVariable;

import java.util.HashMap;
import java.util.Hashtable;
import java.util.Vector;

/**
 * This transformation converts a given Indexed Categorical String to 
 * one or more equivalent Boolean variables. Note that there would be
 * one variable for each label as allowed by the user.
 * For example, if an Indexed Categorical String can have one of the 
 * <b>Male</b>, <b>Female</b>, or <b>Invalid</b>, 
 * an equivalent set of boolean variables would be 
 * <b>True</b>, <b>False</b>, <b>False</b>
 * if the variable has one of the value that Male implies. 
 * 
 */
public class MAEALLCSConversionTransformation_A1_BV extends MAEBooleanVector
{
    /**
     * The categorical string whose current label is encoded. It is set by the constructor or by
     * setArgument, and every evaluation depends on it being non-null.
     */
    private MAECategoricalString  arg;
    
    /**
     * Guards the one-time read of the category list. Nothing ever clears it, so the vector size
     * and the label table are fixed by the first evaluation and reset() does not rebuild them.
     */
    private boolean               isInitialized;
    /**
     * Maps each category label to its position in tmpVector and is filled only when labels are
     * looked up by string. With duplicate labels the later position wins: categories {"A","B","A"}
     * map "A" to 2.
     */
    private Hashtable             tmpTable     = new Hashtable();
    private String[]              tmpVector;
    private int                   iVectorSize  = 0;

    
    /**
    * Default constructor.
    *
    */
    public MAEALLCSConversionTransformation_A1_BV() {
        isInitialized = false;
    }
    
    /**
     * Constructor.
     */
    public MAEALLCSConversionTransformation_A1_BV(MAECategoricalString arg) {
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
        // Clears only the cached result. The category layout held by isInitialized is kept.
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
        return new String("ALLCStoBV("+arg.getID()+")");              
        
    }

    /**
     * This returns the ID of this variable for the given vector instance.
     * 
     * @return  ID of the this variable
     */
    public String getID(int i) {
        if(arg == null)
            return new String();
        return new String("ALLCStoBV("+arg.getID(i)+")");              
        
    }

    /**
    * This returns the function description of this variable.
    * 
    * @return  Function description of the this variable
    */
    public String getDescription() {
        if(arg == null)
            return new String();
        return new String("ALLCStoBV("+arg.getDescription()+")");              
    }
    
    /**
     * This method performs evaluation of categorical string variable and 
     * returns as a boolean vector. One of the value is true 
     * and other labels are false.
     *
     * @param   independentValue  The independent variable value for the evaluation
     * @return  Results array
     * @exception MAEEvaluationException  Error in evaluation
     */

    public boolean[] evaluate(double independentValue) throws MAEEvaluationException
    {
        // An argument that depends on neither the independent value nor an index gives the same
        // vector every time, so the first result is returned again.
        if (initialized && !isDependent && !isIndexDependent)
            return _value;
        
        int errorReturn = 0;
        int index=0;
        
        // With this flag set, the argument yields the category position directly. Otherwise its
        // label is evaluated and mapped back to a position through tmpTable.
        if (GLINT_USE_CATEGORY_INDEX) 
        {
            if (!isInitialized) 
	        {
	            tmpVector = arg.getCategories();
	            iVectorSize = tmpVector.length;
	            _value = new boolean[iVectorSize];
	            isInitialized = true;
	        }
	        
	        index = arg.indexEvaluate(independentValue);    
	        
	        // The same array is reused on every call, so the previous true entry must be cleared
	        // before the new one is set.
	        for (int i = 0; i < iVectorSize; i++) 
		        _value[i] = false;
        } 
        else 
        {
	        if (!isInitialized) 
	        {
	            tmpVector = arg.getCategories();
	            iVectorSize = tmpVector.length;
	            _value = new boolean[iVectorSize];
	            
	            for (int i = 0; i < iVectorSize; i++) 
	                tmpTable.put(tmpVector[i], new Integer(i));
	            
	            isInitialized = true;
	        }
	        
	        String tmpStr = arg.evaluate(independentValue);
	        
	        for (int i = 0; i < iVectorSize; i++) 
		        _value[i] = false;
	        	        
	        // A label with no entry in tmpTable gives -1, and the vector is left all false.
	        Object tmpIndex = tmpTable.get(tmpStr);
	        index = (tmpIndex != null) ? ((Integer)tmpIndex).intValue() : -1;
        }
        
        // A negative index means no category matched, and the vector is left all false. With
        // categories Male, Female, Invalid and index 1, the result is false, true, false.
        if (index >= 0) {
	        _value[index] = true;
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
     * returns as a boolean vector. One of the value is true 
     * and other labels are false.
     *
     * @param   m  Indices to the categorical string variable instance
     * @return  Evaluation results
     * @exception MAEEvaluationException  Error in evaluation
     */

    public boolean[] evaluate(HashMap m) throws MAEEvaluationException
    {
        // This overload has no cached-result check and always evaluates the argument.
        int errorReturn = 0;
        int index=0;
        
        if (GLINT_USE_CATEGORY_INDEX) 
        {
            if (!isInitialized) 
	        {
	            tmpVector = arg.getCategories();
	            iVectorSize = tmpVector.length;
	            _value = new boolean[iVectorSize];
	            isInitialized = true;
	        }
	        
	        index = arg.indexEvaluate(m);    
	        
	        for (int i = 0; i < iVectorSize; i++) 
		        _value[i] = false;
        } 
        else 
        {
	        if (!isInitialized) 
	        {
	            tmpVector = arg.getCategories();
	            iVectorSize = tmpVector.length;
	            _value = new boolean[iVectorSize];
	            
	            for (int i = 0; i < iVectorSize; i++) 
	                tmpTable.put(tmpVector[i], new Integer(i));
	            
	            isInitialized = true;
	        }
	        
	        String tmpStr = arg.evaluate(m);
	        
	        for (int i = 0; i < iVectorSize; i++) 
		        _value[i] = false;
	        	        
	        Object tmpIndex = tmpTable.get(tmpStr);
	        index = (tmpIndex != null) ? ((Integer)tmpIndex).intValue() : -1;
        }
        
        if (index >= 0) {
	        _value[index] = true;
	        errorReturn = 0;
        }
        else
            errorReturn = 1;

        initialized = true;
        return _value;
    }

    
    /**
     * This returns the length of the boolean vector evaluated.
     *
     * @return  Length of the evaluated boolean vector.
     */

    public int getLength()
    {
        // Reads the argument's categories on every call rather than using the size cached at first
        // evaluation.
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
        // Only the first element is used and any further elements are ignored.
        if(args.size() < 1)
            throw new MAEInvalidArgumentException("ALLCStoBV","","CategoricalString","");

        arg = MAETransformation.convertRawToCategoricalString((MAERawVariable) args.elementAt(0));
        if(arg == null)
            throw new MAEInvalidArgumentException("ALLCStoBV",((MAERawVariable) args.elementAt(0)).getID(),"CategoricalString",((MAERawVariable) args.elementAt(0)).getRawVariableType());

        // The dependence flags are only ever raised here, never lowered.
        if(arg.isDependent())
            isDependent = true;

        if(arg.isIndexDependent())
            isIndexDependent = true;
    }

}
