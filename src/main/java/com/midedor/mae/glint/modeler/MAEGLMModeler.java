package com.midedor.mae.glint.modeler;

import com.midedor.mae.glint.base.MAEDescriptionNode;
import com.midedor.mae.glint.base.MAEExtendedHandler;
import com.midedor.mae.glint.base.MAEFileFormatException;
import com.midedor.mae.glint.base.MAELineSearchResults;
import com.midedor.mae.glint.base.MAELineSearchSettings;
import com.midedor.mae.glint.base.MAELocalVariableNotFoundException;
import com.midedor.mae.glint.base.MAENumericScalarRequiredException;
import com.midedor.mae.glint.base.MAERawVariableHandler;
import com.midedor.mae.glint.base.MAERawVariableNotFoundException;
import com.midedor.mae.glint.base.MAERegressionRV;
import com.midedor.mae.glint.base.MAEStringUtility;
import com.midedor.mae.glint.base.MAEUnknownFunctionException;
import com.midedor.mae.glint.base.MAEUnknownRawVariableException;
import com.midedor.mae.glint.rawvariables.MAEBooleanScalar;
import com.midedor.mae.glint.rawvariables.MAEBooleanVector;
import com.midedor.mae.glint.rawvariables.MAECategoricalString;
import com.midedor.mae.glint.rawvariables.MAECategoricalStringVector;
import com.midedor.mae.glint.rawvariables.MAEDate;
import com.midedor.mae.glint.rawvariables.MAEDateVector;
import com.midedor.mae.glint.rawvariables.MAEDerivedBooleanScalar;
import com.midedor.mae.glint.rawvariables.MAEDerivedBooleanVector;
import com.midedor.mae.glint.rawvariables.MAEDerivedCategoricalString;
import com.midedor.mae.glint.rawvariables.MAEDerivedCategoricalStringVector;
import com.midedor.mae.glint.rawvariables.MAEDerivedDate;
import com.midedor.mae.glint.rawvariables.MAEDerivedDateVector;
import com.midedor.mae.glint.rawvariables.MAEDerivedNumericScalar;
import com.midedor.mae.glint.rawvariables.MAEDerivedNumericVector;
import com.midedor.mae.glint.rawvariables.MAEDerivedString;
import com.midedor.mae.glint.rawvariables.MAEDerivedStringVector;
import com.midedor.mae.glint.rawvariables.MAEEvaluationException;
import com.midedor.mae.glint.rawvariables.MAEInvalidArgumentException;
import com.midedor.mae.glint.rawvariables.MAENumericScalar;
import com.midedor.mae.glint.rawvariables.MAENumericVector;
import com.midedor.mae.glint.rawvariables.MAERawVariable;
import com.midedor.mae.glint.rawvariables.MAEString;
import com.midedor.mae.glint.rawvariables.MAEStringVector;
import com.midedor.mae.glint.transform.MAETransformation;
import com.midedor.mae.glint.translator.MAEOptimizationModelTranslator;
import com.midedor.mae.optimization.common.MAEFunctionValueNotDefinedException;
import com.midedor.mae.optimization.common.MAEUnivariateObjectiveFunctionIF;
import com.midedor.mae.optimization.linesearch.MAEGoldenSectionSearch;
import com.midedor.mae.publicapi.MAERawVariableIF;
import com.midedor.mae.publicapi.MAERawVariableTypeConstants;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Serializable;
import java.util.Iterator;
import java.util.StringTokenizer;
import java.util.TreeSet;
import java.util.Vector;

/**
 *
 * <p>Title: MAEGLMModeler</p>
 *
 * <p>Description: Public class for extended modelers, supports models, as well as
 * declarations and definitions</p>
 *
 *
 */

public class MAEGLMModeler implements MAEUnivariateObjectiveFunctionIF, Serializable {
  public final boolean DEBUG = false;
  private MAEExtendedHandler _extendedHandler;
  private MAENumericScalar _y;
  private MAENumericScalar _p;
  private MAENumericScalar _lineSearchRV;
  private MAELineSearchSettings _lsSettings =  new MAELineSearchSettings();
  private double _target;
  private int _mode;
  private int _errorCode;
  private String _errorString;
  private String _path;
  private boolean _usingPath = false;
  private Vector _modelNames =  new Vector();
  private Vector _modelLBs =  new Vector();
  private Vector _modelUBs =  new Vector();
  private Vector _modelTolerances =  new Vector();
  private Vector _modelVariableTreeNodes =  new Vector();
  private Vector _modelVariables =  new Vector();
  private Vector _modelVariableNames =  new Vector();
  private Vector _curModelVariableTreeNodes =  new Vector();
  private Vector _variables =  new Vector();
  private Vector _names =  new Vector();
  private MAEStringUtility _stringUtility = new MAEStringUtility();
  private Vector _modelRawVariableNames;

