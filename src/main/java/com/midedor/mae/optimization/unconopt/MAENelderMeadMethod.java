package com.midedor.mae.optimization.unconopt;

import com.midedor.mae.optimization.common.MAEFunctionValueNotDefinedException;
import com.midedor.mae.optimization.common.MAEMultivariateObjectiveFunctionIF;
import com.midedor.mae.optimization.unconopt.common.MAESortingMethod;
import com.midedor.mae.optimization.unconopt.common.MAEUnconOptimizationInput;
import com.midedor.mae.optimization.unconopt.common.MAEUnconOptimizationMethod;
import com.midedor.mae.optimization.unconopt.common.MAEUnconOptimizationOutput;
import com.midedor.mae.optimization.unconopt.common.MAEVectorOperation;

import java.util.Random;

/**
 * The Nelder-Mead simplex method
 * 
 */
public class MAENelderMeadMethod implements MAEUnconOptimizationMethod {
    private MAEMultivariateObjectiveFunctionIF _objfun = null; // the objective
                                                               // function

    private int _maxNumObjEval; // the maximum number of objective function
                                // evaluations

    private int _maxNumIter; // the maximum number of iteration

    private int _n_dim; // the dimensionality of the problem

    private double _tol; // the tolerance of x and function value

    private double[] _bl; // the vector of lower bounds

    private double[] _bu; // the vector of upper bounds

    private int _totNumObjEval = 0; // the total number of objective function
                                    // evaluations

    private int _totNumIter = 0; // the total number of iterations

    private int _optStatus = 0; // the optimization status: 0 converged, 1 a limit
                                // (iterations or evaluations) reached first

    private int _errorCode = 0; // the error code

    // Output quantities
    private double _y0; // Optimal function value

    private double[] _x0; // Optimal solution

    private boolean _DEBUG_FLAG = false;

    private MAEVectorOperation _vectorOperation = new MAEVectorOperation();

    private MAESortingMethod _stm = new MAESortingMethod();

    /**
     * With _r1 = 1 the reflection point is centroid + (centroid - worst). The expansion, outside
     * contraction and inside contraction points sit at 2, 0.5 and -0.5 times that offset from the
     * centroid.
     */
    private final double _r1 = 1.0; // reflection parameter

    private final double _r2 = 2.0; // expansion parameter

    private final double _r3 = 0.5; // outside contraction parameter

    private final double _r4 = 0.5; // inside contraction parameter

    /**
     * Flattened simplex of _n_dim + 1 vertices. Vertex k occupies indices k*_n_dim to k*_n_dim +
     * _n_dim - 1. After order_funcval, vertex 0 is the best and vertex _n_dim the worst.
     */
    private double[] _u; // Simplex vertices

    /**
     * The default constructor does not print out the detail
     * trace of Nelder-Mead method
     */
    public MAENelderMeadMethod() {

    }
    /**
     * The constructor will print out the detail trace of Nelder-Mead method
     * under debug mode.
     * 
     * @param debug_flag
     *            indicates if we are in debug mode or not.
     */
    public MAENelderMeadMethod(boolean debug_flag) {
        _DEBUG_FLAG = debug_flag;
    }

    /**
     * Set the parameters for optimize.
     * 
     * @param munoptin
     *            The input of set parameters.
     * @throws MAEFunctionValueNotDefinedException
     *             the exception should be thrown when the objective function is
     *             not defined.
     */
    private void setMAEUnconOptimizationInput(MAEUnconOptimizationInput munoptin)
            throws MAEFunctionValueNotDefinedException {
        _objfun = munoptin.getObjfun();
        if (_objfun == null) {
            throw new MAEFunctionValueNotDefinedException(
                    "The objective function was not defined.");
        }

        _n_dim = munoptin.getN_dim();
        _bl = munoptin.getBl();
        _bu = munoptin.getBu();
        _x0 = munoptin.getX0();

        _tol = munoptin.getTol();

        _maxNumObjEval = munoptin.getMaxNumObjEval();
        _maxNumIter = munoptin.getMaxNumIter();

        _totNumIter = 0;
        _totNumObjEval = 0;
        _optStatus = 0;

    }

