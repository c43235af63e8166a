package com.midedor.pricingengine.glint.transform;

import com.midedor.pricingengine.glint.rawvariables.MPECategoricalString;
import com.midedor.pricingengine.glint.rawvariables.MPEEvaluationException;
import com.midedor.pricingengine.glint.rawvariables.MPERawVariable;
import com.midedor.pricingengine.glint.rawvariables.TPEInvalidArgumentException;

import java.util.HashMap;
import java.util.Vector;

/**
 * This class implements a product of two categorical string scalars into
 * one combined categorical string scalar.
 *
 * For example. Suppose that we have two categorical string scalars, one for currency, with possible values
 * $ and %, and another for quantity with possible values "Vol" and "Curve".
 *
 * If we take the product of the two categorical string scalars, we will get a third categorical string scalar
 * with one possible value for each pair of values of the two original scalars,
 * written as "(id1[$],id2[Vol])", "(id1[$],id2[Curve])", "(id1[%],id2[Vol])", "(id1[%],id2[Curve])".
 */
public class TPEProductTransformation_A2_CS extends MPECategoricalString {
	/**
	 * Both arguments stay null until the two-argument constructor or setArgument sets them. While
	 * either is null, getID returns an empty string, and every evaluate, reset and category method
	 * needs both set.
	 */
	private MPECategoricalString csarg1;   // first argument
	private MPECategoricalString csarg2;   // second argument

	private String[] values = new String[0];

	private String[] arg1Values = new String[0];
	private String[] arg2Values = new String[0];

	/**
	 * These are copies of the argument category lists, searched with indexOf to find a category's
	 * position. The positions match the layout of values.
	 */
	private java.util.Vector arg1ValuesVector = new Vector();
	private java.util.Vector arg2ValuesVector = new Vector();

	/**
	 * Set only at the end of getCategories, once values and both lookup vectors are filled.
	 */
	private boolean catsinitialized = false;

	/**
	 * String value cache flag for evaluate(double), kept apart from the index cache.
	 */
	private boolean valueInitialized = false;

	public TPEProductTransformation_A2_CS() {
		super();
		catsinitialized = false;
	}

	/**
	 * Clears only the value cache; the category table built by getCategories is kept. Both
	 * arguments must be set.
	 */
	public void reset() {
		initialized = false;
		valueInitialized = false;
		csarg1.reset();
		csarg2.reset();
	}

	/**
	 * @param arg1  First argument
	 * @param arg2  Second argument
	 */
	public TPEProductTransformation_A2_CS(MPECategoricalString arg1,MPECategoricalString arg2) {
		super();

		// An argument whose raw type is not 6 leaves its field null here. Unlike setArgument, no
		// exception is thrown.
		catsinitialized = false;
		// raw variable type 6: categorical string
		if (arg1.getRawVariableType()==6)
			csarg1 = TPETransformation.convertRawToCategoricalString(arg1);
		if (arg2.getRawVariableType()==6)
			csarg2 = TPETransformation.convertRawToCategoricalString(arg2);
	}

	/**
	 * Get the unique identifier for this variable.
	 *
	 * The identifier is the concatenation of "CATPROD(" + the IDs of the two arguments + ")" characters.
	 * @return The unique identifier for this variable.
	 */
	public String getID() {
		if (csarg1==null || csarg2==null)
			return new String();
        else
        	return new String("CATPROD(" + csarg1.getID() + "," + csarg2.getID() + ")");
	}

	/**
	 * Returns a description of this variable.
	 * @return An empty description.
	 */
     public String getDescription() {

        return "";
    }

