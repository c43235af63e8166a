/*
 * Wraps a native constrained minimizer. Callers register controllable scalars, an objective and
 * nonlinear constraints as expression strings, a flattened linear constraint matrix and bounds,
 * then call optimize. makeNSFromString turns each expression string into a numeric scalar, and
 * addNSControlVariables seeds the shared point _x from each variable's current value. While
 * nagOptimize runs, the private evaluateObjective and evaluateNlConstraints callbacks copy _x into
 * the variables and evaluate them, turning failures into large penalty values.
 * addNSControlVariables must be called before setLinearConstraints, because the matrix size
 * depends on _numVariables; optimize then writes the final _x back into the variables.
 */
package com.midedor.pricingengine.glint.base;

import com.midedor.pricingengine.glint.rawvariables.MPEControllableNumericScalar;
import com.midedor.pricingengine.glint.rawvariables.MPEEvaluationException;
import com.midedor.pricingengine.glint.rawvariables.MPENumericScalar;
import com.midedor.pricingengine.glint.rawvariables.MPERawVariable;
import com.midedor.pricingengine.glint.rawvariables.TPEInvalidArgumentException;
import com.midedor.pricingengine.glint.transform.TPETransformation;

import java.io.FileOutputStream;
import java.io.OutputStreamWriter;

public class MPELocalNonlinearConstrainedOptimizer
{
    private static final boolean DEBUG = false;
    private int _printLevel = 1;
    /**
     * Passed to every TPEDescriptionNode built in makeNSFromString, so expressions are resolved
     * against this handler.
     */
    private MPERegressionHandler _handler;

    TPEStringUtility _stringUtility = new TPEStringUtility();

    /* data that is recieved from outside */
    private MPEControllableNumericScalar[] _nsVariables = new MPEControllableNumericScalar[0];
    /**
     * Set only by addNSControlVariables; the copy length in setLinearConstraints and the bound
     * slot chosen in evaluateNlConstraints both depend on it.
     */
    private int _numVariables;  /* num of controllable scalar variables */

    private MPENumericScalar _objective;   /* objective */

    private MPENumericScalar[] _nlConstraints = new MPENumericScalar[0]; /* non linear constraints */
    private int _numNlConstraints = 0;

    private double[] _lConstraints = new double[0]; /* linear constraints */
    private int _numLConstraints = 0;               /* num of linear constraints */

    /**
     * Bound entries run over the variables first, then the linear constraints, then the nonlinear
     * constraints. evaluateNlConstraints reads entry _numVariables + _numLConstraints + index, so
     * these arrays need at least that many entries.
     */
    private double[] _lowerBounds = new double[0];
    private double[] _upperBounds = new double[0];

    /* data provided by optimization */
    private double[] _x = new double[0]; /* array of controllable vars */
    /**
     * No Java code in this class assigns _yopt; optimize returns whatever it holds once
     * nagOptimize returns.
     */
    private double _yopt = 0;            /* return value: minimum */

    /* any other parameters */
    private double _tolerance = 1.0e-08;
    private int _maxIterations = 100000;
    private double _linesearchTol = 0.9;
    private double _linesearchStepLimit = 2.0;
    private double _diffInterval = 0.0001;

    /**
     * No Java code in this class assigns _status; getOptimizationStatus returns whatever it holds.
     */
    private int _status = 0; /* optimization status */

    /* for debugging only */
    private OutputStreamWriter _debugObj = null; 
    private OutputStreamWriter _debugConstr = null; 


    /**
     * Loads the native library when the class is initialized, before any constructor runs, so
     * nagOptimize can be bound when optimize calls it.
     */
    static
    {
        System.loadLibrary("tpeglint7d");
    }
    
    
    public MPELocalNonlinearConstrainedOptimizer(MPERegressionHandler handler)
    {
        MPERawVariable.initialize();
        _handler = handler;
    }

    public MPELocalNonlinearConstrainedOptimizer(MPERegressionHandler handler, int printLevel)
    {
        this(handler);
        _printLevel = printLevel;
    }