  /**
   * MAEGLMModeler constructor
   * @param handler MAERawVariableHandler A raw variable handler
   * @throws FileNotFoundException
   * @throws IOException
   * @throws MAEFileFormatException
   */
  public MAEGLMModeler(MAERawVariableHandler handler) throws
      FileNotFoundException, IOException, MAEFileFormatException {

    _modelRawVariableNames = new Vector();
    _extendedHandler = new MAEExtendedHandler(handler);
    try {
      // Without a path, the settings file is opened by name alone. A format error without a file
      // name is given this one before being rethrown.
      initializeFromFile("glintmodelersettings.in", handler);
    }
    catch (MAEFileFormatException e) {
      if (e.getFileName().equals("")) {
        e.setFileName("glintmodelersettings.in");
      }
      throw e;
    }
  }


  /**
   * MAEGLMModeler constructor
   * @param handler MAERawVariableHandler
   * @param filename String
   * @param path String
   * @throws FileNotFoundException
   * @throws IOException
   * @throws MAEFileFormatException
   */
  public MAEGLMModeler(MAERawVariableHandler handler, String filename,
                          String path) throws FileNotFoundException,
      IOException, MAEFileFormatException {

    _modelRawVariableNames = new Vector();
    _extendedHandler = new MAEExtendedHandler(handler);
    _path = path;
    _usingPath = true;
    // The path and file name are joined with "/". _usingPath makes regression models load from the
    // same path.
    String _filename = new String(path + "/" + filename);
    try {
      initializeFromFile(_filename, handler);
    }
    catch (MAEFileFormatException e) {
      if (e.getFileName().equals("")) {
        e.setFileName(_filename);
      }
      throw e;
    }
  }

  /**
   * MAEGLMModeler constructor
   * @param handler MAERawVariableHandler
   * @param path String
   * @throws FileNotFoundException
   * @throws IOException
   * @throws MAEFileFormatException
   */
  public MAEGLMModeler(MAERawVariableHandler handler, String path) throws
      FileNotFoundException, IOException, MAEFileFormatException {

    _modelRawVariableNames = new Vector();
    _extendedHandler = new MAEExtendedHandler(handler);
    _path = path;
    _usingPath = true;

    String _filename = new String(path + "/glintmodelersettings.in");
    try {
      initializeFromFile(_filename, handler);
    }
    catch (MAEFileFormatException e) {
      if (e.getFileName().equals("")) {
        e.setFileName(_filename);
      }

      throw e;
    }
  }