    /**
     * Get the column u(i,:)
     * 
     * @param k
     *            the kth column of u
     * @return x the column u(i,:)
     */
    private double[] get_column_u(int k) {
        // Returns a new array, so the caller can keep or change it without touching _u.
        double[] x = new double[_n_dim];

        for (int i = 0; i < _n_dim; i++) {
            x[i] = _u[k * _n_dim + i];
        }
        return x;
    }

    /**
     * Update u to u(i,:).
     * 
     * @param k
     *            the kth column of u.
     * @param x
     *            the new value.
     */
    private void update_column_u(int k, double[] x) {

        for (int i = 0; i < _n_dim; i++) {
            _u[k * _n_dim + i] = x[i];
        }
    }

    /**
     * Order the function value
     * 
     * @param n
     *            The number of dimension.
     * @return fval The ordered function value of u(i,:);
     * @throws MAEFunctionValueNotDefinedException
     *             the exception should be thrown when the objective function is
     *             not defined.
     */
    private double[] order_funcval(int n)
            throws MAEFunctionValueNotDefinedException {
        double[] fval = new double[n + 1];
        double[] x_temp = new double[n];

        int[] u_ind = new int[n + 1];

        // Copy of the unsorted vertices. Reordering _u in place would overwrite vertices that have
        // not been moved yet.
        double[] u = new double[n * (n + 1)];
        for (int j = 0; j < n + 1; j++) {

            for (int i = 0; i < n; i++) {
                x_temp[i] = _u[j * n + i];
                u[j * n + i] = x_temp[i];
            }
            // Every vertex is evaluated again on each call, so a pass costs _n_dim + 1 evaluations
            // before any trial point.
            fval[j] = _objfun.getFuncVal(x_temp);
            _totNumObjEval++;
            u_ind[j] = j;
            if (_DEBUG_FLAG) {
                System.out.println("u_ind[" + j + "] = " + u_ind[j]);
                System.out.println("fval[" + j + "] = " + fval[j]);

            }
        }

        // Sorts indices 0..n inclusive of fval, carrying u_ind along. The loop below uses u_ind[j]
        // to pick the old vertex that lands in slot j.
        _stm.quick_sort(fval, u_ind, 0, n);
        for (int j = 0; j < n + 1; j++) {
            for (int i = 0; i < n; i++) {

                _u[j * n + i] = u[u_ind[j] * n + i];

                if (_DEBUG_FLAG) {
                    System.out.println("_u = " + _u[j * n + i]);

                }
            }
            if (_DEBUG_FLAG) {

                System.out.println("u_ind[" + j + "] = " + u_ind[j]);
                System.out.println("fval[" + j + "] = " + fval[j]);

            }
        }

        return fval;
    }

    /**
     * Compute the centroid of the first n vertices of a simplex
     * 
     * @param u
     *            the vertices of the simplex
     * @return x_avg the centroid of the vertices
     */
    private double[] compute_centroid(double[] u) {
        // Only vertices 0.._n_dim-1 are summed, which leaves out the worst vertex. Example: n=2
        // with vertices (0,0), (2,0), (5,5) gives (1,0).
        double[] x_avg = new double[_n_dim];
        for (int i = 0; i < _n_dim; i++) {
            x_avg[i] = 0.0;
            for (int j = 0; j < _n_dim; j++) {
                x_avg[i] = x_avg[i] + u[j * _n_dim + i];
            }
            x_avg[i] = x_avg[i] / (double) _n_dim;
        }

        return x_avg;
    }

