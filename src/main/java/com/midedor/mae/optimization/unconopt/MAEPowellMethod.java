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
 * Powell's conjugate direction method for minimization
 * 
 */
public class MAEPowellMethod implements MAEUnconOptimizationMethod {

    private MAEMultivariateObjectiveFunctionIF _objfun; // objective function

    private MAELineSearchFunc _ls_objfun; // objective function from line search
                                          // technique

    private int _maxNumObjEval; // the maximum number of function evaluations

    private int _maxNumIter; // the maximum number of iterations

    private int _n_dim; // dimensionality of the problem

    private double _tol; // tolerance

    private double[] _bl; // the vector of lower bounds

    private double[] _bu; // the vector of upper bounds

    private int _totNumObjEval; // the total number of function evaluations

    private int _totNumIter; // the total number of iteration

    // Output quantities
    private double _y0; // function value

    private double[] _x0; // optimal solution

    /**
     * Flattened set of _n_dim search directions. Direction j occupies indices j*_n_dim to j*_n_dim
     * + _n_dim - 1.
     */
    private double[] _ua; // direction vector

    private boolean _DEBUG_FLAG = false;

    // For the output quantities
    private int _optStatus = 0; // status of optimization: 0 converged, 1 iteration
                                // limit reached first

    private int _errorCode = 0; // error code

    private MAEVectorOperation _vectorOperation = new MAEVectorOperation();

    /**
     * The default constructor does not print out the detail
     * trace of Powell method
     */
    public MAEPowellMethod() {

    }
    
    /**
     * The constructor will print out the detail trace of Powell method
     * under debug mode.
     * 
     * @param debug_flag  
     *            indicates if we are in debug mode or not.
     */
    public MAEPowellMethod(boolean debug_flag) {
        _DEBUG_FLAG = debug_flag;
    }

    /**
     * Set the MAE Unconstrained Optimization Input for Powell's conjugate
     * direction method.
     * 
     * @param munoptin
     *            The unconstrained optimization input.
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

        // Line searches evaluate the objective through this wrapper, whose own counter supplies
        // _totNumObjEval.
        _ls_objfun = new MAELineSearchFunc(_objfun);
        if (_ls_objfun == null) {
            throw new MAEFunctionValueNotDefinedException(
                    "The line search function was not defined.");
        }

        _totNumIter = 0;
        _totNumObjEval = 0;
        _optStatus = 0;

    }

    /**
     * Optimum unconstrained optimization parameters.
     * 
     * @return unconoptout The optimum unconstrained optimization parameters.
     */
    private MAEUnconOptimizationOutput getMAEUnconOptimizationOutput() {
        MAEUnconOptimizationOutput unconoptout = new MAEUnconOptimizationOutput(
                _x0, _y0, _totNumIter, _totNumObjEval, _optStatus, _errorCode);
        return unconoptout;
    }

    /**
     * Calculate the minimum unconstrained optimum
     * 
     * @param munoptin
     *            The unconstrained optimization input.
     * @return unconoptout The optimum unconstrained optimization output.
     * @throws MAEFunctionValueNotDefinedException
     *             the exception should be thrown when the objective function is
     *             not defined.
     */
    @Override
    public MAEUnconOptimizationOutput optimize(MAEUnconOptimizationInput munoptin)
            throws MAEFunctionValueNotDefinedException {

        // Input the parameters
        setMAEUnconOptimizationInput(munoptin);

        powell_method();

        // Output the parameters
        return getMAEUnconOptimizationOutput();

    }

    /**
     * Initialize the ua for the initial run;
     * 
     */
    private void initialize_ua() {
        // Starts from the coordinate axes, with direction j as the unit vector along axis j.
        _ua = new double[_n_dim * _n_dim];

        for (int j = 0; j < _n_dim; j++) {
            for (int i = 0; i < _n_dim; i++) {
                if (i == j) {
                    _ua[j * _n_dim + i] = 1.0;
                } else {
                    _ua[j * _n_dim + i] = 0.0;
                }
            }

        }

    }

