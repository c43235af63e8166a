package com.midedor.mae.glint.base;

/**
 * This exception is thrown when a value is not in a category's list of 
 * values.
 */
public class MAEInvalidValueException extends Exception 
{
  /**
   * Uses a fixed default message when no detail is supplied.
   */
  public MAEInvalidValueException()
  {
    super("Value is not in the category.");
  }

  public MAEInvalidValueException(String message)
  {
    super(message);
  }
  
}
