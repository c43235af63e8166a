/*
 * Command-line tool that fits a logistic regression and writes its coefficients to a file. A
 * control file picks an XML or database data source, from which a regression handler for the data
 * id is built. That handler goes to the calculator, which loads the model file, runs the
 * regression and exposes per-predictor IDs, coefficients and descriptions. Descriptions go to
 * standard output and ID/coefficient pairs go to the .coe file. The handler's error flag is
 * checked after setup and again after the run, and the calculator is reset last.
 */
package com.midedor.pricingengine.glint.exec;

import com.midedor.pricingengine.glint.base.MPEDbDataImport;
import com.midedor.pricingengine.glint.base.MPEDbDataNotFoundException;
import com.midedor.pricingengine.glint.base.MPEFileFormatException;
import com.midedor.pricingengine.glint.base.MPELogisticModelCalculator;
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

public class logregress
{
public static void main(String args[]) throws FileNotFoundException, IOException, MPEFileFormatException, ClassNotFoundException, MPEDbDataNotFoundException, MPESQLException
{
	  // Exactly four arguments are accepted: control file, data id, model name and print level;
	  // any other count prints usage and exits.
	  if (args.length != 4) {
	  	System.out.println("Usage java logregress data-control-file(input) data-id model-name(input) printLevel");    	
	  	System.out.println("printLevel = 0  -------- no logisticreg.out will be generated.");    	
	  	System.out.println("printLevel = 1  -------- only input matrix, vector, and coeff info will be dumped in the logisticreg.out file.");    	
	  	System.out.println("printLevel = 2  -------- all the information including statistics will be dumped in the logstiscreg.out file. ");    	
		return;
	  }
String dbType = "db";
String filename = "";

// Connection parameters
String url = "";
String user = "";
String password = "";


// Reads the data source type and connection parameters from the control file.
    FileInputStream fis = new FileInputStream(args[0]);
    BufferedReader bin = new BufferedReader(new InputStreamReader(fis));
    String inputLine = "";
    
	if (bin.ready())
	{
	    // Each non-blank line not starting with % overwrites the settings, so the last such line
	    // wins; an empty control file leaves the db default with empty connection values.
	    while ((inputLine = bin.readLine()) != null)
	    {
		   	// disregard line if blank or starts with a %
			if (inputLine.trim().equals("") || inputLine.startsWith("%"))
		  	{
		   		// do nothing
		  	}
		  	else 
		  	{
		  		StringTokenizer strtok = new StringTokenizer(inputLine);
		  		dbType = strtok.nextToken(); //db or xml;
		  		if (dbType.equalsIgnoreCase("xml") ){
		  		    // For xml the data file is the data id plus .xml, e.g. id sales7 reads
		  		    // sales7.xml.
		  		    filename = args[1]+".xml";	  			
		  		}else{
		  			// A db line needs four whitespace-separated tokens; fewer makes
		  			// StringTokenizer throw NoSuchElementException.
		  			url = strtok.nextToken();
		  			user = strtok.nextToken();
		  			password = strtok.nextToken();
		  		}
		  	}			
	    }
	}
	bin.close();
	fis.close();
	boolean sqlErr = false;
    MPERegressionHandler myHandler = null;
    if (dbType.equalsIgnoreCase("xml") ){
	  myHandler = new TPERegressionHandlerImpl(filename); 	
	 if (   ( (TPERegressionHandlerImpl)myHandler).isError()   )
	    {
	    	System.out.println("Error msg = "+ ( (TPERegressionHandlerImpl)myHandler).getErrMsg());
	    	return;
	    }    
    }else{
   
	   try {	
	        myHandler = (MPERegressionHandler)new MPEDbDataImport(url, user, password, args[1]);
	        if ( ((MPEDbDataImport)myHandler).isError() )
	        {
				System.err.println("Internal Error = "+((MPEDbDataImport)myHandler).getErrMsg());
	        }  

	        ((MPEDbDataImport)myHandler).importHistoricalData();
	    } catch (SQLException sqlex) {
		      // A SQLException from import, rollback or close sets sqlErr, and the inner finally
		      // turns it into an MPESQLException only after close has been attempted.
		      sqlErr = true;
			sqlex.printStackTrace();
			try {
				((MPEDbDataImport)myHandler).rollback();
			} catch (SQLException sqlex2) {
		      sqlErr = true;
				sqlex2.printStackTrace();
			}
	    }finally{
	      try {
	        ((MPEDbDataImport)myHandler).close();
	      } catch (SQLException sqlex) {
	      	sqlErr = true;
	        sqlex.printStackTrace();
	      }finally{
             if (sqlErr){
               throw new MPESQLException("data import failed due to SQLException.");
             }
	      }
	    }
   
  }      
	    	// The print level is parsed from the fourth argument, so non-numeric text throws
	    	// NumberFormatException.
	    	MPELogisticModelCalculator calculator = new MPELogisticModelCalculator(myHandler, Integer.parseInt(args[3]), args[1]);
			FileInputStream fin = new FileInputStream(args[2]+".mod");
			// The output file is created before the model is read, so a model format error still
			// leaves an empty file; e.g. model m1 with data id d7 reads m1.mod and writes
			// m1_d7.coe.
			FileOutputStream coeffsout = new FileOutputStream(args[2]+"_"+args[1]+".coe");
	   		OutputStreamWriter coeffwriter= new OutputStreamWriter(coeffsout);
		
			try {
			    calculator.loadModel(fin);
			} catch (MPEFileFormatException e) {
			    // An empty file name on the exception is filled with the model name before it is
			    // rethrown, and the writer is closed first.
			    if (e.getFileName().equals("")) e.setFileName(args[2]);
			    coeffwriter.close();
			    throw e;
			} finally {
			    fin.close();
			}
	
			
			// Runs the regression calculator....
			calculator.runRegression();
 	    	// Results are read after loadModel and runRegression, in that order.
 	    	Vector coeffs = calculator.getPredictorVariableCoefficients();
 		    Vector ids = calculator.getPredictorVariableIDs();
 		    calculator.getPredictorVariableValues();
 		    Vector desc = calculator.getPredictorVariableDescriptions();
			
			// Each output line is an ID and a coefficient separated by a tab, with newlines only
			// between lines, so the file has no trailing newline.
			for(int i=0;i<calculator.getNumberOfPredictorVariables();i++){
				System.out.println(i+": "+(String)desc.elementAt(i));
	    		   coeffwriter.write((String)ids.elementAt(i)+"\t"+(Double)coeffs.elementAt(i));
					if (i<calculator.getNumberOfPredictorVariables()-1)
						coeffwriter.write("\n");
			
			coeffwriter.flush();
		    	}
			coeffwriter.close();
		
		
		// In XML mode an error found after the run returns before reset is called.
		if (dbType.equalsIgnoreCase("xml") ){
	    	if (  ( (TPERegressionHandlerImpl)myHandler).isError()  )
	      {
	      	System.out.println("Error msg = "+ ( (TPERegressionHandlerImpl)myHandler).getErrMsg());
	      	return;
	      }    	
        }else{
        if ( ((MPEDbDataImport)myHandler).isError() )
		      {
					System.err.println("Internal Error = "+((MPEDbDataImport)myHandler).getErrMsg());
		      } 		
		      

      }
		
		calculator.reset();
  
}//main

}
