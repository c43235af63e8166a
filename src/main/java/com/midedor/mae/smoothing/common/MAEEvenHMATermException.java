/*
 * Checked exception raised when a Henderson moving average term is even; the no-argument
 * constructor supplies a default message.
 */
package com.midedor.mae.smoothing.common;

public class MAEEvenHMATermException extends Exception {
    public MAEEvenHMATermException(){
        super("ERROR: The Term for Henderson Moving Averge is an Even Number!\n" +
                "SOLUTION: Use an Odd Number as the Term for Henderson Moving Average.");
    }

    public MAEEvenHMATermException(String message){
        super(message);
    }
}
