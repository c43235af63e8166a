package com.midedor.mae.glint.forecaster;

import com.midedor.mae.common.MAETrace;
import com.midedor.mae.glint.base.MAEDescriptionNode;
import com.midedor.mae.glint.base.MAEExtendedHandler;
import com.midedor.mae.glint.base.MAEFileFormatException;
import com.midedor.mae.glint.base.MAELinearModelCalculator;
import com.midedor.mae.glint.base.MAELinearRV;
import com.midedor.mae.glint.base.MAERawVariableHandler;
import com.midedor.mae.glint.base.MAERawVariableHandlerImpl1;
import com.midedor.mae.glint.base.MAERawVariableHandlerImpl2;
import com.midedor.mae.glint.base.MAERawVariableNotFoundException;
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
import com.midedor.mae.glint.translator.MAELinRegModelTranslator;
import com.midedor.mae.publicapi.CoreModelCoefficientsContainerIF;
import com.midedor.mae.publicapi.CoreModelDataContainerIF;
import com.midedor.mae.publicapi.CoreModelSpecIF;
import com.midedor.mae.publicapi.MAEGLMForecastIF;
import com.midedor.mae.publicapi.MAERawVariableIF;
import com.midedor.mae.publicapi.MAERawVariableTypeConstants;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.util.Date;
import java.util.HashMap;
import java.util.StringTokenizer;
import java.util.Vector;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * GLM forecaster. The client handler is wrapped in an extended handler that holds the linear
 * model, and forecast variables are parsed from the model's "Forecast_Model_Section:".
 */
public class MAEGLMForecast implements MAEGLMForecastIF {

	private static Log log = LogFactory.getLog(MAEGLMForecast.class);

	/**
	 * Constant false, so the debug listing in initializeForEvaluation never runs.
	 */
	public final boolean DEBUG = false;

	private MAEExtendedHandler _extendedHandler;

	/**
	 * Parallel to _forecastVariableNames: the same index refers to the same forecast variable.
	 */
	private Vector _forecastVariableTreeNodes = new Vector();

	private Vector _forecastVariables = new Vector();

	private Vector _forecastVariableNames = new Vector();

	private MAEStringUtility _stringUtility = new MAEStringUtility();

	// raw_variable name in model input file.
	private Vector _modelRawVariableNames = new Vector();

	/**
	 * Null unless the forecast was built from a model specification.
	 */
	private MAELinearModelCalculator _calculator;

	public MAEGLMForecast(MAERawVariableHandler handler, String modelFile, String coeffFile, String path) throws FileNotFoundException, IOException,
		MAEFileFormatException {
		
		_extendedHandler = new MAEExtendedHandler(handler);
		// Joined with "/", e.g. path "." and "m.mar" give "./m.mar".
		String _modelFile = new String(path + "/" + modelFile);
		String _coeffFile = new String(path + "/" + coeffFile);
		// The model is registered before the forecast section is parsed, since process() builds
		// nodes against _extendedHandler.
		_extendedHandler.addExternalModel(_modelFile, _coeffFile, _stringUtility, true);

		try {

			initializeFromFile(_modelFile, handler);
		} catch (MAEFileFormatException e) {
			// The path is added only when the parser left the file name empty; an existing name is
			// kept.
			if (e.getFileName().equals("")) {
				e.setFileName(_modelFile);
			}
			throw e;
		}
	}

	public MAEGLMForecast(MAERawVariableHandler handler, InputStream modelStream, InputStream coeffStream) throws IOException, MAEFileFormatException {
		// Construct the extended handler which uses a MAELinearRV object as an extended model.
		_extendedHandler = new MAEExtendedHandler(handler);
		// The model text is read once: the external model consumes one copy, and the forecast
		// section is translated from the other, as the file form does.
		byte[] modelText = modelStream.readAllBytes();
		_extendedHandler.addExternalModel(new ByteArrayInputStream(modelText), coeffStream, _stringUtility);
		loadForecastModel(new ByteArrayInputStream(modelText));
	}