    /**
     * Update ua to a new value.
     * 
     * @param k
     *            The column number of ua.
     * @param x
     *            The new value.
     */
    private void update_column_ua(int k, double[] x) {

        for (int i = 0; i < _n_dim; i++) {
            _ua[k * _n_dim + i] = x[i];

        }

    }

    /**
     * Copy one column of ua into another column.
     * 
     * @param l
     *            The target column number of ua.
     * @param k
     *            The source column number of ua.
     */
    private void move_column_ua(int l, int k) {

        // Copying a column onto itself is skipped.
        if (l != k) {
            // Copy k to l
            for (int j = 0; j < _n_dim; j++) {
                _ua[l * _n_dim + j] = _ua[k * _n_dim + j];
            }

        }
    }

    /**
     * Get column u(i,:).
     * 
     * @param k
     *            The column number of ua.
     * @return x  The value of ua
     */
    private double[] get_column_ua(int k) {

        double[] x = new double[_n_dim];

        for (int i = 0; i < _n_dim; i++) {
            x[i] = _ua[k * _n_dim + i];
        }

        return x;
    }

    /**
     * Powell's conjugate direction method
     * 
     * @throws MAEFunctionValueNotDefinedException
     *             the exception should be thrown when the objective function is
     *             not defined.
     */
    private void powell_method() throws MAEFunctionValueNotDefinedException {

        double y; // the intermidate function value

        double[] x_temp = new double[_n_dim];

        double[] x1_temp = new double[_n_dim];

        double[] x = new double[_n_dim];

        double tol = _tol;

        double bl_c; // lower bound of coefficient for line search

        double bu_c; // upper bound of coefficient for line search
        
        bl_c = -10.0;
        bu_c =  10.0;


        boolean flag;
        // Check the bounds
        flag = _vectorOperation.check_bounds(_bl, _bu, _n_dim);

        if (flag) {
            throw new IllegalArgumentException(
                    "The lower bound is greater than the upper bound!");
        }

        if (_DEBUG_FLAG) {
            System.out.println("Enter optimize() .....");
        }

        // Create the Brent's method
        MAEBrentsMethod mpebm = new MAEBrentsMethod(_ls_objfun, _tol,
                _maxNumObjEval);

        // step 1: compute the objective function of x0
        _y0 = _objfun.getFuncVal(_x0);
        _totNumObjEval++;

        // step 2: initialize the matrix ua.
        initialize_ua();

        // step 3: begin the powell's method
        if (_DEBUG_FLAG) {
            System.out.println("Iterating starts.");
        }

        // i counts passes against _maxNumIter. With _maxNumIter = 0 the result is the input x0 and
        // its value.
        int i = 0;

        _optStatus = 1;
        while (i < _maxNumIter) {
            // Snapshot taken before this pass moves _x0 and _y0; the stopping test compares
            // against it.
            y = _y0;
            x = _vectorOperation.vector_copy_components(_x0);

            if (_DEBUG_FLAG) {
                System.out.println("Step 1 starts.");
            }

            // perform a series of bidirectional searches along the vectors
            x_temp = multiple_line_search(_ls_objfun, mpebm);

            if (_DEBUG_FLAG) {
                System.out.println("Step 2 starts.");
            }

            // update the ua to a new value
            x1_temp = _vectorOperation.vector_minus_vector(x_temp, _x0);
            // The new direction is the net move of this pass, x_temp - _x0. It must be formed
            // before compute_x0 replaces _x0.
            multiple_replace_ua(_n_dim - 1, x1_temp);

            if (_DEBUG_FLAG) {
                System.out.println("Step 3 starts.");
            }

            // compute the new x0 along the new direction
            compute_x0(_ls_objfun, mpebm, x_temp);

            // Counted before the stopping test, so the final pass is included.
            _totNumIter++;

            if (_DEBUG_FLAG) {
                System.out.println("Iteration: " + _totNumIter);
            }

            // Check the stoppting criterion
            if (check_stopping_criterion(x, y, tol)) {
                if (_DEBUG_FLAG) {
                    System.out.println("Iterating ends.");
                }
                _optStatus = 0;
                break;
            } else {

                // Once i reaches _n_dim, every further pass that does not stop resets the
                // directions to the axes.
                if (i >= _n_dim) {
                    // Reset ua();
                    initialize_ua();
                }

                i++;
            }

        }

    }

