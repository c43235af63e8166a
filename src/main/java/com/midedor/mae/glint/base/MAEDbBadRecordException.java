/*
 * Checked exception for a bad record, with a fixed default message or one the caller supplies.
 */
package com.midedor.mae.glint.base;

public class MAEDbBadRecordException extends java.lang.Exception
{
    public MAEDbBadRecordException()
    {
        super("Bad record.");
    }
    
    public MAEDbBadRecordException(String msg)
    {
        super(msg);
    }
}