  private void initializeFromFile(String filename, MAERawVariableHandler
                                  handler) throws FileNotFoundException,
      IOException, MAEFileFormatException {
    BufferedReader bin;
    byte[] byteArray = new byte[1];
    // A missing file and format errors are rethrown, and other translation errors are printed and
    // thrown as a format error, so parsing only runs on a translated buffer.
    try {
      MAEOptimizationModelTranslator tr = new
          MAEOptimizationModelTranslator(new FileInputStream(filename));

          byteArray = tr.translate();
    }
    catch (IOException | MAEFileFormatException e){
      throw e;
    }
    catch (Exception e){
      e.printStackTrace();
      throw new MAEFileFormatException("GLINT Error: " + e.toString());
    }

    ByteArrayInputStream bis = new ByteArrayInputStream(byteArray);
    bin = new BufferedReader(new InputStreamReader(bis));

    String value;
    StringTokenizer strtok;
    String description;
    String modelName;
    int mode;
    int lineNumber;
    lineNumber = 1;

    try {
      if (bin.ready()) {
        mode = 0;
        while ( (value = bin.readLine()) != null) {
          // Blank lines and lines beginning with '%' are skipped. The '%' must be the first
          // character, because the untrimmed line is tested. Lines before the first section header
          // fall through every branch and are ignored.
          if (value.trim().equals("") || value.startsWith("%")) {
            lineNumber++;
            continue;
          }
          if (value.trim().equalsIgnoreCase("Declarations:")) {
            mode = 1;
          }
          else if (value.trim().equalsIgnoreCase("Regression Models:")) {
            mode = 2;
          }
          else if (value.trim().equalsIgnoreCase("Models:")) {
            mode = 3;
          }
          else if ( (mode == 1)) {
            if (value.trim().startsWith("<") && value.trim().endsWith(">;")) {
              processDeclaration(value.trim());
            }
            else {
              // A non-bracketed declaration is "name expression". The name is taken out of the raw
              // variable list (first occurrence only), so it is handled as a declaration through
              // the extended handler rather than as a raw variable. The rest of the tokens are
              // rejoined with single spaces and a leading space.
              strtok = new StringTokenizer(value);
              description = strtok.nextToken();
              _modelRawVariableNames.remove(description);
              value = new String();
              while (strtok.hasMoreTokens()) {
                value = value + " " + strtok.nextToken();
              }
              _extendedHandler.addDeclaration(description, value,
                                              _stringUtility);
            }

          }
          else if ( (mode == 2)) {
            // Each line needs at least two tokens, description and model name. Any further tokens
            // are ignored.
            strtok = new StringTokenizer(value);
            description = strtok.nextToken();
            modelName = strtok.nextToken();
            if (_usingPath) {
              _extendedHandler.addExternalModel(description, modelName, _path,
                                                _stringUtility);
            }
            else {
              _extendedHandler.addExternalModel(description, modelName,
                                                _stringUtility);
            }

          }
          else if ( (mode == 3)) {
            // A model entry takes the model name line, then an optional begin ... end block of
            // "name expression" lines, then three lines with the lower bound, upper bound and
            // tolerance. For example, two variables take 8 lines in all. Without "begin", the line
            // after the name is the lower bound.
            double bound = 0;
            double tol = 0;
            // The whole untrimmed line is the model name, and useModel matches it ignoring case.
            _modelNames.add(value);
            // the line after the model name may open a begin/end block
            value = bin.readLine();
            lineNumber++;
            Vector nodes = new Vector();
            Vector variables = new Vector();
            Vector names = new Vector();
            int linesRead = 0;
            int maxBlockLines = 500;
            if (value.trim().equalsIgnoreCase("begin")) {
              value = bin.readLine();
              lineNumber++;
              // A block stops at "end" or after 500 entries, whichever comes first.
              while ( (!value.trim().equalsIgnoreCase("end")) && (++linesRead <= maxBlockLines)) {
                strtok = new StringTokenizer(value);
                String name = strtok.nextToken();
                String expression = new String();
                while (strtok.hasMoreTokens()) {
                  expression = expression + " " + strtok.nextToken();
                }
                names.add(name);
                nodes.add(process(expression.trim()));
                value = bin.readLine();
                lineNumber++;
              }
              value = bin.readLine();
              lineNumber++;
            }
            _modelVariableNames.add(names);
            _modelVariableTreeNodes.add(nodes);
            // read lower bound, upper bound and tolerance
            bound = Double.parseDouble(value);
            _modelLBs.add(new Double(bound));
            value = bin.readLine();
            lineNumber++;
            bound = Double.parseDouble(value);
            _modelUBs.add(new Double(bound));
            value = bin.readLine();
            lineNumber++;
            tol = Double.parseDouble(value);
            _modelTolerances.add(new Double(tol));
          }
          lineNumber++;
        }
      }
      bin.close();
    }
    catch (MAEFileFormatException e) {
      // A line number is filled in only when the exception carries none, so a number set deeper is
      // kept.
      if (e.getLineNumber() == 0) {
        e.setLineNumber(lineNumber);
      }
      bin.close();
      throw e;
    }
  }

  private void processDeclaration(String declaration) {
    // Strips the leading '<' and the trailing ">;". For example, "<numeric x>;" gives "numeric x":
    // the first token is the type and the second the name. Further tokens are ignored.
    String val = declaration.substring(1,declaration.length()-2);
    StringTokenizer st = new StringTokenizer(val);
    String[] s = new String[2];
    int ind=0;
    while(st.hasMoreTokens()&&ind<2) {
       s[ind++]=st.nextToken();
    }
    MAEDescriptionNode rawVariableNode = (MAEDescriptionNode)_stringUtility.MAEDescriptionNodeRepository.get(s[1]);
    // Nodes are shared by name. A repeated declaration keeps the first node and its type, but the
    // name is appended to _modelRawVariableNames again each time.
    if (rawVariableNode == null) {
      rawVariableNode = new MAEDescriptionNode(s[1],s[0]);
      _stringUtility.MAEDescriptionNodeRepository.put(s[1], rawVariableNode);
    }
    _modelRawVariableNames.add(s[1]);
  }

