package com.midedor.pricingengine.glint.rawvariables;

/**
 * Raised while binding transformation arguments, e.g. when too few are given or one has the wrong
 * type.
 */
public class TPEInvalidArgumentException
  extends Exception {
  private String functionName, argumentName, requiredType;
  private int argumentType;

  /**
   * Constructor to create a new exception for invalid argument type
   * @param   function  the Transformation where the error occured
   * @param   argument  the Argument which caused the error
   * @param   requiredType  the Argument type required by the transform
   * @param   actualType  the Argument type received by the transform
   */
  public TPEInvalidArgumentException (String function, String argument, String requiredType, int actualType) {
    functionName = function;
    argumentName = argument;
    this.requiredType = requiredType;
    argumentType = actualType;
  }


  /**
   * Constructor to create a new exception for other errors
   * @param   function  the Transformation where the error occured
   * @param   argument  the Argument which caused the error
   * @param   requiredType  the Argument type required by the transform
   * @param   actualType  the Argument type received by the transform
   */
  public TPEInvalidArgumentException (String function, String argument, String requiredType, String actualType) {
    // actualType is not stored, so getArgumentType returns 0 for exceptions built with this
    // constructor.
    functionName = function;
    argumentName = argument;
    this.requiredType = requiredType;
  }


  public String getFunctionName () {
    return functionName;
  }


  public String getArgumentName () {
    return argumentName;
  }


  public String getRequiredType () {
    return requiredType;
  }


  public int getArgumentType () {
    return argumentType;
  }

}