    /**
     * Compute the point x1 + cval * (x1 - x2), moved halfway towards x1
     * until it lies within the bounds.
     * 
     * @param x1
     *            the vector 1.
     * @param x2
     *            the vector 2.
     * @param cval
     *            the scaling factor of (x1 - x2).
     * @return x The computed point.
     */
    private double[] compute_point(double[] x1, double[] x2, double cval) {

        double[] x = new double[_n_dim];

        // x = x1 + cval*(x1 - x2). Example: x1=(1,0), x2=(5,5), cval=1 gives (-3,-5).
        x = _vectorOperation.vector_minus_vector(x1, x2);
        x = _vectorOperation.vector_multiply_scalar(x, cval);
        x = _vectorOperation.vector_add_vector(x1, x);

        // Repeats while compare_vector holds, and each pass halves the offset from x1. Example:
        // x1=0.5, x=1.4 gives 0.95, then 0.725.
        while (_vectorOperation.compare_vector(x, _bl, _bu)) {
            x = _vectorOperation.vector_add_vector(x1, x);
            x = _vectorOperation.vector_multiply_scalar(x, 0.5);
        }
       
        return x;
    }

    /**
     * Calculate the minimum unconstrained optimum
     * 
     * @param munoptin
     *            The input of the function.
     * @return unconoptout The output of the function.
     * @throws MAEFunctionValueNotDefinedException
     *             the exception should be thrown when the objective function is
     *             not defined.
     */
    @Override
    public MAEUnconOptimizationOutput optimize(MAEUnconOptimizationInput munoptin)
            throws MAEFunctionValueNotDefinedException {

        // Input the parameters
        setMAEUnconOptimizationInput(munoptin);

        nelder_mead_method();

        // Output the parameters
        return getMAEUnconOptimizationOutput();

    }

    /**
     * Nelder-Mead Simplex Method
     * 
     * @throws MAEFunctionValueNotDefinedException
     *             the exception should be thrown when the objective function is
     *             not defined.
     */
    private void nelder_mead_method() throws MAEFunctionValueNotDefinedException {

        double[] fval = new double[_n_dim + 1];
        double[] x_temp = new double[_n_dim];
        double[] x_avg = new double[_n_dim];
        double[] x_n1 = new double[_n_dim];
        boolean flag;
        // Check the bounds
        flag = _vectorOperation.check_bounds(_bl, _bu, _n_dim);

        if (flag) {
            throw new IllegalArgumentException(
                    "The lower bound is greater than the upper bound!");
        }

        // Initialize the vertices of the simplex
        initialize_vertices(0, _bl, _bu, _n_dim);

        // Budgets are checked only here. One pass can use up to _n_dim + 3 evaluations, so the
        // final count can exceed _maxNumObjEval.
        _optStatus = 1;
        while ((_totNumIter < _maxNumIter) && (_totNumObjEval < _maxNumObjEval)) {
            _totNumIter++;

            if (_DEBUG_FLAG) {
                System.out.println("Step 1 Starts.");
            }

            // Order the function value
            fval = order_funcval(_n_dim);

            // The test runs right after sorting, so fval[0] and vertex 0 are the matching best
            // pair.
            if (check_stopping_criterion(_u, fval, _n_dim, _tol)) {
                _y0 = fval[0];
                _x0 = get_column_u(0);
                _optStatus = 0;
                break;
            }

            // Compute the centroid of the n best points
            x_avg = compute_centroid(_u);

            // Compute the reflection point
            x_n1 = get_column_u(_n_dim);
            // _x0 and _y0 also hold the reflection point. They are set to the best vertex when the
            // loop ends.
            _x0 = compute_point(x_avg, x_n1, _r1);

            // Compute the function value of the reflection point
            _y0 = _objfun.getFuncVal(_x0);
            _totNumObjEval++;

            // Step 2: Reflection
            if ((fval[0] <= _y0) && (_y0 < fval[_n_dim - 1])) {
                // Accepted when the reflection is no better than the best but beats the second
                // worst value, fval[_n_dim - 1]. With _n_dim = 1 that is fval[0], so this branch
                // is never taken.
                update_column_u(_n_dim, _x0);
                // order_funcval rebuilds fval at the top of the next pass, so this keeps it in
                // step only for the rest of this pass.
                fval[_n_dim] = _y0;

                if (_DEBUG_FLAG) {
                    System.out.println("End after Step 2.");
                }

                continue;
            }

            // Step 3: Expansion
            if (_y0 < fval[0]) {
                // Expansion point x_avg + 2*(x_avg - worst), written here as x_avg - 2*(x_avg -
                // _x0).
                x_temp = compute_point(x_avg, _x0, -_r2);

                double y_temp = _objfun.getFuncVal(x_temp);
                _totNumObjEval++;
                // The better of the expansion and reflection points replaces the worst vertex.
                if (y_temp < _y0) {
                    update_column_u(_n_dim, x_temp);
                    fval[_n_dim] = y_temp;

                } else {
                    update_column_u(_n_dim, _x0);
                    fval[_n_dim] = _y0;

                }
                if (_DEBUG_FLAG) {
                    System.out.println("End after Step 3.");
                }

                continue;
            }

            // Step 4: Contraction
            if (_y0 < fval[_n_dim]) {

                // Step 4a: Outside contraction
                x_temp = compute_point(x_avg, _x0, -_r3);

                // Outside contraction is reached when the reflection lies between the second worst
                // and worst values. The point is halfway from the centroid to the reflection.
                double y_temp = _objfun.getFuncVal(x_temp);
                _totNumObjEval++;
                if (y_temp <= _y0) {
                    update_column_u(_n_dim, x_temp);
                    fval[_n_dim] = y_temp;

                    if (_DEBUG_FLAG) {
                        System.out.println("End after Step 4a.");
                    }

                    continue;
                } else {
                    if (_DEBUG_FLAG) {
                        System.out.println("Enter Step 5.");
                    }
                    // Shrink when the contraction is no better. Vertex 0 stays fixed, and
                    // order_funcval evaluates the moved vertices in the next pass.
                    update_u(_r3);

                    continue;
                }

            } else {

                // Step 4b: Inside contraction
                x_temp = compute_point(x_avg, x_n1, -_r4);

                // Inside contraction is reached when the reflection is no better than the worst
                // vertex. The point is halfway between the centroid and the worst vertex.
                double y_temp = _objfun.getFuncVal(x_temp);
                _totNumObjEval++;
                // Compared against the worst value, whereas the outside case compares against the
                // reflection value.
                if (y_temp < fval[_n_dim]) {
                    update_column_u(_n_dim, x_temp);
                    fval[_n_dim] = y_temp;

                    if (_DEBUG_FLAG) {
                        System.out.println("End after Step 4b.");
                    }
                    continue;
                } else {
                    if (_DEBUG_FLAG) {
                        System.out.println("Enter Step 5.");
                    }
                    update_u(_r4);
                    continue;
                }
            }
        }

        // A limit was reached: the result is the best vertex of the last simplex.
        if (_optStatus != 0) {
            fval = order_funcval(_n_dim);
            _y0 = fval[0];
            _x0 = get_column_u(0);
        }

    }

