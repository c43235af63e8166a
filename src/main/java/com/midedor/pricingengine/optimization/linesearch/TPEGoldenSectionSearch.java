package com.midedor.pricingengine.optimization.linesearch;

/*
 * Implemented from the book: Numerical Recipies - The art of scientific computing.
 * Trinity Pricing Enginer (TPE) - GoldenSectionSearch extends LineSearch.
 * Supplying maximum iterations and tolerance is optional.
 * Can be initialied with function object without arguments, in which case,
 * it will take the default values for tolerance and maximumIterations.
 */
public class TPEGoldenSectionSearch extends TPELineSearch{
	private TPEUniFunction function;
	private double tolerence; //represents the tolerance
	private int maxIteration;
	/**
	 * r is the golden ratio; r - 1, about 0.618, is the fraction kept each iteration.
	 */
	private final double r = 1.618033988749895;
	private final boolean DEBUG = false;
	
	//Constructors
	public TPEGoldenSectionSearch(TPEUniFunction func){
		setAttributes(func,100,1e-8);
	}
	public TPEGoldenSectionSearch(TPEUniFunction func,int maxIter, double tol){
		setAttributes(func,maxIter,tol);
	}

	/*
	 * Golden section search for the minimum within (a, b).
	 * The bounds are first narrowed using the bracket found starting from a.
	 * Returns the found point and its function value.
	 */
	public double[] getExtremum(double a, double b){
		double[] newBracket = new double[2];

		newBracket[0] = a; newBracket[1] = b;
		//Check the bracket length, to see if the bounds lie within the failsafe bracket lengths
		//If not, then bracket it again and proceed with the optimisation process. Use this paragraph
		//for iteration 0 (the zeroth iteration), i.e. before starting the iterations.
		newBracket = getBracket(a);
		if( newBracket[1]< b && newBracket[1]>= a){
			b = newBracket[1];
		}
		if(newBracket[0]>a && newBracket[0] <= b){
			a = newBracket[0];
		}
		
		double interval = b-a; //calculating the interval
		double leftBound = a; double rightBound = b; double fx1 = 0.0; double fx2 = 0.0;
		double[] returnMax = new double[2];
		int k = 0;
		
		//The fundamental algorithm. This uses _reusing_ values of the input arguments.
		double goldSection = (r-1)*interval; //(r-1) is GoldenRatio 0.618
		// With interval 1, x1 = b - 0.618 and x2 = a + 0.618, i.e. 0.382 of the way in from each
		// end.
		double x1 = rightBound - goldSection;
		double x2 = leftBound + goldSection;
		k++;
		fx1 = this.function.getFuncValue(x1);
		fx2 = this.function.getFuncValue(x2);
		if(fx1 >fx2){//The first iteration is done before the loop
			leftBound = x1;
		}else{
			rightBound = x2;
		}
		// Main loop.
		interval = rightBound - leftBound;
		// This stops when the interval falls to the tolerance or after maxIteration evaluations
		// past the first pair.
		while(interval >tolerence && k<=maxIteration){
			goldSection = (r-1)*interval;
			if(fx1 >fx2){
				// The surviving interior point is reused as the other probe, so each iteration
				// costs one function evaluation.
				x1 = x2;
				x2 = leftBound + goldSection;
				fx1 = fx2;
				fx2 = function.getFuncValue(x2);
			}else{
				x2 = x1;
				x1 = rightBound - goldSection;
				fx2 = fx1;
				fx1 = function.getFuncValue(x1);
			}//end if-else
			k++;
			if(fx1 >fx2){
				leftBound = x1;
			}else{
				rightBound = x2;
			}//end if-else
			interval = rightBound - leftBound;
		}
		//end main loop
		
		//Extract result
		returnMax[0] = rightBound;
		// The right bound is returned, and f is evaluated again there.
		returnMax[1] = this.function.getFuncValue(returnMax[0]);
		return returnMax;
	}
	
	/*
	 * This method brackets beginning from the given start point. It is there so that it can be called by
	 * simpler Golden Section search methods that do not require entering bracketing parameters.
	 */
	private double[] getBracket(double startPoint){
		double a = startPoint, fa=0.0, fb = 0.0, fc=0.0;
		// NaN ends, kept when no bracket is found, fail every test in getExtremum, so [a, b] stays.
		double[] brac = {Double.NaN, Double.NaN};
		double c = a+r; double b = (a+c)/2.0;
		fa = this.function.getFuncValue(a);
		fb = this.function.getFuncValue(b);
		fc = this.function.getFuncValue(c);
		if(fa >fb && fb <fc){ /*Available brackets*/
			brac[0] = (a <c)?a:c;  brac[1] = (a >c)?a:c;
		}else if(fa <fb && fb <fc){ /* Search down hill to the left */
			try {
				brac = getBracket(b,true);
			} catch(TPEBracketNotFoundException ex) {
				ex.printStackTrace();
			}
		}else if( fa >= fb && fb >= fc){ /* Search down hill to the right */
			try {
				brac = getBracket(b,false);
			} catch (TPEBracketNotFoundException ex) {
				ex.printStackTrace();
			}
		}
		/*Debug*/
		if(this.DEBUG){
			System.out.println("The bracket values: " + brac[0] + " , " + brac[1]);
		}
		return brac;
	}
	
	/*
	 * This is the overloaded version of getBracket() method that returns the brackets
	 * (a,b) , the extremum point lying in between those brackets. The boolean switch
	 * indicates the direction the algorithm must search for. True value for boolean
	 * 'id' will indicate to search towards lower values and vice-versa.
	 */
	private double[] getBracket(double startPoint, boolean id) 
	throws TPEBracketNotFoundException{
		int maxLoop = 50;
		double a = startPoint, fa=0.0, fb = 0.0, fc=0.0;
		double b1 = a;
		double[] brac = new double[2];
		int searchDir;
		if(id){/*If id is true then function search downwards */
			searchDir = -1;
		}else{/*If id is false then function search upwards */
			searchDir = 1;
		}
		fa = this.function.getFuncValue(a);
		double b,c;
		for (int i = 1;i<=maxLoop;i++){
			// a moves to c after each step, so offsets from the start accumulate: 1.618, then
			// 1.618 + 2.618, and so on.
			c = a + searchDir*(Math.pow(r,i));
			b = (a+c)/2.0;
			fb = this.function.getFuncValue(b);
			fc = this.function.getFuncValue(c);
			if(fb <fa && fb <fc){ /*Available brackets*/
				brac[0] = (a <c)?a:c;
				brac[1] = (a >c)?a:c;
				return brac;
			}else if(fa < fb){
				brac[0] = (b1 <b)?b1:b;
				brac[1] = (b1 >b)?b1:b;
				return brac;
			}
			a = c;
			fa = fc;
			b1 = b;
		}
		throw new TPEBracketNotFoundException();
	}
	
	/**
	 * Unlike the Brent constructor, the argument order is iterations then tolerance, and neither
	 * is validated.
	 */
	private void setAttributes(TPEUniFunction func, int maxIter, double tol){
		this.function = func;
		this.maxIteration = maxIter;
		this.tolerence = tol;
		if(this.DEBUG){
			System.out.println("The tolerence: " + tol);
		}
	}
}
