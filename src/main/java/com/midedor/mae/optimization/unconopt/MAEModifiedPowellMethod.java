package com.midedor.mae.optimization.unconopt;

import com.midedor.mae.optimization.common.MAEFunctionValueNotDefinedException;
import com.midedor.mae.optimization.common.MAEMultivariateObjectiveFunctionIF;
import com.midedor.mae.optimization.linesearch.MAEBrentsMethod;
import com.midedor.mae.optimization.unconopt.common.MAELineSearchFunc;
import com.midedor.mae.optimization.unconopt.common.MAEUnconOptimizationInput;
import com.midedor.mae.optimization.unconopt.common.MAEUnconOptimizationMethod;
import com.midedor.mae.optimization.unconopt.common.MAEUnconOptimizationOutput;
import com.midedor.mae.optimization.unconopt.common.MAEVectorOperation;

/**
 * Derivative-free bounded minimizer. It keeps a set of directions in _ua and solves each line
 * search with MAEBrentsMethod, confined to [_bl, _bu].
 */
public class MAEModifiedPowellMethod implements MAEUnconOptimizationMethod {
    private MAEMultivariateObjectiveFunctionIF _objfun;
    private MAELineSearchFunc _ls_objfun;
    // Input
    private int _maxNumObjEval;
    private int _maxNumIter;
    private int _n_dim;
    private double _tol;
    private double[] _bl;
    private double[] _bu;
    // Output
    private int _totNumObjEval = 0;
    private int _totNumIter = 0;
    // 0 converged, 1 iteration limit reached first
    private int _optStatus = 0;
    private int _errorCode = 0;
    // Variables
    private double _y0;
    /**
     * Current best point and its value (_y0). They are updated after every iteration and returned
     * as the result.
     */
    private double[] _x0;
    /**
     * Holds n direction vectors column by column: column j occupies _ua[j*n .. j*n+n-1].
     */
    private double[] _ua;
    private double _delta_y = 0.0;
    private double _y_new;
    /**
     * Index of the direction that gave the largest single decrease (_delta_y) in the latest sweep.
     * It stays 0 if no direction decreased the value.
     */
    private int _ibig_flag;
    private boolean _DEBUG_FLAG = false;
    private MAEVectorOperation _vectorOperation = new MAEVectorOperation();
    public MAEModifiedPowellMethod() {
    }

    public MAEModifiedPowellMethod(boolean debug_flag) {
        _DEBUG_FLAG = debug_flag;
    }

    private void setMAEUnconOptimizationInput(MAEUnconOptimizationInput munoptin) throws MAEFunctionValueNotDefinedException {
        _objfun = munoptin.getObjfun();
        if (_objfun == null) throw new MAEFunctionValueNotDefinedException("The objective function was not defined.");
        _n_dim = munoptin.getN_dim();
        _bl = munoptin.getBl();
        _bu = munoptin.getBu();
        _x0 = munoptin.getX0();
        _tol = munoptin.getTol();
        _maxNumObjEval = munoptin.getMaxNumObjEval();
        _maxNumIter = munoptin.getMaxNumIter();
        _ls_objfun = new MAELineSearchFunc(_objfun);
        if (_ls_objfun == null)
            throw new MAEFunctionValueNotDefinedException("The line search function was not defined.");
        // Counters are reset so the same instance can run optimize() again.
        _totNumIter = 0;
        _totNumObjEval = 0;
        _optStatus = 0;
    }

    private MAEUnconOptimizationOutput getMAEUnconOptimizationOutput() {
        MAEUnconOptimizationOutput unconoptout = new MAEUnconOptimizationOutput(
                _x0, _y0, _totNumIter, _totNumObjEval, _optStatus, _errorCode);
        return unconoptout;
    }

    /**
     * Main entry point of the modified Powell method. Each iteration does a
     * line search along every search direction, possibly replaces the direction
     * of largest decrease by the overall displacement, and stops once both the
     * point and the objective value change by less than the tolerance.
     */
    @Override
    public MAEUnconOptimizationOutput optimize(MAEUnconOptimizationInput munoptin) throws MAEFunctionValueNotDefinedException {
        setMAEUnconOptimizationInput(munoptin);
        modified_powell_method();
        return getMAEUnconOptimizationOutput();
    }

    /**
     * Initializes unit vectors by creating vector
     * which is the identity matrix in matrix form:
     * E=[1 0 0]
     * [0 1 0]
     * [0 0 1]
     * The vectors are stored in a 1D array in terms of
     * the columns of the matrix.
     */
    private void initialize_ua() {
        _ua = new double[_n_dim * _n_dim];
        for (int j = 0; j < _n_dim; j++)
            for (int i = 0; i < _n_dim; i++)
                if (i == j)
                    _ua[j * _n_dim + i] = 1.0;
                else
                    _ua[j * _n_dim + i] = 0.0;
    }

    /**
     * The column vectors are stored as a 1-D array.
     * This method adds x (1-D array) as the kth
     * column of _ua.
     *
     * @param k
     * @param x
     * @precondition k=[0 to _n_Dim-1]
     */
    private void update_column_ua(int k, double[] x) {
        for (int i = 0; i < _n_dim; i++)
            _ua[k * _n_dim + i] = x[i];
    }

