package com.midedor.pricingengine.glint.base;

/**
 * This class represents a bad record in the database.
 */
public class MPEDbBadRecordException extends Exception {
    /**
     * Creates exception with default message
     */
    public MPEDbBadRecordException() {
        // Checked exception, so callers must catch or declare it. This constructor uses a fixed
        // generic message.
        super("Bad record.");
    }
    /**
     * Creates exception with specified message
     */
    public MPEDbBadRecordException(String message) {
        super(message);
    }
}
