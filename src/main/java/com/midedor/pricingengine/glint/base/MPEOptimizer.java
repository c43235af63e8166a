/*
 * Drives an optimization over a set of controllable numeric scalars through a native Optimize
 * method from the tpeglint7d library. The caller builds an objective from an expression string and
 * registers the control variables, which seeds the start point _x and wide default bounds, and may
 * then replace the bounds before calling optimize. The no-argument evaluate writes _x into the
 * variables and returns the objective at that point, while getDimension and the bound getters
 * expose the problem size and limits. After Optimize returns, optimize copies _x into the
 * variables and reports the objective there.
 */
package com.midedor.pricingengine.glint.base;

import com.midedor.pricingengine.glint.rawvariables.MPEControllableNumericScalar;
import com.midedor.pricingengine.glint.rawvariables.MPEEvaluationException;
import com.midedor.pricingengine.glint.rawvariables.MPENumericScalar;
import com.midedor.pricingengine.glint.rawvariables.MPERawVariable;
import com.midedor.pricingengine.glint.rawvariables.TPEInvalidArgumentException;
import com.midedor.pricingengine.glint.transform.TPETransformation;

public class MPEOptimizer
{
        public static boolean _libraryLoaded = false;
        MPERegressionHandler _handler;
        MPEControllableNumericScalar[] _nsVariables = new MPEControllableNumericScalar[0];
        MPENumericScalar _objective;
        TPEStringUtility _stringUtility = new TPEStringUtility();
        /**
         * Current point, with one entry per control variable in the order of _nsVariables;
         * optimize and evaluate copy it into the variables.
         */
        double[] _x = new double[0];
        double _yopt = 0.0;
        double[] _lowerBounds = new double[0];
        double[] _upperBounds = new double[0];
        int _maxIterations = 100000;
        /**
         * Returned by getOptimizationStatus. The Java methods here set it only to 0, in evaluate.
         */
        int _status = 0;
        double _tolerance = 0.00000001;
        /**
         * Value that evaluate returns in place of the objective when evaluation throws.
         */
        double _defaultPenalty = 1000000;

        public MPEOptimizer(MPERegressionHandler handler)
        {
                MPERawVariable.initialize();
                _handler = handler;
        }

        public void setMaxIterations(int maxIterations)
        {
                _maxIterations = maxIterations;
        }

        public void setTolerance(double tolerance)
        {
                _tolerance = tolerance;
        }

        /**
         * If the expression is invalid or fails to build, _objective becomes null and null is
         * printed, and optimize then has no objective to reset.
         */
        public void setObjectiveFunction(String objective)
        {
                System.out.println("setting obj");
                _objective = makeNSFromString(objective);
                System.out.println("obj = " + _objective);
        }

        /**
         * Returns null on every failure: an expression rejected by validate, a node that is not a
         * raw variable, or any exception, whose message is printed to standard error.
         */
        private MPENumericScalar makeNSFromString(String function)
        {
                // The string is rewritten by the utility first, and both validation and the node
                // use the rewritten form.
                function = _stringUtility.parse(function);
                if (!_stringUtility.validate(function))
                {
                        return null;
                }
                try
                {
                        TPEDescriptionNode aNode = new TPEDescriptionNode(function, _handler, _stringUtility);
                        aNode.initializeVariables();
                        // only raw-variable nodes can become a numeric scalar
                        if (aNode.nodeType != 2)
                        {
                                return null;
                        }
                        MPENumericScalar rv =
                                        TPETransformation.convertRawToNumericScalar(aNode.pVariable);
                        return rv;
                }
                catch (TPEUnknownFunctionException exc)
                {
                        String lastErrorMessage = "GLINT Error: Unknown Function Name " +
                                        exc.getFunctionName();
                        System.err.println(lastErrorMessage);
                        return null;
                }
                catch (TPEUnknownRawVariableException exc)
                {
                        String lastErrorMessage = "GLINT Error: Unknown Raw Variable " +
                                        exc.getRawVariableName();
                        System.err.println(lastErrorMessage);
                        return null;
                }
                catch (TPEInvalidArgumentException exc)
                {
                        String lastErrorMessage = "GLINT Error: Invalid Argument " +
                                        exc.getArgumentName() + " of type " +
                                        exc.getArgumentType() + " in function " +
                                        exc.getFunctionName() + ", " +
                                        exc.getRequiredType() + " required.";
                        System.err.println(lastErrorMessage);
                        return null;
                }
                catch (Exception exc)
                {
                        String lastErrorMessage = "GLINT Error: " + exc.toString();
                        System.err.println(lastErrorMessage);
                        return null;
                }
                finally
                {
                }
        }

        /**
         * The array is stored without copying, so later changes to the caller's array show
         * through. Call this after addNSControlVariables, because that method replaces both bound
         * arrays.
         */
        public void setLowerBounds(double[] bounds)
        {
                _lowerBounds = bounds;
        }

        public void setUpperBounds(double[] bounds)
        {
                _upperBounds = bounds;
        }

        /**
         * Seeds each start value with the variable's current value from evaluate(0.0), or 0.0 if
         * that throws, and resets every variable's bounds to -1e10 and 1e10. The variables array
         * itself is kept by reference.
         */
        public void addNSControlVariables(MPEControllableNumericScalar[] variables)
        {
                _x = new double[variables.length];
                _lowerBounds = new double[variables.length];
                _upperBounds = new double[variables.length];
                for (int i = 0; i < variables.length; i++)
                {
                        _lowerBounds[i] = -10000000000.0;
                        _upperBounds[i] = 10000000000.0;
                        try
                        {
                                _x[i] = variables[i].evaluate(0.0);
                        }
                        catch (MPEEvaluationException e)
                        {
                                _x[i] = 0.0;
                        }
                }
                _nsVariables = variables;
        }

        /**
         * Loads the native library on every call, resets the objective and runs Optimize with
         * option passed through unchanged. It returns the objective at the final _x, or 0.0 if
         * that evaluation throws, whereas evaluate returns _defaultPenalty in the same case.
         */
        public double optimize(int option)
        {
                System.loadLibrary("tpeglint7d");
                _objective.reset();
                Optimize(option);
                int i;
                int j = 0;
                // j always equals i here, so variable i receives _x[i].
                for (i = 0; i < _nsVariables.length; i++)
                {
                        _nsVariables[i].setValue(_x[j++]);
                }
                try
                {
                        _objective.reset();
                        _yopt = _objective.evaluate(0.0);
                }
                catch (MPEEvaluationException e)
                {
                        return 0.0;
                }
                return _yopt;
        }

        public int getOptimizationStatus()
        {
                return _status;
        }

        /**
         * Sets the variables from the current _x and evaluates the objective there, returning
         * _defaultPenalty if evaluation fails. Each call resets _status to 0.
         */
        public double evaluate()
        {
                _status = 0;
                /* Put current NS variable values */
                int i = 0;
                int j = 0;
                for (i = 0; i < _nsVariables.length; i++)
                        _nsVariables[i].setValue(_x[j++]);
                try
                {
                        _objective.reset();
                        return _objective.evaluate(0.0);
                }
                catch (MPEEvaluationException e)
                {
                        return _defaultPenalty;
                }
        }

        /**
         * Equals the number of registered control variables, which is also the length of _x.
         */
        public int getDimension()
        {
                return _nsVariables.length;
        }

        public double[] getLowerBounds()
        {
                return _lowerBounds;
        }

        public double[] getUpperBounds()
        {
                return _upperBounds;
        }

        /**
         * Implemented natively and private, so among the Java methods only optimize calls it.
         */
        private native int Optimize(int option);
}