  private MAEDescriptionNode process(String function) throws
      MAEFileFormatException {
    String lastErrorMessage;
    MAEDescriptionNode aNode=null;
    try {

      // Nodes are cached by their exact expression text, so the same expression in several models
      // yields one shared node.
      aNode = (MAEDescriptionNode) _stringUtility.MAEDescriptionNodeRepository.
          get(function);
      if (aNode == null) {
        aNode = new MAEDescriptionNode(function, _extendedHandler,_stringUtility);
        _stringUtility.MAEDescriptionNodeRepository.put(function, aNode);
      }

    }
    catch (MAEUnknownFunctionException exc) {
      lastErrorMessage = "GLINT Error: Unknown Function Name " + exc.
          getFunctionName();
      throw new MAEFileFormatException(lastErrorMessage);
    }
    catch (MAEUnknownRawVariableException exc) {
      lastErrorMessage = "GLINT Error: Unknown Raw Variable " + exc.
          getRawVariableName();
      throw new MAEFileFormatException(lastErrorMessage);

    }
    catch (MAEInvalidArgumentException exc) {
      lastErrorMessage = "GLINT Error: Invalid Argument " + exc.getArgumentName() +
          " of type " + exc.getArgumentType() + " in function " + exc.getFunctionName() +
          ", " + exc.getRequiredType() + " required.";
      throw new MAEFileFormatException(lastErrorMessage);
    }
    catch (Exception exc) {
      lastErrorMessage = "GLINT Error: " + exc.toString();
      throw new MAEFileFormatException(lastErrorMessage);
    }
    finally {
    }

    return aNode;
  }

  /**
   * Sets the raw variable handler
   * @param handler MAERawVariableHandler
   * @throws MAEFileFormatException
   * @throws MAERawVariableNotFoundException
   */
  public void setHandler(MAERawVariableHandler handler) throws
      MAEFileFormatException,
      MAERawVariableNotFoundException {
    _extendedHandler.setClientHandler(handler);
  }


  /**
   * Eliminates defined node, variable, and raw variable structures in model
   */
  public void reset() {
    // Parsed models, nodes and names are kept. Only the handler binding, the selected functions
    // and the built variables are dropped, so initializeForEvaluation and useModel are needed
    // again before evaluating.
    _extendedHandler.setClientHandler(null); // force a reset
    _y = null;
    _p = null;
    _lineSearchRV = null;

    _modelVariables.removeAllElements();
    _variables.removeAllElements();

  }

  /**
   * Initializes structures for optimization
   * @throws MAEFileFormatException
   * @throws MAERawVariableNotFoundException
   */
  public void initializeForOptimization() throws MAEFileFormatException,
      MAERawVariableNotFoundException {
    // Model wrappers are built first, then the extended handler is prepared.
    initializeForEvaluation();
    _extendedHandler.initializeForEvaluation();
  }


