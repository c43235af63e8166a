package com.midedor.mae.optimization.miqpopt;

/**
 * Wraps CPLEX errors. The default message assumes a CPLEX cause.
 */
public class MAEMIQPOptException extends Exception { 

	/** 
	 * Constructor
	 */
	public MAEMIQPOptException(){
    	// Call constructor of parent Exception
        super("WARNING: An Exception from CPLEX is Caught!");
    }
 
	/** 
	 * Constructor
	 * @param message  Output string
	 */
	public MAEMIQPOptException(String message){
		// Call constructor of parent Exception
		super(message);  //display the output string
	}

}
