package com.midedor.pricingengine.glint.exec;

import java.io.BufferedReader;
import java.io.InputStreamReader;

public class GetMPEBuildVersion {
	public static void main(String[] args) throws Exception {
		
		String inputLine;
		String filename = "MPEVersion";
		
		// A relative resource name resolves against this class's package, giving
		// com/midedor/pricingengine/glint/exec/MPEVersion. A missing resource yields null, and
		// building the reader then fails.
		BufferedReader bin = new BufferedReader(new InputStreamReader(
				   		Class.forName("com.midedor.pricingengine.glint.exec.GetMPEBuildVersion").getResourceAsStream(filename)));
  
	    // Echoes the file line by line, so it prints whatever GenMPEBuildVersion wrote.
	    while((inputLine = bin.readLine()) != null) {
	    	System.out.println(inputLine);
	    }
	    
	    bin.close();
	}
	
}
