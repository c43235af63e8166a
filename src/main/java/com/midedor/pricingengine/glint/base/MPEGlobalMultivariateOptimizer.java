/*
 * Adapts parsed pricing expressions into the objective that the simulated-annealing search calls
 * back into. Callers parse an objective and constraint strings into scalars and register the
 * numeric, categorical and boolean control variables before calling optimize. Each getFuncVal call
 * writes a candidate vector into those shared variables and sums penalties for violated
 * constraints. It evaluates the objective only when no penalty was added. optimize runs the
 * annealer, writes the best vector back into the variables, and records in _status whether any
 * constraint still fails there.
 */
package com.midedor.pricingengine.glint.base;

import com.midedor.pricingengine.glint.rawvariables.MPEBooleanScalar;
import com.midedor.pricingengine.glint.rawvariables.MPEControllableBooleanScalar;
import com.midedor.pricingengine.glint.rawvariables.MPEControllableCategoricalString;
import com.midedor.pricingengine.glint.rawvariables.MPEControllableNumericScalar;
import com.midedor.pricingengine.glint.rawvariables.MPEEvaluationException;
import com.midedor.pricingengine.glint.rawvariables.MPENumericScalar;
import com.midedor.pricingengine.glint.rawvariables.MPERawVariable;
import com.midedor.pricingengine.glint.rawvariables.TPEInvalidArgumentException;
import com.midedor.pricingengine.glint.transform.TPETransformation;
import com.midedor.pricingengine.optimization.simulatedannealing.MPESAFunctionNotDefinedException;
import com.midedor.pricingengine.optimization.simulatedannealing.MPESAObjFunction;
import com.midedor.pricingengine.optimization.simulatedannealing.MPESimulatedAnnealing;

/**
 * Objective for simulated annealing. The search vector holds the numeric variables first, then the
 * categorical variables (as category positions), then the boolean variables, in array order.
 */
public class MPEGlobalMultivariateOptimizer implements MPESAObjFunction {
	/**
	 * Passed to every description node built when objective and constraint strings are parsed.
	 */
	MPERegressionHandler _handler;
	/**
	 * The variable arrays start empty, so the dimension methods and evaluation loops work before
	 * any variables are added.
	 */
	MPEControllableNumericScalar[] _nsVariables = new MPEControllableNumericScalar[0];
	MPEControllableBooleanScalar[] _bVariables = new MPEControllableBooleanScalar[0];
	MPEControllableCategoricalString[] _csVariables = new MPEControllableCategoricalString[0];
	/**
	 * Null until setObjectiveFunction succeeds; optimize and getFuncVal dereference it without a
	 * check.
	 */
	MPENumericScalar _objective;
	MPENumericScalar[] _numericConstraints = new MPENumericScalar[0];
	MPEBooleanScalar[] _booleanConstraints = new MPEBooleanScalar[0];
	TPEStringUtility _stringUtility = new TPEStringUtility();
	/**
	 * There is one bound per numeric variable; the arrays are handed to the annealer as they are.
	 */
	double[] _lowerBounds = new double[0];
	double[] _upperBounds = new double[0];
	/**
	 * These stay empty, matching getIntegerVarDim returning 0.
	 */
	int[] _intLowerBounds = new int[0];
	int[] _intUpperBounds = new int[0];
	int _maxIterations = 100000;
	/**
	 * Set to 1 by the last evaluation that found a violated constraint, otherwise 0.
	 */
	int _status = 0;
	/**
	 * This is the flat penalty for each false boolean constraint and the multiplier for each
	 * numeric residual above the tolerance.
	 */
	double _defaultPenalty = 1e6;
	double _tolerance = 0.0001;

	public MPEGlobalMultivariateOptimizer(MPERegressionHandler handler) {


		MPERawVariable.initialize();
		_handler = handler;
	}


	public void setTolerance(double tolerance) {
		_tolerance = tolerance;

	}

	public void setMaxIterations(int maxIterations) {
		_maxIterations = maxIterations;

	}

	/**
	 * Throws IllegalArgumentException if the text fails to parse.
	 */
	public void setObjectiveFunction(String objective) {
		_objective = makeNSFromString(objective);
		if (_objective == null) throw new IllegalArgumentException("GLINT Error: invalid objective " + objective);
	}