    /**
     * Copies column k of _ua into column l.
     */
    private void move_column_ua(int l, int k) {
        if (l == k) return;
        for (int j = 0; j < _n_dim; j++)
            _ua[l * _n_dim + j] = _ua[k * _n_dim + j];
    }

    /**
     * Returns a copy of column k of _ua.
     */
    private double[] get_column_ua(int k) {
        double[] x = new double[_n_dim];
        for (int i = 0; i < _n_dim; i++)
            x[i] = _ua[k * _n_dim + i];

        return x;
    }

    /**
     * Iterates until the stopping criterion holds or the iteration limit is reached.
     */
    private void modified_powell_method() throws MAEFunctionValueNotDefinedException {
        double[] x_temp = new double[_n_dim];
        double[] x1_temp = new double[_n_dim];
        double[] x = new double[_n_dim];
        double tol = _tol;
        // check_bounds returns true for an inconsistent pair, so the run fails before any
        // objective evaluation.
        if (_vectorOperation.check_bounds(_bl, _bu, _n_dim)) {
            throw new IllegalArgumentException("The lower bound is greater than the upper bound!");
        }
        if (_DEBUG_FLAG) System.out.println("Enter modified_powell_method() .....");
        MAEBrentsMethod mpebm = new MAEBrentsMethod(_ls_objfun, _tol, _maxNumObjEval);
        _y0 = _objfun.getFuncVal(_x0);
        _totNumObjEval++;
        initialize_ua();
        if (_DEBUG_FLAG) System.out.println("Iterating starts.");
        _optStatus = 1;
        for (int i = 0; i < _maxNumIter; i++) {
            _ibig_flag = 0;
            _delta_y = 0.0;
            // Point and value before this iteration; the stopping test compares them with the new
            // _x0 and _y0.
            double y = _y0;
            x = _vectorOperation.vector_copy_components(_x0);
            if (_DEBUG_FLAG) System.out.println("Step 1 starts.");
            x_temp = multiple_line_search_m(_ls_objfun, mpebm);
            if (_DEBUG_FLAG) System.out.println("Step 2 starts.");
            if (modify_direction(x_temp)) {
                x1_temp = _vectorOperation.vector_minus_vector(x_temp, _x0);
                // Order matters: the last column is first copied over the direction of largest
                // decrease, then replaced by the net displacement x_temp - _x0. _x0 must still be
                // the old point here, because compute_x0 overwrites it.
                move_column_ua(_ibig_flag, _n_dim - 1);
                update_column_ua(_n_dim - 1, x1_temp);
                compute_x0(_ls_objfun, mpebm, x_temp);
            } else {
                _y0 = _y_new;
                _x0 = _vectorOperation.vector_copy_components(x_temp);
            }

            _totNumIter++;
            if (_DEBUG_FLAG) System.out.println("Iteration: " + _totNumIter);
            if (check_stopping_criterion(x, y, tol)) {
                // Check convergence stopping conditions.
                if (_DEBUG_FLAG) System.out.println("Iterating ends.");
                _optStatus = 0;
                break;
            }
            // From iteration n+1 on (i >= n), the directions are reset to the unit vectors at the
            // end of every iteration.
            if (i >= _n_dim) initialize_ua();
        }    // end i

    }

    private boolean modify_direction(double[] x) throws MAEFunctionValueNotDefinedException {
        double[] x_temp1 = new double[_n_dim];
        double tval = 0.0;

        // Extrapolated point 2*x - x0; for example x0=(0,0) and x=(1,2) give (2,4). It costs one
        // extra evaluation.
        x_temp1 = _vectorOperation.vector_minus_vector(_vectorOperation.vector_multiply_scalar(x, 2.00), _x0);
        double y_temp1 = _objfun.getFuncVal(x_temp1);
        _totNumObjEval++;
        if (y_temp1 < _y0) {
            // A direction is replaced only when fE < f0 and 2(f0-2fN+fE)(f0-fN-D)^2 < D(f0-fE)^2,
            // where f0=_y0, fN=_y_new, fE=y_temp1 and D=_delta_y.
            tval = 2.0 * (_y0 - 2.0 * _y_new + y_temp1) * (_y0 - _y_new - _delta_y) * (_y0 - _y_new - _delta_y)
                    - _delta_y * (_y0 - y_temp1) * (_y0 - y_temp1);
            if (tval < 0.0) {
                return true;
            }
        }
        return false;
    }