  private void initializeForEvaluation() throws MAEFileFormatException,
      MAERawVariableNotFoundException {

    String rawVariableName;
    MAERawVariable rawVar;

    // Each declared raw variable must exist in the handler. Its shared node is bound to it before
    // any expression node is initialized.
    for (int ind = 0; ind < _modelRawVariableNames.size(); ind++) {
      rawVariableName = (String) (_modelRawVariableNames.elementAt(ind));
      rawVar = _extendedHandler.getRawVariable(rawVariableName);
      if (rawVar == null) {
        throw new MAERawVariableNotFoundException(rawVariableName);
      }
      ( (MAEDescriptionNode) _stringUtility.MAEDescriptionNodeRepository.
       get( (String)
          (_modelRawVariableNames.elementAt(ind)))).
          pVariable = rawVar;
    }

    MAERawVariable rv;

    String lastErrorMessage;
    try {

      MAEDescriptionNode aNode;

      // All nodes of all models are initialized and reset before any wrappers are built in the
      // next pass.
      for (int ind = 0; ind < _modelVariableTreeNodes.size(); ind++) {
        _curModelVariableTreeNodes = (Vector) (_modelVariableTreeNodes.
                                               elementAt(ind));

        for (int index = 0; index < _curModelVariableTreeNodes.size(); index++) {
          aNode = (MAEDescriptionNode) _curModelVariableTreeNodes.
              elementAt(index);
          aNode.initializeVariables();
          aNode.pVariable.reset();
        }

      }


      _modelVariables.removeAllElements();
      for (int ind = 0; ind < _modelVariableTreeNodes.size(); ind++) {
        _curModelVariableTreeNodes = (Vector) (_modelVariableTreeNodes.
                                               elementAt(ind));
        // This leaves _names pointing at the last model's names. useModel sets _names again
        // together with _variables.
        _names = (Vector) (_modelVariableNames.elementAt(ind));

        Vector variables = new Vector();
        String name;
        for (int index = 0; index < _curModelVariableTreeNodes.size(); index++) {
          aNode = (MAEDescriptionNode) _curModelVariableTreeNodes.
              elementAt(index);

          // node type codes of the description node
          if (aNode.nodeType == 2) {
            rv = MAETransformation.convertRawToNumericScalar(aNode.pVariable);
          }
          else if (aNode.nodeType == 3) {
            rv = MAETransformation.convertRawToNumericVector(aNode.pVariable);
          }
          else if (aNode.nodeType == 4) {
            rv = MAETransformation.convertRawToString(aNode.pVariable);
          }
          else if (aNode.nodeType == 5) {
            rv = MAETransformation.convertRawToStringVector(aNode.pVariable);
          }
          else if (aNode.nodeType == 6) {
            rv = MAETransformation.convertRawToCategoricalString(aNode.
                pVariable);
          }
          else if (aNode.nodeType == 7) {
            rv = MAETransformation.convertRawToCategoricalStringVector(aNode.
                pVariable);
          }
          else if (aNode.nodeType == 8) {
            rv = MAETransformation.convertRawToBooleanScalar(aNode.pVariable);
          }
          else if (aNode.nodeType == 9) {
            rv = MAETransformation.convertRawToBooleanVector(aNode.pVariable);
          }
          else if (aNode.nodeType == 11) {
            rv = MAETransformation.convertRawToDate(aNode.pVariable);
          }
          else if (aNode.nodeType == 12) {
            rv = MAETransformation.convertRawToDateVector(aNode.pVariable);
          }
          else {
            rv = null;
            System.out.println("unknown raw variable type");
          }

          name = (String) (_names.elementAt(index));
          MAERawVariable declaration;
          // raw variable type codes
          if (rv.getRawVariableType() == MAERawVariableTypeConstants.MAENumericScalar) {
            declaration = new MAEDerivedNumericScalar( (MAENumericScalar) rv,
                name);
          }
          else if (rv.getRawVariableType() == MAERawVariableTypeConstants.MAENumericVector) {
            declaration = new MAEDerivedNumericVector( (MAENumericVector) rv,
                name);
          }
          else if (rv.getRawVariableType() == MAERawVariableTypeConstants.MAEBooleanScalar) {
            declaration = new MAEDerivedBooleanScalar( (MAEBooleanScalar) rv,
                name);
          }
          else if (rv.getRawVariableType() == MAERawVariableTypeConstants.MAEBooleanVector) {
            declaration = new MAEDerivedBooleanVector( (MAEBooleanVector) rv,
                name);
          }
          else if (rv.getRawVariableType() == MAERawVariableTypeConstants.MAEString) {
            declaration = new MAEDerivedString( (MAEString) rv, name);
          }
          else if (rv.getRawVariableType() == MAERawVariableTypeConstants.MAEStringVector) {
            declaration = new MAEDerivedStringVector( (MAEStringVector) rv, name);
          }
          else if (rv.getRawVariableType() == MAERawVariableTypeConstants.MAECategoricalString) {
            declaration = new MAEDerivedCategoricalString( (
                MAECategoricalString) rv, name);
          }
          else if (rv.getRawVariableType() == MAERawVariableTypeConstants.MAECategoricalStringVector) {
            declaration = new MAEDerivedCategoricalStringVector(
                (MAECategoricalStringVector)
                rv, name);
          }
          else if (rv.getRawVariableType() == MAERawVariableTypeConstants.MAEDate) {
            declaration = new MAEDerivedDate( (MAEDate) rv, name);
          }
          else if (rv.getRawVariableType() == MAERawVariableTypeConstants.MAEDateVector) {
            declaration = new MAEDerivedDateVector( (MAEDateVector) rv, name);
          }
          else {
            declaration = rv; // other types are used unchanged
          }
          variables.add(declaration);
        }
        // One vector is appended per model per call, after the earlier ones are cleared, and
        // useModel selects it by the model's index.
        _modelVariables.add(variables);
      }
    }
    catch (MAEInvalidArgumentException exc) {
      lastErrorMessage = "GLINT Error: Invalid Argument " + exc.getArgumentName() +
          " of type " + exc.getArgumentType() + " in function " + exc.getFunctionName() +
          ", " + exc.getRequiredType() + " required.";
      throw new MAEFileFormatException(lastErrorMessage);
    }
    catch (Exception exc) {
      lastErrorMessage = "GLINT Error: " + exc.toString();
      throw new MAEFileFormatException(lastErrorMessage);
    }
    finally {
    }

  }

