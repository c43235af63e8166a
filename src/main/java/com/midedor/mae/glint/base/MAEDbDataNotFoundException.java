package com.midedor.mae.glint.base;

/**
 * Exception when the data is NOT found in the table.
 *
 */

public class MAEDbDataNotFoundException extends Exception
{
    /**
     * The default message names neither the table nor the data id.
     */
    public MAEDbDataNotFoundException(){
        super("Requested data set is NOT found.");
    }

    /**
     * MAEDbDataImport uses this form to name the data id and the table that had no rows.
     */
    public MAEDbDataNotFoundException(String message)
    {
        super(message);
    }

}
