/*
 * Sends messages with an integer severity code to one SLF4J logger owned by this class. Both write
 * overloads first normalize the code through getLoggerLevel, then check the matching isXxxEnabled
 * guard before logging; the second overload also hands a throwable to SLF4J.
 */
package com.midedor.mae.common;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class MAETrace {
	private final static Logger logger = LoggerFactory.getLogger(MAETrace.class);
	
	/**
	 * Level codes are plain ints, so callers can pass any value; getLoggerLevel turns every
	 * unknown code into informational.
	 */
	public static final int informational = 0;
	public static final int warning = 1;
	public static final int error = 2;
	public static final int severe = 3;
	public static final int debug = 4;

    /**
     * Picks one SLF4J call from the mapped level, and a level can match at most one branch.
     * SLF4J has no level above error, so severe is logged as error.
     */
    public static void write(int errorLevel, String message) {
		int loggerLevel = getLoggerLevel(errorLevel);
    	if (loggerLevel == debug){
	    	if(logger.isDebugEnabled()){
	    		logger.debug(message);
	    	}
    	}
    	if (loggerLevel == informational){
	    	if(logger.isInfoEnabled()){
	    		logger.info(message);
	    	}
    	}
    	if (loggerLevel == warning){
	    	if(logger.isWarnEnabled()){
	    		logger.warn(message);
	    	}
    	}
    	if (loggerLevel == error || loggerLevel == severe){
	    	if(logger.isErrorEnabled()){
	    		logger.error(message);
	    	}
    	}
    }
    
    /**
     * Takes the same branch as the message-only overload, but passes the throwable so SLF4J logs
     * its stack trace with the message.
     */
    public static void write(int errorLevel, String message, Throwable iThrowable) {
		int loggerLevel = getLoggerLevel(errorLevel);
    	if (loggerLevel == debug){
	    	if(logger.isDebugEnabled()){
	    		logger.debug(message, iThrowable);
	    	}
    	}
    	if (loggerLevel == informational){
	    	if(logger.isInfoEnabled()){
	    		logger.info(message, iThrowable);
	    	}
    	}
    	if (loggerLevel == warning){
	    	if(logger.isWarnEnabled()){
	    		logger.warn(message, iThrowable);
	    	}
    	}
    	if (loggerLevel == error || loggerLevel == severe){
	    	if(logger.isErrorEnabled()){
	    		logger.error(message, iThrowable);
	    	}
    	}
    }
    
    /**
     * Returns each of the five known codes unchanged and informational for anything else; for
     * example, 7 or -1 maps to 0, so write logs it with info.
     */
    public static int getLoggerLevel(int level) {
    	switch (level) {
	        case informational:
	            return informational;
	        case warning:
	            return warning;
	        case error:
	            return error;
	        case severe:
	            return severe;
	        case debug:
	        	return debug;
	        default:
	        	return informational;
    	}
    }
}