  /**
   * Perform a line search optimization
   * @param name String the objective function
   * @return MAELineSearchResults object
   * @throws MAEEvaluationException
   * @throws MAENumericScalarRequiredException
   * @throws MAELocalVariableNotFoundException
   * @throws MAEFunctionValueNotDefinedException
   */
  public MAELineSearchResults optimize(String name) throws
      MAEEvaluationException,
      MAENumericScalarRequiredException, MAELocalVariableNotFoundException,
      MAEFunctionValueNotDefinedException {

      setObjective(name);

      // getFuncVal reads _mode, so it has to be set, and _errorCode cleared, before the first
      // evaluation.
      _mode = 0; // getFuncVal returns the negated objective
      _errorCode=0;

     double [] resultsArray = new double [2];
     MAEGoldenSectionSearch search = new MAEGoldenSectionSearch(this,_lsSettings._maximumIterations,_lsSettings._tolerance);

    // Without an upper bound resultsArray is replaced by getExtremum's result, and the evaluation
    // before it matters only because a failure in it sets _errorCode. With one, the better bound
    // is kept unless the search finds a better value.
    if (_lsSettings._upperBound >= MAELineSearchSettings.INITIALUPPERBOUND) {
       resultsArray[0]=_lsSettings._lowerBound;
       resultsArray[1]=getFuncVal(_lsSettings._lowerBound);
       resultsArray=search.getExtremum(_lsSettings._lowerBound,_lsSettings._upperBound);
   } else {
       double fl = getFuncVal(_lsSettings._lowerBound);
       double fu = getFuncVal(_lsSettings._upperBound);
       if (fl <= fu) {
           resultsArray[0]=_lsSettings._lowerBound;
           resultsArray[1]=fl;
       } else {
           resultsArray[0]=_lsSettings._upperBound;
           resultsArray[1]=fu;
       }
       double[] searched=search.getExtremum(_lsSettings._lowerBound,_lsSettings._upperBound);
       if (searched[1] < resultsArray[1])
           resultsArray=searched;
   }

    // The error is checked only after the whole search, so a failure in any evaluation, including
    // the ones before getExtremum, is reported here with the raw variable name as its message.
    if(_errorCode==1) { // if error code set in getFuncVal();
        throw new MAEEvaluationException(_errorString);
    }
    MAELineSearchResults results = new MAELineSearchResults();
    results._x=resultsArray[0];
    // This undoes the negation applied by getFuncVal in mode 0, so callers see the objective's own
    // value.
    results._y=-resultsArray[1]; // getFuncVal returns the negative function value


    return results;
  }

  /**
   * Set the objective function
   * @param name String the name of the objective function
   * @throws MAENumericScalarRequiredException
   * @throws MAELocalVariableNotFoundException
   */
  public void setObjective(String name) throws MAENumericScalarRequiredException,
      MAELocalVariableNotFoundException {

      int i = 0;
      int n = _names.size();
      // The name lookup is exact and case-sensitive. The index found in _names is used directly in
      // _variables, so both must come from the same useModel call.
      for(i = 0; i < n && !name.equals((String)_names.elementAt(i));i++) {
      }
      if(i == n) throw new MAELocalVariableNotFoundException(name);
      MAERawVariable rv = (MAERawVariable) _variables.elementAt(i);
      // Only type 0, numeric scalar, is accepted. Other types throw before _y is changed.
      if(rv.getRawVariableType() != MAERawVariableTypeConstants.MAENumericScalar) {
        throw new MAENumericScalarRequiredException("Line search optimization is only valid for numeric scalars.");
      }
      _y = MAETransformation.convertRawToNumericScalar(rv);

  }

  /**
   * Set the response function
   * @param name String
   * @throws MAENumericScalarRequiredException
   * @throws MAELocalVariableNotFoundException
   */
  public void setResponse(String name) throws MAENumericScalarRequiredException,
      MAELocalVariableNotFoundException {

      int i = 0;
      int n = _names.size();
      for(i = 0; i < n && !name.equals((String)_names.elementAt(i));i++) {
      }
      if(i == n) throw new MAELocalVariableNotFoundException(name);
      MAERawVariable rv = (MAERawVariable) _variables.elementAt(i);
      if(rv.getRawVariableType() != MAERawVariableTypeConstants.MAENumericScalar) {
        throw new MAENumericScalarRequiredException("Line searches are only valid for numeric scalars.");
      }
      _p = MAETransformation.convertRawToNumericScalar(rv);

  }

  /**
   * Set the line search raw variable
   * @param name String the name of the line search raw variable
   * @throws MAENumericScalarRequiredException
   * @throws MAELocalVariableNotFoundException
   */
  public void setLineSearchRV(String name) throws MAENumericScalarRequiredException,
      MAELocalVariableNotFoundException {

      int i = 0;
      int n = _names.size();
      for(i = 0; i < n && !name.equals((String)_names.elementAt(i));i++) {
      }
      if(i == n) throw new MAELocalVariableNotFoundException(name);
      MAERawVariable rv = (MAERawVariable) _variables.elementAt(i);
      if(rv.getRawVariableType() != MAERawVariableTypeConstants.MAENumericScalar) {
        throw new MAENumericScalarRequiredException("Line searches are only valid for numeric scalars.");
      }
      _lineSearchRV = MAETransformation.convertRawToNumericScalar(rv);

  }