	/**
	 * This routine evaluates both arguments and finds the matching
	 * combined category of the categorical string scalar.
	 *
	 * @param independentValue Independent variable (only passed to dependent arguments)
	 * @return The evaluated combined category.
	 */
	public String evaluate(double independentValue) throws MPEEvaluationException {

		// The cached value is reused only when neither dependency flag is set.
		if (valueInitialized && !isDependent && !isIndexDependent)
		{
			return _value;
		}

		// Index mode takes the label from the combined category index, so values must be built
		// before it is read.
		if (GLINT_USE_CATEGORY_INDEX) {
			int index = indexEvaluate(independentValue);
			if(!catsinitialized)
  	    		getCategories();
			_value = values[index];
			return _value;
		}

		begintrace();
		if(!catsinitialized)
	    	getCategories();
		int index = 0;
  	    String tmp1;
		// An argument with neither dependency flag is evaluated at 0.0 instead of the independent
		// value.
		if (!csarg1.isDependent() && !csarg1.isIndexDependent())
			tmp1 = csarg1.evaluate(0.0);
		else
			tmp1 = csarg1.evaluate(independentValue);

  	    String tmp2;
		if (!csarg2.isDependent() && !csarg2.isIndexDependent())
			tmp2 = csarg2.evaluate(0.0);
		else
			tmp2 = csarg2.evaluate(independentValue);

		  	    // A null from either argument gives an empty string and leaves initialized
		  	    // unchanged, so the next call evaluates again.
		  	    if (tmp1 !=null && tmp2!=null)
		  	    {
	  	    		    // This is the row-major position, in the order getCategories builds. With
	  	    		    // {$, %} and {Vol, Curve}, "%" at 1 and "Curve" at 1 give 1*2+1 = 3, which
	  	    		    // is "(id1[%],id2[Curve])".
	  	    		    index
			= arg1ValuesVector.indexOf(tmp1) * arg2ValuesVector.size()
			+ arg2ValuesVector.indexOf(tmp2);

	  	   	   _value = values[index];
	  	   	   _indexValue = index;

				endtrace();
			initialized = true;
			valueInitialized = true;
		  	   	   return _value;
		  	    }
		  	    else
		    		return "";
	}
	/**
	 * This routine evaluates both arguments and finds the matching
	 * combined category of the categorical string scalar.
	 *
	 * @param m map of independent values.
	 * @return The evaluated combined category.
	 */
	public String evaluate(HashMap m) throws MPEEvaluationException {

		// This overload has no cache check and re-evaluates on every call.
		if (GLINT_USE_CATEGORY_INDEX) {
			int index = indexEvaluate(m);
			if(!catsinitialized)
  	    		getCategories();
			_value = values[index];
			return _value;
		}

		begintrace();
		if(!catsinitialized)
	    	getCategories();
		int index = 0;
  	    String tmp1 = csarg1.evaluate(m);
  	    String tmp2 = csarg2.evaluate(m);

  	    if (tmp1 !=null && tmp2!=null)
  	    {
    		    index
			= arg1ValuesVector.indexOf(tmp1) * arg2ValuesVector.size()
			+ arg2ValuesVector.indexOf(tmp2);

   	   	   _value = values[index];
   	   	   _indexValue = index;

			endtrace();
		initialized = true;
	  	   	   return _value;
	  	    }
	  	    else
	    		return "";
	}

	/**
	 * This routine evaluates the category indices of both arguments and
	 * combines them into the index of the combined category.
	 *
	 * @param independentValue Independent variable
	 * @return The evaluated category index.
	 */
	public int indexEvaluate(double independentValue) throws MPEEvaluationException {

		if (initialized && !isDependent && !isIndexDependent)
			return _indexValue;

		begintrace();
		if(!catsinitialized) 
			getCategories();
		int index = 0;
  	    int tmp1;
		tmp1 = csarg1.indexEvaluate(independentValue);

  	    int tmp2;
		tmp2 = csarg2.indexEvaluate(independentValue);

  	    // Same row-major formula on the arguments' indices: arg1 index 1 and arg2 index 0, with 2
  	    // arg2 categories, give 2.
  	    _indexValue = tmp1 * arg2ValuesVector.size() + tmp2;
		endtrace();
		initialized = true;
	  	return _indexValue;
	}
	
	/**
	 * This routine evaluates the category indices of both arguments and
	 * combines them into the index of the combined category.
	 *
	 * @param m map of independent values.
	 * @return The evaluated category index.
	 */
	public int indexEvaluate(HashMap m) throws MPEEvaluationException {

		// No cache check here, unlike the double overload.
		begintrace();
		if(!catsinitialized)
	    	getCategories();
		int index = 0;
  	    int tmp1;
		tmp1 = csarg1.indexEvaluate(m);

  	    int tmp2;
		tmp2 = csarg2.indexEvaluate(m);

  	    _indexValue = tmp1 * arg2ValuesVector.size() + tmp2;
		endtrace();
		initialized = true;
	  	return _indexValue;
	}
	
