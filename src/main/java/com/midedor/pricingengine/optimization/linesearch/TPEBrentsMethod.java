package com.midedor.pricingengine.optimization.linesearch;

/*
 * Implemented from Numerical Recipies in C.
 * TPE BRENTS METHOD extends LINESEARCH base class.
 * The algorithm first needed to be bracketed in order to work properly.
 * The two calling methods: getExtremum(double lowerBound, double upperBound)
 * and getExtremum() accomplish the same thing.
 * The difference being that the getExtremum() method brackets by itself, 
 * whereas getExtremum(lowerBound, upperBound) requires caller to bound first
 * and takes these bounds as arguments.
 */
public class TPEBrentsMethod extends TPELineSearch{
	
	/**
	 * Results are returned as {x, f(x)} and only minima are sought; negate the function to find a
	 * maximum.
	 */
	private TPEUniFunction function;
	private double tol;
	private int ITMAX;
	/**
	 * CGOLD is the golden-section fraction (3 - sqrt 5) / 2, about 0.382, and STEP is the golden
	 * ratio.
	 */
	private static final double CGOLD = 0.3819660112;
	/**
	 * ZEPS keeps tol1 positive when the minimum sits at x = 0, where a purely relative tolerance
	 * would vanish.
	 */
	private static final double ZEPS = 1.0e-10;
	private static final double STEP = 1.6180339887;
	private static final boolean DEBUG = true;
	
	//Constructors
	public TPEBrentsMethod(TPEUniFunction func){
		// The default tolerance is the smallest one setAttributes accepts.
		setAttributes(func, 1e-8, 100);//sets tolerance = 10^-8 and iterations = 100
	}
	public TPEBrentsMethod(TPEUniFunction func,double tolerance, int iterations){
		setAttributes(func, tolerance, iterations);
	}
	
	/*
	 * Main routine of Brents minimization method.
	 * a - represents lower bound of the bracket
	 * b - represents upper bound of the bracket
	 * Please refer to Numerical Recipies in C for the algorithm.
	 */
	public double[] getExtremum(double a, double b){
		double[] returnArray = new double[2];
		double e = 0.0;						// This will be the distance moved on the step before last
	    
	    if (a >= b)
	    	throw new IllegalArgumentException("The lower bound must be less than the upper bound!");
	 
		// All three points start at the bracket midpoint, so the first pass always takes a
		// golden-section step.
		double d = (a + b) / 2.0;
		double v = d, w = d, x = d, fu = 0.0;
		double fx = function.getFuncValue(x); 	// fx represents f(x)
		double fv = fx, fw = fx; 				// fv represents f(v) whereas fw represents f(w)
		double u = 0.0, d1 = 0.0;
	
		for (int iter = 1; iter<=ITMAX; iter++) { 										
			double xm = 0.5*(a+b);						// Always keep track of the middle of the bracket
			double tol1 = tol * Math.abs(x)+ZEPS; 		// tol1 is the modified tolerance for this minimizing method
			double tol2 = 2.0*tol1;						// tol2 : double of tolerance
	    
			// This stops once x is within 2*tol1 of the midpoint and the bracket is narrow enough,
			// i.e. its half-width is at most 2*tol1 minus |x - xm|.
			if (Math.abs(x-xm) <= (tol2-0.5*(b-a))){
				if(DEBUG)
					System.out.println("Note: Number of Iterations=" + iter);
				returnArray[0] =x;
				returnArray[1] = fx;
				return returnArray;
			}
	
			if (Math.abs(e) > tol1) {
				double r = (x-w) * (fx-fv);
				double q = (x-v) * (fx-fw);
				double p = (x-v)*q-(x-w)*r;
				q = 2.0 * (q-r);
				if (q > 0.0) p = -p;
				q = Math.abs(q);
				double etemp = e;
				e = d1;
				// A parabolic step is rejected if it lands outside (a, b) or is not shorter than
				// half the step before last; a golden step into the larger segment is taken
				// instead.
				if (Math.abs(p) >= Math.abs(0.5 * q * etemp) || p <= q * (a - x) || p >= q * (b - x))
					d1 = CGOLD * (e = (x >= xm ? a - x : b - x));
				else {
					d1=p/q;
					u=x+d1;
			    	// A parabolic point must stay at least tol2 from either bound, so near a bound
			    	// the step shrinks to tol1 toward the midpoint.
			    	if (u - a < tol2 || b - u < tol2)
	    				d1=Sign(tol1,xm-x);
	    		}
			}
			else
				d1=CGOLD*(e=(x >= xm ? a-x : b-x));
			// Steps shorter than tol1 are lengthened to tol1 so that u never repeats x.
			u=(Math.abs(d1) >= tol1 ? x+d1 : x+Sign(tol1,d1));
			fu = function.getFuncValue(u);
			if (fu <= fx) {
				// u is the new best point, so the bound on the far side of x from u moves up to x.
				if (u >= x) a=x; else b=x;
				v=w;
				w=x;
				x=u;
				fv=fw;
				fw=fx;
				fx=fu;
			} else {
				// u is worse than x, so u itself becomes the bound on its side.
				if (u < x) a = u; else b = u;
				if (fu <= fw || w == x) {
					v=w;
					w=u;
					fv=fw;
					fw=fu;
				} else if (fu <= fv || v == x || v == w) {
					v=u;
					fv=fu;
				}
			}
		} 
		// If ITMAX passes without convergence, the best point so far is returned with no signal.
		returnArray[0]=x;
		returnArray[1] = fx; 
		return returnArray;
	}
	