  /**
   * Get the objective function for a given model parameter
   * @param modelParam double the value for model parameter
   * @return double the value of the objective function
   * @throws MAEEvaluationException
   */
  public double getObjectiveValue(double modelParam) throws
      MAEEvaluationException {
    double value;
    // setObjective must have run first, since _y is null before that and after reset.
    _y.reset();
    value = _y.evaluate(modelParam);
    return value;
  }

  /**
   * Get the response value for a given model parameter
   * @param modelParam double the value for the model parameter
   * @return double the value of the response function
   * @throws MAEEvaluationException
   */
  public double getResponseValue(double modelParam) throws
      MAEEvaluationException {
    double value;
    _p.reset();
    value = _p.evaluate(modelParam);
    return value;
  }

  /**
   * Get line search raw variable for a given model parameter
   * @param modelParam double the value for the model parameter
   * @return double the value of the line search raw variable
   * @throws MAEEvaluationException
   */
  public double getLineSearchRVValue(double modelParam) throws
      MAEEvaluationException {
    double value;
    _lineSearchRV.reset();
    value = _lineSearchRV.evaluate(modelParam);
    return value;
  }

  /**
   * Set the line search settings
   * @param settings MAELineSearchSettings the settings
   */
  public void setLineSearchSettings(MAELineSearchSettings settings) {
     // The object is stored, not copied, so the setters below and useModel change the caller's
     // settings object.
     _lsSettings = settings;
  }

  /**
   * Set the line search tolerance
   * @param tol double the tolerance
   */
  public void setLineSearchTolerance(double tol) {
     _lsSettings._tolerance = tol;
  }

  /**
   * Set the line search maximum iterations
   * @param MIt int the maximum iterations
   */
  public void setLineSearchMaxIter(int MIt) {
     _lsSettings._maximumIterations = MIt;
  }

  /**
   * Set the line search lower bound
   * @param lb double the lower bound
   */
  public void setLineSearchLowerBd(double lb) {
     _lsSettings._lowerBound = lb;
  }

  /**
   * Set the line search upper bound
   * @param ub double the upper bound
   */
  public void setLineSearchUpperBd(double ub) {
     _lsSettings._upperBound = ub;
  }

 /**
   * Determine the model parameter that most closely achieves the target value for a given dependent variable
   * @param name String the name of the dependent variable
   * @param targetValue double the target value for the dependent variable
   * @return double the model parameter corresponding to the target
   * @throws MAEEvaluationException
   * @throws MAENumericScalarRequiredException
   * @throws MAELocalVariableNotFoundException
   * @throws MAEFunctionValueNotDefinedException
   */
  public double getModelParameterForTargetValue(String name, double targetValue)
      throws
      MAEEvaluationException, MAENumericScalarRequiredException,
      MAELocalVariableNotFoundException, MAEFunctionValueNotDefinedException {

      setLineSearchRV(name);

      // Mode 2 makes getFuncVal return |target - line search variable|, so the search drives the
      // variable towards targetValue. Only the parameter is returned, not the remaining distance.
      _mode = 2;
      _errorCode=0;
      _target = targetValue;

      double [] resultsArray = new double [2];
      MAEGoldenSectionSearch search = new MAEGoldenSectionSearch(this,_lsSettings._maximumIterations,_lsSettings._tolerance);

    if (_lsSettings._upperBound >= MAELineSearchSettings.INITIALUPPERBOUND) {
       resultsArray[0]=_lsSettings._lowerBound;
       resultsArray[1]=getFuncVal(_lsSettings._lowerBound);
       resultsArray=search.getExtremum(_lsSettings._lowerBound,_lsSettings._upperBound);
   } else {
       double fl = getFuncVal(_lsSettings._lowerBound);
       double fu = getFuncVal(_lsSettings._upperBound);
       if (fl <= fu) {
           resultsArray[0]=_lsSettings._lowerBound;
           resultsArray[1]=fl;
       } else {
           resultsArray[0]=_lsSettings._upperBound;
           resultsArray[1]=fu;
       }
       double[] searched=search.getExtremum(_lsSettings._lowerBound,_lsSettings._upperBound);
       if (searched[1] < resultsArray[1])
           resultsArray=searched;
   }

    if(_errorCode==1) { // if error code set in getFuncVal();
        throw new MAEEvaluationException(_errorString);
    }
    MAELineSearchResults results = new MAELineSearchResults();
    return resultsArray[0];

 }

  /**
   * Get the raw variables being modeled
   * @return MAERawVariableIF[] an array of raw variables
   */
  public MAERawVariableIF[] getRawVariables() {
    return _extendedHandler.getAllRawVariables();
  }

  public void resetObjectiveFunction() {
   //  no-op
  }

  /**
   * Get the definitions used in the current model
   * @return MAERawVariableIF[] an array of definitions
   */
  public MAERawVariableIF[] getModelDefinitions() {
    return _extendedHandler.getDefinitions();
  }

