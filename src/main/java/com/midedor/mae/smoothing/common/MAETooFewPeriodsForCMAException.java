/*
 * Checked exception whose default message reports too few periods; the string constructor replaces
 * it.
 */
package com.midedor.mae.smoothing.common;

public class MAETooFewPeriodsForCMAException extends Exception {
    public MAETooFewPeriodsForCMAException(){
        super("ERROR: The Total Number of Periods is too Small!");
    }

    public MAETooFewPeriodsForCMAException(String message){
        super(message);
    }
}
