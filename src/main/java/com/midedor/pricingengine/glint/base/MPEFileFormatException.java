/*
 * Checked exception for GLINT format errors that can carry a file name and line number, both of
 * which toString appends to the message.
 */
package com.midedor.pricingengine.glint.base;

public class MPEFileFormatException extends Exception {

	private String _filename = "";
	private int _lineNumber = 0;
	
	public MPEFileFormatException(String msg, String fname, int linenum){
		super(msg);
		_filename = fname;
		_lineNumber = linenum;
	}
	
	public MPEFileFormatException(String msg){
		super(msg);
	}
	
	public String toString(){
		return super.toString()+" in "+_filename+" at line "+_lineNumber;
	}
	
	public void setLineNumber(int linenum){
		_lineNumber = linenum;
	}
	
	public void setFileName(String fname){
		_filename = fname;
	}
	
	public String getFileName(){
		return _filename;
	}
	
	public int getLineNumber(){
		return _lineNumber;
	}
	
}
