/*
 * Acts as a process-wide log manager for Holt-Winters that writes through SLF4J instead of opening
 * a file itself. beginLogging only records the supplied settings and sets isLogging when
 * info-level logging is enabled. endLogging does nothing, so once isLogging is set it stays true.
 * writeToLog sends text at info level.
 */
package com.midedor.maeintegration.impl.forecast.holtwinters;

import com.midedor.maeintegration.impl.forecast.common.ForecastAlgorithmPrintWriter;
import com.midedor.maeintegration.publicapi.forecast.common.ForecastAlgorithmLogManagerIF;

import java.io.FileNotFoundException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

// holtwinters logging class
public class HoltWintersLogManager implements ForecastAlgorithmLogManagerIF {
    private final static Logger logger = LoggerFactory.getLogger(HoltWintersLogManager.class);
    private static HoltWintersLogManager ourInstance = null;

    private String logFile = null;
    private String tagList = null;
    private int level = 0;
    private int indent = 0;

    private boolean isLogging = false;
    private ForecastAlgorithmPrintWriter printWriter = null;

    /**
     * Created lazily, and synchronized so concurrent first calls share one instance.
     */
    public static synchronized HoltWintersLogManager getInstance() {
        if (ourInstance == null) {
            ourInstance = new HoltWintersLogManager();
        }
        return ourInstance;
    }

    private HoltWintersLogManager() {}

    /**
     * The file name is stored and returned by getLogFileName, but nothing here opens it.
     */
    public void beginLogging(String logFile, String tagList, int level, int indent)
            throws FileNotFoundException {
        this.logFile = logFile;
        this.tagList = tagList;
        this.level = level;
        this.indent = indent;

        if (logger.isInfoEnabled()) {
            isLogging = true;
        }
    }

    public void endLogging() {}

    public boolean isLogging() {
        return isLogging;
    }

    public String getLogFileName() {
        return logFile;
    }

    public String getTagList() {
        return tagList;
    }

    public int getLevel() {
        return level;
    }

    public int getIndent() {
        return indent;
    }

    /**
     * Does not consult isLogging, so output depends only on the SLF4J configuration.
     */
    public void writeToLog(String logData) {
        logger.info(logData);
    }
}
