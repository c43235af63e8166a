/*
 * Builds a forecast layer over a linear pricing model. The model text is run through
 * MPELinearModelTranslator, and the Forecast_Model_Section of the result is parsed into raw
 * variable declarations and named forecast expressions. Expressions become TPEDescriptionNode
 * trees cached in the string utility's repository. MPEExtendedHandler holds the external model and
 * the client handler that supplies raw variable values. A caller loads a model through a
 * constructor or loadForecastModel, sets a handler, then calls initializeForForecasting, which
 * binds the declared raw variables and rebuilds the forecast variables that getForecastVariables
 * returns in declaration order.
 */
package com.midedor.pricingengine.glint.base;

import com.midedor.pricingengine.glint.rawvariables.MPEBooleanScalar;
import com.midedor.pricingengine.glint.rawvariables.MPEBooleanVector;
import com.midedor.pricingengine.glint.rawvariables.MPECategoricalString;
import com.midedor.pricingengine.glint.rawvariables.MPECategoricalStringVector;
import com.midedor.pricingengine.glint.rawvariables.MPEDate;
import com.midedor.pricingengine.glint.rawvariables.MPEDateVector;
import com.midedor.pricingengine.glint.rawvariables.MPEDerivedBooleanScalar;
import com.midedor.pricingengine.glint.rawvariables.MPEDerivedBooleanVector;
import com.midedor.pricingengine.glint.rawvariables.MPEDerivedCategoricalString;
import com.midedor.pricingengine.glint.rawvariables.MPEDerivedCategoricalStringVector;
import com.midedor.pricingengine.glint.rawvariables.MPEDerivedDate;
import com.midedor.pricingengine.glint.rawvariables.MPEDerivedDateVector;
import com.midedor.pricingengine.glint.rawvariables.MPEDerivedNumericScalar;
import com.midedor.pricingengine.glint.rawvariables.MPEDerivedNumericVector;
import com.midedor.pricingengine.glint.rawvariables.MPEDerivedString;
import com.midedor.pricingengine.glint.rawvariables.MPEDerivedStringVector;
import com.midedor.pricingengine.glint.rawvariables.MPEEvaluationException;
import com.midedor.pricingengine.glint.rawvariables.MPENumericScalar;
import com.midedor.pricingengine.glint.rawvariables.MPENumericVector;
import com.midedor.pricingengine.glint.rawvariables.MPERawVariable;
import com.midedor.pricingengine.glint.rawvariables.MPERawVariableInt;
import com.midedor.pricingengine.glint.rawvariables.MPEString;
import com.midedor.pricingengine.glint.rawvariables.MPEStringVector;
import com.midedor.pricingengine.glint.rawvariables.TPEInvalidArgumentException;
import com.midedor.pricingengine.glint.transform.TPETransformation;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.util.StringTokenizer;
import java.util.Vector;

public class MPEGLMForecast
{  
  public final boolean DEBUG = false;	
  /**
   * Wraps the client handler and holds the external model; raw variables, declarations and
   * definitions are all looked up through it.
   */
  private MPEExtendedHandler _extendedHandler; 

  private int            _mode;
  private int            _errorCode;
  private String         _errorString;


  private Vector _modelNames            = new Vector();
  private Vector _modelLBs              = new Vector();
  private Vector _modelUBs              = new Vector();
  private Vector _modelTolerances       = new Vector();

  /**
   * _forecastVariableNames, _forecastVariableTreeNodes and _forecastVariables share indices: entry
   * i of each belongs to the i-th line under Forecast Variables:.
   */
  private Vector _forecastVariableTreeNodes  = new Vector();
  private Vector _forecastVariables     = new Vector();
  private Vector _forecastVariableNames = new Vector();

  /**
   * Holds TPEDescriptionNodeRepository, which maps raw variable names and forecast expression
   * texts to their nodes; the same instance is passed to the extended handler with every model and
   * declaration it receives.
   */
  private TPEStringUtility _stringUtility = new TPEStringUtility();

  /*Used only for initialization*/
  private Vector _modelRawVariableNames = new Vector();
  