	/**
	 * Runs the text through parse and validate, builds a description node and converts its
	 * variable to a numeric scalar. Invalid text, a node type other than 2, or any exception gives
	 * null, with exceptions reported on standard error, so callers must treat null as a parse
	 * failure.
	 */
	private MPENumericScalar makeNSFromString(String function) {
		MPENumericScalar rv = null;

		function = _stringUtility.parse(function);
		if (!_stringUtility.validate(function)) {
			return null;
		}

		try {
			TPEDescriptionNode aNode = new TPEDescriptionNode(function, _handler, _stringUtility, true);
			aNode.initializeVariables();
			// Only a node of type 2 is converted; any other type gives null with no message.
			if (aNode.nodeType != 2) {
				return null;
			}
			rv = TPETransformation.convertRawToNumericScalar(aNode.pVariable);
		}
		catch (TPEUnknownFunctionException exc) {
			String lastErrorMessage =
		    "GLINT Error: Unknown Function Name " + exc.getFunctionName();
			System.err.println(lastErrorMessage);
		}
		catch (TPEUnknownRawVariableException exc) {
			String lastErrorMessage =
		    "GLINT Error: Unknown Raw Variable " + exc.getRawVariableName();
			System.err.println(lastErrorMessage);
		}
		catch (TPEInvalidArgumentException exc) {
			String lastErrorMessage =
		        "GLINT Error: Invalid Argument " + exc.getArgumentName() +
		        " of type " + exc.getArgumentType() + " in function " +
		        exc.getFunctionName() + ", " + exc.getRequiredType() + " required.";
			System.err.println(lastErrorMessage);
		}
		catch (Exception exc) {
			String lastErrorMessage =
		        "GLINT Error: " + exc.toString();
			System.err.println(lastErrorMessage);
		}
		return rv;
	}
	/**
	 * Follows the same pipeline as makeNSFromString but converts to a boolean scalar; every
	 * failure path ends at the final null.
	 */
	private MPEBooleanScalar makeBFromString(String function) {

		function = _stringUtility.parse(function);
		if (!_stringUtility.validate(function)) {
			return null;
		}

		try {
			TPEDescriptionNode aNode = new TPEDescriptionNode(function, _handler, _stringUtility, true);
			aNode.initializeVariables();
			if (aNode.nodeType != 2) {
				return null;
			}
			return TPETransformation.convertRawToBooleanScalar(aNode.pVariable);

		}
		catch (TPEUnknownFunctionException exc) {
			String lastErrorMessage =
		    "GLINT Error: Unknown Function Name " + exc.getFunctionName();
			System.err.println(lastErrorMessage);
		}
		catch (TPEUnknownRawVariableException exc) {
			String lastErrorMessage =
		    "GLINT Error: Unknown Raw Variable " + exc.getRawVariableName();
			System.err.println(lastErrorMessage);
		}
		catch (TPEInvalidArgumentException exc) {
			String lastErrorMessage =
		        "GLINT Error: Invalid Argument " + exc.getArgumentName() +
		        " of type " + exc.getArgumentType() + " in function " +
		        exc.getFunctionName() + ", " + exc.getRequiredType() + " required.";
			System.err.println(lastErrorMessage);
		}
		catch (Exception exc) {
			String lastErrorMessage =
		        "GLINT Error: " + exc.toString();
			System.err.println(lastErrorMessage);
		}

		return null;
	}

	public void setNumericConstraints(String[] constraints) {
		// Replaces earlier constraints. An entry that fails to parse is thrown as a GLINT error.
		_numericConstraints = new MPENumericScalar[constraints.length];
		for (int i = 0; i < constraints.length; i++) {
			_numericConstraints[i] = makeNSFromString(constraints[i]);
			// If an entry fails, the new array is already installed with null from that slot
			// onward, and the null checks in optimize and getFuncVal skip those slots.
			if (_numericConstraints[i] == null) throw new IllegalArgumentException("GLINT Error: invalid constraint " + constraints[i]);
		}
	}

	/**
	 * An empty array removes all boolean constraints; a failing entry throws as in
	 * setNumericConstraints.
	 */
	public void setBooleanConstraints(String[] constraints) {
		_booleanConstraints = new MPEBooleanScalar[constraints.length];
		for (int i = 0; i < constraints.length; i++) {
			_booleanConstraints[i] = makeBFromString(constraints[i]);
			if (_booleanConstraints[i] == null) throw new IllegalArgumentException("GLINT Error: invalid constraint " + constraints[i]);
		}
	}