    // Step 1 - do line search along each of the n direction
    private double[] multiple_line_search_m(MAELineSearchFunc ls_objfun, MAEBrentsMethod mpebm) throws MAEFunctionValueNotDefinedException {
        double[] x_temp = new double[_n_dim];
        double[] u_temp = new double[_n_dim];
        double[] opt_soln = new double[2];
        double[] bl_c = new double[1];
        double[] bu_c = new double[1];
        double delta_y_temp = 0.0;

        bl_c[0] = -1.0;
        bu_c[0] = 1.0;
        x_temp = _vectorOperation.vector_copy_components(_x0);
        _y_new = _y0;
        // The searches run in sequence, each starting where the previous one ended. A tie in
        // decrease keeps the earlier index.
        for (int i = 0; i < _n_dim; i++) {
            double y_old = _y_new;
            u_temp = get_column_ua(i);
            ls_objfun.set_direction(x_temp, u_temp);
            // Replaces the -1/1 preset with the feasible step interval.
            compute_ls_bounds(x_temp, u_temp, bl_c, bu_c);
            // opt_soln[0] is the step along u and opt_soln[1] the value there.
            int num_func_before = ls_objfun.get_num_func();
            opt_soln = mpebm.getExtremum(bl_c[0], bu_c[0]);
            // The evaluations made by this line search are added to the running total.
            _totNumObjEval += ls_objfun.get_num_func() - num_func_before;
            x_temp = _vectorOperation.vector_add_vector(x_temp, _vectorOperation.vector_multiply_scalar(u_temp, opt_soln[0]));
            _y_new = opt_soln[1];
            delta_y_temp = y_old - _y_new;
            if (delta_y_temp > _delta_y) {
                _delta_y = delta_y_temp;
                _ibig_flag = i;
            }
        }
        return x_temp;
    }

    /**
     * Set ls upper and lower bounds for a set of function of one variable which are formed by:
     * bl <= x + alpha*u <= bu,
     * where x, u are a given vector.
     */
    private void compute_ls_bounds(double[] x_temp, double[] u_temp, double[] bl_c, double[] bu_c) {
        int u_zero_counter = 0;
        // Keeps the point 1e-8 inside each bound rather than on it.
        double tol = 1.0e-08;
        double bl_temp = -1.0e+06;
        double bu_temp = 1.0e+06;
        bl_c[0] = -1.0e+06;
        bu_c[0] = 1.0e+06;
        for (int i = 0; i < _n_dim; i++) {
            if (u_temp[i] > 1.0e-08) {
                bl_temp = (_bl[i] + tol - x_temp[i]) / u_temp[i];
                bu_temp = (_bu[i] - tol - x_temp[i]) / u_temp[i];
            } else if (u_temp[i] < -1.0e-08) {
                bu_temp = (_bl[i] + tol - x_temp[i]) / u_temp[i];
                bl_temp = (_bu[i] - tol - x_temp[i]) / u_temp[i];
            } else {
                u_zero_counter++;
            }
            // For a near-zero u component the previous values are applied again, which cannot
            // change the intersection.
            if (bl_c[0] < bl_temp) bl_c[0] = bl_temp;
            if (bu_c[0] > bu_temp) bu_c[0] = bu_temp;
            if (_DEBUG_FLAG)
                System.out.println("i = " + i + "  x  = " + x_temp[i] + "  u  = " + u_temp[i] + "  bl = " + _bl[i] + "  bu = " + _bu[i] + "  bl_temp = " + bl_temp + "  bu_temp = " + bu_temp);
        }
        if (_DEBUG_FLAG) System.out.println("bl_c = " + bl_c[0] + "  bu_c = " + bu_c[0]);
    }

    // Line search along the last direction to get the new point and value
    private void compute_x0(MAELineSearchFunc ls_objfun, MAEBrentsMethod mpebm, double[] x) throws MAEFunctionValueNotDefinedException {
        double[] opt_soln = new double[2];
        double[] u_temp = new double[_n_dim];
        double[] bl_c = new double[1];
        double[] bu_c = new double[1];

        // This preset is overwritten by compute_ls_bounds.
        bl_c[0] = -2.0;
        bu_c[0] = 2.0;
        u_temp = get_column_ua(_n_dim - 1);
        ls_objfun.set_direction(x, u_temp);
        compute_ls_bounds(x, u_temp, bl_c, bu_c);
        int num_func_before = ls_objfun.get_num_func();
        opt_soln = mpebm.getExtremum(bl_c[0], bu_c[0]);
        _totNumObjEval += ls_objfun.get_num_func() - num_func_before;
        _x0 = _vectorOperation.vector_add_vector(x, _vectorOperation.vector_multiply_scalar(u_temp, opt_soln[0]));
        _y0 = opt_soln[1];
    }

    // Stops when both the point and the objective value barely changed
    private boolean check_stopping_criterion(double[] x, double y, double tol) {
        double x_diff_normal = 0.0;
        double x_best_normal = 0.0;
        double eps = 1.0E-12;

        x_diff_normal = _vectorOperation.vector_diff_normal(x, _x0);
        x_best_normal = _vectorOperation.vector_two_normal(_x0);
        // Both tests must pass. For example tol=1e-6, y=10.0000004 and _y0=10 give 8e-7 <= 1e-6 +
        // 1e-11 for the value test.
        if ((2.0 * x_diff_normal <= eps * x_best_normal + tol) && (2.0 * Math.abs(y - _y0) <= eps * Math.abs(_y0) + tol)) {
            return true;
        } else {
            return false;
        }
    }
}
