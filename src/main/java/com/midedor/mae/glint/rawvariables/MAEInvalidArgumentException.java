package com.midedor.mae.glint.rawvariables;

/**
 * value fof the argument was not of the expected type
 */

@SuppressWarnings("serial")
public class MAEInvalidArgumentException extends Exception {
	/**
	 * name of the failed function
	 */
	private String functionName;
	/**
	 * name of the failed argument of the function
	 */
	private String argumentName;
	/**
	 * requered type of the argument as definded in MAERawVariableIF
	 */
	private String requiredType;
	/**
	 * actual type of the vakue as defined in MAERawVariableIF
	 */
	private int argumentType;
	/**
	 * Constructor
	 */
	public MAEInvalidArgumentException(String function, String argument,String requiredType,int actualType) {
		// Values are stored as given, with no null checks. No message is passed to Exception, so
		// getMessage() returns null; callers must read the getters instead.
		functionName = function;
		argumentName = argument;
		this.requiredType = requiredType;
		this.argumentType = actualType;
	}
	/**
	 * Constructor like the first one but with the actual type set as string
	 */
	public MAEInvalidArgumentException(String function, String argument,String requiredType,String actualType){
		functionName = function;
		argumentName = argument;
		this.requiredType = requiredType;
		
	}
	/**
	 * get the name of the failed function
	 * @return name of the failed function
	 */
	public String getFunctionName(){
		// Any of these getters can return null if the thrower passed null.
		return functionName;
	}
	/**
	 * get the name of the failed argument
	 * @return the name of the failed argument
	 */
	public String getArgumentName(){
		return argumentName;
	}
	/**
	 * get the required type of the failed argument
	 * @return the required type of the failed argument
	 */
	public String getRequiredType(){
		return requiredType;
	}
	/**
	 * get the actual type of the failed argument
	 * @return the actual type of the failed argument
	 */
	public int getArgumentType(){
		return argumentType;
	}

}
