/*
 * Forecast log manager that sends log text to SLF4J rather than to a file. beginLogging only
 * records the given settings and turns the logging flag on when info level is enabled for this
 * class, and writeToLog emits each string at info level. The file name, tag list, level and indent
 * are kept only for the getters; no file is opened.
 */
package com.midedor.maeintegration.impl.forecast.mlr;

import com.midedor.maeintegration.impl.forecast.common.ForecastAlgorithmPrintWriter;
import com.midedor.maeintegration.publicapi.forecast.common.ForecastAlgorithmLogManagerIF;

import java.io.FileNotFoundException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class LinRegLogManager implements ForecastAlgorithmLogManagerIF
{
    private static final Logger logger = LoggerFactory.getLogger(LinRegLogManager.class);
  
	private static LinRegLogManager ourInstance;

    private String logFile = null;
    private String tagList = null; 
	private int level = 0;
    private int indent = 0;
    
    /**
     * Set only by beginLogging; endLogging leaves it unchanged.
     */
    private boolean isLogging = false;
    private ForecastAlgorithmPrintWriter printWriter = null;    
    
    public static synchronized LinRegLogManager getInstance()
    {
        if (ourInstance == null)
        {
            ourInstance = new LinRegLogManager();
        }
        return ourInstance;
    }

    private LinRegLogManager()
    {
    }
    
	public void beginLogging(String logFile, String tagList, int level, int indent)
	   throws FileNotFoundException
	{
    	this.logFile = logFile;
        this.tagList = tagList; 
    	this.level = level;
        this.indent = indent;
     
        if (logger.isInfoEnabled())
        {
        	isLogging = true;
        }
	}

	public void endLogging()
	{
	}

	public boolean isLogging()
	{
		return isLogging;
	}

	public String getLogFileName()
	{
		return logFile;
	}

	public String getTagList()
	{
		return tagList;
	}

	public int getLevel()
	{
		return level;
	}
    
    public int getIndent()
    {
    	return indent;
    }
   	    
    /**
     * Writes at info level whether or not beginLogging was called; SLF4J drops the message when
     * info is disabled.
     */
    public void writeToLog(String logData)
	{
		logger.info(logData);
	}	
}