	/* 
	 * This calling method omits the arguments, hence bracketing must be done inherently
	 * before proceeding with TPE Brent's Method for accurate minimization
	 */
	public double[] getExtremum(){
		double[] brackets = new double[2];
		try{
			brackets = getBrackets(0);
		}
		catch(TPEBracketNotFoundException e){
			// no interval can be formed, so report the bracket search failure
			throw new IllegalArgumentException("No valid brackets can be found from 0.0", e);
		}
		return getExtremum(brackets[0],brackets[1]);
	}
	
	/*
	 * Method that saves the caller from bracketing the function before enforcing 
	 * minimization and just simply calls its own overloaded version of *bracketing()* method
	 */
	public double[] getExtremum(double bound, boolean upperOrLower){
		double[] brackets = new double[2];
		try{
			brackets = getBrackets(bound,upperOrLower);
		}
		catch(TPEBracketNotFoundException e){
			// no interval can be formed, so report the bracket search failure
			throw new IllegalArgumentException("No valid brackets can be found from " + bound, e);
		}
		
		return getExtremum(brackets[0],brackets[1]);
	}

	
	/*
	 * This method brackets beginning from the given start point. It is called with zero by
	 * simpler Brent's method calls that do not require entering bracketing parameters.
	 */
	private double[] getBrackets(double startpoint) throws TPEBracketNotFoundException{
		double[] brackets = new double[2];
		double a,fa,b,fb,c,fc;
		a = startpoint;
		fa = function.getFuncValue(a);
		c = a+STEP;
		fc = function.getFuncValue(c);
		b = (a+c)/2.0;
		fb = function.getFuncValue(b);
		
		// A middle value lower than both ends means [a, c] encloses a minimum; ties or a middle
		// maximum fall through to the exception.
		if(fb < fa && fb < fc){//available brackets
			brackets[0] = a; brackets[1] =c;
			return brackets;
		}
		else{ //unavailible brackets
			if(fb > fa && fb < fc)//search down hill to the left
				return getBrackets(b,true);
			else if(fb < fa && fb > fc)//search down hill to the right
				return getBrackets(b,false);
		}
		throw new TPEBracketNotFoundException("No valid brackets can be found!");
	}
	
	/*
	 * This returns the brackets(a,b), the extremum lying in between those brackets.
	 * The boolean switch indicates the direction the algorithm must search for minima. 
	 * A true value for boolean 'id' will indicate to search towards lower values and vice-versa.
	 */
	private double[] getBrackets(double startpoint,boolean id) 
	throws TPEBracketNotFoundException{
		// The outward step grows as STEP^i (1.618, 2.618, 4.236, ...) while c stays fixed at the
		// start point.
		int MAXITER = 30;
		double[] brackets = new double[2];
		int searchDir;
		if(id)
			searchDir = -1;
		else
			searchDir = 1;
		double a,fa,b,fb,c,fc;
		c = startpoint;
		fc = function.getFuncValue(c);
		
		for(int i = 1; i<=MAXITER;i++){
			a = c + searchDir*Math.pow(STEP, i);
			fa = function.getFuncValue(a);
			b = (a+c)/2.0;
			fb = function.getFuncValue(b);
			if(fb < fa && fb < fc){
				//then brackets are found, assignment time.
				//The assignments below ensure bracketing irrespective of its position
				brackets[0] = (a < c)?a:c; brackets[1] = (a > c)?a:c;
				return brackets;
			}
			else if( (fa > fc) && (fb > fc) ){
				if(id)
					throw new IllegalArgumentException("The upperbound "+ c + " happens to be the extremum point");
				else
					throw new IllegalArgumentException("The lowerbound "+ c + " happens to be the extremum point");				
			}
		}
		//Reaching here means no minimum was found within the search range
    	throw new TPEBracketNotFoundException("No valid brackets could be found!");
	}
	
	
	//Private accessory utility methods
	private void setAttributes(TPEUniFunction func, double tolerance, int iterations){
		function = func;
		tol = tolerance;
		ITMAX = iterations;
		if(function == null)
			throw new NullPointerException("The function must be initialized as non-null value");
		// Tolerances below 1e-8 are rejected; the fields are assigned before these checks.
		if(tol < 1e-8)
			throw new IllegalArgumentException("The tolerance might be too small and it shouldn't exceed the sqaure root " +
					"of the machine's floating-point precesion.");
	}
	private double Sign(double a, double b){
		if(b >= 0)
			return Math.abs(a);
		else
			return -Math.abs(a);
	}
}
