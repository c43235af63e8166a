/*
 * Mutable holder of the four logging settings, with plain getters and setters that store without
 * checks; the fields match ForecastAlgorithmLogManagerIF.beginLogging's arguments in name, type
 * and order.
 */
package com.midedor.maeintegration.impl.forecast.common;

/**
 * Logging settings handed to a native forecast model: log file, tag list, level and indent.
 */
public class NativeDebugVar {
    /**
     * Log file and tag list start as empty strings rather than null; level and indent start at 0.
     */
    private String logFile = "";
    private String tagList = "";
    private int level;
    private int indent;

    public String getLogFile() {
        return logFile;
    }

    public void setLogFile(String logFile) {
        this.logFile = logFile;
    }

    public String getTagList() {
        return tagList;
    }

    public void setTagList(String tagList) {
        this.tagList = tagList;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public int getIndent() {
        return indent;
    }

    public void setIndent(int indent) {
        this.indent = indent;
    }
}