	/**
	 * Wraps an already loaded calculator without reading a forecast section; loadForecastModel has
	 * to follow, as in main.
	 */
	public MAEGLMForecast(MAELinearModelCalculator calc) {
		
		MAERawVariableHandler handler = calc.getHandler();
		_extendedHandler = new MAEExtendedHandler(handler);
		_stringUtility = calc.getStringUtility();
		_extendedHandler.addExternalModel(_stringUtility, calc);
	}

	public MAEGLMForecast(CoreModelSpecIF modelSpec, CoreModelCoefficientsContainerIF modelCoeff, CoreModelDataContainerIF modelData) {
		MAELinearModelCalculator calculator = _calculator = new MAELinearModelCalculator();
		MAERawVariableHandler handler = calculator.getHandler();
		_extendedHandler = new MAEExtendedHandler(handler);
		_stringUtility = calculator.getStringUtility();
		_extendedHandler.addExternalModel(_stringUtility, calculator);

		calculator.setRunMode(MAELinearModelCalculator.EvaluationRunMode);

		// load the model
		try {
			calculator.loadModel(modelSpec.getStream());

		} catch (MAEFileFormatException me) {
			throw new IllegalArgumentException(me.getMessage(), me);
		}

		// Load the coefficients

		// get the list of variable ids
		Vector PredictorVariableIDs = calculator.getPredictorVariableIDs();
		// get the model coefficients data structures
		HashMap modelCoeffInfo = modelCoeff.getModelCoefficientsInfo();
		// iterate thru each var id and set the corresponding coefficient value from the modelCoeffInfo structure ...

		for (int i = 0; i < PredictorVariableIDs.size(); i++) {
			// Unlike loadCoeffcients, IDs absent from the container keep their current coefficient
			// instead of being set to zero.
			String key = (String) PredictorVariableIDs.get(i);
			if (modelCoeffInfo.containsKey(key)) {
				calculator.setPredictorVariableCoefficient(i, (Double) modelCoeffInfo.get(key));
			}
		}

		_forecastVariables = calculator.getForecastVariables();
	}

	/**
	 * Sets _calculator, which loadData needs, like the constructor above. Coefficients and data
	 * still have to be supplied through loadCoeffcients and loadData.
	 */
	public MAEGLMForecast(CoreModelSpecIF modelSpec, String modelSectionName, CoreModelCoefficientsContainerIF modelCoeff,
		CoreModelDataContainerIF modelData) {

		_calculator = new MAELinearModelCalculator();
		MAERawVariableHandler handler = _calculator.getHandler();
		_extendedHandler = new MAEExtendedHandler(handler);
		_stringUtility = _calculator.getStringUtility();
		_extendedHandler.addExternalModel(_stringUtility, _calculator);

		_calculator.setRunMode(MAELinearModelCalculator.EvaluationRunMode);
		_calculator.setModelSectionName(modelSectionName);

		// load the model
		try {
			_calculator.loadModel(modelSpec.getStream());

		} catch (MAEFileFormatException me) {
			MAETrace.write(MAETrace.error, "Caught MAEFileFormatException in MAEGLMForecast(): " + me.getMessage());
			me.printStackTrace();
			throw new IllegalArgumentException(me.getMessage(), me);
		}

	}

	/**
	 * Load forecast model from the MAR or MDL format. If the MAR or MDL file is illegal, MAEFileFormatException will
	 * throws.
	 * <p>
	 * 
	 * @param modelStream
	 *            The MAR or MDL input stream to be read.
	 * @throws IOException
	 *             If there is invalid IO with the input stream.
	 * @throws MAEFileFormatException
	 *             if the MAR or MDL is illegal.
	 */
	@Override
	public void loadForecastModel(InputStream modelStream) throws IOException, MAEFileFormatException {
		byte[] byteArray = new byte[1];
		try {
			// Only the translator's output is parsed for the forecast section, not the raw model
			// text.
			MAELinRegModelTranslator tr = new MAELinRegModelTranslator(modelStream);
			byteArray = tr.translate();
		} catch (Exception e) {
			e.printStackTrace();
			throw toFormatException(e);
		}
		ByteArrayInputStream bis = new ByteArrayInputStream(byteArray);
		initializeFromStream(bis, _extendedHandler.getClientHandler());
	}