	/**
	 * Set the two arguments to the categorical product transformation.
	 *
	 * For this transformation the dependency flags are set if either
	 * argument has them set.
	 * @param args Vector of input arguments 
	 * @return error code (0 = no error)
	 */
	public int setArgument(java.util.Vector args) throws TPEInvalidArgumentException {
		// Only the first two elements are read; any further ones are ignored.
		if (args.size()<2)
        {
        	throw new TPEInvalidArgumentException("CATPROD","","CategoricalString","");
        }
        else
        {
        	MPERawVariable arg1 = (MPERawVariable) args.elementAt(0);
        	MPERawVariable arg2 = (MPERawVariable) args.elementAt(1);

			// raw variable type 6: categorical string
			if (arg1.getRawVariableType()==6)
				csarg1 = TPETransformation.convertRawToCategoricalString(arg1);
			if (arg2.getRawVariableType()==6)
				csarg2 = TPETransformation.convertRawToCategoricalString(arg2);

            // A field is still null when its argument's raw type was not 6. The exception carries
            // that argument's ID and actual type.
            if (csarg1 == null)
            {
	        	throw new TPEInvalidArgumentException("CATPROD",((MPERawVariable) args.elementAt(0)).getID(),
	                                                  "CategoricalString",((MPERawVariable) args.elementAt(0)).getRawVariableType());
            }
            else
            {
        		if (csarg2 == null)
                {
	        		throw new TPEInvalidArgumentException("CATPROD",((MPERawVariable) args.elementAt(1)).getID(),
	                                                      "CategoricalString",((MPERawVariable) args.elementAt(1)).getRawVariableType());
                }
                else
                {
					// Flags are only switched on, never off, so the product depends on whatever
					// either argument depends on.
					if (arg1.isDependent() || arg2.isDependent())
						isDependent = true;
					if (arg1.isIndexDependent() || arg2.isIndexDependent())
						isIndexDependent = true;
                	return 0;
                }
            }
        }
	}


	/**
	 * Counts come straight from the arguments, so this works before getCategories has built the
	 * table.
	 */
	public int getNumberValues(){
		return csarg1.getCategories().length*csarg2.getCategories().length;
	}
	
	/**
	 * Builds the combined table once, with arg1 categories in the outer loop and arg2 in the
	 * inner. Entry i*arg2Count+j therefore pairs arg1 category i with arg2 category j.
	 */
	public String[] getCategories(){
		if (!catsinitialized){
			// Cleared first so a rebuild does not append to the lists from an earlier build.
			arg1ValuesVector.clear();
			arg2ValuesVector.clear();
			
			int i, j;
			  arg1Values = csarg1.getCategories();
			  arg2Values = csarg2.getCategories();
			  for (i=0;i<arg1Values.length;i++)
				  arg1ValuesVector.add(arg1Values[i]);
			  for (i=0;i<arg2Values.length;i++)
				  arg2ValuesVector.add(arg2Values[i]);


			  // An argument with no categories gives an empty table.
			  values = new String[arg1Values.length*arg2Values.length];

			  String id1 = csarg1.getID();
			  String id2 = csarg2.getID();

			  int k = 0;
			  for (i=0;i<arg1Values.length;i++)
			  {
			  	   String tmp1 = arg1Values[i];
				  for (j=0;j<arg2Values.length;j++)
				  {
				  	   String tmp2 = arg2Values[j];

					 // 256 is only the starting capacity; longer labels grow the buffer.
					 StringBuffer sb = new StringBuffer(256);
		                sb.append("(").append(id1).append("[").append(tmp1).append("],")
		                  .append(id2).append("[").append(tmp2).append("])");

						values[k++] = sb.toString();



				  }
			  }

		      catsinitialized = true;
		}

		return values;				
	}

}