	/**
	 * Stores the caller's array itself; a later addNSControlVariables replaces it, so bounds must
	 * be set after the numeric variables are added.
	 */
	public void setLowerBounds(double[] bounds) {
		_lowerBounds = bounds;
	}

	public void setUpperBounds(double[] bounds) {
		_upperBounds = bounds;
	}

	/**
	 * Replaces both bound arrays with one entry of -1e10 and 1e10 per variable, which discards any
	 * bounds set before.
	 */
	public void addNSControlVariables(MPEControllableNumericScalar[] variables) {
		_lowerBounds = new double[variables.length];
		_upperBounds = new double[variables.length];
		for (int i = 0; i < variables.length; i++) {
			_lowerBounds[i] = -1.0e10;
			_upperBounds[i] = 1.0e10;
		}
		_nsVariables = variables;
	}

	public void addBControlVariables(MPEControllableBooleanScalar[] variables) {
		_bVariables = variables;
	}

	public void addCSControlVariables(MPEControllableCategoricalString[] variables) {
		_csVariables = variables;
	}

	/**
	 * Requires a parsed objective, or the first reset throws NullPointerException. Returns the
	 * value getFuncVal gives at the annealer's best vector, which is the penalty sum instead of
	 * the objective when a constraint is violated there.
	 */
	public double optimize() throws MPESAFunctionNotDefinedException {
		_objective.reset();
		for (int i = 0; i < _numericConstraints.length; i++) {
			if (_numericConstraints[i] != null) {
				_numericConstraints[i].reset();
			}
		}
		for (int i = 0; i < _booleanConstraints.length; i++) {
			if (_booleanConstraints[i] != null) {
				_booleanConstraints[i].reset();
			}
		}
		// The annealer calls back into this object for getFuncVal, the dimensions and the bounds.
		MPESimulatedAnnealing optimizer = new MPESimulatedAnnealing(this, _maxIterations);
		optimizer.optimize();
		double[] x = optimizer.getOptXVal();
		// This also leaves every control variable holding the best vector before the explicit
		// write-back below.
		double yopt = getFuncVal(x);

		int i = 0;

		int j = 0;

		// _nsVariables might be zero length, so this won't execute
		// That's ok
		for (i = 0; i < _nsVariables.length; i++) {
			_nsVariables[i].setValue(x[j++]);
		}
		for (i = 0; i < _csVariables.length; i++) {
			// The coordinate is truncated to an index into the categories, so 2.0 or 2.7 both
			// select the third category.
			_csVariables[i].setValue(_csVariables[i].getCategories()[(int) x[j++]]);
		}
		// Also _bVariables might be zero length, so this won't execute also
		// That's ok
		for (i = 0; i < _bVariables.length; i++) {
			double temp = x[j++];
			// Any nonzero coordinate, including negative values, becomes true.
			boolean bVal = (temp != 0 );
			_bVariables[i].setValue(bVal);
		}
		// Status is recomputed from the written-back variables, so getOptimizationStatus reports 1
		// if the best point still breaks a constraint.
		_status = 0;
                i = 0;
                try {
                        for (; i < _numericConstraints.length; i++ ) {
                                if (_numericConstraints[i] != null) {
                                        double dResidual = _numericConstraints[i].evaluate(0.0);
                                        // Here only a residual above the tolerance counts as a
                                        // violation, as in getFuncVal.
                                        if (dResidual > _tolerance)  {
                                                _status = 1;
                                        }
                                }
                        }
                        for (i = 0; i < _booleanConstraints.length; i++ ) {
                                if (_booleanConstraints[i] != null) {
                                        boolean val = _booleanConstraints[i].evaluate(0.0);
                                        if (val == false) {
                                                _status = 1;
                                        }

                                }
                        }
                       return yopt;
                }
                catch (MPEEvaluationException ex) {
                        // The evaluation error's message is carried into the annealing exception,
                        // unlike in getFuncVal.
                        throw new MPESAFunctionNotDefinedException(ex.getMessage());
                }

	}

	public int getOptimizationStatus() {
		return _status;
	}