	/**
	 * Load the forecast model section from MAR or MDL format model definition stream into some structure.
	 * 
	 * @param stream
	 *            The MAR or MDL stream to be read.
	 * @param handler
	 *            The client handler.
	 * @throws FileNotFoundException
	 *             if there is invalid file.
	 * @throws IOException
	 *             if the stream cannot be read.
	 * @throws MAEFileFormatException
	 *             if the MAR or MDL is illegal.
	 */
	private void initializeFromStream(InputStream stream, MAERawVariableHandler handler) throws FileNotFoundException, IOException, MAEFileFormatException {
		// Lines before "Forecast_Model_Section:" are skipped. After it, "Declarations:" selects
		// state 1 and "Forecast Variables:" (space, not underscore) selects state 2. Lines seen
		// while still in state 0 are ignored. Headers match trimmed and case-insensitively.
		// lineNumber counts every line from 1, skipped ones included, so errors point at the real
		// source line.
		BufferedReader bin = new BufferedReader(new InputStreamReader(stream));

		// lineNumber is the line number the error is associated with.
		int lineNumber = 1;

		try {
			// If no data in bin to read, nothing to do.
			if (bin.ready()) {
				// State indicates what kind of information we now expect to read from model.mar
				int state = 0;
				boolean foundModel = false;
				String value;
				while ((value = bin.readLine()) != null) {
					if (!foundModel && !value.trim().equalsIgnoreCase("Forecast_Model_Section:")) {
						lineNumber++;
						continue;
					}
					// A repeated section header is skipped and does not reset state.
					if (value.trim().equalsIgnoreCase("Forecast_Model_Section:")) {
						lineNumber++;
						foundModel = true;
						continue;
					}

					// "%" is tested on the untrimmed line, so only a "%" in the first column marks
					// a comment.
					if (value.trim().equals("") || value.startsWith("%")) {
						lineNumber++;
						continue;
					}

					// Declarations:
					if (value.trim().equalsIgnoreCase("Declarations:")) {
						state = 1;
					}
					// Forecast_Variables:
					else if (value.trim().equalsIgnoreCase("Forecast Variables:")) {
						state = 2;
					}
					// Handle input lines based on section.
					else {
						// Predefined declarations.
						if (state == 1) {
							// Only "<type name>;" lines go to processDeclaration. Any other line
							// is "name expression", and the name is removed from
							// _modelRawVariableNames so it is not looked up as a plain raw
							// variable. Vector.remove drops only the first occurrence.
							if (value.trim().startsWith("<") && value.trim().endsWith(">;")) {
								processDeclaration(value.trim());
							} else {
								// Tokens after the first are rejoined with one leading space each,
								// e.g. "x  a   + b" gives " a + b". Blank lines were skipped
								// above, so nextToken always has a token.
								StringTokenizer strtok = new StringTokenizer(value);
								String description = strtok.nextToken();
								_modelRawVariableNames.remove(description);
								value = new String();
								while (strtok.hasMoreTokens()) {
									value += " " + strtok.nextToken();
								}
								_extendedHandler.addDeclaration(description, value, _stringUtility);
							}
							// Forecast variable definitions.
						} else if (state == 2) {
							// Names and tree nodes are added together, so index i in
							// _forecastVariableNames labels index i in _forecastVariableTreeNodes.
							StringTokenizer strtok = new StringTokenizer(value);
							String name = strtok.nextToken();
							String expression = new String();
							while (strtok.hasMoreTokens()) {
								expression += " " + strtok.nextToken();
							}
							_forecastVariableNames.add(name);
							_forecastVariableTreeNodes.add(process(expression.trim()));
						}
					}
					lineNumber++;

				}
			}

			bin.close();
		}

		catch (MAEFileFormatException e) {

			// lineNumber is stamped only when the parser left it at 0, and the reader is closed
			// before rethrowing.
			if (e.getLineNumber() == 0) {
				e.setLineNumber(lineNumber);
			}

			bin.close();

			throw e;
		}
	}

