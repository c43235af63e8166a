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
import com.midedor.pricingengine.optimization.linesearch.TPEGoldenSectionSearch;
import com.midedor.pricingengine.optimization.linesearch.TPEUniFunction;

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
 * The MPEGLMModeler is used to construct a model given a model file (glintmodelersettings.in). 
 * It is used for handling the .in file syntax, parsing as well as extreme value and target value search. 
 * It also manages multiple models due to the GLINT language's allowance for multiple models. 
 */
public class MPEGLMModeler implements TPEUniFunction, Serializable {

	public final boolean DEBUG = false;

	/**
	 * Provides additional services and defines execution order
	 */
	private MPEExtendedHandler _extendedHandler;

	/**
	 * Used for extreme value search. This RV specifies objective function whose
	 * maximum value is to be determined.
	 */
	private MPENumericScalar _y;

	/**
	 * Used for target value search. This routine computes the value of the model
	 * parameter that results in the matching of its corresponding dependent RV to
	 * the explicitly specified target response value.
	 */
	private MPENumericScalar _p;
	
	/**
	 * Used for target value search. 
	 * The variable used to guide the search toward the target value.
	 */
	private MPENumericScalar _lineSearchRV;
	

	/**
	 * A class that contains settings such as upper and lower bounds.
	 * It is used both for extreme value search and target value search.
	 */
	private MPELineSearchSettings _lsSettings = new MPELineSearchSettings();

	/**
	 * The target response value for target value search
	 */
	private double _target;

	/**
	 * equals to 0 when extreme value searching is enabled; equals to 2 when target value searching is enabled.
	 */
	private int _mode;

	/*temporary variables*/
	private int _errorCode;
	private String _errorString;

	/**
	 * The path of the project
	 */
	private String _path;

	/**
	 * True when the modeler was created with a project path
	 */
	private boolean _usingPath = false;

	/*names of models*/
	private Vector _modelNames = new Vector();

	/*lower bounds of models*/
	private Vector _modelLBs = new Vector();
	/*upper bounds of models*/
	private Vector _modelUBs = new Vector();
	/*tolerances of models*/
	private Vector _modelTolerances = new Vector();

	/*descriptionNode of models*/
	private Vector _modelVariableTreeNodes = new Vector();

	/*MPERawVariables of each of the models*/
	private Vector _modelVariables = new Vector();

	/*raw variable names of each of the models. Needed for setting up the model again*/
	private Vector _modelVariableNames = new Vector();

	/*current descriptionNode of the current model*/
	private Vector _curModelVariableTreeNodes = new Vector();

	/*MPERawVariables of the current model*/
	private Vector _variables = new Vector();
	
	/*string names used in GLINT program, needed for finding MPERVs*/
	private Vector _names = new Vector();

	/**
	 * The string utility object. It contains a list of TPEDescriptionNodes of all MPERVs used in the model file.
	 */
	private TPEStringUtility _stringUtility = new TPEStringUtility();

	/**
	 * An attribute that keeps a track of all the rvs present
	 */
	private Vector _modelRawVariableNames = new Vector();


	/**
	 * Initializes the modeler using the wrapper
	 * @param handler the wrapper
	 * @exception IOException
	 * @exception MPEFileFormatException
	 */
	public MPEGLMModeler(MPERegressionHandler handler)
			throws FileNotFoundException, IOException, MPEFileFormatException {
		// The extended handler must exist before parsing, because definitions and expressions pass
		// it to each node they create.
		_extendedHandler = new MPEExtendedHandler(handler);
		MPERawVariable.initialize();
		try {
			initializeFromFile("glintmodelersettings.in", handler);
		} catch (MPEFileFormatException e) {
			// Names the file only when the exception does not already carry one.
			if (e.getFileName()
					.equals(""))
				e.setFileName("glintmodelersettings.in");
			throw e;
		}
	}
	/**
	 * Initializes the modeler using the wrapper and file name
	 * @param handler the wrapper
	 * @param filename the file name of model file
	 * @param path the project path
	 * @exception IOException
	 * @exception MPEFileFormatException
	 */
	public MPEGLMModeler(MPERegressionHandler handler, String filename,
			String path) throws FileNotFoundException, IOException,
			MPEFileFormatException {
		_extendedHandler = new MPEExtendedHandler(handler);
		MPERawVariable.initialize();
		_path = path;
		_usingPath = true;
		// The model file path is path + "/" + filename, e.g. "proj" and "m.in" give "proj/m.in".
		String _filename = new String(path + "/" + filename);
		try {
			initializeFromFile(_filename, handler);
		} catch (MPEFileFormatException e) {
			if (e.getFileName()
					.equals(""))
				e.setFileName(_filename);
			throw e;
		}
	}
	