    /**
     * Compute the two normal of the kth vertex
     * 
     * @param u
     *            the vector
     * @param k
     *            kth column of u
     * @param n
     *            the number of dimension
     * @return x_normal the two normal of the vector
     */
    private double compute_normal(double[] u, int k, int n) {
        double x_normal = 0.0;

        for (int i = 0; i < n; i++) {
            // Euclidean length of vertex k as a point, not a distance to another vertex.
            x_normal = x_normal + u[k * n + i] * u[k * n + i];
        }

        x_normal = Math.sqrt(x_normal);

        return x_normal;
    }

    /**
     * Compute the maximum two normal distance between the first vertex and
     * the other vertices
     * 
     * @param u
     *            the vector
     * @param n
     *            the number of dimension
     * @return x_max the maximum distance to the first vertex
     */
    private double compute_max_normal(double[] u, int n) {

        double x_normal = 0.0;
        double xval = 0.0;
        double x_max = 0.0;

        for (int j = 1; j < n + 1; j++) {
            x_normal = 0.0;
            for (int i = 0; i < n; i++) {

                // u[i] is vertex 0, the best after sorting, so the result is the largest distance
                // from it to any other vertex.
                xval = u[j * n + i] - u[i];
                x_normal = x_normal + xval * xval;
            }

            x_normal = Math.sqrt(x_normal);

            if (x_max < x_normal) {
                x_max = x_normal;
            }

        }

        return x_max;
    }

