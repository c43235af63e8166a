package com.midedor.mae.glint.rawvariables;

/**
 * Exception thrown when a <code>MAERawVariable</code> cannot be evaluated.
 */
public class MAEEvaluationException
    extends Exception {

    /**
     * Holds the name of the RawVariable.
     */
    private String rawVariableName;
    
    /**
     * Creates a new MAEEvaluationException.
     *
     * @param rawVariableName the Raw Variable that generated the exception
     */
    public MAEEvaluationException(String rawVariableName) {
        super(rawVariableName);
        // Holds the same string as the message; callers here pass id, colon and cause, so a cause
        // without a message gives "d1: null".
        this.rawVariableName = rawVariableName;
    }

    /**
     * Returns the name of the Raw Variable generating this exception.
     *
     * @return name of Raw Variable generating this exception
     */
    public String getRawVariableName() {
        return(rawVariableName);
    }
}
