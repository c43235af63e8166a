package com.midedor.maeintegration.impl.forecast.movingaverage;

import com.midedor.maeintegration.impl.forecast.common.ForecastAlgorithmPrintWriter;
import com.midedor.maeintegration.publicapi.forecast.common.ForecastAlgorithmLogManagerIF;

import java.io.FileNotFoundException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * This code implements the logging capability for Moving Average algorithm.
 */

public class MovingAverageLogManager implements ForecastAlgorithmLogManagerIF {

    // Singleton instance
    static private MovingAverageLogManager ourInstance = null;
    private static final Logger logger = LoggerFactory.getLogger(MovingAverageLogManager.class);

    private String logFile = null;
    private String tagList = null;
    private int level = 0;
    private int indent = 0;
    private boolean isLogging = false;
    private ForecastAlgorithmPrintWriter printWriter = null;

    /**
     * Lazy singleton guarded by the class lock. Every caller shares one instance, so beginLogging
     * settings apply to all of them.
     */
    public synchronized static MovingAverageLogManager getInstance() {
        if (ourInstance == null)
            ourInstance = new MovingAverageLogManager();
        return ourInstance;
    }

    private MovingAverageLogManager() {}  // suppressed

    /**
     * Stores the log file name, tag list, level and indent, and enables logging.
     */
    public void beginLogging(String logFile, String tagList, int loggingLevel, int loggingIndent) throws FileNotFoundException{
        // The file name is only stored; output goes through SLF4J.
        this.logFile = logFile;
        this.tagList = tagList;
        this.level = loggingLevel;
        this.indent = loggingIndent;
        // Logging is enabled only if the logger has info level enabled
        if(logger.isInfoEnabled())
            isLogging=true;  //determines if we will log anything from this algorithm
    }

    public void endLogging() {
    }


    /**
     * This method is called from the algorithm object and processor.
     * @return true if the algorithm should write to the log
     */
    public boolean isLogging(){ return this.isLogging;}

    public String getLogFileName(){ return this.logFile; }

    public String getTagList(){ return this.tagList; }

    public int getLevel(){ return this.level; }

    public int getIndent(){ return this.indent; }

    /**
     * Writes the given data to the log at info level.
     * @param logData
     */
    public void writeToLog(String logData){ logger.info(logData);  }
}