    /**
     * Access n successive bidiretional line searches along the vectors.
     * 
     * @param ls_objfun
     *            objective function from line search
     * @param mpebm
     *            Brent's method
     * @return x_temp  the bidiretional line searches current value.
     * @throws MAEFunctionValueNotDefinedException
     *             the exception should be thrown when the objective function is
     *             not defined.
     */
    private double[] multiple_line_search(MAELineSearchFunc ls_objfun,
            MAEBrentsMethod mpebm)
            throws MAEFunctionValueNotDefinedException {

        double[] x_temp = new double[_n_dim];

        double[] u_temp = new double[_n_dim];

        double[] opt_soln = new double[2];

        double[] bl_c = new double[1];

        double[] bu_c = new double[1];

        // Placeholders; compute_ls_bounds replaces both before use.
        bl_c[0] = -1.0;
        bu_c[0] = 1.0;

        x_temp = _vectorOperation.vector_copy_components(_x0);

        // Each search starts where the previous one ended, so later directions see the earlier
        // moves.
        for (int i = 0; i < _n_dim; i++) {
            // Get the u from ua(:,i)
            u_temp = get_column_ua(i);

            // Set the direction of line search.
            ls_objfun.set_direction(x_temp, u_temp);

            // Compute the bounds
            compute_ls_bounds(x_temp, u_temp, bl_c, bu_c);

            if (_DEBUG_FLAG) {
                System.out.println("bl = " + bl_c[0]);
                System.out.println("bu = " + bu_c[0]);
            }
            // Line search along the direction
            opt_soln = mpebm.getExtremum(bl_c[0], bu_c[0]);
            // The wrapper's running count plus the direct evaluation of the start point.
            _totNumObjEval = 1 + ls_objfun.get_num_func();

            // Update x_temp
            x_temp = _vectorOperation.vector_add_vector(x_temp,
                    _vectorOperation.vector_multiply_scalar(u_temp, opt_soln[0]));
          

        }

        return x_temp;
    }

    /**
     * Compute the bounds of line search for powell method. The computed bounds
     * will be used for line search for multiple_line_search() and
     * compute_x0().
     * 
     * @param x_temp
     *            the current solution
     * @param u_temp
     *            the current direction
     * @param bl_c
     *            the lower bounds of line search
     * @param bu_c
     *            the upper bounds of line search
     */
    private void compute_ls_bounds(double[] x_temp, double[] u_temp, double[] bl_c,
            double[] bu_c) {

        int u_zero_counter;

        // Margin that keeps the end points strictly inside the bounds.
        double tol = 1e-10;

        double bl_temp = -1e+06;

        double bu_temp = +1e06;

        u_zero_counter = 0;

        // Starting at ±1e6 gives a finite interval even when no component of the direction limits
        // the step.
        bl_c[0] = -1.0e+06;
        bu_c[0] = +1.0e+06;

        for (int i = 0; i < _n_dim; i++) {

            // Components within 1e-8 of zero impose no limit on the step.
            if (u_temp[i] > 1.0e-08) {
                // Step range keeping x + t*u within [bl + tol, bu - tol]. Example: x=0.5, u=2 on
                // [0,1] gives about [-0.25, 0.25].
                bl_temp = (_bl[i] + tol - x_temp[i]) / u_temp[i];
                bu_temp = (_bu[i] - tol - x_temp[i]) / u_temp[i];

            } else if (u_temp[i] < -1.0e-08) {
                // A negative component reverses the inequality, so the two bounds swap roles.
                bu_temp = (_bl[i] + tol - x_temp[i]) / u_temp[i];
                bl_temp = (_bu[i] - tol - x_temp[i]) / u_temp[i];
            } else {
                // bl_temp and bu_temp keep the values of an earlier coordinate, already folded
                // into bl_c and bu_c, so the comparisons below change nothing.
                u_zero_counter++;
            }

            //Notes: The optimum bounds are the largest lower bounds and the smallest upper bounds. 
            //So we have to compare all bounds for get optimum bounds.
            if(bl_c[0] < bl_temp)
            {
                bl_c[0] = bl_temp;
            }
            
            if(bu_c[0] > bu_temp)
            {
                bu_c[0] = bu_temp;
            }
            
            if (_DEBUG_FLAG) {
             System.out.println("i = "+i + "  x  = "+x_temp[i]+"  u  = "+u_temp[i]+"  bl = "+_bl[i]+"  bu = "+_bu[i]+"  bl_temp = "+ bl_temp +"  bu_temp = "+ bu_temp);
            }
            
        }

        if (_DEBUG_FLAG) {
         System.out.println("bl_c = "+bl_c[0] + "  bu_c = "+bu_c[0]);
        }
    }

