/*
 * Wraps an MPELogisticModelCalculator as a dependent numeric scalar whose value for a parameter
 * comes from the calculator's getResponse. A constructor loads the model file at once. The
 * coefficient file name is only stored and is read later by initializeForEvaluation, together with
 * a new handler.
 */
package com.midedor.pricingengine.glint.base;

import com.midedor.pricingengine.glint.rawvariables.MPEEvaluationException;
import com.midedor.pricingengine.glint.rawvariables.MPENumericScalar;
import com.midedor.pricingengine.glint.rawvariables.MPERawVariable;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.HashMap;

public class MPELogisticRV extends MPENumericScalar implements MPERegressionRV
{
  private String _modelName;
  public MPELogisticModelCalculator _calculator;
  private String _coeffFileName;

  /**
   * Same as the shorter constructor, except that path is also passed to the calculator.
   */
  public MPELogisticRV(TPEStringUtility stringUtility,
                       String modelName, MPERegressionHandler handler,
                       String modelfilename, String coefficientsfilename, String path)
          throws FileNotFoundException, IOException, MPEFileFormatException
  {
    _modelName = new String(modelName);
    _coeffFileName = new String(coefficientsfilename);
    _calculator = new MPELogisticModelCalculator(stringUtility, handler, path);
    // The model file is opened after the calculator exists. A format error is tagged with this
    // file name before it is rethrown, and the stream is closed on every exit.
    FileInputStream fin = new FileInputStream(modelfilename);
    try
    {
      _calculator.loadModel(fin);
    }
    catch (MPEFileFormatException e)
    {
      e.setFileName(modelfilename);
      throw e;
    }
    finally
    {
      fin.close();
    }
  }

  public MPELogisticRV(TPEStringUtility stringUtility,
                       String modelName, MPERegressionHandler handler,
                       String modelfilename, String coefficientsfilename)
          throws FileNotFoundException, IOException, MPEFileFormatException
  {
    _modelName = new String(modelName);
    _coeffFileName = new String(coefficientsfilename);
    _calculator = new MPELogisticModelCalculator(stringUtility, handler);
    FileInputStream fin = new FileInputStream(modelfilename);
    try
    {
      _calculator.loadModel(fin);
    }
    catch (MPEFileFormatException e)
    {
      e.setFileName(modelfilename);
      throw e;
    }
    finally
    {
      fin.close();
    }
  }

  public double evaluate(double param) throws MPEEvaluationException {
    return _calculator.getResponse(param);
  }

  /**
   * Clears only the flag inherited from MPENumericScalar; the calculator is left as it is.
   */
  public void reset() {
    initialized = false;
  }

  /**
   * The coefficient file is opened first, so if it is missing the handler stays unchanged. Any
   * failure is printed and rethrown unchecked.
   */
  public void initializeForEvaluation(MPERegressionHandler handler)
  {
    try (FileInputStream cin = new FileInputStream(_coeffFileName))
    {
      _calculator.setHandler(handler);
      _calculator.initializeForEvaluation();
      // The handler is set before the calculator's initialization and the evaluation at 1.0, so
      // both run with it; the coefficients are loaded last.
      _calculator.evaluate(1.0, true);
      _calculator.loadCoefficients(cin);
      cin.close();
    }
    catch(Exception e)
    {
      e.printStackTrace();
      throw new RuntimeException(e);
    }
  }

  /**
   * ID and description are both the model name given at construction.
   */
  public String getID() { return _modelName; }
  public String getDescription() { return _modelName;}
  public boolean isDependent() { return true; }
  public MPERawVariable[] getModelDefinitions() { return _calculator.getModelDefinitions(); }
  public MPERawVariable[] getModelDeclarations() { return _calculator.getModelDeclarations(); }
  public String[] getRVList() { return _calculator.getRVList(); }
  public double evaluate(HashMap m) throws MPEEvaluationException { return 0.0;}
}
