package com.midedor.mae.common;

import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;

/**
 * Base exception whose string form is the detail message or the
 * stack trace of its cause.
 */

public class MAEException extends Exception {

    /**
     * Stays 0 unless setExcCode is called.
     */
    private int excCode;
    private String stackTraceString;

    /**
     * Creates a new instance of <code>MAEException</code> without detail message.
     */
    public MAEException() {
    }

    /**
     * Constructs an instance of <code>MAEException</code> with the specified detail message.
     *
     * @param msg the detail message.
     */
    public MAEException(String msg) {
        super(msg);
        // toString returns this message, not the class-prefixed form that Throwable would give.
        this.stackTraceString = msg;
    }

    /**
     * The cause must not be null, because its stack trace is printed right away.
     */
    public MAEException(Throwable cause) {
        super(cause);
        setStackTraceString(cause);
    }

    public MAEException (String msg,Throwable cause) {
        super(msg, cause);
        setStackTraceString(cause);
    }


    public int getExcCode() {
        return excCode;
    }

    public void setExcCode(int excCode) {
        this.excCode = excCode;
    }

    /**
     * Returns the message or the cause's full stack trace, and null after the no-argument
     * constructor.
     */
    @Override
    public String toString(){
        return stackTraceString;
    }

    private void setStackTraceString(Throwable cause){
        StringWriter writer = new StringWriter();
        cause.printStackTrace(new PrintWriter(writer));
        stackTraceString = writer.toString();
        try {
            writer.close();
        } catch (IOException ie) {
            throw new RuntimeException(ie);
        }
    }
}
