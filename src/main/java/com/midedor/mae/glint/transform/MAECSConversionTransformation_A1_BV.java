/*
 * Turns a categorical string into a boolean dummy vector with one slot for each category except
 * the first, which serves as the reference. Category k sets slot k-1, and the reference category
 * leaves every slot false. On first use, the category list and the array are set up once and kept
 * across resets. Then GLINT_USE_CATEGORY_INDEX decides whether the category position comes from
 * indexEvaluate or from a string-to-position table.
 */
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
 *  A transformation that explicity converts a <code>MAECategoricalString</code> into a <code>MAEBooleanVector</code>
 */
public class MAECSConversionTransformation_A1_BV extends MAEBooleanVector {
	private MAECategoricalString arg = null;
	/**
	 * Marks one-time setup of the category array, the result array and the lookup table; it is
	 * separate from the inherited initialized flag, and reset leaves it set.
	 */
	private boolean isInitialized = false;
	/**
	 * Maps each category string to its position in the category list; it is filled only when
	 * string lookup is used.
	 */
	private Hashtable tmpTable = new Hashtable(); 
	private String[] tmpVector;
	private int	iVectorSize = 0;

	public MAECSConversionTransformation_A1_BV() {
		isInitialized = false;
	}

  public MAECSConversionTransformation_A1_BV(MAECategoricalString arg) {
    this.arg = arg;
    isInitialized = false;
  }

	/**
	 * Only the value cache is cleared; the category setup stays in place, so later category
	 * changes in the argument are not picked up.
	 */
	public void reset() {
		this.initialized = false;
		this.arg.reset();
	}

	public String getID() {
		if (arg == null)
			return(new String());
		else
			return(new String("CStoBV("+this.arg.getID()+")"));
	}

	/**
	 * Element i stands for category i+1, so the argument is asked for ID i+1.
	 */
	public String getID(int i) {
		if (arg == null)
			return(new String());
		else
			return(new String("CStoBV("+this.arg.getID(i+1)+")"));
	}

	public String getDescription() {
		if (arg == null)
			return(new String());
		else
			return(new String("CStoBV("+this.arg.getDescription()+")"));
	}

	/**
	 * Returns the cached vector only for a fully independent node; otherwise it clears every slot
	 * and sets the one for the current category.
	 */
	public boolean[] evaluate(double independentValue) throws MAEEvaluationException {
		if ((initialized==true) && (this.isDependent==false) && (this.isIndexDependent==false))
			return(_value);
		else {
			int i=0,index=0;
			// The index path relies on the argument's own category position. The other path
			// evaluates the string and looks up its position, and that string must be a known
			// category, because a missing key gives no Integer to unbox.
			if (GLINT_USE_CATEGORY_INDEX) {
				if (!isInitialized) {
					tmpVector=arg.getCategories();  
					iVectorSize=tmpVector.length;
					// The argument needs at least one category; with exactly one, the vector is
					// empty and every value gives all-false.
					_value = new boolean[iVectorSize-1];
					isInitialized=true;
				}
				index= arg.indexEvaluate(independentValue);

				for(i=0;i<iVectorSize-1;i++){
					_value[i]=false;
				}
			} else {
				String tmpStr;

				if (!isInitialized) {
					tmpVector = arg.getCategories();  
					iVectorSize = tmpVector.length;
					_value = new boolean[iVectorSize-1];
					for (i=0;i<iVectorSize;i++) {
						tmpTable.put(tmpVector[i],new Integer(i));
					}
					isInitialized=true;
				}
				tmpStr = arg.evaluate(independentValue);
				for(i=0;i<iVectorSize-1;i++){
					_value[i]=false;
				}
				// With categories {red, green, blue}, "blue" maps to 2 and sets slot 1, giving
				// {false, true}; "red" maps to 0 and leaves {false, false}.
				index = ((Integer)tmpTable.get(tmpStr)).intValue();
			}
			// the first category is the reference and sets no flag
	 		if (index>0) {
				_value[index-1]=true;
			} 
			initialized=true;

			return(_value);
		}
	}

  /**
   * Map-based version of the same encoding; it skips the cache check, but it still uses and can
   * perform the one-time setup.
   */
  public boolean[] evaluate(HashMap m) throws MAEEvaluationException {
    int i=0,index=0;
    if (GLINT_USE_CATEGORY_INDEX) {
			if (!isInitialized) {
			  tmpVector=arg.getCategories();	
			  iVectorSize=tmpVector.length;
			  _value = new boolean[iVectorSize-1];
			  isInitialized=true;
			}
	index= arg.indexEvaluate(m);

			for(i=0;i<iVectorSize-1;i++){
			  _value[i]=false;
			}
    } else {
      String tmpStr;

			if (!isInitialized) {
			  tmpVector = arg.getCategories();	
			  iVectorSize = tmpVector.length;
			  _value = new boolean[iVectorSize-1];
			  for (i=0;i<iVectorSize;i++) {
			    tmpTable.put(tmpVector[i],new Integer(i));
			  }
			  isInitialized=true;
			}
	tmpStr = arg.evaluate(m);
			for(i=0;i<iVectorSize-1;i++){
			  _value[i]=false;
			}
	index = ((Integer)tmpTable.get(tmpStr)).intValue();
    }
    if (index>0) {
		_value[index-1]=true;
    }
    initialized=true;
    return(_value);
  }

  /**
   * The length is one less than the category count, matching the reference-category encoding, and
   * it is 0 when no argument is set.
   */
  public int getLength() {
    if (arg != null)
      return(arg.getCategories().length-1);
    return(0);
  }
  
  /**
   * The first element of args must convert to a categorical string; its dependency flags are
   * copied onto this node.
   */
  public void setArgument(Vector args) throws MAEInvalidArgumentException {
    if (args.size() < 1) {
      throw new MAEInvalidArgumentException("CStoBV","","CategoricalString","");
    }
    this.arg = MAETransformation.convertRawToCategoricalString((MAERawVariable)args.elementAt(0));
    if (this.arg == null) {
      throw new MAEInvalidArgumentException("CStoBV",((MAERawVariable)args.elementAt(0)).getID(),"CategoricalString",((MAERawVariable)args.elementAt(0)).getRawVariableType());
    }
    if (this.arg.isDependent())
      this.isDependent = true;
    if (this.arg.isIndexDependent())
			this.isIndexDependent = true;
	}
}