	/**
	 * Load the model section from MAR or MDL format model definition file into some structure.
	 * 
	 * @param filename
	 *            The MAR or MDL file to be read.
	 * @param handler
	 *            The client handler.
	 * @throws FileNotFoundException
	 *             if there is invalid file.
	 * @throws IOException
	 *             if cannot open the stream for the given file.
	 * @throws MAEFileFormatException
	 *             if the MAR or MDL is illegal.
	 */
	private void initializeFromFile(String filename, MAERawVariableHandler handler) throws FileNotFoundException, IOException, MAEFileFormatException {
		//load model file first
		byte[] byteArray = new byte[1];
		try (FileInputStream in = new FileInputStream(filename)) {
			MAELinRegModelTranslator tr = new MAELinRegModelTranslator(in);
			byteArray = tr.translate();
		} catch (Exception e) {
			e.printStackTrace();
			throw toFormatException(e);
		}
		ByteArrayInputStream bis = new ByteArrayInputStream(byteArray);
		initializeFromStream(bis, handler);

	}

	private static MAEFileFormatException toFormatException(Exception e) throws IOException {
		if (e instanceof IOException) {
			throw (IOException) e;
		}
		if (e instanceof MAEFileFormatException) {
			return (MAEFileFormatException) e;
		}
		return new MAEFileFormatException("GLINT Error: " + e.toString());
	}

	/**
	 * Process raw var declaration string.
	 * <p>
	 * 
	 * @param declaration
	 *            The declaration line, of the form <code>&lt;type name&gt;;</code>.
	 */
	private void processDeclaration(String declaration) {
		// Strips the leading "<" and trailing ">;", e.g. "<type name>;" gives "type name", with
		// s[0] the type and s[1] the name. Tokens past the second are ignored.
		String val = declaration.substring(1, declaration.length() - 2);
		StringTokenizer st = new StringTokenizer(val);
		String[] s = new String[2];
		int ind = 0;
		while (st.hasMoreTokens() && ind < 2) {
			s[ind++] = st.nextToken();
		}

		// An existing node is reused, so the first declared type for a name wins. The name is
		// still appended again, so _modelRawVariableNames may hold duplicates.
		MAEDescriptionNode rawVariableNode = (MAEDescriptionNode) _stringUtility.MAEDescriptionNodeRepository.get(s[1]);
		if (rawVariableNode == null) {
			rawVariableNode = new MAEDescriptionNode(s[1], s[0]);
			_stringUtility.MAEDescriptionNodeRepository.put(s[1], rawVariableNode);
		}

		_modelRawVariableNames.add(s[1]);
	}

	/**
	 * Process a description string.
	 * <p>
	 * A parameter organization that can be used to create a DescriptionNode. Parameter organizations consist of either a
	 * raw variable name or a function name.
	 * <p>
	 * 
	 * @param function
	 *            The description string to process.
	 * @return The DescriptionNode that processed from the description string.
	 * @throws MAEFileFormatException
	 *             if error occurs when processing the description string.
	 */
	private MAEDescriptionNode process(String function) throws MAEFileFormatException {
		try {
			// Nodes are cached by exact expression text, so identical expressions share one node.
			// Errors become MAEFileFormatException without a line number, which
			// initializeFromStream then fills in.
			MAEDescriptionNode aNode = (MAEDescriptionNode) _stringUtility.MAEDescriptionNodeRepository.get(function);
			if (aNode == null) {
				aNode = new MAEDescriptionNode(function, _extendedHandler, _stringUtility);
				_stringUtility.MAEDescriptionNodeRepository.put(function, aNode);
			}
			return aNode;
		} catch (MAEUnknownFunctionException exc) {
			String lastErrorMessage = "GLINT Error: Unknown Function Name " + exc.getFunctionName();
			throw new MAEFileFormatException(lastErrorMessage);
		} catch (MAEUnknownRawVariableException exc) {
			String lastErrorMessage = "GLINT Error: Unknown Raw Variable " + exc.getRawVariableName();
			throw new MAEFileFormatException(lastErrorMessage);
		} catch (MAEInvalidArgumentException exc) {
			String lastErrorMessage = "GLINT Error: Invalid Argument " + exc.getArgumentName() + " of type " + exc.getArgumentType() + " in function "
				+ exc.getFunctionName() + ", " + exc.getRequiredType() + " required.";
			throw new MAEFileFormatException(lastErrorMessage);
		} catch (Exception exc) {
			String lastErrorMessage = "GLINT Error: " + exc.toString();
			throw new MAEFileFormatException(lastErrorMessage);
		}
	}

