/*
 * Abstract JUnit 3 base for data-driven tests. Subclasses set the property name and default
 * directory, call initialize to find where input files live, and then implement import, verify and
 * export steps keyed by file names.
 */
package com.midedor.mae.common;

import junit.framework.TestCase;

public abstract class MAEUnitTest extends TestCase {

	protected String directoryForInputFiles;
	protected String defaultDirectoryForInputFiles = "";
	protected String propertyNameForInputDirectory;
	protected boolean isInitialized = false;

	protected MAEUnitTest() {
	}

	/**
	 * Subclasses must set propertyNameForInputDirectory first, because System.getProperty rejects
	 * a null key with NullPointerException.
	 */
	protected void initialize(String [] args) {
		directoryForInputFiles = System.getProperty(propertyNameForInputDirectory, defaultDirectoryForInputFiles);
		// The command-line argument is used only when the property and default both yield an empty
		// string; with no argument as well, usage is printed and the JVM exits with status 1.
		if (directoryForInputFiles.equals("") && args != null && args.length > 0) {
			directoryForInputFiles = args[0];
		} else if (directoryForInputFiles.equals("") && (args == null || args.length < 1)) {
			System.out.println("Usage option 1: Pass in directoryForInputFiles as a command line argument");

			System.out.println("Usage option 2: Set the property of propertyNameForInputDirectory as an environment variable");
			System.exit(1);
		}

		isInitialized = true;
	}

	protected abstract Object importData(String dataFilename) throws Exception;

	protected abstract Object importConfig(String configFilename) throws Exception;

	protected abstract boolean verifyResults(Object data, String resultFilename) throws Exception;

	protected abstract void exportResults(Object data, String resultFilename) throws Exception;
}
