/*
 * Fits a linear model to historical data and saves its coefficients. Data loading from the control
 * file follows the same xml or database path as evaluate. MPELinearModelCalculator then loads the
 * model from <model>.mod and runs the regression. It prints each predictor's index and description
 * and writes one id-tab-coefficient line per predictor to <model>_<data-id>.coe. Handler errors
 * are reported after the file is written, and the calculator is reset last.
 */
package com.midedor.pricingengine.glint.exec;

import com.midedor.pricingengine.glint.base.MPEDbDataImport;
import com.midedor.pricingengine.glint.base.MPEDbDataNotFoundException;
import com.midedor.pricingengine.glint.base.MPEFileFormatException;
import com.midedor.pricingengine.glint.base.MPELinearModelCalculator;
import com.midedor.pricingengine.glint.base.MPERegressionHandler;
import com.midedor.pricingengine.glint.base.MPESQLException;
import com.midedor.pricingengine.glint.base.TPERegressionHandlerImpl;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.sql.SQLException;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * linregress.java argument1 argument2 argument3
 * 
 * argument1: specifies the data control file
 * argument2: specifies the data id
 * argument3: specifies the model file (without the .mod extension)
 * 
 */

public class linregress {
	public static void main(String[] args) throws FileNotFoundException, IOException,  
	MPEFileFormatException, ClassNotFoundException,
	MPEDbDataNotFoundException, MPESQLException {

		if (args.length != 3) {
			System.out.println(
					"Usage java linregress data-control-file(input) data-id model-file(input)");
			return;
		}
		
		// open data control file
		String target = "db";
		String dataFileName = "";
		String connURL = "";
		String userName = "";
		String password = "";
		FileInputStream fis = new FileInputStream(args[0]);
		BufferedReader bin = new BufferedReader(new InputStreamReader(fis));
		String inputLine = "";
		
		// Same control-file rules as evaluate: the last non-comment line decides target, and an
		// xml line only sets the data file name.
		if (bin.ready()) {
            while ((inputLine = bin.readLine()) != null) {
                // skip comment lines
                if (inputLine.trim().equals("") || inputLine.startsWith("%")) {
                    continue;
                }
                StringTokenizer strtok = new StringTokenizer(inputLine);
                target = strtok.nextToken();
                if (target.equalsIgnoreCase("xml")) {
                    dataFileName = args[1] + ".xml";
                    continue;
                }
                connURL = strtok.nextToken();
                userName = strtok.nextToken();
                password = strtok.nextToken();
            }
        }
		
		// close data control file
		bin.close();
		
		// import historical data
		MPERegressionHandler myHandler = null;
		
		if (target.equalsIgnoreCase("xml")) {
			myHandler = new TPERegressionHandlerImpl(dataFileName);
            if(((TPERegressionHandlerImpl)myHandler).isError()) {
            	System.out.println("Error msg = " + ((TPERegressionHandlerImpl)myHandler).getErrMsg());
            	return;
            }
		} 
		
		// data on db
		else {
			boolean sqlErr = false;
			
			try{
				myHandler = new MPEDbDataImport(connURL, userName, password, args[1]);
				
				// The error is printed, but the import is still attempted.
				if(((MPEDbDataImport)myHandler).isError()){
					System.err.println("Internal Error = " + ((MPEDbDataImport)myHandler).getErrMsg());
				}
				
				((MPEDbDataImport)myHandler).importHistoricalData();	        
			}
			
			catch(SQLException sqlex) {
				sqlErr = true;
				sqlex.printStackTrace();
				try {
					((MPEDbDataImport)myHandler).rollback();
				}
				catch(SQLException sqlex1) {
					sqlex1.printStackTrace();
				}
			}
			finally {
				try {
					((MPEDbDataImport)myHandler).close();
				}
				catch(SQLException sqlex2) {
					sqlErr = true;
					sqlex2.printStackTrace();
				}
				finally {
					// Any SQL failure, during import or close, ends the program here before a
					// calculator is built.
					if(sqlErr)
						throw new MPESQLException("data import failed due to SQLException.");
				}
			}
		}
		
		MPELinearModelCalculator calculator = new MPELinearModelCalculator(myHandler, 
				2, args[1]);
		// The model file is opened before the output file, so a missing .mod fails before any .coe
		// file is created.
		FileInputStream fin = new FileInputStream(args[2] + ".mod");
		
		// connect to the file which coefficients of regression variables are written to 
		FileOutputStream coeffsout = new FileOutputStream(args[2] + "_" + args[1] + ".coe");
		// The .coe file exists and is truncated from this point, so a failure while loading or
		// regressing leaves it empty; the outer finally closes the writer on every path.
		OutputStreamWriter coeffwriter = new OutputStreamWriter(coeffsout);
		try {
		
		try {
			calculator.loadModel(fin);
		} 
		catch(MPEFileFormatException e) {
			// An exception raised without a file name is tagged with the model base name, without
			// .mod, before it is rethrown.
			if(e.getFileName().equals("")) {
				e.setFileName(args[2]);
			}
			throw e ;
		}
		finally {
			// The model stream is closed whether or not loading succeeded.
			fin.close();
		}
		
		// run regression and get the regression coefficients
		calculator.runRegression();
		// Coefficients, ids and descriptions are read below with the same predictor index p.
		Vector coeffs = calculator.getPredictorVariableCoefficients();
		Vector ids = calculator.getPredictorVariableIDs();
		calculator.getPredictorVariableValues();
		Vector desc = calculator.getPredictorVariableDescriptions();
		
		for(int p = 0; p < calculator.getNumberOfPredictorVariables(); p ++ ) {
			System.out.println(p + ": " + (String)desc.elementAt(p));
			// Entries are id, tab, coefficient, with a newline only between entries, e.g. ids x1
			// and x2 with coefficients 0.5 and 1.2 give x1, tab, 0.5, a newline, then x2, tab, 1.2
			// with no trailing newline.
			coeffwriter.write((String)ids.elementAt(p) + "\t" 
								+ (Double)coeffs.elementAt(p));
			
			if(p < calculator.getNumberOfPredictorVariables() - 1)
				coeffwriter.write("\n");
			
			coeffwriter.flush();
		}
		
		// report data import errors
		if(target.equalsIgnoreCase("xml")) {
			// An XML handler error returns before reset, and the outer finally still closes the
			// writer.
			if(((TPERegressionHandlerImpl)myHandler).isError()) {
				System.out.println("Error msg = " + ((TPERegressionHandlerImpl)myHandler).getErrMsg());
				return;
			}
		}
		
		else {
			if(((MPEDbDataImport)myHandler).isError()) {
       		 System.err.println("Internal Error = " + ((MPEDbDataImport)myHandler).getErrMsg());
       	 }
		}
		
		// reset calculator
		calculator.reset();
		}
		finally {
			// Closes the .coe writer after success, after the early return, or after any exception
			// above.
			coeffwriter.close();
		}
	}
}