	/**
	 * Load the data into the handler and initialize the handler for evaluation.
	 */
	@Override
	public void loadData(CoreModelDataContainerIF modelData) {
		((MAERawVariableHandlerImpl2) _extendedHandler.getClientHandler()).loadData(modelData);
		// Order matters: the client handler gets the data first, then the calculator is reset,
		// loaded and initialized before forecast initialization. Forecast variables are read back
		// even when that initialization failed.
		_calculator.reset();

		// load the data
		_calculator.loadData(modelData);
		_calculator.initializeForEvaluation();
		try {
			_calculator.initializeForForecast();
		} catch (MAEInvalidArgumentException e) {			
			MAETrace.write(MAETrace.warning, "Caught MAEInvalidArgumentException in MAEGLMForecast.loadData(): " + e.getMessage());
			e.printStackTrace();
		} catch (MAERawVariableNotFoundException e) {
			MAETrace.write(MAETrace.warning, "Caught MAERawVariableNotFoundException in MAEGLMForecast.loadData(): " + e.getMessage());
			e.printStackTrace();
		} catch (MAEEvaluationException me) {
			
			MAETrace.write(MAETrace.warning, "Caught MAEEvaluationException in MAEGLMForecast.loadData(): " + me.getMessage());
			me.printStackTrace();
		}
		_forecastVariables = _calculator.getForecastVariables();
	}

	/**
	 * Load the model coefficients into the linear model calculator. Coefficients missing from the container are set
	 * to zero.
	 */
	@Override
	public void loadCoeffcients(CoreModelCoefficientsContainerIF coeffs) 
	throws CoefficientsNotFoundException {
		// Assumes the first external model is an MAELinearRV; any other type fails the cast.
		MAELinearModelCalculator calculator = ((MAELinearRV) (_extendedHandler.getExternalModels())[0]).getCalculator();
		Vector PredictorVariableIDs = calculator.getPredictorVariableIDs();
		// get the model coefficients data structures
		HashMap modelCoeffInfo = coeffs.getModelCoefficientsInfo();
		// A null map leaves every coefficient as it was, but an empty map sets every coefficient
		// to zero through the loop below.
		if (modelCoeffInfo==null) return;
		// iterate thru each var id and set the corresponding coefficient value from the modelCoeffInfo structure ...
		for (int i = 0; i < PredictorVariableIDs.size(); i++) {
			// Index i is the predictor's position in the ID list, so coefficients are set by
			// position, not by key.
			String key = (String) PredictorVariableIDs.get(i);

			if (modelCoeffInfo.containsKey(key)) {
				// Values must be Double; any other type throws ClassCastException, and a null
				// value throws NullPointerException.
				calculator.setPredictorVariableCoefficient(i, ((Double) modelCoeffInfo.get(key)).doubleValue());
			} else {
				calculator.setPredictorVariableCoefficient(i, (double) 0);
				MAETrace.write(MAETrace.warning, "Coeff value for " + key + " is not found and value is set to zero.");
				log.warn("Coeff value for " + key + " is not found and set it to zero ");
			}
		}
	}

	/**
	 * Set the client handler.
	 * <p>
	 * The handler used by client code to manage raw variables.
	 * <p>
	 * 
	 * @param handler
	 *            The handler used to manage the raw variable data.
	 */
	@Override
	public void setHandler(MAERawVariableHandler handler) throws MAEFileFormatException, MAERawVariableNotFoundException {
		// Forecast variables are emptied whenever the client handler changes.
		_extendedHandler.setClientHandler(handler);
		_forecastVariables.removeAllElements();
	}

	/**
	 * Reset the model for a new dataset by clearing the client handler.
	 * <p>
	 * 
	 * @see #initializeForForecasting
	 */
	@Override
	public void reset() {
		// Leaves the client handler null, so the evaluation item methods need setHandler before
		// use.
		_extendedHandler.setClientHandler(null);
	}