  /**
   * The external model is registered from both files before the forecast section is parsed, so
   * forecast expressions are built against a handler that already holds it.
   */
  public MPEGLMForecast(MPERegressionHandler handler, String modelFile, String coeffFile, String path) 
      throws FileNotFoundException, IOException, MPEFileFormatException
  {
    _extendedHandler = new MPEExtendedHandler(handler);
    MPERawVariable.initialize();
    
    String _modelFile = new String(path + "/" + modelFile);
    String _coeffFile = new String(path + "/" + coeffFile);
    
    _extendedHandler.addExternalModel(_modelFile,_coeffFile,_stringUtility, true);
    
    try
    {
        initializeFromFile(_modelFile, handler);
    }
    catch(MPEFileFormatException e)
    {
      // A parse error with an empty file name gets the model file's full path, so the caller's
      // message names the file.
      if(e.getFileName().equals("") == true) e.setFileName(_modelFile);
      throw e;
    }
  }
  
  /**
   * Unlike the file form, parse errors raised here are not tagged with a file name.
   */
  public MPEGLMForecast(MPERegressionHandler handler, InputStream modelStream, InputStream coeffStream) 
      throws IOException, MPEFileFormatException
  {
    _extendedHandler = new MPEExtendedHandler(handler);
    MPERawVariable.initialize();
    
    // The model text is read once: the external model consumes one copy, and the forecast
    // section is translated from the other, as the file form does.
    byte[] modelText = modelStream.readAllBytes();
    _extendedHandler.addExternalModel(new ByteArrayInputStream(modelText),coeffStream,_stringUtility);
        
    loadForecastModel(new ByteArrayInputStream(modelText));
  }

  /**
   * Reuses the calculator's handler and string utility, so description nodes the calculator
   * already built are found in the same repository. No forecast section is read here;
   * loadForecastModel must be called to add forecast variables.
   */
  public MPEGLMForecast(MPELinearModelCalculator calc )
  {
    MPERegressionHandler handler = calc.getHandler();
    _extendedHandler = new MPEExtendedHandler(handler);
    _stringUtility = calc.getStringUtility();
    _extendedHandler.addExternalModel(_stringUtility, calc);
  }


  /**
   * The stream is first rewritten by MPELinearModelTranslator and only the translated bytes are
   * parsed. IOException and MPEFileFormatException pass through unchanged; any other failure,
   * runtime ones included, becomes an MPEFileFormatException prefixed with "GLINT Error: ".
   */
  public void loadForecastModel(InputStream modelStream) 
	 throws FileNotFoundException, IOException, MPEFileFormatException 
  {
  byte byteArray[] = new byte[1];
	try
	{
	  MPELinearModelTranslator tr = new MPELinearModelTranslator(modelStream);
	  byteArray = tr.translate();
	} 
	catch (Exception e) 
	{
	  if (e instanceof IOException) throw (IOException) e;
	  if (e instanceof MPEFileFormatException) throw (MPEFileFormatException) e;
	  throw new MPEFileFormatException("GLINT Error: " + e.toString());
	}
	ByteArrayInputStream bis = new ByteArrayInputStream(byteArray);
    initializeFromStream(bis, _extendedHandler.getClientHandler());
  }

