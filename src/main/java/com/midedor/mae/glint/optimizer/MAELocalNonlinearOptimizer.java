/*
 * Holds a bounded nonlinear optimization problem for the native Optimize routine: controllable
 * variables, an objective parsed from an expression string, and lower and upper bounds for each
 * variable. addNSControlVariables sets the starting point and resets every bound to plus or minus
 * 1.0e10, so custom bounds must be set after it. optimize calls the native routine, writes _x back
 * into the variables and evaluates the objective again at that point. evaluate, getDimension and
 * the bound getters expose the problem state for one trial point.
 */
package com.midedor.mae.glint.optimizer;

import com.midedor.mae.glint.base.MAEDescriptionNode;
import com.midedor.mae.glint.base.MAERawVariableHandler;
import com.midedor.mae.glint.base.MAEStringUtility;
import com.midedor.mae.glint.base.MAEUnknownFunctionException;
import com.midedor.mae.glint.base.MAEUnknownRawVariableException;
import com.midedor.mae.glint.rawvariables.MAEControllableNumericScalar;
import com.midedor.mae.glint.rawvariables.MAEEvaluationException;
import com.midedor.mae.glint.rawvariables.MAEInvalidArgumentException;
import com.midedor.mae.glint.rawvariables.MAENumericScalar;
import com.midedor.mae.glint.transform.MAETransformation;

public class MAELocalNonlinearOptimizer {

    private int _printLevel = 1;
    MAERawVariableHandler _handler;
    MAEControllableNumericScalar[] _nsVariables = new MAEControllableNumericScalar[0];
    MAENumericScalar _objective;
    MAEStringUtility _stringUtility = new MAEStringUtility();
    double[] _x = new double[0];
    double _yopt = 0;
    double[] _lowerBounds = new double[0];
    double[] _upperBounds = new double[0];
    int _maxIterations = 100000;
    int _status = 0;
    double _tolerance = 0.00000001;
    private double _diffInterval = 0.0001;
    /**
     * Returned by evaluate when the objective cannot be computed at _x.
     */
    double _defaultPenalty = 1000000;

    public MAELocalNonlinearOptimizer(MAERawVariableHandler handler) {
        _handler = handler;
    }

    public MAELocalNonlinearOptimizer(MAERawVariableHandler handler, int printLevel) {
        this(handler);
        _printLevel = printLevel;
    }

    public void setMaxIterations(int maxIterations) {
        _maxIterations = maxIterations;
    }

    public void setTolerance(double tolerance) {
        _tolerance = tolerance;
    }

    public void setDiffInterval(double diffInterval) {
        _diffInterval = diffInterval;
    }


    public void setObjectiveFunction(String objective) {

        _objective = makeNSFromString(objective);
    }

    /**
     * Parses and validates the expression, then builds it against _handler. Any failure gives
     * null, and the message is printed only when _printLevel is above 0.
     */
    private MAENumericScalar makeNSFromString(String function) {

        function = _stringUtility.parse(function);

        if (!_stringUtility.validate(function))
            return null;

        try {

            MAEDescriptionNode aNode = new MAEDescriptionNode(function, _handler, _stringUtility, true);
            aNode.initializeVariables();

            // Root node must be a numeric scalar node

            if (aNode.nodeType != 2)
                return null;

            return MAETransformation.convertRawToNumericScalar(aNode.pVariable);

        } catch (MAEUnknownFunctionException exc) {
            String lastErrorMessage = "GLINT Error: Unknown Function Name " + exc.getFunctionName();
            if (_printLevel > 0) System.err.println(lastErrorMessage);
            return null;
        } catch (MAEUnknownRawVariableException exc) {
            String lastErrorMessage ="GLINT Error: Unknown Raw Variable " + exc.getRawVariableName();
            if (_printLevel > 0) System.err.println(lastErrorMessage);
            return null;
        } catch (MAEInvalidArgumentException exc) {
            String lastErrorMessage = "GLINT Error: Invalid Argument " +
                    exc.getArgumentName() + " of type " + exc.getArgumentType() +
                    " in function " + exc.getFunctionName() + ", " + exc.getRequiredType() + " required.";
            if (_printLevel > 0) System.err.println(lastErrorMessage);
            return null;
        } catch (Exception exc) {
            String lastErrorMessage ="GLINT Error: " + exc.toString();
            if (_printLevel > 0) System.err.println(lastErrorMessage);
            return null;
        }
    }

    /**
     * Keeps the caller's array rather than copying it, so later changes to that array reach the
     * optimizer.
     */
    public void setLowerBounds(double[] bounds) {
        _lowerBounds = bounds;
    }

    public void setUpperBounds(double[] bounds) {
        _upperBounds = bounds;
    }

    public void addNSControlVariables(MAEControllableNumericScalar[] variables) {

        // All three arrays are replaced, which discards any bounds set earlier.
        _x = new double[variables.length];
        _lowerBounds = new double[variables.length];
        _upperBounds = new double[variables.length];
        for (int i = 0; i < variables.length; i++) {
            _lowerBounds[i] = -1.0e10;
            _upperBounds[i] = 1.0e10;
            try {
                _x[i] = variables[i].evaluate(0.0);
            } catch (MAEEvaluationException e) {
                _x[i] = 0.0;
            }
        }
        _nsVariables = variables;
    }

    public double optimize(int option) {

        // Loading a library that is already loaded has no further effect, so this call can repeat
        // on every optimize.
        System.loadLibrary("MAEglint7d");
        _objective.reset();
        Optimize(option);
        int i = 0, j = 0;
        for (i = 0; i < _nsVariables.length; i++) {
            _nsVariables[i].setValue(_x[j++]);
        }
        try {
            _objective.reset();
            // _yopt is recomputed in Java at the final point. If that evaluation fails, the method
            // returns 0.0 and _yopt keeps its earlier value.
            _yopt = _objective.evaluate(0.0);
        }

        catch (MAEEvaluationException e) {
            return 0.0;
        }

        return this._yopt;
    }

    public int getOptimizationStatus() {
        return _status;
    }

    /**
     * Clears _status, then evaluates the objective at _x; a failed evaluation returns _defaultPenalty.
     */
    public double evaluate() {
        _status = 0;

        int i = 0, j = 0;
        for (i = 0; i < _nsVariables.length; i++) {
            _nsVariables[i].setValue(_x[j++]);
        }

        try {
            _objective.reset();
            return _objective.evaluate(0.0);
        } catch (MAEEvaluationException e) {
            return _defaultPenalty;
        }
    }

    /**
     * The number of control variables, which is also the length that addNSControlVariables gives
     * _x and both bound arrays.
     */
    public int getDimension() {
        return _nsVariables.length;
    }

    public double[] getLowerBounds() {
        return _lowerBounds;
    }

    public double[] getUpperBounds() {
        return _upperBounds;
    }

    /**
     * Native optimizer entry point.
     *
     * @param option optimization option
     * @return optimizer status
     */
    private native int Optimize(int option);

}