	/**
	 * Initialize the model for predictions.
	 * <p>
	 * Before a client can generate predictions, it must call <code>initializeForForecasting</code> to initialize the
	 * model for forecasting. This method must be called any time the model or data is changed.
	 */
	@Override
	public void initializeForForecasting() throws MAEInvalidArgumentException, MAERawVariableNotFoundException {
		initializeForEvaluation();
		_extendedHandler.initializeForEvaluation();
	}

	/**
	 * Initialize for predictions.
	 * <p>
	 * Use this method reset any state information about the model or data, and fill in internal data structures that
	 * are needed to do predictions.
	 */
	private void initializeForEvaluation() throws MAEInvalidArgumentException, MAERawVariableNotFoundException {

		// Every name declared with "<type name>;" must exist in the handler; a missing one throws
		// with its name.
		for (int ind = 0; ind < _modelRawVariableNames.size(); ind++) {
			String rawVariableName = (String) _modelRawVariableNames.elementAt(ind);
			MAERawVariable rawVar = _extendedHandler.getRawVariable(rawVariableName);
			if (rawVar == null) {
				throw new MAERawVariableNotFoundException(rawVariableName);
			}
			((MAEDescriptionNode) _stringUtility.MAEDescriptionNodeRepository.get(_modelRawVariableNames.elementAt(ind))).pVariable = rawVar;
		}

		try {
			if (DEBUG) {
				System.out.println("\r\nModelVariables initializeForEvaluation:");
				for (int ind = 0; ind < _modelRawVariableNames.size(); ind++) {
					MAEDescriptionNode aNode = (MAEDescriptionNode) _stringUtility.MAEDescriptionNodeRepository.get(_modelRawVariableNames
						.elementAt(ind));
					if (aNode == null) {
						System.out.println("Internal Error");
						continue;
					}
					System.out.println(aNode.toString());
				}
			}
			// initializeVariables runs before reset, and both before the conversion loop reads
			// pVariable.
			for (int ind = 0; ind < _forecastVariableTreeNodes.size(); ind++) {
				((MAEDescriptionNode) _forecastVariableTreeNodes.elementAt(ind)).initializeVariables();
				((MAEDescriptionNode) _forecastVariableTreeNodes.elementAt(ind)).pVariable.reset();
			}

			// Variables from an earlier call are replaced rather than appended to.
			if (!_forecastVariableTreeNodes.isEmpty()) {
				_forecastVariables = new Vector();
			}
			// Convert each forecast node's value to the matching raw variable type by node type code.
			for (int ind = 0; ind < _forecastVariableTreeNodes.size(); ind++) {
				MAEDescriptionNode aNode = (MAEDescriptionNode) _forecastVariableTreeNodes.elementAt(ind);
				MAERawVariable rv;
				// Node type codes and raw variable type codes are separate numberings: numeric
				// scalar is node type 2 here but raw type 0 below.
				if (aNode.nodeType == 2) {
					rv = MAETransformation.convertRawToNumericScalar(aNode.pVariable);

				} else if (aNode.nodeType == 3) {
					rv = MAETransformation.convertRawToNumericVector(aNode.pVariable);

				} else if (aNode.nodeType == 4) {
					rv = MAETransformation.convertRawToString(aNode.pVariable);

				} else if (aNode.nodeType == 5) {
					rv = MAETransformation.convertRawToStringVector(aNode.pVariable);

				} else if (aNode.nodeType == 6) {
					rv = MAETransformation.convertRawToCategoricalString(aNode.pVariable);

				} else if (aNode.nodeType == 7) {
					rv = MAETransformation.convertRawToCategoricalStringVector(aNode.pVariable);

				} else if (aNode.nodeType == 8) {
					rv = MAETransformation.convertRawToBooleanScalar(aNode.pVariable);

				} else if (aNode.nodeType == 9) {
					rv = MAETransformation.convertRawToBooleanVector(aNode.pVariable);

				} else if (aNode.nodeType == 11) {
					rv = MAETransformation.convertRawToDate(aNode.pVariable);

				} else if (aNode.nodeType == 12) {
					rv = MAETransformation.convertRawToDateVector(aNode.pVariable);

				} else {
					rv = null;
					System.out.println("unknown raw variable type");
				}
				String name = (String) _forecastVariableNames.elementAt(ind);
				MAERawVariable declaration;
				// Wrap the converted variable under the forecast variable name by raw variable type code.
				if (rv.getRawVariableType() == MAERawVariableTypeConstants.MAENumericScalar) {
					declaration = new MAEDerivedNumericScalar((MAENumericScalar) rv, name);
				} else if (rv.getRawVariableType() == MAERawVariableTypeConstants.MAENumericVector) {
					declaration = new MAEDerivedNumericVector((MAENumericVector) rv, name);
				} else if (rv.getRawVariableType() == MAERawVariableTypeConstants.MAEBooleanScalar) {
					declaration = new MAEDerivedBooleanScalar((MAEBooleanScalar) rv, name);
				} else if (rv.getRawVariableType() == MAERawVariableTypeConstants.MAEBooleanVector) {
					declaration = new MAEDerivedBooleanVector((MAEBooleanVector) rv, name);
				} else if (rv.getRawVariableType() == MAERawVariableTypeConstants.MAEString) {
					declaration = new MAEDerivedString((MAEString) rv, name);
				} else if (rv.getRawVariableType() == MAERawVariableTypeConstants.MAEStringVector) {
					declaration = new MAEDerivedStringVector((MAEStringVector) rv, name);
				} else if (rv.getRawVariableType() == MAERawVariableTypeConstants.MAECategoricalString) {
					declaration = new MAEDerivedCategoricalString((MAECategoricalString) rv, name);
				} else if (rv.getRawVariableType() == MAERawVariableTypeConstants.MAECategoricalStringVector) {
					declaration = new MAEDerivedCategoricalStringVector((MAECategoricalStringVector) rv, name);
				} else if (rv.getRawVariableType() == MAERawVariableTypeConstants.MAEDate) {
					declaration = new MAEDerivedDate((MAEDate) rv, name);
				} else if (rv.getRawVariableType() == MAERawVariableTypeConstants.MAEDateVector) {
					declaration = new MAEDerivedDateVector((MAEDateVector) rv, name);
				} else {
					// Types outside 0 to 9 are kept unwrapped, under their own name.
					declaration = rv;
				}
				System.out.println("add " + declaration);
				_forecastVariables.add(declaration);
			}

		} catch (RuntimeException exc) {
			System.out.println("Debug evaluation fails");
			throw exc;
		}
	}