	/**
	 * Initializes the modeler from a path assuming the model file name is always glintmodelersettings.in
	 * @param handler the wrapper
	 * @param path the project path
	 * @exception IOException
	 * @exception MPEFileFormatException
	 */
	public MPEGLMModeler(MPERegressionHandler handler, String path)
			throws FileNotFoundException, IOException, MPEFileFormatException {
		_extendedHandler = new MPEExtendedHandler(handler);
		MPERawVariable.initialize();
		_path = path;
		_usingPath = true;
		// Same as above with the fixed file name glintmodelersettings.in.
		String _filename = new String(path + "/" + "glintmodelersettings.in");
		try {
			initializeFromFile(_filename, handler);
		} catch (MPEFileFormatException e) {
			if (e.getFileName()
					.equals(""))
				e.setFileName(_filename);
			throw e;
		}
	}

	/**
	 * Initializes the model from the model file. This routine takes a
	 * set of raw variables and the .in file and parses the model file
	 * @param filename the file name of the model file
	 * @param pHandler the wrapper
	 */
	private void initializeFromFile(String filename,
			MPERegressionHandler pHandler) throws FileNotFoundException,
			IOException, MPEFileFormatException {

		byte[] byteArray = new byte[1];
		try{
			MPEOptimizationModelTranslator tr=
				new MPEOptimizationModelTranslator(new FileInputStream(filename));
			byteArray = tr.translate();
		}catch(IOException | MPEFileFormatException e){
			throw e;
		}catch(Exception e){
			throw new MPEFileFormatException("GLINT Error: " + e.toString());
		}
		ByteArrayInputStream bis = new ByteArrayInputStream(byteArray);

		BufferedReader bin = new BufferedReader(new InputStreamReader(bis));
		int lineNumber = 1;
		try {
			// Nothing is parsed when the translated content is empty.
			if (bin.ready()) {
				String value;
				int mode = 0;
				// Blank lines and lines starting with % are skipped. A section header is tested
				// before the section content, so it switches mode wherever it appears, and lines
				// before the first header are ignored. lineNumber counts every line read,
				// including those read inside a model entry, so it names the line being processed.
				while ((value = bin.readLine()) != null) {
					if (value.trim()
							.equals("") || value.startsWith("%")) {
						lineNumber++;
						continue;
					}
					
					//This part of the code sets the mode depending on the keyword encountered
					//This tells us what part of the model file we are in
					if (value.trim()
							.equalsIgnoreCase("Declarations:"))
						mode = 1;
					else if (value.trim()
							.equalsIgnoreCase("Regression Models:"))
						mode = 2;
					else if (value.trim()
							.equalsIgnoreCase("Models:"))
						mode = 3;

					else if (mode == 1) {
						//Case for Declarations
						if (value.trim()
								.startsWith("<")
								&& value.trim()
										.endsWith(">;"))
							processDeclaration(value.trim());
						else {
							// A declaration not in angle brackets gives a name and its definition.
							// The name is dropped from _modelRawVariableNames (first occurrence
							// only), so it is not looked up in the client handler during
							// initializeForEvaluation.
							StringTokenizer strtok = new StringTokenizer(value);
							String description = strtok.nextToken();
							_modelRawVariableNames.remove(description);
							// The rebuilt definition starts with a space, e.g. "x a b" becomes " a
							// b".
							value = new String();
							while (strtok.hasMoreTokens())
								value = value + " " + strtok.nextToken();
							_extendedHandler.addDeclaration(description, value,
									_stringUtility);
						}
					} else if (mode == 2) {
						//Case for Regression Models
						StringTokenizer strtok = new StringTokenizer(value);
						// A regression model line needs at least two tokens, the description and
						// the model name; otherwise nextToken throws NoSuchElementException.
						String description = strtok.nextToken();
						String modelName = strtok.nextToken();
						if (_usingPath)
							_extendedHandler.addExternalModel(description,
									modelName, _path, _stringUtility);
						else
							_extendedHandler.addExternalModel(description,
									modelName, _stringUtility);
					} else if (mode == 3) { /*The models declared in the .in representing their respective
												local variables. As an example we correspond the names of the
												RVs to GLINT model names (e.g. a = 3+b;) */
						double bound, tol;
						bound = 0.0;
						tol = 0.0;
						// A model entry is the name line, an optional begin ... end block of local
						// variables, then three lines parsed as lower bound, upper bound and
						// tolerance. Every vector gains one entry per model, empty variable lists
						// when there is no begin block, so one index addresses a model in all.
						_modelNames.add(value);
						value = bin.readLine();
						lineNumber++;
						Vector nodes = new Vector();
						Vector rnodes = new Vector();
						Vector names = new Vector();
						// Stops the begin/end loop after 500 local variable lines, even if end has
						// not appeared.
						int linesRead = 0;
						int maxBlockLines = 500;
						if (value.trim()
								.equalsIgnoreCase("begin")) {
							value = bin.readLine();
							lineNumber++;
							while (!value.trim()
									.equalsIgnoreCase("end")) {

								if (++linesRead > maxBlockLines) {
									break;
								}
								StringTokenizer strtok = new StringTokenizer(
										value);
								// The first whitespace-separated token is the local name. The
								// remaining tokens are rejoined with single spaces and trimmed to
								// form the expression.
								String name = strtok.nextToken();
								String expression = new String();
								while (strtok.hasMoreTokens())
									expression = expression + " "
											+ strtok.nextToken();
								// names and nodes grow together, so index k in a model's names
								// list matches index k in its nodes list. initializeForEvaluation
								// relies on this.
								names.add(name);
								// process reuses a node for identical expression text, and the
								// same repository also holds the declared raw variable nodes. So
								// two locals with the same expression, or an expression equal to a
								// raw variable name, share one node.
								nodes.add(process(expression.trim()));
								value = bin.readLine();
								lineNumber++;
							}
							value = bin.readLine();
							lineNumber++;
						}
						_modelVariableNames.add(names);
						_modelVariableTreeNodes.add(nodes);
						// A line that is not a number throws NumberFormatException. That is not an
						// MPEFileFormatException, so it leaves with no line number attached.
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
		} catch (MPEFileFormatException e) {
			// Keeps a line number the exception already carries; otherwise the exception gets the
			// line being parsed.
			if (e.getLineNumber() == 0)
				e.setLineNumber(lineNumber);
			bin.close();
			throw e;
		}
	}

	/**
	 * Adds the raw variable and its type to the parsed rvList
	 * The input takes the form of
	 * <Date X>; This makes a MPEDate RV from a handle of X
	 * @param declaration
	 */
	private void processDeclaration(String declaration) {
		// Strips the leading "<" and the trailing ">;", e.g. "<Date X>;" gives "Date X". s[0] is
		// the type and s[1] the name; tokens after the second are ignored.
		String val = declaration.substring(1, declaration.length() - 2);
		StringTokenizer st = new StringTokenizer(val);

		String s[] = new String[2];
		int ind = 0;
		while (st.hasMoreTokens() && ind < 2) {
			s[ind++] = st.nextToken();
		}

		//check if raw variable already exist
		TPEDescriptionNode rawVariableNode = (TPEDescriptionNode) _stringUtility.TPEDescriptionNodeRepository
				.get(s[1]);
		// A name declared again keeps the node and type from its first declaration, but is added
		// to _modelRawVariableNames once per declaration.
		if (rawVariableNode == null) {
			rawVariableNode = new TPEDescriptionNode(s[1], s[0]);
			_stringUtility.TPEDescriptionNodeRepository.put(s[1],
					rawVariableNode);
		}

		_modelRawVariableNames.add(s[1]);
	}

	/**
	 * This creates a TPEDescriptionNode based on the GLINT function string passed in. 
	 * The newly created this TPEDescriptionNode object is also returned. 
	 * It takes a syntax tree (which is a valid GLINT program) and constructs the respective expression 
	 * in the tree along with the raw variables from the defined model.
	 * @param function this is a GLINT model file, e.g. a = 3+b;
	 * @return the newly created TPEDescriptionNode object.
	 * @exception MPEFileFormatException if the model file contains any errors
	 */
	private TPEDescriptionNode process(String function)
			throws MPEFileFormatException {
		TPEDescriptionNode aNode = null;
		String lastErrorMessage = null;
		try {
			aNode = (TPEDescriptionNode) _stringUtility.TPEDescriptionNodeRepository
					.get(function);

			/*eliminating duplicates*/
			if (aNode == null) {
				aNode = new TPEDescriptionNode(function, _extendedHandler,
						_stringUtility);
				_stringUtility.TPEDescriptionNodeRepository.put(function, aNode);
			}
			return aNode;
		} catch (TPEUnknownFunctionException exc) {
			// Every failure becomes an MPEFileFormatException without a line number;
			// initializeFromFile fills that in.
			lastErrorMessage = "GLINT Error: Unknown Function Name "
					+ exc.getFunctionName();
			throw new MPEFileFormatException(lastErrorMessage);
		} catch (TPEUnknownRawVariableException exc) {
			lastErrorMessage = "GLINT Error: Unknown Raw Variable "
					+ exc.getRawVariableName();
			throw new MPEFileFormatException(lastErrorMessage);
		} catch (TPEInvalidArgumentException exc) {
			lastErrorMessage = "GLINT Error: Invalid Argument "
					+ exc.getArgumentName() + " of type "
					+ exc.getArgumentType() + " in function "
					+ exc.getFunctionName() + ", " + exc.getRequiredType()
					+ " required.";
			throw new MPEFileFormatException(lastErrorMessage);
		} catch (Exception exc) {
			lastErrorMessage = "GLINT Error: " + exc.toString();
			throw new MPEFileFormatException(lastErrorMessage);
		} finally {
		}
	}


	/**
	 * This method sets the Wrapper.
	 * @param handler
	 */
	public void setHandler(MPERegressionHandler handler)
			throws MPEFileFormatException, MPERawVariableNotFoundException {
		_extendedHandler.setClientHandler(handler);
	}



	/**
	 * This method resets the modeler, purging fields and getting ready for another session
	 */
	public void reset() {
		// After reset, _modelVariables is empty, so initializeForEvaluation must run again before
		// useModel. setHandler must supply a new client handler.
		_extendedHandler.setClientHandler(null);
		_y = null;
		_p = null;
		_lineSearchRV = null;
		_modelVariables.removeAllElements();
		_variables.removeAllElements();
	}

	/**
	 * This method is to be called before using the modeler class
	 * It sets up the raw variables as well as initializes the model variables
	 * @exception MPEFileFormatException
	 * @exception MPERawVariableNotFoundException
	 */
	public void initializeForOptimization() throws MPEFileFormatException,
			MPERawVariableNotFoundException {
		// The modeler's own variables are set up before the extended handler's.
		initializeForEvaluation();
		_extendedHandler.initializeForEvaluation();
	}

	/**
	 * This is called to set up the raw variables in the model file.
	 * It contains an initializeVariables method which makes sure that the GLINT functions are able to
	 * take in an MPERV as their respective arguments.
	 * @exception MPEFileFormatException if the model file contains any errors
	 * @exception MPERawVariableNotFoundException
	 */
	private void initializeForEvaluation() throws MPEFileFormatException,
			MPERawVariableNotFoundException {
		//Binds each declared raw variable name to the handler's raw variable
		for (int ind = 0; ind < _modelRawVariableNames.size(); ind++) {
			String rawVariableName = (String) _modelRawVariableNames.elementAt(
					ind);
			MPERawVariable rawVar = _extendedHandler.getRawVariable(
					rawVariableName);
			// Every declared raw variable without a definition must be provided by the client
			// handler.
			if (rawVar == null) {
				throw new MPERawVariableNotFoundException(rawVariableName);
			}
			((TPEDescriptionNode) _stringUtility.TPEDescriptionNodeRepository
					.get((String) _modelRawVariableNames.elementAt(ind))).pVariable = rawVar;
		}

		// Every node of every model is initialized and reset before the second pass wraps any of
		// them. A node shared between models is therefore ready whichever model lists it first.
		try {
			//Initializes and resets the variables of each model's description nodes
			for (int ind = 0; ind < _modelVariableTreeNodes.size(); ind++) {
				_curModelVariableTreeNodes = (Vector) _modelVariableTreeNodes
						.elementAt(ind);
				for (int index = 0; index < _curModelVariableTreeNodes.size();
						index++) {
					((TPEDescriptionNode) _curModelVariableTreeNodes.elementAt(
							index)).initializeVariables();
					((TPEDescriptionNode) _curModelVariableTreeNodes.elementAt(
							index)).pVariable.reset();
				}
			}

			// Each call replaces _modelVariables with one list per model.
			_modelVariables.removeAllElements();
			for (int ind = 0; ind < _modelVariableTreeNodes.size(); ind++) {
				_curModelVariableTreeNodes = (Vector) _modelVariableTreeNodes
						.elementAt(ind);
				// _names is left pointing at the last model's names after this loop.
				_names = (Vector) _modelVariableNames.elementAt(ind);
				Vector variables = new Vector();
				for (int index = 0; index < _curModelVariableTreeNodes.size();
						index++) {
					TPEDescriptionNode aNode = (TPEDescriptionNode)
							_curModelVariableTreeNodes.elementAt(index);
					MPERawVariable rv;
					// Node type codes select the conversion. Any other code leaves rv null, the
					// type check below then throws, and the generic catch turns that into an
					// MPEFileFormatException.
					if (aNode.nodeType == 2)
						rv = TPETransformation.convertRawToNumericScalar(
								aNode.pVariable);
					else if (aNode.nodeType == 3)
						rv = TPETransformation.convertRawToNumericVector(
								aNode.pVariable);
					else if (aNode.nodeType == 4)
						rv = TPETransformation.convertRawToString(
								aNode.pVariable);
					else if (aNode.nodeType == 5)
						rv = TPETransformation.convertRawToStringVector(
								aNode.pVariable);
					else if (aNode.nodeType == 6)
						rv = TPETransformation.convertRawToCategoricalString(
								aNode.pVariable);
					else if (aNode.nodeType == 7)
						rv = TPETransformation.convertRawToCategoricalStringVector(
								aNode.pVariable);
					else if (aNode.nodeType == 8)
						rv = TPETransformation.convertRawToBooleanScalar(
								aNode.pVariable);
					else if (aNode.nodeType == 9)
						rv = TPETransformation.convertRawToBooleanVector(
								aNode.pVariable);
					else if (aNode.nodeType == 11)
						rv = TPETransformation.convertRawToDate(
								aNode.pVariable);
					else if (aNode.nodeType == 12)
						rv = TPETransformation.convertRawToDateVector(
								aNode.pVariable);
					else {
						rv = null;
						System.out.println("unknown raw variable type");
					}

					String name = (String) _names.elementAt(index);
					MPERawVariable declaration;

					// Raw variable type codes differ from node type codes: here 0 is numeric
					// scalar, the only type the line search setters accept. A code outside 0 to 9
					// keeps the converted variable unwrapped.
					if (rv.getRawVariableType() == 0)
						declaration = new MPEDerivedNumericScalar(
								(MPENumericScalar) rv, name);
					else if (rv.getRawVariableType() == 1)
						declaration = new MPEDerivedNumericVector(
								(MPENumericVector) rv, name);
					else if (rv.getRawVariableType() == 2)
						declaration = new MPEDerivedBooleanScalar(
								(MPEBooleanScalar) rv, name);
					else if (rv.getRawVariableType() == 3)
						declaration = new MPEDerivedBooleanVector(
								(MPEBooleanVector) rv, name);
					else if (rv.getRawVariableType() == 4)
						declaration = new MPEDerivedString((MPEString) rv,
								name);
					else if (rv.getRawVariableType() == 5)
						declaration = new MPEDerivedStringVector(
								(MPEStringVector) rv, name);
					else if (rv.getRawVariableType() == 6)
						declaration = new MPEDerivedCategoricalString(
								(MPECategoricalString) rv, name);
					else if (rv.getRawVariableType() == 7)
						declaration = new MPEDerivedCategoricalStringVector(
								(MPECategoricalStringVector) rv, name);
					else if (rv.getRawVariableType() == 8)
						declaration = new MPEDerivedDate((MPEDate) rv, name);
					else if (rv.getRawVariableType() == 9)
						declaration = new MPEDerivedDateVector(
								(MPEDateVector) rv, name);
					else
						declaration = rv;

					variables.add(declaration);
				}
				_modelVariables.add(variables);
			}
		} catch (TPEInvalidArgumentException exc) {
			String lastErrorMessage = "GLINT Error: Invalid Argument "
					+ exc.getArgumentName() + " of type "
					+ exc.getArgumentType() + " in function "
					+ exc.getFunctionName() + ", " + exc.getRequiredType()
					+ " required.";
			throw new MPEFileFormatException(lastErrorMessage);
		} catch (Exception exc) {
			String lastErrorMessage = "GLINT Error: " + exc.toString();
			throw new MPEFileFormatException(lastErrorMessage);
		}
	}


	/**
	 * Finds the maximum value of the objective function for the model.
	 * @exception MPEEvaluationException
	 * @exception MPENumericScalarRequiredException
	 * @exception MPELocalVariableNotFoundException
	 */
	public MPELineSearchResults optimize(String name)
			throws MPEEvaluationException, MPENumericScalarRequiredException,
			MPELocalVariableNotFoundException {

		setObjective(name);
		_mode = 0;
		_errorCode = 0;
		double[] resultsArray = new double[2];
		TPEGoldenSectionSearch search = new TPEGoldenSectionSearch(this,
				_lsSettings._maximumIterations, _lsSettings._tolerance);

		//upper bound at or above its initial value
		if (_lsSettings._upperBound >= MPELineSearchSettings.INITIALUPPERBOUND) {
			// These pre-set values are overwritten by getExtremum. The evaluation at the lower
			// bound can still set _errorCode before the search starts.
			resultsArray[0] = _lsSettings._lowerBound;
			resultsArray[1] = getFuncValue(_lsSettings._lowerBound);
			resultsArray = search.getExtremum(_lsSettings._lowerBound,
					_lsSettings._upperBound);
		}
		//upper bound below its initial value: both ends are evaluated first
		else {
			double fl = getFuncValue(_lsSettings._lowerBound);
			double fu = getFuncValue(_lsSettings._upperBound);
			// Ties keep the lower bound.
			if (fl <= fu) {
				resultsArray[0] = _lsSettings._lowerBound;
				resultsArray[1] = fl;
			} else {
				resultsArray[0] = _lsSettings._upperBound;
				resultsArray[1] = fu;
			}

			double[] searched = search.getExtremum(_lsSettings._lowerBound,
					_lsSettings._upperBound);
			if (searched[1] < resultsArray[1])
				resultsArray = searched;
		}

		// getFuncValue declares no exceptions, so failures are recorded there and raised here,
		// once the search has finished.
		if (_errorCode == 1) {
			throw new MPEEvaluationException(_errorString);
		}

		MPELineSearchResults results = new MPELineSearchResults();
		results._x = resultsArray[0];
		// The search minimizes the negated objective, so the sign is flipped back. A minimum of
		// -7.5 reports a maximum of 7.5.
		results._y = -resultsArray[1];
		return results;
	}



	/**
	 * Extreme value search
	 * Selects which model local variable will be copied into _y.
	 * The behavior is the same as extreme value search with _y
	 * being the response value.
	 * For extreme value search, the raw variable must be a numeric scalar, 
	 * else MPENumericScalarRequiredException is thrown
	 * @param		name Local variable name
	 */

	public void setObjective(String name)
			throws MPENumericScalarRequiredException,
			MPELocalVariableNotFoundException {
		int i = 0;

		int n = _names.size();
		// Names match case-sensitively, unlike useModel. The index found also addresses
		// _variables, so useModel must have run first to set _names and _variables from the same
		// model.
		for (i = 0; i < n && !name.equals((String) _names.elementAt(i)); i++);

		if (i == n) {
			throw new MPELocalVariableNotFoundException(name);
		}

		MPERawVariable rv = (MPERawVariable) _variables.elementAt(i);

		if (rv.getRawVariableType() != 0) {
			throw new MPENumericScalarRequiredException("The variable " +
					rv.getID() + "is not a numeric scalar." +
					"Line search optimization is only valid for numeric scalars.");
		} //end if not numeric scalar

		_y = TPETransformation.convertRawToNumericScalar(rv);
	}


	/**
	 * Target value search
	 * Selects which local variable of the current model will be
	 * copied into _p. Only used for target value search
	 * For target value search, the raw variable must be a numeric scalar, 
	 * else MPENumericScalarRequiredException is thrown
	 * @param name Local variable name
	 */
	public void setResponse(String name) throws
			MPENumericScalarRequiredException,
			MPELocalVariableNotFoundException {
		int i = 0;

		int n = _names.size();
		// Same lookup and numeric scalar rule as setObjective.
		for (i = 0; i < n && !name.equals((String) _names.elementAt(i)); i++);

		if (i == n) {
			throw new MPELocalVariableNotFoundException(name);
		}

		MPERawVariable rv = (MPERawVariable) _variables.elementAt(i);

		if (rv.getRawVariableType() != 0) {
			throw new MPENumericScalarRequiredException("The variable " +
					rv.getID() + "is not a numeric scalar." +
					"Line search optimization is only valid for numeric scalars.");
		} //end if not numeric scalar

		_p = TPETransformation.convertRawToNumericScalar(rv);
	}

	/**
	 * Target value search
	 * Selects which local variable of the current model will be
	 * copied into _lineSearchRV. Only used for target value search
	 * @param name RV name, MPENumericScalar RV required,
	 * else MPENumericScalarRequiredException is thrown 
	 */
	public void setLineSearchRV(String name) throws
		MPENumericScalarRequiredException,
		MPELocalVariableNotFoundException
	{
		int i=0;

		int n = _names.size();
		// Same lookup and numeric scalar rule as setObjective.
		for(i=0;i<n && !name.equals((String)_names.elementAt(i));i++);

		if( i==n ){
			throw new MPELocalVariableNotFoundException(name);
		}

		MPERawVariable rv = (MPERawVariable)_variables.elementAt(i);

		if( rv.getRawVariableType() != 0 ){
			throw new MPENumericScalarRequiredException( "The variable " +
					rv.getID()+"is not a numeric scalar." +
					"Line search optimization is only valid for numeric scalars.");
		}		//end if not numeric scalar

		_lineSearchRV = TPETransformation.convertRawToNumericScalar( rv );
	}

	/**
	 * Extreme Value Search cost function
	 * Get the value of the current variable which has been set to variable to be line searched.
	 * The xvalue must be the value of the independent raw variable.
	 * The response RV should have base raw variables of _xvalue.
	 * The Cost function
	 * @param xvalue
	 * @exception MPEEvaluationException
	 */
	public double getObjectiveValue(double xvalue) throws MPEEvaluationException {
		// Requires setObjective to have been called, since _y is null until then. _y is reset
		// before each evaluation.
		_y.reset();
		return _y.evaluate(xvalue);
	}
	
	/**
	 * Target Value Search cost function
	 * @param xvalue Model paramter
	 * @exception MPEEvaluationException
	 */
	public double getResponseValue(double xvalue) throws MPEEvaluationException {
		// Requires setResponse to have been called first.
		_p.reset();
		return _p.evaluate(xvalue);
	}
	
	/**
	 * Target Value Search cost function
	 * @param xvalue model parameter
	 * @exception MPEEvaluationException
	 */
	public double getLineSearchRVValue(double xvalue) throws MPEEvaluationException {
		// Requires setLineSearchRV to have been called first.
		_lineSearchRV.reset();
		return _lineSearchRV.evaluate(xvalue);
	}
	

	/**
	 * This method allows one to set line search settings
	 * @param settings line search setting object
	 */
	public void setLineSearchSettings(MPELineSearchSettings settings) {
		// The caller's object is kept, not copied, so useModel and the setters below change it as
		// well.
		_lsSettings = settings;
	}

	/**
	 * Sets the tolerance for line search.
	 * @param tol tolerance
	 */
	public void setLineSearchTolerance(double tol) {
		_lsSettings._tolerance = tol;
	}

	/**
	 * Sets maximum number of iterations
	 * @param MIt maximum number of iterations
	 */
	public void setLineSearchMaxIter(int MIt) {
		_lsSettings._maximumIterations = MIt;
	}

	/**
	 * Sets lower bound for model parameter
	 * @param lb lower bound
	 */
	public void setLineSearchLowerBd(double lb) {
		_lsSettings._lowerBound = lb;
	}

	/**
	 * Sets upper bound for model parameter
	 * @param ub upper bound
	 */
	public void setLineSearchUpperBd(double ub) {
		_lsSettings._upperBound = ub;
	}

	/**
	 * Used for target value search
	 * Finding the value of the model parameter which would result in the RV's
	 * value being close enough to its target value
	 * @param name raw variable name
	 * @param targetValue target value of RV
	 * @exception MPEEvaluationException
	 * @exception MPENumericScalarRequiredException
	 * @exception MPELocalVariableNotFoundException
	 */
	public double getModelParameterForTargetValue(String name,
			double targetValue) throws MPEEvaluationException,
			MPENumericScalarRequiredException,
			MPELocalVariableNotFoundException {
			
		setLineSearchRV(name);
		// Mode 2 makes getFuncValue return |_target - _lineSearchRV(x)|, so the minimum found is
		// the parameter whose response is nearest the target.
		_mode = 2;
		_errorCode = 0;
		_target = targetValue;
		TPEGoldenSectionSearch search = new TPEGoldenSectionSearch(this,
			_lsSettings._maximumIterations, _lsSettings._tolerance);
		double[] resultsArray = new double[2];

		//upper bound at or above its initial value
		if (_lsSettings._upperBound >= MPELineSearchSettings.INITIALUPPERBOUND) {
			resultsArray[0] = _lsSettings._lowerBound;
			resultsArray[1] = getFuncValue(_lsSettings._lowerBound);
			resultsArray = search.getExtremum(_lsSettings._lowerBound, _lsSettings._upperBound);
		}
		//upper bound below its initial value: both ends are evaluated first
		else {
			double fl = getFuncValue(_lsSettings._lowerBound);
			double fu = getFuncValue(_lsSettings._upperBound);
			if (fl <= fu) {
				resultsArray[0] = _lsSettings._lowerBound;
				resultsArray[1] = fl;
			} else {
				resultsArray[0] = _lsSettings._upperBound;
				resultsArray[1] = fu;
			}

			double[] searched = search.getExtremum(_lsSettings._lowerBound, _lsSettings._upperBound);
			if (searched[1] < resultsArray[1])
				resultsArray = searched;
		}

		if (_errorCode == 1) {
			throw new MPEEvaluationException(_errorString);
		}

		MPELineSearchResults results = new MPELineSearchResults();
		// Only the parameter value is returned; the remaining distance in resultsArray[1] is
		// dropped.
		return resultsArray[0];
	}

	/**
	 * This method is not implemented
	 */
	public void resetObjectiveFunction() {
	}


	/**
	 * This allows one to obtain a list of the raw variables, index, types
	 * @return	RV list
	 */
	public MPERawVariableInt[] getRawVariables() {
		return _extendedHandler.getAllRawVariables();
	}


	/**
	 * Returns the model definitions held by the extended handler.
	 * @return MPERawVariableInt[] an array of modeling declarations definitions
	 */
	public MPERawVariableInt[] getModelDefinitions() {
		return _extendedHandler.getDefinitions();
	}

	/**
	 * Returns the model declarations held by the extended handler.
	 * @return MPERawVariableInt[] an array of modeling declarations
	 */
	public MPERawVariableInt[] getModelDeclarations() {
		return _extendedHandler.getDeclarations();
	}

	/**
	 * <p>Dumps all of the local variables that have been defined for the current
	 * model.  The array is ordered by the definition order.
	 * @return an array of all local variables for this model.
	 */
	public MPERawVariableInt[] getModelLocalVariables() {
		int i = 0;
		int n = _variables.size();
		MPERawVariableInt[] variableInts = new MPERawVariableInt[n];
		for (i = 0; i < n; i++) {
			variableInts[i] = (MPERawVariableInt) _variables.elementAt(i);
		}
		return variableInts;
	}

	/**
	 * <p>Dumps all of the local variables that have been defined for the given
	 * model.  The array is ordered by the definition order.
	 * @return an array of all local variables for this model.
	 */
	public MPERawVariableInt[] getModelLocalVariables(String modelName)
			throws MPEFileFormatException, MPERawVariableNotFoundException {
		// Rebuilds model variables before selecting.
		initializeForEvaluation();
		useModel(modelName);
		return getModelLocalVariables();
	}



	/**
	 * Returns the evaluated value of the current model of _Y and _P or _x and _target depending on the mode
	 */
	@Override
	public double getFuncValue(double x) {
		try {
			// if we are doing extreme value search, we need to negate the reponse value
			// so the minimum search routine would finds the maximum value in reality
			if (_mode == 0) {
				return -getObjectiveValue(x);
			}
			//distance of the objective from the target
			else if (_mode == 1) {
				return Math.abs(_target - getObjectiveValue(x));
			} 
			else {
				// Example: with a target of 10, values of 7 and 13 both give 3, so the search
				// minimizes the distance from either side.
				return Math.abs(_target - getLineSearchRVValue(x));
			}
		} catch (MPEEvaluationException e) {
			// A failed evaluation returns 0.0 so the search can run to the end. The caller checks
			// _errorCode afterwards and throws with the raw variable name stored here.
			_errorCode = 1;
			_errorString = e.getRawVariableName();
			return 0.0;
		}
	}

	/**
	 * Emit string s at a tab level
	 */
	private void emit(int level, String s, OutputStreamWriter out)
			throws IOException {
		// Indents three spaces per level, e.g. level 2 writes 6 spaces. Each call flushes the
		// writer.
		for (int i = 0; i < level * 3; i++) {
			out.write(" ");
		}
		out.write(s);
		out.flush();
	}

	/**
	 * Selects the model to use and loads its variables and line search settings.
	 * @param name Model name
	 */
	public void useModel(String name) {
		int i = 0;
		for (i = 0; i < _modelNames.size() &&
				!name.equalsIgnoreCase((String) _modelNames.elementAt(i)); i++);
		// An unknown name only prints a message; the previously selected model, bounds and
		// tolerance stay in effect.
		if (i >= _modelNames.size()) {
			System.out.println("can't find the model named:" + name);
			return;
		}
		// _modelVariables is indexed by the same position as _modelNames, so
		// initializeForEvaluation must have filled it since the last reset.
		_names = (Vector) _modelVariableNames.elementAt(i);
		_variables = (Vector) _modelVariables.elementAt(i);
		//set upper, lower and tolerance for this model
		_lsSettings._lowerBound = ((Double) _modelLBs.elementAt(i)).doubleValue();
		_lsSettings._upperBound = ((Double) _modelUBs.elementAt(i)).doubleValue();
		_lsSettings._tolerance =
				((Double) _modelTolerances.elementAt(i)).doubleValue();
	}
	
	/**
	 * Getter method for raw variables
	 * @return String[] containing a list of raw variables
	 */
	public String[] getRVList(){
		String[] ret;
		// The TreeSet removes duplicates and sorts in natural String order. The list includes the
		// raw variable names used by regression models.
		TreeSet rvList = new TreeSet();
		int i;
		for(i=0;i<_modelRawVariableNames.size();++i){
			rvList.add((String)_modelRawVariableNames.elementAt(i));
		}
		
		//additional variables from regression models
		MPERegressionRV[] r = _extendedHandler.getExternalModels();
		for(i=0;i<r.length;++i){
			String[] s = r[i].getRVList();
			for(int j=0;j<s.length;++j){
				rvList.add(s[j]);
			}
		}
		
		Vector rvListVec = new Vector();
		Iterator it = rvList.iterator();
		while(it.hasNext()){		rvListVec.add((String)it.next());	}
		
  	ret = new String[rvListVec.size()];
  	for(i=0;i<rvListVec.size();i++){
  		ret[i]=(String)rvListVec.elementAt(i);
  	}		
		return ret;
	}
	
}
