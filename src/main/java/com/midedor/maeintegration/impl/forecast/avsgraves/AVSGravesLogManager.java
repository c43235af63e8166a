package com.midedor.maeintegration.impl.forecast.avsgraves;

import com.midedor.maeintegration.impl.forecast.common.ForecastAlgorithmPrintWriter;
import com.midedor.maeintegration.publicapi.forecast.common.ForecastAlgorithmLogManagerIF;

import java.io.FileNotFoundException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * AVS and Graves wrapper Log Manager. The singleton instance is obtained
 * through the synchronized getInstance().
 */
public class AVSGravesLogManager implements ForecastAlgorithmLogManagerIF {
    private static final Logger logger = LoggerFactory.getLogger(AVSGravesLogManager.class);
    /**
     * Created on the first getInstance call; the synchronization ensures concurrent first calls
     * still get a single instance.
     */
    private static AVSGravesLogManager ourInstance;

    /**
     * These settings live on the shared singleton, so each beginLogging call replaces them for
     * every caller.
     */
    private String logFile = null;
    private String tagList = null;
    private int level = 0;
    private int indent = 0;
    private boolean isLogging = false;
    private ForecastAlgorithmPrintWriter printWriter = null;

    /**
     * The singleton instance is retrieved through this function
     *
     * @return the singleton instance
     */
    public static synchronized AVSGravesLogManager getInstance() {
        if (ourInstance == null) {
            ourInstance = new AVSGravesLogManager();
        }
        return ourInstance;
    }

    /**
     * Default constructor is private to ensure singleton.
     * To retrieve the one instance, call getInstance()
     */
    private AVSGravesLogManager() {
    }

    /**
     * This method starts the logging. The settings are stored, and logging
     * is turned on only if the logger has info level enabled.
     *
     * @param logFile the name of the log file
     * @param tagList identifying which sections should be logged
     * @param level 0,1 or 2
     * @param indent size
     * @exception FileNotFoundException declared by the interface
     */
    @Override
    public void beginLogging(String logFile,
                            String tagList,
                            int level,
                            int indent) throws FileNotFoundException {

        // The file name is only stored and reported back by getLogFileName; nothing here opens it,
        // and this method never throws FileNotFoundException.
        this.logFile = logFile;
        this.tagList = tagList;
        this.level = level;
        this.indent = indent;

        // isLogging is only ever set to true here. endLogging does not reset it, and a later call
        // can turn it on if info logging becomes enabled.
        if (logger.isInfoEnabled()) {
            isLogging = true;
        }
    }

    /**
     * Does nothing; log output goes through the logger.
     */
    @Override
    public void endLogging() {
    }

    @Override
    public boolean isLogging() {
        return isLogging;
    }

    @Override
    public String getLogFileName() {
        return this.logFile;
    }

    @Override
    public String getTagList() {
        return this.tagList;
    }

    @Override
    public int getLevel() {
        return this.level;
    }

    @Override
    public int getIndent() {
        return this.indent;
    }

    @Override
    public void writeToLog(String logData) {
        // Writes at info level whatever isLogging, level or tagList hold.
        logger.info(logData);
    }
}
