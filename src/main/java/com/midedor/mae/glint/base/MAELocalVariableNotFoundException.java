/*
 * Checked exception signalling that a named local variable was not found; the name stays readable
 * through a public field.
 */
package com.midedor.mae.glint.base;

public class MAELocalVariableNotFoundException extends Exception {

	public String _variableName;


	public MAELocalVariableNotFoundException(String name) {
		super("Local variable "+name+" not found");
		_variableName = name;
	}
}