    /**
     * Check the stopping criterion of the Nelder-Mead Simplex method
     * 
     * @param u
     *            the vertices of simplex
     * @param fval
     *            the function value
     * @param n
     *            the number of dimension
     * @param tol
     *            the tolerance of the objective function
     * @return flag indicates if the criterion meet the requirement or not.
     */
    private boolean check_stopping_criterion(double[] u, double[] fval, int n,
            double tol) {

        double x_diff_normal = 0.0;
        double x_best_normal = 0.0;
        double x_val = 0.0;
        double f_temp = 0.0;
        double f_diff = 0.0;
        boolean flag = false;

        x_diff_normal = compute_max_normal(u, n);

        x_best_normal = compute_normal(u, 0, n);
        // The floor of 1 makes the test absolute near the origin and relative away from it.
        // Example: tol=1e-6 gives 1e-6 for a best vertex of norm 0.2 and 5e-5 for norm 50.
        x_val = Math.max(x_best_normal, 1);

        // Spread between best and worst value; this relies on fval being sorted.
        f_diff = Math.abs(fval[n] - fval[0]);
        f_temp = Math.max(Math.abs(fval[0]), 1);

        if ((x_diff_normal <= tol * x_val) && (f_diff <= tol * f_temp)) {
            flag = true;
        }

        return flag;
    }

    /**
     * Update the n rows of u by replacing u and will be used for Nelder-Mead
     * Simplex method
     * 
     * @param r
     *            the constant of contraction
     */
    private void update_u(double r) {
        for (int j = 1; j < _n_dim + 1; j++) {
            for (int i = 0; i < _n_dim; i++) {
                // Moves vertex j toward vertex 0 by factor r. With r = 0.5, (4,2) toward (0,0)
                // becomes (2,1).
                _u[j * _n_dim + i] = _u[i] + r
                        * (_u[j * _n_dim + i] - _u[i]);
            }
        }
    }

    /**
     * Initialize the vertices of the simplex
     * 
     * @param i_flag
     *            the flag indicates if it is randomly generated
     * @param bl
     *            the lower bounds of u
     * @param bu
     *            the upper bounds of u
     * @param n
     *            the number of dimension
     */
    private void initialize_vertices(int i_flag, double[] bl, double[] bu, int n) {

        // Deterministic vertices sit at 25% or 75% of each range. Vertex j has coordinates i < j
        // at 75% and the rest at 25%. Example: bl=(0,0), bu=(4,4) gives (1,1), (3,1), (3,3). The
        // start depends only on the bounds, not on the input x0.
        double coef = 0.25;
        _u = new double[n * (n + 1)];

        // Deterministic Scheme
        if (i_flag == 0) {

            for (int j = 0; j < n + 1; j++) {
                for (int i = 0; i < n; i++) {
                    if (i < j) {
                        _u[j * n + i] = coef * bl[i] + (1 - coef) * bu[i];
                    } else {
                        _u[j * n + i] = (1 - coef) * bl[i] + coef * bu[i];
                    }

                    if (_DEBUG_FLAG) {
                        System.out.println("u = " + _u[j * n + i]);
                    }

                }
            }

        } else {
            // Random generation
            Random rand = new Random();

            for (int j = 0; j < n + 1; j++) {
                for (int i = 0; i < n; i++) {
                    // Each coordinate is uniform in [bl, bu). Random is unseeded, so runs differ.
                    _u[j * n + i] = bl[i] + (bu[i] - bl[i]) * rand.nextDouble();

                    if (_DEBUG_FLAG) {
                        System.out.println("u = " + _u[j * n + i]);
                    }
                }
            }

        }

    }

    /**
     * Get the optimization output
     * 
     * @return unconoptout The optimization output
     */
    private MAEUnconOptimizationOutput getMAEUnconOptimizationOutput() {
        MAEUnconOptimizationOutput unconoptout = new MAEUnconOptimizationOutput(
                _x0, _y0, _totNumIter, _totNumObjEval, _optStatus, _errorCode);
        return unconoptout;
    }

    // End of public class MAENelderMeadMethod
}
