/*
 * Command-line tool that either optimizes a model's objective or tabulates it over a range of
 * inputs. A control file chooses an XML file or a database, which yields a regression handler for
 * the data id. A GLM modeler is built on that handler and the model file. It is prepared for
 * optimization and pointed at the named model before any evaluation. With four arguments it runs
 * one optimization; with seven it prints objective and response values at evenly spaced points.
 */
package com.midedor.pricingengine.glint.exec;

import com.midedor.pricingengine.glint.base.MPEDbDataImport;
import com.midedor.pricingengine.glint.base.MPEDbDataNotFoundException;
import com.midedor.pricingengine.glint.base.MPEFileFormatException;
import com.midedor.pricingengine.glint.base.MPEGLMModeler;
import com.midedor.pricingengine.glint.base.MPELineSearchResults;
import com.midedor.pricingengine.glint.base.MPELocalVariableNotFoundException;
import com.midedor.pricingengine.glint.base.MPENumericScalarRequiredException;
import com.midedor.pricingengine.glint.base.MPERawVariableNotFoundException;
import com.midedor.pricingengine.glint.base.MPERegressionHandler;
import com.midedor.pricingengine.glint.base.MPESQLException;
import com.midedor.pricingengine.glint.base.TPERegressionHandlerImpl;
import com.midedor.pricingengine.glint.rawvariables.MPEEvaluationException;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.sql.SQLException;
import java.util.StringTokenizer;

public class optimize
{
  public static void main(String args[]) throws
    FileNotFoundException, IOException, MPEEvaluationException, MPEFileFormatException, MPENumericScalarRequiredException, MPELocalVariableNotFoundException, ClassNotFoundException, MPEDbDataNotFoundException, MPESQLException, MPERawVariableNotFoundException
  {
    // Four arguments run the optimizer; seven add start, length and jump for a sweep.
    if (args.length != 4 && args.length !=7)
    {
      System.out.println("Usage: java optimize  data-control-file  data-id model-file  model-name");
      System.out.println("or");
      System.out.println("\t java optimize  data-control-file  data-id model-file  model-name start length jump");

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
      // Each non-blank line not starting with % overwrites the settings, so the last such line in
      // the control file is the one used.
      while ( (inputLine = bin.readLine()) != null)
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
          if (dbType.equalsIgnoreCase("xml"))
          {
            filename = args[1] + ".xml";
          }
          else
          {
            // A db line needs four whitespace-separated tokens; fewer makes StringTokenizer throw
            // NoSuchElementException.
            url = strtok.nextToken();
            user = strtok.nextToken();
            password = strtok.nextToken();
          }
        }
      }
    }
    // Closing the BufferedReader also closes the underlying FileInputStream.
    bin.close();

    boolean sqlErr = false;
    MPERegressionHandler myHandler = null;
    if (dbType.equalsIgnoreCase("xml"))
    {
      myHandler = new TPERegressionHandlerImpl(filename);
      if ( ( (TPERegressionHandlerImpl) myHandler).isError())
      {
        System.out.println("Error msg = "+ ( (TPERegressionHandlerImpl)myHandler).getErrMsg());
        return;
      }
    }
    else
    {
      try
      {
        myHandler = (MPERegressionHandler)new MPEDbDataImport(url, user, password, args[1]);
        if ( ( (MPEDbDataImport) myHandler).isError())
        {
          System.err.println("Internal Error = " + ( (MPEDbDataImport) myHandler).getErrMsg());
        }

        ( (MPEDbDataImport) myHandler).importHistoricalData();
      }
      catch (SQLException sqlex)
      {
        // Import or rollback failures set sqlErr, which the inner finally turns into
        // MPESQLException after close; a failure in close itself is only printed and does not set
        // the flag.
        sqlErr = true;
        sqlex.printStackTrace();
        try
        {
          ( (MPEDbDataImport) myHandler).rollback();
        }
        catch (SQLException sqlex2)
        {
          sqlErr = true;
          sqlex2.printStackTrace();
        }
      }
      finally
      {
        try
        {
          ( (MPEDbDataImport) myHandler).close();
        }
        catch (SQLException sqlex)
        {
          sqlex.printStackTrace();
        }
        finally
        {
          if (sqlErr)
          {
            throw new MPESQLException("data import failed due to SQLException.");
          }
        }
      }
    }

    int i=0;
    MPEGLMModeler mod = new MPEGLMModeler(myHandler, args[2],".");
      // The modeler is prepared with initializeForOptimization and then given the model name, both
      // before any optimize or evaluation call.
      mod.initializeForOptimization();
      mod.useModel(args[3]);

    double obj = 0.0;
    double res = 0.0;
    double price = 1.0;



    if (args.length == 4)
    {
      // The objective variable name is fixed as objective, and the result's _x and _y fields are
      // printed.
      MPELineSearchResults optresults=mod.optimize("objective");

      System.out.println("opt x = "+optresults._x);
      System.out.println("opt y = "+optresults._y);

    }
    if (args.length == 7)
    {
      // Non-numeric start, length or jump text throws NumberFormatException.
      double start = new Double(args[4]).doubleValue();
      int length = new Integer(args[5]).intValue();
      double jump = new Double(args[6]).doubleValue();
      mod.setObjective("objective");
      // The response variable name is fixed as success_rate.
      mod.setResponse("success_rate");

      // Evaluates objective and response at evenly spaced values
      for (i = 0; i < length; i++)
      {
        // Point i is start + i*jump, e.g. start 10, length 3, jump 0.5 gives 10, 10.5 and 11; each
        // printed line holds the point, objective and response, tab-separated. A length of zero or
        // less prints nothing.
        obj = mod.getObjectiveValue(start + i * jump);
        res = mod.getResponseValue(start + i * jump);
        System.out.println(start + i * jump + "\t" + obj + "\t" + res);
      }

    }

  }
}