    public void addNSControlVariables(MPEControllableNumericScalar[] variables)
    {
        _numVariables = variables.length;
        // _x is resized to the new variable count and seeded with each variable's current value; a
        // variable whose evaluation throws starts at 0.
        _x = new double[_numVariables];
        for (int i = 0; i < _numVariables; i++)
        {
            try
            {
                _x[i] = variables[i].evaluate(0.0);
                
            }
            catch(MPEEvaluationException e)
            {
                _x[i] = 0;
            }
        }
        // Keeps the caller's array itself, so optimize and the callbacks write values into the
        // same variable objects the caller holds.
        _nsVariables = variables;
    }


    public void setObjectiveFunction(String objective)
    {	
    	// makeNSFromString returns null on any parse, validation or build failure, and that null
    	// is stored as is.
    	_objective = makeNSFromString(objective);
    }

    public void setNonlinearConstraints(String[] nlCs)
    {
        // The order of nlCs fixes each constraint's index, and with it the bound slot
        // evaluateNlConstraints uses on failure.
        _numNlConstraints = nlCs.length;
        _nlConstraints = new MPENumericScalar[_numNlConstraints];
        for (int i = 0 ; i < nlCs.length; i++)
        {
            _nlConstraints[i] = makeNSFromString(nlCs[i]);
        }
    }

    /**
     * @param lConstraints
     * @param numLConstraints
     * 
     * The linear constraint matrix "lConstraints" should be a numVariables x numLConstraints long 1-dim array
     * instead of a 2-dim array.
     */
    public void setLinearConstraints(double[] lConstraints, int numLConstraints)
    {
        // Copies exactly _numLConstraints*_numVariables entries. For example, 2 constraints over 3
        // variables copy 6. A shorter input array throws ArrayIndexOutOfBoundsException, and with
        // no variables registered nothing is copied.
        _numLConstraints = numLConstraints;
        _lConstraints = new double[_numLConstraints*_numVariables];
        for (int i = 0; i < _numLConstraints*_numVariables; i++)
        {
            _lConstraints[i] = lConstraints[i];
        }
    }

    public void setLowerBounds(double[] bounds)
    {
        // Copies the values, so later changes to the caller's array do not reach the optimizer.
        _lowerBounds = new double[bounds.length];
        for (int i = 0; i < bounds.length; i++)
            _lowerBounds[i] = bounds[i];
    }

    public void setUpperBounds(double[] bounds)
    {
        _upperBounds = new double[bounds.length];
        for (int i = 0; i < bounds.length; i++)
            _upperBounds[i] = bounds[i];
    }

    public void setMaxIterations(int maxIterations)
    {
        _maxIterations = maxIterations;
    }

    public void setTolerance(double tolerance)
    {
        _tolerance = tolerance;
    }

    public void setLinesearchTol(double tolerance)
    {
        _linesearchTol = tolerance;
    }

    public void setLinesearchStepLimit(double steplimit)
    {
        _linesearchStepLimit = steplimit;
    }

    public void setDiffInterval(double diffInterval)
    {
        this._diffInterval = diffInterval;
    }
    
    public double optimize()
    {
    	// The native routine runs the minimization and calls back into the evaluate methods; once
    	// it returns, _x holds the final point, which the loop copies into the variables.
    	nagOptimize();
        for (int i = 0; i < _nsVariables.length; i++)
        {
            _nsVariables[i].setValue(_x[i]);
        }
        
        return _yopt;
    }

    public int getOptimizationStatus()
    {
        return _status;
    }

    /**
     * Returns the internal array rather than a copy, so caller changes alter the optimizer's
     * point.
     */
    public double[] getXOptimum()
    {
        return _x;
    }


    // native optimization routine //
    private native void nagOptimize();


    /**
     * Used to evaluate objective function
     * called in one of the native NAG implementations
     *
     */
    private double evaluateObjective()
    {
    	// Writes the current _x into the control variables before evaluating, so the objective
    	// sees the point being tested. An evaluation failure prints the trace and returns 1.0e06.
    	int i=0, j=0;
       
        while (i<_nsVariables.length) _nsVariables[i++].setValue(_x[j++]);

        try {
            _objective.reset();
            return _objective.evaluate(0.0);
        } catch(MPEEvaluationException ex) {
            ex.printStackTrace(); 
        }
        // Reached only after an evaluation exception has been printed.
        return 1.0e06;
    }