  /**
   * Lines before one reading Forecast_Model_Section: (trimmed, any case) are skipped. After it,
   * blank lines and lines with % in the first column are ignored. Declarations: and Forecast
   * Variables: switch the mode to 1 and 2, and other lines seen while the mode is still 0 are
   * ignored.
   */
  private void initializeFromStream(InputStream stream, MPERegressionHandler pHandler) 
             throws FileNotFoundException, IOException, MPEFileFormatException
  {
  
    String          value;
    BufferedReader  bin;
    int             lineNumber;
    StringTokenizer strtok;
    String          name, expression; 	
    String          description;
    int             mode;
    boolean         flag;	

    bin = new BufferedReader(new InputStreamReader(stream));
    lineNumber = 1;
    
    try
    {
      // ready() is false for an empty translation, in which case nothing is parsed and no error is
      // raised.
      if(bin.ready())
      {
        mode = 0;
        flag = false;
        while((value = bin.readLine()) != null)
        { 
          if(flag == true || value.trim().equalsIgnoreCase("Forecast_Model_Section:"))
          {
            if(value.trim().equalsIgnoreCase("Forecast_Model_Section:")==true)
            {
               lineNumber++;
               flag = true;
            }
            else if(value.trim().equals("") == true)
            {
              lineNumber++;
            }
            else if(value.startsWith("%") == true)
            {
              lineNumber++;
            }
            else  
            {
              if(value.trim().equalsIgnoreCase("Declarations:") == true)
              {
                mode = 1;
              }
              else if(value.trim().equalsIgnoreCase("Forecast Variables:") == true)
              {
                mode = 2;
              }
              else if(mode == 1) 
              {
                // A line in the exact form <type name>; declares a raw variable that the client
                // handler must supply at initialization. Any other line is a derived declaration:
                // its first token is the name and the remaining tokens form its expression.
                if(value.trim().startsWith("<") == true && value.trim().endsWith(">;") == true)
                  processDeclaration(value.trim());
                else 
                {

                  // Removing the name keeps a variable both declared and defined here out of the
                  // handler lookup in initializeForEvaluation; only the first matching entry is
                  // removed.
                  strtok = new StringTokenizer(value);
                  description = strtok.nextToken();
                  //get rid of duplicates
                  _modelRawVariableNames.remove(description); 
                  // Tokens are rejoined with single spaces and a leading space: "price base * 2"
                  // gives the name price and the expression " base * 2".
                  value = new String();
                  while(strtok.hasMoreTokens())
                  {
                    value = value + " " + strtok.nextToken();
                  }

                  _extendedHandler.addDeclaration(description, value, _stringUtility);
                }
              }
              else if(mode == 2) 
              {
                // Each forecast line is a name followed by an expression: "margin price - cost"
                // names margin and builds its node from "price - cost".
                strtok = new StringTokenizer(value);
                name = strtok.nextToken();
                expression = new String(); 
                while(strtok.hasMoreTokens())
                {
                  expression = expression + " " + strtok.nextToken();
                }
                _forecastVariableNames.add(name); 
                _forecastVariableTreeNodes.add(process(expression.trim()));
              }
              lineNumber++;
            }
          }
          else
          {
            lineNumber++;
          }
        }
      }
      bin.close();
    }
    catch(MPEFileFormatException e) 
    {

      // Only an error whose line number is still 0 gets the current one, so a number already set
      // during deeper parsing is kept.
      if(e.getLineNumber() == 0) e.setLineNumber(lineNumber);
      bin.close();
      throw e;
    }
  }



  /**
   * Same translation and parsing as loadForecastModel, reading the model from the named file.
   */
  private void initializeFromFile(String filename, MPERegressionHandler pHandler) 
             throws FileNotFoundException, IOException, MPEFileFormatException
  {
  byte byteArray[] = new byte[1];
  	try
  	{
  	  MPELinearModelTranslator tr = new MPELinearModelTranslator(new FileInputStream(filename));
  	  byteArray = tr.translate();
  	} 
  	catch (Exception e) {
  		if (e instanceof IOException) throw (IOException) e;
  		if (e instanceof MPEFileFormatException) throw (MPEFileFormatException) e;
  		throw new MPEFileFormatException("GLINT Error: " + e.toString());
  	}

  	ByteArrayInputStream bis = new ByteArrayInputStream(byteArray);
  
    initializeFromStream(bis,pHandler);

  }

  /**
   * Strips the leading < and the trailing >;, then reads the first two whitespace-separated tokens
   * as type and name: "<numeric age>;" gives the type numeric and the name age. An existing node
   * of that name is reused, so a redeclaration keeps the first type, but the name is still
   * recorded each time for binding.
   */
  private void processDeclaration(String declaration)
  {
    int              ind;
    TPEDescriptionNode rawVariableNode;
    String[]         s = new String[2];


    String val = declaration.substring(1,declaration.length()-2 );
    StringTokenizer st = new StringTokenizer(val);
    ind = 0;
    while(st.hasMoreTokens() == true && ind < 2)
    {
      s[ind++] = st.nextToken();
    }

    rawVariableNode = (TPEDescriptionNode ) _stringUtility.TPEDescriptionNodeRepository.get(s[1]);
    if(rawVariableNode == null) 
    {
      rawVariableNode = new TPEDescriptionNode(s[1],s[0]);
      _stringUtility.TPEDescriptionNodeRepository.put(s[1],rawVariableNode);
    }
    _modelRawVariableNames.add(s[1]);
  } 
    