	@Override
	public MAERawVariableIF[] getRawVariables 
	() {
		return _extendedHandler.getAllRawVariables();
	}

	@Override
	public MAERawVariableIF[] getModelDefinitions() {
		return _extendedHandler.getDefinitions();
	}

	@Override
	public MAERawVariableIF[] getModelDeclarations() {
		return _extendedHandler.getDeclarations();
	}

	/**
	 * Returns a new array on every call; the variable objects themselves are shared with this
	 * forecast.
	 */
	@Override
	public MAERawVariableIF [] getForecastVariables () {
		int i = 0;
		int n = _forecastVariables.size();
	    MAERawVariableIF [] variableInts = new MAERawVariableIF[n];
	    for (i = 0; i < n; i++) 
	    	 variableInts[i] = (MAERawVariableIF) _forecastVariables.elementAt(i);
		return variableInts;
	}

	/**
	 * Emits a specified string to an output stream.
	 * <p>
	 * 
	 * @param level
	 *            The level of indenting. Each level represents three indented spaces.
	 * @param s
	 *            The string to emit.
	 * @param out
	 *            The output writer to emit the string to.
	 */
	private void emit(int level, String s, OutputStreamWriter out) throws IOException {
		int i;
		// Three spaces per level, e.g. level 2 writes six spaces; output is flushed on every call.
		for (i = 0; i < level * 3; i++) {
			out.write(" ");
		}
		out.write(s);
		out.flush();
	}

	@Override
	public HashMap getNextEvalItem() {
		return _extendedHandler.getClientHandler().getNextEvalItem();
	}

	@Override
	public int getNextEvalItemID() {
		return _extendedHandler.getClientHandler().getNextEvalItemID();
	}

	@Override
	public boolean hasNextEvalItem() {
		// moveToNextItem() advances the client handler, so every call moves one item forward;
		// calling this twice without reading skips an item.
		return _extendedHandler.getClientHandler().moveToNextItem();
	}

