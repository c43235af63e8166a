package com.midedor.pricingengine.glint.base;

import com.midedor.pricingengine.glint.rawvariables.MPEEvaluationException;
import com.midedor.pricingengine.glint.rawvariables.MPENumericScalar;
import com.midedor.pricingengine.glint.rawvariables.MPERawVariable;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;

/**
 * Represents an external linear model.
 */
public class MPELinearRV extends MPENumericScalar implements MPERegressionRV
{
	
	
    public MPELinearModelCalculator _calculator;

    private String _modelName;

    /**
     * When this stays null, the coefficients are read from _coeffStream instead of a file.
     */
    private String _coeffFileName = null;
    
    private InputStream _modelStream;
    
    private InputStream _coeffStream;
    
    private boolean _setCalculator = false;

    /**
     *  Creates a linear model within the specified  application context (MPERegressionHandler ) using the input coefficients and model
     *
     * @param  sp                a context (MPERegressionHandler)
     * @param  modelName  a model name
     * @param  modelfilename  a model filename
     * @param  coefficientsfilename  a file from which model coefficients will be loaded
     * @param  path  a path passed on to the calculator
     */
    public MPELinearRV(TPEStringUtility stringUtility, String modelName, MPERegressionHandler sp,
                       String modelfilename, String coefficientsfilename, String path)
        throws FileNotFoundException, IOException, MPEFileFormatException
    {
        // new String throws NullPointerException on null, so a null name or coefficients file name
        // fails before any file is opened.
        _modelName = new String(modelName);
        _coeffFileName = new String(coefficientsfilename);
        _calculator = new MPELinearModelCalculator(stringUtility, sp, path);
        // The model is loaded here; coefficients are loaded only in initializeForEvaluation.
        // Format errors are tagged with the model file name, and the file is closed even on
        // failure.
        FileInputStream fin = new FileInputStream(modelfilename);
        try
        {
            _calculator.loadModel(fin);
        }
        catch (MPEFileFormatException E)
        {
            E.setFileName(modelfilename);
            throw E;
        }
        finally
        {
            fin.close();
        }
    }

    /**
     *  Creates a linear model within the specified  application context (MPERegressionHandler ) using the input coefficients and model
     *
     * @param  sp                a context (MPERegressionHandler)
     * @param  modelName  a model name
     * @param  modelfilename  a model filename
     * @param  coefficientsfilename  a file from which model coefficients will be loaded
     */
    public MPELinearRV(TPEStringUtility stringUtility, String modelName, MPERegressionHandler sp,
                       String modelfilename, String coefficientsfilename)
        throws FileNotFoundException, IOException, MPEFileFormatException
    {
        _modelName = new String(modelName);
        _coeffFileName = new String(coefficientsfilename);
        _calculator = new MPELinearModelCalculator(stringUtility, sp);
        FileInputStream fin = new FileInputStream(modelfilename);
        try
        {
            _calculator.loadModel(fin);
        }
        catch (MPEFileFormatException E)
        {
            E.setFileName(modelfilename);
            throw E;
        }
        finally
        {
            fin.close();
        }
    }

    /**
     * Creates a linear model within the specified application context.
     * @param sp the specified applicaton context.
     * @param modelName the model name.
     * @param modelStream the stream the model is loaded from.
     * @param coeffStream the stream the coefficients are loaded from.
     */
    public MPELinearRV(TPEStringUtility stringUtility, String modelName, MPERegressionHandler sp, InputStream modelStream, InputStream coeffStream)throws FileNotFoundException, IOException, MPEFileFormatException
    {
        // The streams are not closed here. With _coeffFileName null, the coefficients later come
        // from coeffStream, which initializeForEvaluation closes.
        _modelStream = modelStream;
        _coeffStream = coeffStream;
        _modelName = modelName;
        _calculator = new MPELinearModelCalculator(stringUtility, sp);
        _calculator.loadModel(_modelStream);
    }
    
    /**
     * Creates a linear model around an already initialized calculator.
     * @param calculator the calculator to use.
     */
    public MPELinearRV(MPELinearModelCalculator calculator)
    {
        _calculator = calculator;
        // Marks the calculator as prepared elsewhere, so initializeForEvaluation does nothing for
        // this instance.
        _setCalculator = true;
    }


    @Override
    public double evaluate(double simulationModifier) throws MPEEvaluationException
    {
        // A negative modifier selects the unmodified response; zero and above are passed to the
        // calculator.
        if (simulationModifier < 0.0)
        {
            _value = _calculator.getResponse();
        }
        else
        {
            _value = _calculator.getResponse(simulationModifier);
        }
        initialized = true;
        return _value;
    }

    @Override
    public void reset()
    {
        initialized = false;
    }

    @Override
    public void initializeForEvaluation(MPERegressionHandler sp)
    {
    	if(_setCalculator)
    		return;
    	
        try
        {
        	InputStream cin = _coeffStream;
        	if(_coeffFileName != null)
        		cin = new FileInputStream(_coeffFileName);
            
            // Order matters: the handler is set first, then the calculator is initialized and
            // evaluated once at 1.0 so its nonlinear components are set up. Only then are the
            // coefficients loaded.
            try
            {
                _calculator.setHandler(sp);
                _calculator.initializeForEvaluation();
                _calculator.evaluate(1.0, true);  //initialize all nonlinear components
                _calculator.loadCoefficients(cin);
            }
            finally
            {
                cin.close();
            }
        }
        catch (Exception E)
        {
            E.printStackTrace();
            throw new RuntimeException(E);
        }
    }

    @Override
    public String getID()
    {
        return _modelName;
    }

    @Override
    public String getDescription()
    {
        return _modelName;
    }

    @Override
    public boolean isDependent()
    {
        return true;
    }

    @Override
    public MPERawVariable[] getModelDefinitions()
    {
        return _calculator.getModelDefinitions();
    }

    @Override
    public MPERawVariable[] getModelDeclarations()
    {
        return _calculator.getModelDeclarations();
    }

    @Override
    public String[] getRVList()
    {
        return _calculator.getRVList();
    }

    @Override
    public double evaluate(HashMap bindings) throws MPEEvaluationException
    {
        _value = _calculator.getResponse(bindings);
        initialized = true;
        return _value;
    }
}