    /**
     * Shift the columns of ua and replace the column k with (x1-x0).
     * 
     * @param k
     *            the column of ua
     * @param x
     *            the new value of column k
     */
    private void multiple_replace_ua(int k, double[] x) {

        // Replace the each column with next column
        for (int i = 0; i < _n_dim - 1; i++) {
            // Ascending order reads column i + 1 before it is overwritten. This drops column 0 and
            // shifts the rest down by one.
            move_column_ua(i, i + 1);
        }

        // Store the new value in column k.
        update_column_ua(k, x);

    }

    /**
     * Move to the minimum along the last direction of ua starting from x.
     * 
     * @param ls_objfun 
     *           objective function from line search
     * @param mpebm
     *            Brent's method
     * @param x
     *            the starting point of the line search
     * @throws MAEFunctionValueNotDefinedException
     *             the exception should be thrown when the objective function is
     *             not defined.
     */
    private void compute_x0(MAELineSearchFunc ls_objfun, MAEBrentsMethod mpebm,
            double[] x)
            throws MAEFunctionValueNotDefinedException {

        double[] opt_soln = new double[2];

        double[] u_temp = new double[_n_dim];

        double[] bl_c = new double[1];

        double[] bu_c = new double[1];

        // Replaced by compute_ls_bounds before the search.
        bl_c[0] = -2.0;
        bu_c[0] = 2.0;

        // Get the u from ua(:,_n_dim-1)
        u_temp = get_column_ua(_n_dim - 1);

        // Set the direction of line search.
        ls_objfun.set_direction(x, u_temp);

        // Compute the bounds
        compute_ls_bounds(x, u_temp, bl_c, bu_c);

        // Line search along the direction
        opt_soln = mpebm.getExtremum(bl_c[0], bu_c[0]);
        _totNumObjEval = 1 + ls_objfun.get_num_func();

        // Update _x0
        _x0 = _vectorOperation.vector_add_vector(x,
                _vectorOperation.vector_multiply_scalar(u_temp, opt_soln[0]));
        
        // _y0 is the value reported by the line search at the new _x0, not a fresh evaluation
        // here.
        _y0 = opt_soln[1];

    }

    /**
     * Check the stopping criterion of Powell's method.
     * 
     * @param x
     *            the current solution
     * @param y
     *            the current function value
     * @param tol
     *        the tolerance of the current solution.
     */
    private boolean check_stopping_criterion(double[] x, double y, double tol) {

        double x_diff_normal = 0.0;

        double x_best_normal = 0.0;

        double eps = 1e-12;

        boolean flag = false;

        // Compute the two_normal of x()
        x_diff_normal = _vectorOperation.vector_diff_normal(x, _x0);

        x_best_normal = _vectorOperation.vector_two_normal(_x0);

        // Each test mixes a relative eps term with an absolute tol. Example: tol=1e-6, ||x0||=1000
        // requires 2*||x - x0|| <= 1.000001e-6.
        if (2 * x_diff_normal <= (eps * x_best_normal + tol)
                && 2 * Math.abs(y - _y0) <= (eps * Math.abs(_y0) + tol)) {
            flag = true;
        }

        return flag;
    }

    // End of class MAEPowellMethod
}