	/**
	 * Consumes x in the order numeric, categorical and then boolean; an x shorter than
	 * getDimension throws ArrayIndexOutOfBoundsException. As a side effect it leaves the control
	 * variables set to x and _status reflecting this point.
	 */
	@Override
	public double getFuncVal(double[] x) throws MPESAFunctionNotDefinedException {
		double returnValue;
		_status = 0;
		int i = 0;
		int j = 0;

		try {

                        // _nsVariables might be zero length, so this won't execute
                        // That's ok
                        for (i = 0; i < _nsVariables.length; i++) {
                                _nsVariables[i].setValue(x[j++]);
                        }
                        for (i = 0; i < _csVariables.length; i++) {
                                _csVariables[i].setValue(_csVariables[i].getCategories()[(int) x[j++]]);
                        }
                         // Also _bVariables might be zero length, so this won't execute also
			 // That's ok
                        for (i = 0; i < _bVariables.length; i++) {
                                double temp = x[j++];
                                boolean bVal = (temp != 0 );
                                _bVariables[i].setValue(bVal);
                        }

                        returnValue = 0.0;

                        for (i = 0; i < _numericConstraints.length; i++ ) {
                                if (_numericConstraints[i] != null) {
                                        // Each constraint is reset before it is evaluated under
                                        // the variable values just written.
                                        _numericConstraints[i].reset();
                                        double dResidual = _numericConstraints[i].evaluate(0.0);
                                        // A residual above the tolerance adds residual times 1e6. For example,
                                        // a residual of 0.002 adds 2000.
                                        if (dResidual > _tolerance)  {
                                                _status = 1;
                                                returnValue = returnValue + dResidual * _defaultPenalty;
                                        }
                                }
                        }
                        for (i = 0; i < _booleanConstraints.length; i++ ) {
                                if (_booleanConstraints[i] != null) {
                                          _booleanConstraints[i].reset();
                                          boolean val = _booleanConstraints[i].evaluate(0.0);
                                          if (val == false) {
                                                 _status = 1;
                                                 // Each false boolean constraint adds a flat 1e6, so
                                                 // two false constraints add 2e6.
                                                 returnValue = returnValue + _defaultPenalty;
                                           }

                                 }
                       }


                       // The result is either the penalty sum or the objective value, never a mix
                       // of the two.
                       if (returnValue == 0.0) {  // no violations, so evaluate objective
                               _objective.reset();
                               returnValue = _objective.evaluate(0.0);
                       }

                       return returnValue;
                } catch (MPEEvaluationException e) {
                       // Any evaluation failure becomes an annealing exception without the
                       // original message.
                       throw new MPESAFunctionNotDefinedException();
                }
	}

	  /**
	   * Matches the number of coordinates getFuncVal consumes from x.
	   */
	  @Override
	  public int getDimension() {
		  return _nsVariables.length + _bVariables.length + _csVariables.length;
	  }

	  @Override
	  public int getContinuVarDim() {
		  return _nsVariables.length;
	  }

	  @Override
	  public int getDicreteVarDim() {
		  return _csVariables.length;
	  }

	  @Override
	  public int getIntegerVarDim() {
		  return 0;
	  }

	  @Override
	  public int getBooleanVarDim() {
		  return _bVariables.length;
	  }

	  /**
	   * Returns the stored array itself, so changes made by the annealer to it would be seen here.
	   */
	  @Override
	  public double[] getLowerBounds() {
		  return _lowerBounds;
	  }

	  @Override
	  public double[] getUpperBounds() {
		  return _upperBounds;
	  }

	  @Override
	  public int[] getLowerIntBounds() {
		  return _intLowerBounds;
	  }

	  @Override
	  public int[] getUpperIntBounds() {
		  return _intUpperBounds;
	  }

	  @Override
	  public Object[] getDiscreteVarConstraints() {
		  // Each categorical variable takes the positions of its categories.
		  Object[] sets = new Object[_csVariables.length];
		  // For example, a variable with three categories gets the set {0, 1, 2}, and getFuncVal
		  // maps those values back to categories by index.
		  for (int i = 0; i < _csVariables.length; i++) {
			  double[] set = new double[_csVariables[i].getCategories().length];
			  for (int k = 0; k < set.length; k++) {
				  set[k] = k;
			  }
			  sets[i] = set;
		  }
		  return sets;
	  }

}
