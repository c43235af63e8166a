/*
 * Wraps a logistic model calculator as a numeric scalar raw variable that can also serve as a
 * regression RV. Both constructors load the model file into the calculator immediately. The
 * coefficient file name is only stored here and is read later by initializeForEvaluation, which
 * also attaches the handler. evaluate(double) forwards to the calculator's getResponse. Model
 * definitions, declarations and the RV list all come from the same calculator, and the model name
 * doubles as ID and description.
 */
package com.midedor.mae.glint.base;

import com.midedor.mae.glint.rawvariables.MAEEvaluationException;
import com.midedor.mae.glint.rawvariables.MAENumericScalar;
import com.midedor.mae.glint.rawvariables.MAERawVariable;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.HashMap;

public class MAELogisticRV extends MAENumericScalar implements MAERegressionRV
{

	private String _modelName;
	public MAELogisticModelCalculator _calculator;	
	private String _coeffFileName;
	
	public MAELogisticRV(MAEStringUtility stringUtility, String modelName, MAERawVariableHandler handler, String modelfilename, String coefficientsfilename, String path) throws FileNotFoundException, IOException, MAEFileFormatException
	{
		// new String throws NullPointerException on a null name, so a null name or coefficient
		// file name fails here, before any file is opened.
		_modelName = new String(modelName);
		_coeffFileName = new String(coefficientsfilename);
		_calculator = new MAELogisticModelCalculator(stringUtility, handler, path);

		// A missing model file throws FileNotFoundException here, before the try, so there is no
		// stream to close yet.
		FileInputStream fin = new FileInputStream(modelfilename);
		try
		{
			_calculator.loadModel(fin);	
		}
		catch(MAEFileFormatException e)
		{
			// The format exception is tagged with the model file name so the caller can tell which
			// file was malformed.
			e.setFileName(modelfilename);
			throw e;
		}
		finally
		{
			// The stream is closed whether loading succeeds or fails.
			fin.close();
		}
				
	}
	
	/**
	 * Same steps as the first constructor, except that the calculator is built without a path
	 * argument.
	 */
	public MAELogisticRV(MAEStringUtility stringUtility, String modelName, MAERawVariableHandler handler, String modelfilename, String coefficientsfilename) throws FileNotFoundException, IOException, MAEFileFormatException
	{
		_modelName = new String(modelName);
		_coeffFileName = new String(coefficientsfilename);
		_calculator = new MAELogisticModelCalculator(stringUtility, handler);

		FileInputStream fin = new FileInputStream(modelfilename);
		try
		{
			_calculator.loadModel(fin);	
		}
		catch(MAEFileFormatException e)
		{
			e.setFileName(modelfilename);
			throw e;
		}
		finally
		{
			fin.close();
		}
				
	}

	public double evaluate(double param)throws MAEEvaluationException
	{		
		double returnValue = _calculator.getResponse(param);

		return returnValue;
	}
	
	public double evaluate(HashMap m)throws MAEEvaluationException
	{
		return 0.0;
	}
	
	public void reset()
	{
		// Only clears the inherited initialized flag; the loaded model and coefficients stay in
		// the calculator.
		initialized = false;
	}

	/**
	 * The coefficient file is opened first, so a missing file stops before the handler is set. The
	 * calculator is primed with evaluate(1.0, true) before the coefficients are loaded. Any
	 * exception is printed and rethrown unchecked.
	 */
	public void initializeForEvaluation(MAERawVariableHandler handler)
	{
		try
		{
			FileInputStream cin = new FileInputStream(_coeffFileName);			

			try
			{
			_calculator.setHandler(handler);
			_calculator.initializeForEvaluation();
			
			_calculator.evaluate(1.0, true);
			_calculator.loadCoefficients(cin);
			
			}
			finally
			{
				cin.close();
			}
		}
		catch(Exception e)
		{		
			e.printStackTrace();
			throw new RuntimeException(e);
		}
	}

	
	public String getID()
	{
		return _modelName;
	}
	
	public String getDescription()
	{
		return _modelName;
	}
	
	public boolean isDependent()
	{
		return true;
	}

	public MAERawVariable[] getModelDefinitions()
	{
		return _calculator.getModelDefinitions();
	}

	public MAERawVariable[] getModelDeclarations()
	{
		return _calculator.getModelDeclarations();		
	}

	public String[] getRVList()
	{
		return _calculator.getRVList();
	}

}
