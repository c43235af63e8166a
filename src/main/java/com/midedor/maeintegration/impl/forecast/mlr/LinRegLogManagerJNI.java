/*
 * Log manager backed by the native library "mae", loaded when the class is first initialized, so a
 * missing library makes that initialization fail. beginLogging ends any running native session,
 * records the settings in a static NativeDebugVar that getCurSettings also exposes, then starts a
 * new one. endLogging stops it, and writeToLog does nothing, so output comes only from native
 * code.
 */
package com.midedor.maeintegration.impl.forecast.mlr;

import com.midedor.maeintegration.impl.forecast.common.NativeDebugVar;
import com.midedor.maeintegration.publicapi.forecast.common.ForecastAlgorithmLogManagerIF;

public class LinRegLogManagerJNI implements ForecastAlgorithmLogManagerIF
{
    private static LinRegLogManagerJNI ourInstance;	
    private static boolean isLogging = false;
    private static NativeDebugVar curSettings = new NativeDebugVar();
    
	static 
	{
	    String libraryBaseName = "mae";
	    
		// Load the native library.	    
	    System.loadLibrary(libraryBaseName);
	}
	
	public static synchronized LinRegLogManagerJNI getInstance()
    {
        if (ourInstance == null)
        {
            ourInstance = new LinRegLogManagerJNI();
        }
        return ourInstance;
    }

    private LinRegLogManagerJNI()
    {
    	
    }

	public synchronized void beginLogging(String logFile, String tagList, int level, int indent)
	{
		// A level of zero or less leaves the current session and settings untouched.
		if (level > 0)
		{
			endLogging();
			
			curSettings.setLogFile(logFile);
			curSettings.setTagList(tagList);
			curSettings.setLevel(level);
			curSettings.setIndent(indent);
	    
			// Strings reach native code as bytes in the platform default charset. A null logFile
			// or tagList throws NullPointerException here, after the settings were already stored.
			JNIBeginLogging(logFile.getBytes(), tagList.getBytes(), level, indent);
		    isLogging = true;	
		}
	}

	public synchronized void endLogging()
	{
		// The native end call runs only for an active session.
		if (isLogging)
		{
			JNIEndLogging();
			isLogging = false;
		}
	}

	public boolean isLogging()
	{
		return isLogging;
	}

	public String getLogFileName()
	{
		return curSettings.getLogFile();
	}

	public String getTagList()
	{
		return curSettings.getTagList();
	}

	public int getLevel()
	{
		return curSettings.getLevel();
	}
    
    public int getIndent()
    {
    	return curSettings.getIndent();
    }
   	    
    public void writeToLog(String logData)
	{
    	// Not Implemented
	}
    
	 public static NativeDebugVar getCurSettings() {
		 return curSettings;
	 }
    
    // Native methods
    private static native void JNIEndLogging();
    private static native void JNIBeginLogging(byte[] logFile, byte[] tagList, int level, int indent);
}