  /**
   * Nodes are cached by exact expression text, so two forecast lines with the same trimmed
   * expression share one node. Each parse failure becomes an MPEFileFormatException naming the
   * unknown function, the unknown raw variable or the mismatched argument; its line number is
   * filled in by initializeFromStream.
   */
  private TPEDescriptionNode process(String function)   throws MPEFileFormatException
  {
    String lastErrorMessage;


    try
    {
      TPEDescriptionNode aNode = (TPEDescriptionNode) _stringUtility.TPEDescriptionNodeRepository.get(function);
      if(aNode == null)
      {
        aNode =  new TPEDescriptionNode(function, _extendedHandler, _stringUtility);
        _stringUtility.TPEDescriptionNodeRepository.put(function,aNode);
      }
      return aNode;
    }
    catch(TPEUnknownFunctionException exc)
    {
      lastErrorMessage = "GLINT Error: Unknown Function Name " + exc.getFunctionName();
      throw new MPEFileFormatException(lastErrorMessage);
    }
    catch(TPEUnknownRawVariableException exc)
    {
      lastErrorMessage = "GLINT Error: Unknown Raw Variable " + exc.getRawVariableName();
      throw new MPEFileFormatException(lastErrorMessage);
    }
    catch(TPEInvalidArgumentException exc)
    {
      lastErrorMessage = "GLINT Error: Invalid Argument " + exc.getArgumentName() + " of type " + exc.getArgumentType() + " in function " + exc.getFunctionName() + ", " + exc.getRequiredType() + " required.";
      throw new MPEFileFormatException(lastErrorMessage);
    }
    catch(Exception exc)
    {
      lastErrorMessage = "GLINT Error: " + exc.toString(); 
      throw new MPEFileFormatException(lastErrorMessage);
    }

  }


  /**
   * Clearing the forecast variables makes getForecastVariables return an empty array until
   * initializeForForecasting runs for the new handler.
   */
  public void setHandler(MPERegressionHandler handler) 
    throws MPEFileFormatException, MPERawVariableNotFoundException
  {
     _extendedHandler.setClientHandler(handler);
     _forecastVariables.removeAllElements();
  }
  /**
   * Only the client handler is dropped; forecast variables built earlier stay in place.
   */
  public void reset()
  {
    _extendedHandler.setClientHandler(null);
  }


  /**
   * This object's raw and forecast variables are set up before the extended handler's own
   * initialization runs.
   */
  public void initializeForForecasting() throws TPEInvalidArgumentException,
      MPERawVariableNotFoundException
  {
  	initializeForEvaluation();
  	_extendedHandler.initializeForEvaluation();
  }

