/*
 * Holds a nonlinear constrained optimization problem for the native nagOptimize routine. The
 * problem has controllable variables with their starting values, an objective and nonlinear
 * constraints parsed from expression strings, a flat array of linear constraint coefficients, and
 * bound arrays. addNSControlVariables must run before setLinearConstraints, because the size of
 * the coefficient array depends on the variable count. optimize calls the native routine and then
 * writes the final point _x back into the variables. The private evaluate methods load _x into the
 * variables before evaluating, and they turn evaluation failures into large values.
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

import java.io.FileOutputStream;
import java.io.OutputStreamWriter;

public class MAELocalNonlinearConstrainedOptimizer {
    private static final boolean DEBUG = false;
    private int _printLevel = 1;
    private MAERawVariableHandler _handler;
    MAEStringUtility _stringUtility = new MAEStringUtility();
    /**
     * Kept in the same order as _x: variable i takes the value _x[i].
     */
    private MAEControllableNumericScalar[] _nsVariables = new MAEControllableNumericScalar[0];
    private int _numVariables;
    private MAENumericScalar _objective;
    private MAENumericScalar[] _nlConstraints = new MAENumericScalar[0];
    private int _numNlConstraints = 0;
    /**
     * Holds _numLConstraints times _numVariables coefficients.
     */
    private double[] _lConstraints = new double[0];
    private int _numLConstraints = 0;
    /**
     * Bounds are indexed with the variables first, then the linear constraints, then the nonlinear
     * constraints; evaluateNlConstraints reads the nonlinear part at that offset.
     */
    private double[] _lowerBounds = new double[0];
    private double[] _upperBounds = new double[0];
    private double[] _x = new double[0];
    private double _yopt = 0.0;
    /**
     * These defaults stay in force unless the matching setter is called.
     */
    private double _tolerance = 0.00000001;
    private int _maxIterations = 100000;
    private double _linesearchTol = 0.9;
    private double _linesearchStepLimit = 2;
    private double _diffInterval = 0.0001;
    private int _status = 0;
    private OutputStreamWriter _debugObj = null;
    private OutputStreamWriter _debugConstr = null;

    public MAELocalNonlinearConstrainedOptimizer(MAERawVariableHandler handler) {
        this._handler = handler;
    }

    public MAELocalNonlinearConstrainedOptimizer(MAERawVariableHandler handler, int printLevel) {
        this(handler);
        this._printLevel = printLevel;
    }

    /**
     * Each variable's starting value is its own evaluation, or 0.0 if that evaluation fails. This
     * method also sets _numVariables, which setLinearConstraints needs.
     */
    public void addNSControlVariables(MAEControllableNumericScalar[] variables) {
        this._numVariables = variables.length;
        this._x = new double[this._numVariables];
        for (int i = 0; i < this._numVariables; ++i) {
            try {
                this._x[i] = variables[i].evaluate(0.0);
                continue;
            }
            catch (MAEEvaluationException e) {
                this._x[i] = 0.0;
            }
        }
        this._nsVariables = variables;
    }

    public void setObjectiveFunction(String objective) {
        // Set to null if parsing fails; the reason is printed to standard error.
        this._objective = this.makeNSFromString(objective);
    }

    public void setNonlinearConstraints(String[] nlCs) {
        this._numNlConstraints = nlCs.length;
        this._nlConstraints = new MAENumericScalar[this._numNlConstraints];
        for (int i = 0; i < nlCs.length; ++i) {
            this._nlConstraints[i] = this.makeNSFromString(nlCs[i]);
        }
    }

    /**
     * Copies the first numLConstraints*_numVariables entries, so 2 constraints with 3 variables
     * need at least 6 values. If this runs before addNSControlVariables, _numVariables is still 0
     * and nothing is copied.
     */
    public void setLinearConstraints(double[] lConstraints, int numLConstraints) {
        this._numLConstraints = numLConstraints;
        this._lConstraints = new double[this._numLConstraints * this._numVariables];
        for (int i = 0; i < this._numLConstraints * this._numVariables; ++i) {
            this._lConstraints[i] = lConstraints[i];
        }
    }

    public void setLowerBounds(double[] bounds) {
        this._lowerBounds = new double[bounds.length];
        // The update clause stores bounds[i] and then advances i, so the loop copies element by
        // element with an empty body.
        for (int i = 0; i < bounds.length; this._lowerBounds[i] = bounds[i++]) {
        }
    }

    public void setUpperBounds(double[] bounds) {
        this._upperBounds = new double[bounds.length];
        for (int i = 0; i < bounds.length; this._upperBounds[i] = bounds[i++]) {
        }
    }

    public void setMaxIterations(int maxIterations) {
        this._maxIterations = maxIterations;
    }

    public void setTolerance(double tolerance) {
        this._tolerance = tolerance;
    }

    public void setLinesearchTol(double tolerance) {
        this._linesearchTol = tolerance;
    }

    public void setLinesearchStepLimit(double steplimit) {
        this._linesearchStepLimit = steplimit;
    }

    public void setDiffInterval(double diffInterval) {
        this._diffInterval = diffInterval;
    }

    /**
     * No Java code in this class assigns _yopt, so the returned value is whatever the native call
     * leaves there, or 0.0.
     */
    public double optimize() {
        this.nagOptimize();
        for (int i = 0; i < this._nsVariables.length; ++i) {
            // Each variable is left holding its final value, so later evaluations see the optimal
            // point.
            this._nsVariables[i].setValue(this._x[i]);
        }
        return this._yopt;
    }

    public int getOptimizationStatus() {
        return this._status;
    }

    /**
     * Returns the internal array itself, so changes the caller makes alter the optimizer's point.
     */
    public double[] getXOptimum() {
        return this._x;
    }

    private native void nagOptimize();

    /**
     * Loads the current trial point into the variables and resets the objective before evaluating.
     * A failed evaluation prints a trace and yields 1.0e06.
     */
    private double evaluateObjective() {
        int i = 0;
        int j = 0;
        while (i < this._nsVariables.length) {
            this._nsVariables[i].setValue(this._x[j]);
            ++i;
            ++j;
        }
        try {
            this._objective.reset();
            return this._objective.evaluate(0.0);
        }
        catch (MAEEvaluationException ex) {
            ex.printStackTrace();
            return 1.0e06;
        }
    }

    /**
     * index must be below _numNlConstraints. A failed evaluation yields, without a trace, a value
     * 1.0e06 beyond the constraint's bound.
     */
    private double evaluateNlConstraints(int index) {
        int i = 0;
        int j = 0;
        while (i < this._nsVariables.length) {
            this._nsVariables[i].setValue(this._x[j]);
            ++i;
            ++j;
        }
        try {
            this._nlConstraints[index].reset();
            return this._nlConstraints[index].evaluate(0.0);
        }
        catch (MAEEvaluationException ex) {
            // For example, 3 variables, 2 linear constraints and index 1 give k = 6. An upper
            // bound below 1.0e20 counts as finite, and the result is 1.0e06 above it; otherwise
            // the result is 1.0e06 below the lower bound.
            int k = this._numVariables + this._numLConstraints + index;
            return this._upperBounds[k] < 1.0e20 ? this._upperBounds[k] + 1.0e06 : this._lowerBounds[k] - 1.0e06;
        }
    }

    private MAENumericScalar makeNSFromString(String function) {
        function = this._stringUtility.parse(function);
        if (!this._stringUtility.validate(function)) {
            return null;
        }
        try {
            try {
                MAEDescriptionNode aNode = new MAEDescriptionNode(function, this._handler, this._stringUtility, true);
                aNode.initializeVariables();
                // Only a root of node type 2 is converted to a numeric scalar; any other root
                // gives null.
                if (aNode.nodeType != 2) {
                    return null;
                }
                return MAETransformation.convertRawToNumericScalar(aNode.pVariable);
            }
            catch (MAEUnknownFunctionException ex) {
                String lastErrorMessage = "Glint Error: Unknown Function Name " + ex.getFunctionName();
                System.err.println(lastErrorMessage);
                return null;
            }
            catch (MAEUnknownRawVariableException ex) {
                String lastErrorMessage = "Glint Error: Unknown Raw Variable " + ex.getRawVariableName();
                System.err.println(lastErrorMessage);
                return null;
            }
            catch (MAEInvalidArgumentException ex) {
                String lastErrorMessage = "Glint Error: Invalid Argument " + ex.getArgumentName() + " of type " + ex.getArgumentType() + " in function " + ex.getFunctionName() + ", " + ex.getRequiredType() + " is required.";
                System.err.println(lastErrorMessage);
                return null;
            }
            catch (Exception ex) {
                String lastErrorMessage = "Glint error: " + ex.toString();
                System.err.println(lastErrorMessage);
                return null;
            }
        }
        catch (Throwable e) {
            throw e;
        }
    }

    private void logDebugInfo() {
        try {
            // Both files open in append mode in the working directory, so output adds up across
            // runs. Because the writers are created only after both files open, a failure prints a
            // trace and leaves the writers unchanged.
            FileOutputStream file1 = new FileOutputStream("DebugObj.out", true);
            FileOutputStream file2 = new FileOutputStream("DebugConstr.out", true);
            this._debugObj = new OutputStreamWriter(file1);
            this._debugConstr = new OutputStreamWriter(file2);
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    static {
        // Runs once when the class initializes; if the library cannot be loaded, the class fails
        // to initialize and no optimizer can be created.
        System.loadLibrary("MAEglint7d");
    }
}
