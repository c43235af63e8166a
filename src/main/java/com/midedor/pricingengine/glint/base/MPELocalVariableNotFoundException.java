package com.midedor.pricingengine.glint.base;

// Extension of Exception in case variable lookup fails //
public class MPELocalVariableNotFoundException extends Exception {

       public String _variableName;
       
       /**
        * The name is placed in the message as "Local variable <name> not found".
        */
       public MPELocalVariableNotFoundException(String variableName)
       {
       
       	super("Local variable " + variableName + " not found");
       	_variableName = variableName;
       	
       }
       
}