  /**
   * Each declared raw variable is fetched from the handler and stored in its description node, so
   * evaluation reads the handler's values. A missing name stops with
   * MPERawVariableNotFoundException before any forecast node is touched.
   */
  private void initializeForEvaluation() throws TPEInvalidArgumentException,
      MPERawVariableNotFoundException 
  {
    int             ind; 
    String          name;
    MPERawVariable         declaration;
    MPERawVariable          rawVar;
    String          rawVariableName;
    MPERawVariable rv;

    for(ind = 0; ind < _modelRawVariableNames.size(); ind++)
    {
      rawVariableName = (String) _modelRawVariableNames.elementAt(ind);
      rawVar = _extendedHandler.getRawVariable(rawVariableName);
      if(rawVar == null) 
      {
        throw new MPERawVariableNotFoundException(rawVariableName);
      }
      ((TPEDescriptionNode)
          _stringUtility.TPEDescriptionNodeRepository.get((String) _modelRawVariableNames.elementAt(ind))).pVariable = rawVar; 
    }



    try
    {
      // Every forecast tree is initialized and its result variable reset before any conversion,
      // since the conversions below read pVariable.
      for(ind = 0; ind < _forecastVariableTreeNodes.size(); ind++)
      {
        ((TPEDescriptionNode) 
           _forecastVariableTreeNodes.elementAt(ind)).
                  initializeVariables();
        ((TPEDescriptionNode) 
           _forecastVariableTreeNodes.elementAt(ind)).
                  pVariable.reset();
      }
      _forecastVariables.removeAllElements();
      for(ind = 0; ind < _forecastVariableTreeNodes.size(); ind++)
      {
         // The node type selects the conversion of the node's result: 2 and 3 numeric, 4 and 5
         // string, 6 and 7 categorical string, 8 and 9 boolean, 11 and 12 date, each pair scalar
         // then vector.
         TPEDescriptionNode aNode = (TPEDescriptionNode) _forecastVariableTreeNodes.elementAt(ind);
         if(aNode.nodeType == 2)
         {
            rv = TPETransformation.convertRawToNumericScalar(aNode.pVariable);
         }
         else if(aNode.nodeType == 3)
         {
            rv = TPETransformation.convertRawToNumericVector(aNode.pVariable);
         }
         else if(aNode.nodeType == 6)
         {
            rv = TPETransformation.convertRawToCategoricalString(aNode.pVariable);
         }
         else if(aNode.nodeType == 7)
         {
            rv = TPETransformation.convertRawToCategoricalStringVector(aNode.pVariable);
         }
         else if(aNode.nodeType == 8)
         {
            rv = TPETransformation.convertRawToBooleanScalar(aNode.pVariable);
         }
         else if(aNode.nodeType == 9)
         {
            rv = TPETransformation.convertRawToBooleanVector(aNode.pVariable);
         }
         else if(aNode.nodeType == 4)
         {
            rv = TPETransformation.convertRawToString(aNode.pVariable);
         }
         else if(aNode.nodeType == 5)
         {
            rv = TPETransformation.convertRawToStringVector(aNode.pVariable);
         }
         else if(aNode.nodeType == 11)
         {
            rv = TPETransformation.convertRawToDate(aNode.pVariable);
         }
         else if(aNode.nodeType == 12)
         {
            rv = TPETransformation.convertRawToDateVector(aNode.pVariable);
         }
         else
         {
           rv = null; 
           System.out.println("unknown raw variable type");
         }
         // The converted variable's type code picks a derived wrapper that exposes the value under
         // the forecast name. These codes differ from the nodeType codes: a boolean scalar is 8 as
         // a nodeType but 2 here. A code outside 0 to 9 keeps the converted variable unwrapped.
         name = (String) _forecastVariableNames.elementAt(ind);

         // wrap the converted value in a derived variable carrying the forecast name
         if (rv.getRawVariableType() == 0)
             declaration = new MPEDerivedNumericScalar((MPENumericScalar)rv, name);
         else if (rv.getRawVariableType() == 1)
             declaration = new MPEDerivedNumericVector((MPENumericVector)rv, name);
         else if (rv.getRawVariableType() == 2)
             declaration = new MPEDerivedBooleanScalar((MPEBooleanScalar)rv, name);
         else if (rv.getRawVariableType() == 3)
             declaration = new MPEDerivedBooleanVector((MPEBooleanVector)rv, name);
         else if (rv.getRawVariableType() == 4)
             declaration = new MPEDerivedString((MPEString)rv, name);
         else if (rv.getRawVariableType() == 5)
             declaration = new MPEDerivedStringVector((MPEStringVector)rv, name);
         else if (rv.getRawVariableType() == 6)
             declaration = new MPEDerivedCategoricalString((MPECategoricalString)rv, name);
         else if (rv.getRawVariableType() == 7)
             declaration = new MPEDerivedCategoricalStringVector((MPECategoricalStringVector)rv, name);
         else if (rv.getRawVariableType() == 8)
             declaration = new MPEDerivedDate((MPEDate)rv, name);
         else if (rv.getRawVariableType() == 9)
             declaration = new MPEDerivedDateVector((MPEDateVector)rv, name); 
         else 
             declaration = rv;
         
         
         // Entries are appended after the earlier ones are cleared above, and the list stays
         // index-aligned with _forecastVariableNames.
         _forecastVariables.add(declaration);

      }
    }  
    catch(RuntimeException exc)
    {
      // The failure is logged and rethrown unchanged, so callers see the original runtime
      // exception.
      System.out.println("Debug evaluation fails");
      throw exc;
    }
  }




  public MPERawVariableInt[]  getRawVariables()
  {

    return  _extendedHandler.getAllRawVariables();
  }


  public MPERawVariableInt[]  getModelDefinitions()
  {
    return _extendedHandler.getDefinitions();
  }

  public MPERawVariableInt[] getModelDeclarations()
  {
    return _extendedHandler.getDeclarations();
  }
  
    /**
     * Returns a new array in forecast declaration order; it is empty until
     * initializeForForecasting has run, and again after setHandler.
     */
    public MPERawVariableInt[]  getForecastVariables()
  {
    int i, n; 

    n = _forecastVariables.size();
    MPERawVariableInt variableInts[] = new MPERawVariableInt[n];
    for(i = 0; i < n; i++)
    {
      variableInts[i] = (MPERawVariableInt) _forecastVariables.elementAt(i); 
    }
    return variableInts;
  }
 
 /**
  * Indents by three spaces per level before writing (level 2 writes six spaces) and flushes after
  * each call.
  */
 private void emit(int level, String s, OutputStreamWriter out) throws IOException
  {
     int ind;

     for(ind = 0; ind < level*3; ind++) out.write(" ");
     out.write(s);
     out.flush();
  }

}
