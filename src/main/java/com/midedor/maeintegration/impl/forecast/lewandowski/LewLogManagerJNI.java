/*
 * Controls logging for the native Lewandowski library through JNI. Loading the class loads the
 * library. A single instance keeps state in static fields: whether a native session is active, and
 * the last settings it was started with. beginLogging ends any active session before starting a
 * new one, and endLogging calls into native code only while a session is active. writeToLog
 * ignores its text, so output comes only from the native side.
 */
package com.midedor.maeintegration.impl.forecast.lewandowski;

import com.midedor.maeintegration.impl.forecast.common.NativeDebugVar;
import com.midedor.maeintegration.publicapi.forecast.common.ForecastAlgorithmLogManagerIF;

// lewandowski logging class
public class LewLogManagerJNI implements ForecastAlgorithmLogManagerIF {
    private final static String libraryBaseName = "mae_lew";
    static {
        System.loadLibrary(libraryBaseName);
    }

    private static LewLogManagerJNI ourInstance = null;
    private static boolean isLogging = false;
    /**
     * Holds the settings of the latest accepted beginLogging call, which the getters read back.
     */
    private static NativeDebugVar curSettings = new NativeDebugVar();

    public static synchronized LewLogManagerJNI getInstance() {
        if (ourInstance == null) {
            ourInstance = new LewLogManagerJNI();
        }
        return ourInstance;
    }

    private LewLogManagerJNI() {}

    @Override
    public synchronized void beginLogging(String logFile, String tagList, int level, int indent) {
        if (level > 0) {
            // Closing the previous native session first means native begin is never called twice
            // without an end in between.
            endLogging();
            curSettings.setLogFile(logFile);
            curSettings.setTagList(tagList);
            curSettings.setLevel(level);
            curSettings.setIndent(indent);
            JNIBeginLogging(logFile.getBytes(), tagList.getBytes(), level, indent);
            isLogging = true;
        }
    }

    @Override
    public synchronized void endLogging() {
        if (isLogging) {
            JNIEndLogging();
            isLogging = false;
        }
    }

    @Override
    public boolean isLogging() {
        return isLogging;
    }

    @Override
    public String getLogFileName() {
        return curSettings.getLogFile();
    }

    @Override
    public String getTagList() {
        return curSettings.getTagList();
    }

    @Override
    public int getLevel() {
        return curSettings.getLevel();
    }

    @Override
    public int getIndent() {
        return curSettings.getIndent();
    }

    @Override
    public void writeToLog(String logData) {}

    /**
     * Returns the same shared instance that the getters read, not a copy.
     */
    public static NativeDebugVar getCurSettings() {
        return curSettings;
    }

    private static native void JNIBeginLogging(byte[] logFileName, byte[] tagList, int level, int indent);

    private static native void JNIEndLogging();
}
