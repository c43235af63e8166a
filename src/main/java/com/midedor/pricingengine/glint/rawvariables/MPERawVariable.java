package com.midedor.pricingengine.glint.rawvariables;

import com.midedor.pricingengine.glint.base.MPERegressionHandler;

import java.io.FileWriter;
import java.io.Serializable;
import java.util.Vector;

/**
 * Root of the raw variable hierarchy. Subclasses supply the ID, the description and a fixed type
 * code.
 */
public abstract class MPERawVariable implements MPERawVariableInt, Serializable {

	protected boolean initialized = false;
	protected boolean isDependent = false;
	protected boolean isIndexDependent = false;

	/**
	 * Static switches shared by every raw variable in the JVM. Changing one affects all instances
	 * at once, and they are not part of serialized state.
	 */
	public static boolean GLINT_USE_CATEGORY_INDEX = false;
	public static boolean GLINT_USE_SPARSE_VECTORS = false;
	
	public static final boolean GLINTDEBUG = false;
	 /**
	  * Null by default. It must be assigned before TRACELEVEL is raised above zero, because vector
	  * toString writes one tab per level to it.
	  */
	 public static FileWriter GLINTTRACE = null;
	
	    public static int TRACELEVEL = 0;
	
	    /**
		 * Perform any global initialization of the raw variables
		 */
		public static void initialize()
		{
		}
	
		/**
		 * The trace hooks have no effect here.
		 */
		public static void writeToTrace(String s)
		{
		}
	
		public void begintrace()
		{
		}
		
		public void endtrace()
		{
		}

	/**
	 * Return the name of the variable
	 * @return      The name of the variable
	 */
	public abstract String getID();

	public abstract String getDescription();

	/** 
	 * <B>Precondition:</B>    The expression tree has been initialized<br>
	 * <B>Postcondition:</B>   A indication of whether the variable derives its
	 * value from another depends variable is return
	 * @return          <UL><LI>true If the variables value may be different depending on a dependent variable, such as node count<LI>false Otherwise</UL>
	 * @see             #initialize()
	 */
	public boolean isDependent() {
		// False unless a subclass sets the protected flag. The derived wrappers override this and
		// ask the wrapped variable instead.
		return isDependent;
	}

	public boolean isIndexDependent() {
		return isIndexDependent;
	}

	/**
	 * Determines the raw variable type of this object.
	 * @return 			The raw variable type
	 */
	public abstract int getRawVariableType();

	/**
	 * Preprocess any tree nodes which this variable will use for evaluating the variables value and caches that information.
	 */
	 public void initializeForEvaluation(){
	 };

	/**
	 * Preprocess any tree nodes which this variable will use for evaluating variable value and caches that information.
	 * @param handler The instance of the <code>MPERegressionHandler</code> class to be used in this operation.
	 */
	 public void initializeForEvaluation(MPERegressionHandler handler){
   };

	 public boolean isInitialized(){
		return initialized;
	}

	public int setArgument(Vector args) throws TPEInvalidArgumentException{
		// The default accepts any argument list and returns 0.
		return 0;
 	}

	public void resetCachedValue(){};

	/**
	 * No-op defaults. Subclasses that hold cached state override them.
	 */
	public void reset(){};

}
