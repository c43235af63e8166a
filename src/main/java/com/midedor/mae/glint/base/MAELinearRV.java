package com.midedor.mae.glint.base;

import com.midedor.mae.glint.rawvariables.MAEEvaluationException;
import com.midedor.mae.glint.rawvariables.MAENumericScalar;
import com.midedor.mae.glint.rawvariables.MAERawVariable;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;

/**
 * The MAE interface to the linear model. Using the linear model calculator, compute the value
 * of the dependent variable.
 * @see MAELinearModelCalculator
 */
public class MAELinearRV extends MAENumericScalar implements MAERegressionRV { 
	/**
	 * Created by the constructor or passed in; every evaluation and model query goes through it.
	 */
	public MAELinearModelCalculator _calculator;
	private String _modelName;
	private String _coeffFileName = null;
	private InputStream _modelStream, _coeffStream;
	/**
	 * True only when a ready calculator is supplied, which makes initializeForEvaluation skip
	 * loading coefficients.
	 */
	private boolean _setCalculator = false;

	/**
	 * Reads the fileName and sets up the calculator.
	 * @param modelfilename Represents the file that contains the model definition.
	 * @param coefficientsfilename Represents the file that contains the coefficients of the model.
	 */
	public MAELinearRV(MAEStringUtility stringUtility ,String modelName, MAERawVariableHandler handler, 
		String modelfilename, String coefficientsfilename, String path) 
		throws FileNotFoundException, IOException, MAEFileFormatException
	{
		_modelName = new String(modelName);
		// new String throws NullPointerException on null, so both names must be non-null here.
		_coeffFileName = new String(coefficientsfilename);
		_calculator = new MAELinearModelCalculator (stringUtility, handler, path);
		FileInputStream fin = new FileInputStream(modelfilename);
		try{ 
			_calculator.loadModel(fin); 
		}catch(MAEFileFormatException e){
			// The model file name is attached to the format error, and the stream is closed
			// whether or not loading succeeds.
			e.setFileName(modelfilename);
			throw e;
		}
		finally { fin.close(); }
	}

	/**
	 * Reads the fileName and sets up the calculator.
	 * @param modelfilename Represents the file that contains the model definition.
	 * @param coefficientsfilename Represents the file that contains the coefficients of the model.
	 */
	public MAELinearRV(MAEStringUtility stringUtility ,String modelName, MAERawVariableHandler handler, 
		String modelfilename, String coefficientsfilename) 
		throws FileNotFoundException, IOException, MAEFileFormatException
	{
 		_modelName = new String(modelName);
		_coeffFileName = new String(coefficientsfilename);
		_calculator = new MAELinearModelCalculator (stringUtility, handler);
		FileInputStream fin = new FileInputStream(modelfilename);
		try{ 
			_calculator.loadModel(fin); 
		}catch(MAEFileFormatException e){
			e.setFileName(modelfilename);
			throw e;
		}
		finally { fin.close(); }
	}

	/**
	 * Reads the model from modelStream and sets up the calculator.
	 * @param modelStream Contains the model definition.
	 * @param coeffStream Contains the coefficients of the model.
	 */
	public MAELinearRV(MAEStringUtility stringUtility ,String modelName, MAERawVariableHandler handler,
	InputStream modelStream, InputStream coeffStream) 
		throws FileNotFoundException, IOException, MAEFileFormatException
	{
		_modelStream = modelStream;
		_coeffStream = coeffStream;
		_modelName = modelName;
		_calculator = new MAELinearModelCalculator (stringUtility, handler);
		// The model stream is not closed here; the coefficient stream is closed later in
		// initializeForEvaluation.
		_calculator.loadModel(_modelStream);
	}

	public MAELinearRV(MAELinearModelCalculator calculator)
	{
		// The model name stays null, so getID returns null until setID is called.
		_calculator = calculator;
		_setCalculator = true;
	}
	
	/**
	 * For obtaining the response from the calculator u should call with times<0
	 */
	public double evaluate(double time) throws MAEEvaluationException{
		// A negative time selects the response without a time argument.
		if (time<0) {
			_value = _calculator.getResponse();
		}
		else {
			_value = _calculator.getResponse (time);
		}
		initialized = true;
		return _value;
	}

	public void reset(){
		initialized = false;
	}
	
	public void initializeForEvaluation(MAERawVariableHandler obj)
	{
		if (_setCalculator)
			return;

		InputStream cin = null;
		try{
			cin = _coeffStream;
			// A coefficient file name takes precedence over the stream; only the stream
			// constructor leaves it null.
			if (_coeffFileName!=null)
				cin = new FileInputStream(_coeffFileName);
			/*
			*registering this object in case of some BlExp's. All time dependent variables must be evaluated.
			*/
			_calculator.setHandler (obj);
			// The calculator is evaluated once at time 1 after initialization and before its
			// coefficients are loaded.
			_calculator.initializeForEvaluation();
			_calculator.evaluate(1, true);
			_calculator.loadCoefficients(cin);
		}
		catch(Exception e){
			// Failures are printed and rethrown unchecked, so no caller evaluates without coefficients.
			e.printStackTrace();
			throw new RuntimeException(e);
		}
		finally {
			if (cin != null) {
				try { cin.close(); } catch (IOException e) { e.printStackTrace(); }
			}
		}
	}
	/**
	 * Will return the name of the model.
	 */
	public String getID(){
		return _modelName;
	}
	
	/**
	 * Will return the name of the model.
	 */
	public String getDescription(){
		return _modelName;
	}

	public boolean isDependent()
	{
		return true;
	}

	/**
	 * Will return the list of defintions.
	 */
	public MAERawVariable[] getModelDefinitions()
	{
		return _calculator.getModelDefinitions();
	}

	/**
	 * Will return the list of declarations.
	 */
	public MAERawVariable[] getModelDeclarations()
	{
		return _calculator.getModelDeclarations();
	}
		
	/**
	 * Will return a list of the fully qualified names of all the Raw Variables
	 * used by the model.
	 */
	
	public String[] getRVList(){
		return _calculator.getRVList();
	} 

	/**
	 * A routine that can be called if the user has his own evaluation context that he wnats
	 * to replaces the context from the raw variable handler
	 */
	public double evaluate(HashMap m) throws MAEEvaluationException {
		_value = _calculator.getResponse(m);
		initialized = true;
		return _value;
	}
	/**
	 * Returns the underlying calculator 
	 */
	public MAELinearModelCalculator getCalculator() { return _calculator; }
	
	/**
	Will set ID
	 */
	public void setID(String id)
	{
		_modelName = id;
	}
}