  /**
   * Get the declarations used in the current model
   * @return MAERawVariableIF[] an array of declarations
   */
  public MAERawVariableIF[] getModelDeclarations() {
    return _extendedHandler.getDeclarations();
  }

  /**
   * Get the local variables used in the model
   * @return MAERawVariableIF[] an array of local variables
   */
  public MAERawVariableIF[] getModelLocalVariables() {

   // Returns the current model's variables. The array is empty before useModel and after reset.
   int i = 0;
   int n = _variables.size();
   MAERawVariableIF[] variableInts = new MAERawVariableIF[n];
   for(i = 0; i < n; i++) {
      variableInts[i] = (MAERawVariableIF) _variables.elementAt(i);
   }
   return variableInts;

 }

  /**
   * Create the structures for optimization of raw variable and get the local variables
   * @param modelName String the name of thr model
   * @return MAERawVariableIF[] an array of raw variables
   * @throws MAEFileFormatException
   * @throws MAERawVariableNotFoundException
   */
  public MAERawVariableIF[] getModelLocalVariables(String modelName) throws
      MAEFileFormatException, MAERawVariableNotFoundException {
    // The variables must be built before useModel can pick this model's entry from
    // _modelVariables.
    initializeForEvaluation();
    useModel(modelName);
    return getModelLocalVariables();
  }

  // interfaced for maximization
  /**
   * Get the function value for a given model parameter
   * @param x double the value for the model parameter
   * @return double the value of the function
   */
  @Override
  public double getFuncVal(double x) {
    // Each search evaluation is answered by mode. Mode 0 returns the negated objective, and
    // optimize negates the result back. The other modes return the distance from _target. For
    // example, with a target of 10 and a value of 7 the result is 3. An evaluation failure is not
    // thrown here. It sets _errorCode, keeps the raw variable name in _errorString and returns 0,
    // so the search runs to its end and the caller throws afterwards.
    try {
          if(_mode == 0) return -getObjectiveValue(x);
          else if(_mode == 1) return Math.abs(_target - getObjectiveValue(x));
          else  return Math.abs(_target - getLineSearchRVValue(x));
    }
    catch (MAEEvaluationException e) {
       _errorCode=1;
       _errorString = e.getRawVariableName();
    }
    return 0;
  }
  // helper function

  private void emit(int level, String s, OutputStreamWriter out) throws IOException {
    // Indents by three spaces per level, so level 2 gives 6 spaces. Output is flushed on every
    // call.
    for(int i = 0; i < 3 * level; i++) {
      out.write(" ");
    }
    out.write(s);
    out.flush();
  }

  /**
   * Use a particular model
   * @param name String the name of the model
   */
  public void useModel(String name) {

    int i = 0;
    // An unknown name only prints a message, so the previously selected model and settings stay in
    // effect.
    for(i = 0; i < _modelNames.size() && !name.equalsIgnoreCase((String)_modelNames.elementAt(i));i++) {
    }
    if(i >= _modelNames.size()) {
      System.out.println("can't find the model named:" + name);
      return;
    }
    _names = (Vector) (_modelVariableNames.elementAt(i));
    _variables = (Vector) (_modelVariables.elementAt(i));

    // The model's bounds and tolerance overwrite the line search settings. Setter calls made
    // before useModel are lost, while the iteration limit is kept.
    _lsSettings._lowerBound = ((Double) (_modelLBs.elementAt(i))).
                              doubleValue();
    _lsSettings._upperBound = ( (Double) (_modelUBs.elementAt(i))).
                              doubleValue();
    _lsSettings._tolerance = ( (Double) (_modelTolerances.elementAt(i))).
                             doubleValue();

  }

  /**
   * Get a list of raw variables for optimization
   * @return String[] the list
   */
  public String[] getRVList(){
    // The TreeSet merges declared names with those of the external models, sorting them and
    // dropping duplicates.
    TreeSet rvList = new TreeSet();
    int i;
    for (i=0;i<_modelRawVariableNames.size();i++){
      rvList.add((String)_modelRawVariableNames.elementAt(i));
    }
    MAERegressionRV[] r =_extendedHandler.getExternalModels();
    for (i=0;i<r.length;i++){
      String[] s = r[i].getRVList();
      for (int j=0;j<s.length;j++){
        rvList.add(s[j]);
      }
    }
    Vector rvListVec = new Vector();
    Iterator it = rvList.iterator();
    while(it.hasNext()){
      rvListVec.add((String)it.next());
    }
    String[] ret = new String[rvListVec.size()];
    for (i=0;i<rvListVec.size();i++) ret[i]=(String)rvListVec.elementAt(i);
      return ret;
  }

} // end of class