    /**
     * index must lie in 0.._numNlConstraints-1. An evaluation failure returns, without a trace, a
     * value 1.0e06 beyond the constraint's bound.
     */
    private double evaluateNlConstraints(int index)
    {
       	// Copies _x into the variables exactly as evaluateObjective does, so each constraint is
       	// measured at the point currently being tested.
       	int i=0, j=0;
       
        while (i<_nsVariables.length) _nsVariables[i++].setValue(_x[j++]);

        try {
            _nlConstraints[index].reset();
            return _nlConstraints[index].evaluate(0.0);
        } catch(MPEEvaluationException ex) {
       	   // Worked example: with 3 variables and 2 linear constraints, constraint 1 maps to bound
       	   // slot 6. If that upper bound is below 1.0e20, for example 5.0, the failure returns
       	   // 1000005.0. Otherwise it returns the lower bound minus 1.0e06, so a lower bound of 0.0
       	   // gives -1000000.0.
       	   int k = _numVariables + _numLConstraints + index;
       	   return _upperBounds[k] < 1.0e20 ? _upperBounds[k] + 1.0e06 : _lowerBounds[k] - 1.0e06;
        } 
    }

    private MPENumericScalar makeNSFromString(String function)
    {	   
 	   try {
 	   
	       // The parsed string replaces the input before validation; a validation failure prints a
	       // message to standard output and returns null.
	       function = _stringUtility.parse(function);
	       if (!_stringUtility.validate(function)) 
	       {
	           System.out.println("return null because of validate failure");
	    	   return null;
	       }
	       
	       TPEDescriptionNode aNode;
	              
	       try
	       {
	          aNode = new TPEDescriptionNode(function, _handler, _stringUtility, true);

	          // Variables are initialized before the type check, and only a node of type 2 is
	          // converted; any other type returns null with no message.
	          aNode.initializeVariables();
	          if(aNode.nodeType != 2) 
	          {
	              return null;
	          }

	          return TPETransformation.convertRawToNumericScalar(aNode.pVariable);

	       }
	       catch(TPEUnknownFunctionException ex)
	       {
	          // Each recognized failure type prints its own message to standard output and returns
	          // null; the final catch handles every other exception the same way.
	          String lastErrorMessage = "Glint Error: Unknown Function Name " + ex.getFunctionName();	          
	          System.out.println(lastErrorMessage);
	          return null;
	       }
	       catch(TPEUnknownRawVariableException ex)
	       {
	          String lastErrorMessage = "Glint Error: Unknown Raw Variable " + ex.getRawVariableName();	          
	          System.out.println(lastErrorMessage);
	          return null;
	       }
	       catch(TPEInvalidArgumentException ex)
	       {
	          String lastErrorMessage = "Glint Error: Invalid Argument "  +
	             ex.getArgumentName()  +
	             " of type "  +
	             ex.getArgumentType()  +
	             " in function "  +
	             ex.getFunctionName()  +
	             ", " + ex.getRequiredType() + " is required.";	          
	          System.out.println(lastErrorMessage);
	          return null;
	       }
	       catch(Exception ex)
	       {
	          String lastErrorMessage = "Glint error: " + ex.toString();	          
	          System.out.println(lastErrorMessage);
	          return null;
	       }
 	   } finally {}
       
    }


    // debugging //
    private void logDebugInfo()
    {
        try
        {
        	 // Both files are opened in append mode, so each run adds to their existing contents.
        	 // Any failure prints the trace and ends the JVM with status 1.
        	 FileOutputStream file1 = new FileOutputStream("DebugObj.out", true);
 	        FileOutputStream file2 = new FileOutputStream("DebugConstr.out", true);

 	        _debugObj = new OutputStreamWriter(file1);
 	        _debugConstr = new OutputStreamWriter(file2);
        }
        catch(Exception e)
        {
        	e.printStackTrace();
            System.exit(1);
        }
  
    }
}
