/*
 * Routes forecast-algorithm log text to an SLF4J logger through one shared, lazily created
 * instance. beginLogging stores the file name, tag list, level and indent, which only the getters
 * read back. It turns on isLogging if info output is enabled at that moment, and endLogging leaves
 * it on. writeToLog sends text at info level whether or not logging was begun, so callers check
 * isLogging first.
 */
package com.midedor.maeintegration.impl.forecast.crostons;

import com.midedor.maeintegration.impl.forecast.common.ForecastAlgorithmPrintWriter;
import com.midedor.maeintegration.publicapi.forecast.common.ForecastAlgorithmLogManagerIF;

import java.io.FileNotFoundException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Simple log manager for Crostons.
 *
 *
 */
public class CrostonsLogManager implements ForecastAlgorithmLogManagerIF {

    private static final Logger logger = LoggerFactory.getLogger(CrostonsLogManager.class);
    private static CrostonsLogManager ourInstance;

    private String logFile = null;
    private String tagList = null;
    private int level = 0;
    private int indent = 0;
    private boolean isLogging = false;
    private ForecastAlgorithmPrintWriter printWriter = null;


    /**
     * Synchronized so that two threads calling first at the same time cannot create two instances.
     */
    public static synchronized CrostonsLogManager getInstance() {

        if (ourInstance == null) {
            ourInstance = new CrostonsLogManager();
        }

        return ourInstance;
    }

    private CrostonsLogManager() {

    }

    public void beginLogging(String logFile, String tagList, int level, int indent) throws FileNotFoundException {
        this.logFile = logFile;
        this.tagList = tagList;
        this.level = level;
        this.indent = indent;

        // If info is disabled, isLogging keeps its earlier value, which is false unless a previous
        // call set it.
        if (logger.isInfoEnabled()) {
            isLogging = true;
        }
    }

    /**
     * End logging methods.
     */
    public void endLogging() {
        // Nothing to do
    }

    /**
     * Determine logging status.
     * @return True if logging was begun with info logging enabled, otherwise, false.
     */
    public boolean isLogging() {
        return this.isLogging;
    }

    public String getLogFileName() {
        return this.logFile;
    }
    public String getTagList() {
        return this.tagList;
    }
    public int getLevel() {
        return this.level;
    }
    public int getIndent() {
        return this.indent;
    }

    /**
     * Writes string to log.
     * @param logData text to log
     */
    public void writeToLog(String logData) {
        logger.info(logData);
    }


}
