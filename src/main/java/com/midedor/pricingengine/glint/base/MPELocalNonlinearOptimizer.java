/*
 * Prepares a single-objective problem over controllable scalars for the native Optimize routine.
 * addNSControlVariables seeds _x from the variables and resets both bound arrays to ±1.0e10, so
 * custom bounds must be set after it. setObjectiveFunction must precede optimize, which resets the
 * objective and hands the option to Optimize. The public evaluate method writes _x into the
 * variables and returns the objective value or _defaultPenalty, while getDimension and the bound
 * getters expose the problem shape. After the native call, optimize copies _x back into the
 * variables and re-evaluates the objective to get its result.
 */
package com.midedor.pricingengine.glint.base;

import com.midedor.pricingengine.glint.rawvariables.MPEControllableNumericScalar;
import com.midedor.pricingengine.glint.rawvariables.MPEEvaluationException;
import com.midedor.pricingengine.glint.rawvariables.MPENumericScalar;
import com.midedor.pricingengine.glint.rawvariables.MPERawVariable;
import com.midedor.pricingengine.glint.rawvariables.TPEInvalidArgumentException;
import com.midedor.pricingengine.glint.transform.TPETransformation;

public class MPELocalNonlinearOptimizer
{

    /**
     * A value above 0 lets makeNSFromString print its error messages to standard error; 0 or below
     * silences them.
     */
    private int _printLevel = 1;
    MPERegressionHandler _handler;
    MPEControllableNumericScalar[] _nsVariables = new MPEControllableNumericScalar[0];
    MPENumericScalar _objective;
    TPEStringUtility _stringUtility = new TPEStringUtility();
    double [] _x = new double[0];
    double _yopt = 0;
    double [] _lowerBounds = new double[0] ;
    double [] _upperBounds = new double[0] ;
    int _maxIterations = 100000;
    int _status = 0;
    double _tolerance = 1.0e-08;
    private double _diffInterval = 0.0001;
    /**
     * Returned by evaluate whenever the objective throws during evaluation.
     */
    double _defaultPenalty = 1.0e06;

    
    public MPELocalNonlinearOptimizer(MPERegressionHandler handler)
    {
        MPERawVariable.initialize();
        _handler = handler;
    }

    public MPELocalNonlinearOptimizer(MPERegressionHandler handler, int printLevel)
    {
        this(handler);
        _printLevel = printLevel;
    }
    
    public void setMaxIterations(int maxIterations) { this._maxIterations = maxIterations; }
    public void setTolerance(double tolerance)      { this._tolerance = tolerance; }
    public void setDiffInterval(double diffInterval){this._diffInterval = diffInterval;}
    
    /**
     *
     * @param objective  objective function as a string
     */
    public void setObjectiveFunction(String objective)
    {
    	_objective = makeNSFromString(objective);
    }

    private MPENumericScalar makeNSFromString(String function)
    {	   
 	   try {
 	   
	       function = _stringUtility.parse(function);
	       // A validation failure returns null silently, whatever the print level.
	       if (!_stringUtility.validate(function)) 
	    	   return null;
	       
	       TPEDescriptionNode aNode;
	              
	       try
	       {
	          aNode = new TPEDescriptionNode(function, _handler, _stringUtility, true);

	          aNode.initializeVariables();
	          if(aNode.nodeType != 2) 
	          {
	              return null;
	          }

	          // Only a node of type 2 is converted; any other type returns null without a message.
	          return TPETransformation.convertRawToNumericScalar(aNode.pVariable);

	       }
	       catch(TPEUnknownFunctionException exc)
	       {
	          String lastErrorMessage = "GLINT Error: Unknown Function Name " + exc.getFunctionName();	          
	          if (_printLevel > 0) System.err.println(lastErrorMessage);
	          return null;
	       }
	       catch(TPEUnknownRawVariableException exc)
	       {
	          String lastErrorMessage = "GLINT Error: Unknown Raw Variable " + exc.getRawVariableName();	          
	          if (_printLevel > 0) System.err.println(lastErrorMessage);
	          return null;
	       }
	       catch(TPEInvalidArgumentException exc)
	       {
	          String lastErrorMessage = "GLINT Error: Invalid Argument "  +
	             exc.getArgumentName()  +
	             " of type "  +
	             exc.getArgumentType()  +
	             " in function "  +
	             exc.getFunctionName()  +
	             ", " + exc.getRequiredType() + " required.";	          
	          if (_printLevel > 0) System.err.println(lastErrorMessage);
	          return null;
	       }
	       catch(Exception exc)
	       {
	          String lastErrorMessage = "GLINT Error: " + exc.toString();	          
	          if (_printLevel > 0) System.err.println(lastErrorMessage);
	          return null;
	       }
 	   } finally {}
       
    }

    public void setLowerBounds(double [] bounds)
    {
        // Stores the caller's array itself, not a copy; the next addNSControlVariables call
        // replaces it with defaults.
        _lowerBounds = bounds;
    }

    public void setUpperBounds(double [] bounds)
    {
        _upperBounds = bounds;
    }

    public void addNSControlVariables(MPEControllableNumericScalar[] variables)
    {
        _x = new double[variables.length];
        _lowerBounds = new double[variables.length];
        _upperBounds = new double[variables.length];
        for (int i = 0; i < variables.length; i++)
        {
            // Every variable starts with the default range -1.0e10 to 1.0e10 until the caller
            // supplies bounds.
            _lowerBounds[i] = -1.0e10;
            _upperBounds[i] = 1.0e10;
            try
            {
                _x[i] = variables[i].evaluate(0.0);
                
            }
            catch(MPEEvaluationException e)
            {
                _x[i] = 0;
            }
        }
        _nsVariables = variables;
    }


    /**
     * The library is loaded on each call; the JVM ignores repeated loads of the same library
     * within one class loader.
     */
    public double optimize(int option)
    {
        // load the JNI wrapper
        System.loadLibrary("tpeglint7d");


        // reset the objective before the native call
        _objective.reset();

        // The int returned by Optimize is discarded.
        Optimize(option);
        int i=0,j=0;

        // Copies the final _x into the variables so the objective is re-evaluated at that point.
        for (i=0; i<_nsVariables.length; i++)  _nsVariables[i].setValue(_x[j++]);

        try {
            _objective.reset();
            // _yopt is recomputed in Java at the final point. On failure the method returns 0.0
            // and leaves the previous _yopt unchanged.
            _yopt = _objective.evaluate(0.0);
        } catch(MPEEvaluationException ex) {
            return 0.0;
        }

        return _yopt;
    }


    public int getOptimizationStatus() { return _status; }


    /**
     * Clears _status, then evaluates the objective at the current _x. An evaluation failure
     * returns _defaultPenalty.
     */
    public double evaluate()
    {
        _status = 0;
        int i=0, j=0;
        // Copies _x into the variables before evaluating, so the result reflects the point
        // currently being tested.
        for (i=0; i<_nsVariables.length; i++)  _nsVariables[i].setValue(_x[j++]);

        try {
            _objective.reset();
            return _objective.evaluate(0.0);
        } catch(MPEEvaluationException ex) {
           return _defaultPenalty;
        }
    }


    public int getDimension() {
        // Equals the length of _x after addNSControlVariables.
        return _nsVariables.length;
    }

    private native int Optimize( int option);

    /**
     * Both getters return the live arrays, so changes made through them alter the optimizer's
     * bounds.
     */
    public double [] getLowerBounds() {return _lowerBounds; }
    public double [] getUpperBounds() {return _upperBounds; }

}
