package com.midedor.mae.optimization.unconopt.common;

/**
 * A collection of utility methods for vector operations.
 */

public class MAEVectorOperation {
	/* Copy the input y to x
	 * x = y, assign values of y to x
	 */
    public double[] vector_copy_components (double[] y){
    	// Returns a new array and leaves y untouched.
    	double[] x = new double[y.length];
    	
    	for (int i = 0; i < y.length; i++) {
    		x[i] = y[i];
    	}
    	return x;
    }
    
    /**
     * Add vector x and y and store result to x_sum
     * x_sum = x + y, component-wise additon of two vectors.
     * x, y and x_sum are of same dimension
     */
    public double[] vector_add_vector (double[] x, double[] y){
    	double[] x_sum = new double[x.length];
    	
    	// Length comes from x, so y must be at least as long and its extra entries are ignored.
    	// The same holds in vector_minus_vector and vector_dot_product.
    	for (int i = 0; i < x.length; i++) {
    		x_sum[i] = x[i] + y[i];
    	}
    	return x_sum;
    }
    
    /**
     * Subtract vector y from vector x and store result to x_dif
     * x_dif = x - y, component-wise subtraction of two vectors
     * x, y and x_dif are of same dimension
     */
    public double[] vector_minus_vector (double[] x, double[] y){
    	double[] x_dif = new double[x.length];
    	
    	for (int i = 0; i < x.length; i++) {
    		x_dif[i] = x[i] - y[i];
    	}
    	return x_dif;
    }
    
    /**
     * Multiplication of scalar with vector and store result to x_pro
     * x_pro = beta * x, multiply each component with scalar
     */
    public double[] vector_multiply_scalar (double[] x, double beta){
    	double[] x_pro = new double[x.length];
    	
    	for (int i = 0; i < x.length; i++) {
    		x_pro[i] = x[i]*beta;
    	}
    	return x_pro;
    }
    
    /**
     * Dot product of two vector x and store result to x_nromal
     * x_normal = x * y, vector dot product of two vectors
     * x_normal is a scalar value
     */
    public double vector_dot_product (double[] x, double[] y){
    	// An empty vector gives 0.
    	double x_normal = 0;
    	
    	for (int i = 0; i < x.length; i++) {
    		x_normal += x[i]*y[i];
    	}
    	return x_normal;
    }
    
    /**
     * Compute the 2-norm of vector x
     */
    public double vector_two_normal (double[] x){
	    // For example {3, 4} gives 5.
	    return Math.sqrt(vector_dot_product(x, x));
    }
    
    /**
     * Compute the 2-norm of vector x - y
     *
     */
    public double vector_diff_normal (double[] x, double[] y){
    double[] x_temp = new double[x.length];
    	
    	x_temp = vector_minus_vector(x, y);
    	return Math.sqrt(vector_dot_product(x_temp, x_temp));
    }
    
    /**
     * Compute the Inf-norm of vector x
     */
    public double vector_max_normal(double[] x){
    	// Starts at 0, so an empty vector gives 0; {-3, 2} gives 3. A NaN component never passes
    	// the comparison and is skipped.
    	double x_max = 0;
    	for (int i = 0; i < x.length; i++) {
    		double x_temp = Math.abs(x[i]);
    		if (x_max < x_temp) {
    			x_max = x_temp;
    		}
    	}
    	return x_max;
    }
    
    /**
     * Compare vector x and check bounds
     * return true if x(i) < bl(i) or x(i) > bu(i) for some i
     * where bl is the lower bounds of x; bu is the upper bounds of x
     */
    public boolean compare_vector(double[] x, double[] bl, double[] bu){
	    boolean b_flag = false;
	    for (int i = 0; i < x.length; i++){
		    // A NaN component fails both comparisons and is not reported as out of bounds. The
		    // scan stops at the first violation.
		    if (x[i] < bl[i] || x[i] > bu[i]){
			    b_flag = true;
			    break;
		    }
	    }
	    return b_flag;
    }
    
    /**
     * Checks the user supplied bounds. 
     * Return true if bl(i) > bu(i) for some i
     * @param n dimension of decision variable
     */
    public boolean check_bounds(double[] bl, double[] bu, int n){
	    boolean b_flag = false;
	    // Only the first n entries are checked.
	    for (int i = 0; i < n; i++){
		    if (bl[i] > bu[i]){
			    b_flag = true;
		    }
	    }
	    return b_flag;
    }	
}