	@Override
	public int getNumberOfEvalItem() {
		return _extendedHandler.getClientHandler().getNumberOfObservations();
	}

	/**
	 * Arguments are model file, coefficient file and data for MAERawVariableHandlerImpl1.
	 */
	public static void main(String[] args) throws MAEInvalidArgumentException, MAEEvaluationException, FileNotFoundException, MAEFileFormatException,
		IOException, MAERawVariableNotFoundException {
		if (args.length != 3) {
			System.out.println("Usage: java PromoForecast modelfile coefile xmldata");
			return;
		}
		// Static flags, set before any model loads, so they apply to every raw variable created
		// afterwards.
		MAERawVariable.GLINT_USE_CATEGORY_INDEX = true;
		MAERawVariable.GLINT_USE_SPARSE_VECTORS = true;

		HashMap m1 = new HashMap();
		// Keyed by the names the translated model uses, which are upper case.
		m1.put("PRICE", new Double(100));
		m1.put("REGION", new Integer(0));
		m1.put("COMPETITOR_PRICES", new double[] { 200, 130 });
		// The deprecated Date constructor takes year minus 1900 and a zero-based month.
		m1.put("ORDER_DATE", new Date(2001 - 1900, 0, 1));
		m1.put("CHANNEL_VOLUME", new double[] { 20, 15, 10, 40 });

		MAERawVariableHandlerImpl1 myHandler = new MAERawVariableHandlerImpl1(args[2]);
		MAEStringUtility stringUtility = new MAEStringUtility();
		MAELinearModelCalculator calculator = new MAELinearModelCalculator(stringUtility, myHandler);

		// The calculator is initialized for evaluation before the coefficients are loaded.
		try (FileInputStream modelIn = new FileInputStream(args[0])) {
			calculator.loadModel(modelIn);
		}
		calculator.initializeForEvaluation();
		try (FileInputStream coeffIn = new FileInputStream(args[1])) {
			calculator.loadCoefficients(coeffIn);
		}

		MAEGLMForecast forecast1 = new MAEGLMForecast(calculator);
        // The model file is read a second time, here for its forecast section.
        try (FileInputStream forecastIn = new FileInputStream(args[0])) {
            forecast1.loadForecastModel(forecastIn);
        }
		forecast1.initializeForForecasting ()	;
		MAERawVariableIF [] forecastVar1 = forecast1.getForecastVariables ();
		for (int i=0; i < forecastVar1.length ; i++)
		{
			// Only raw type 0 is evaluated, matching the MAENumericScalar cast.
			if (forecastVar1[i].getRawVariableType() == MAERawVariableTypeConstants.MAENumericScalar)
			{
				forecastVar1[i].reset() ;
			double response1 = ((MAENumericScalar) forecastVar1[i]).evaluate(m1);
			System.out.println("response1[" + i + "]=" + response1);
			}
		}

		MAEGLMForecast forecast = new MAEGLMForecast(myHandler, args[0], args[1], ".");

		forecast.initializeForForecasting();
		MAERawVariableIF [] forecastVar = forecast.getForecastVariables ();
		double response = 0;
		 System.out.println("forecasting....");
		for (int i=0; i < forecastVar.length ; i++)
		{
			if (forecastVar[i].getRawVariableType() == MAERawVariableTypeConstants.MAENumericScalar)
			{
				forecastVar[i].reset() ;
				response = ((MAENumericScalar) forecastVar[i]).evaluate(m1);
				System.out.println("response[" + i + "]=" + response);
			}
		}
		// do-while evaluates the current item before moveToNextItem advances, so the first item is
		// not skipped.
		do {

			for (int i=0; i < forecastVar.length ; i++)
			{
				if (forecastVar[i].getRawVariableType() == MAERawVariableTypeConstants.MAENumericScalar)
				{
					forecastVar[i].reset() ;
					response = ((MAENumericScalar) forecastVar[i]).evaluate(-1.0);
					System.out.println("response[" + i + "]=" + response);
				}
			}

		} while (myHandler.moveToNextItem());
		System.out.println("End!");
	}
}
