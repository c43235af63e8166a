package com.midedor.pricingengine.optimization.linesearch;

/* Trinity Pricing Enginer (TPE) - LineSearch base class.
 */
public class TPELineSearch{
	
	/* The search methods in this implementation uses minimisation techniques,
	 * hence the calculation of maxima is not straight-forward.
	 * For maximisation, the function must be declared with a (-) sign,
	 * within the implementing class.
	 * The search methods don't always require a starting point as it may be unnecessary
	 * and wasteful to calculate when the user can predict the starting point.
	 * Hence, the calling methods begins the calculation from origin as default.
	 * Users are free to declare their own search methods, but writing them must conform
	 * to the conditions set out in the hierachy above - the class definition andn constructor
	 * architecture is free though. 
	 */
	
	//Function when there is no searchpoint.
    public double[] getExtremum(){
    	// Each base variant returns {0, 0}; subclasses override the variants they support, and
    	// results are {point, value}.
    	return new double[2];
    }
    
    public double[] getExtremum(double startPoint){
    	return new double[2];
    }
    
    //Function when there is a starting point or an extremum point.
    public double[] getExtremum(double bound, boolean id){
    	return new double[2];
    }
    
    //Function that searches for the extmum within the window (lowerBound, upperBound)
    public double[] getExtremum(double lowerBound, double upperBound){
    	return new double[2];
    }
}
