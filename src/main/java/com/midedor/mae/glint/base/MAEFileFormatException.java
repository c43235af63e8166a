/*
 * Checked exception for malformed input that can carry a file name and line number, which toString
 * appends to the message.
 */
package com.midedor.mae.glint.base;

/**
 *  This exception is thrown if one of the GLINT engine's input files
 *  has the wrong format.
 */
public class MAEFileFormatException extends Exception
{
     //Constructors
      public MAEFileFormatException(String message, String filename, int lineNumber)
      {
               super(message);
               _filename = filename;
               _lineNumber = lineNumber;
      }
      public MAEFileFormatException(String message)
      {
               super(message);
      }
          
      public String toString()
      {
          return super.toString()+" in "+_filename+" at line "+_lineNumber;
      }
      public void setLineNumber(int value)
      {
           _lineNumber = value;
      }
      public void setFileName(String value)
      {
          _filename = value;
      }
      public String getFileName()
      {
          return _filename;
      }
      public int getLineNumber()
      {
          return _lineNumber;
      }
      
      private String _filename = "";
      private int _lineNumber = 0;

}//class
