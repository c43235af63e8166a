/*
 * Writes a two-line build stamp, the inherited VERSION constant and the current time, to a file
 * named MPEVersion, which GetMPEBuildVersion later prints as a classpath resource.
 */
package com.midedor.pricingengine.glint.exec;

import com.midedor.pricingengine.glint.MPEVersion;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.util.Calendar;
import java.util.Date;

public class GenMPEBuildVersion implements MPEVersion {
public static void main(String[] args) throws IOException {
		
		// The path is relative to the working directory, and an existing file there is
		// overwritten.
		FileOutputStream versionFile = new FileOutputStream("com/midedor/pricingengine/glint/exec/MPEVersion");
	    OutputStreamWriter writer = new OutputStreamWriter(versionFile);
	    
	    
		writer.write("MPE Version: " + VERSION + "\n");
		
		Calendar cal = Calendar.getInstance();
		Date buildDate = new Date();
		cal.setTime(buildDate);
		writer.write("Build Time: " + buildDate + "\n");
		writer.flush();
		writer.close();
		
	}
}
