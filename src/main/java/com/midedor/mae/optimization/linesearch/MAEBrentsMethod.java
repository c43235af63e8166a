package com.midedor.mae.optimization.linesearch;

import com.midedor.mae.optimization.common.MAEFunctionValueNotDefinedException;
import com.midedor.mae.optimization.common.MAEUnivariateObjectiveFunctionIF;

public class MAEBrentsMethod implements MAELineSearchIF{
    private MAEUnivariateObjectiveFunctionIF function;
    private double tol;
    private int ITMAX;               // maximum allowed number of iterations.
    /**
     * Fraction of the larger segment taken by a golden-section step, (3 - sqrt 5) / 2.
     */
    private static final double CGOLD = 0.3819660112;
    private static final double ZEPS = 1.0e-10;   // small number that protects against trying to achieve fractional accuracy for a minimum that happens to be exactly zero.

    /**
     * Golden ratio; bracket expansion offsets grow as STEP^i, giving 1.618, 2.618, 4.236 and so
     * on.
     */
    private static final double STEP = 1.6180339887;
    private static final boolean DEBUG = true;
        
   /** 
    * Constructor
    * @param func the function to be minimized
    */
   public MAEBrentsMethod(MAEUnivariateObjectiveFunctionIF func) {
	   // Defaults: relative tolerance 1e-8 and at most 100 iterations.
	   this(func, 0.00000001, 100);
   }
   
   public MAEBrentsMethod(MAEUnivariateObjectiveFunctionIF func, double tolerance, int iterations) {
	   function = func;
	   tol = tolerance;
	   ITMAX = iterations;
   }
    
   /**
     * This method computes the minimum of a 
     * univariate function provided.
     * 
     * @param a Left end of the interval bracketing the minimum (a<b)
     * @param b Right end of the interval bracketing the minimum (b>a)
     * @return The point of the minimum found within the interval [a,b]
     *         and the function value there
     *
     */
    public double[] getExtremum(double a, double b)
                                        throws MAEFunctionValueNotDefinedException {
        double[] returnArray = new double[2];
        // Equal bounds are rejected as well, so a bracket must have nonzero width.
        if (a >= b) {
            throw new IllegalArgumentException("The lower bound must be less than the upper bound!");
        }
        // d and e start at zero, so the first step is always a golden-section step.
        double d = 0.0f;               // this will be the distance moved on the step before this one.
        
        double etemp,p,q,r,xm;
        double e = 0.0;                 // defines the distance moved on the step before last.
        double fu, fv, fw, fx;       // to calculate the values of the objective fn
        double u;                    // the point at which the function is evaluated
        double v,w,x;
        int iter;
        
        // x, w and v all start at the midpoint, which makes the first parabola degenerate; e = 0
        // avoids using it.
        v = w = x = (a + b)/2.0;

        fv = fw = fx = function.getFuncVal(x);
        for (iter = 1; iter <= ITMAX; iter++) {
            xm = 0.5*(a+b);
            // Relative tolerance plus ZEPS, so a minimum at x = 0 still gets a positive tolerance.
            // For x = 2, tol1 = 2e-8 + 1e-10.
            double tol1 = tol * Math.abs(x) + ZEPS;
            double tol2 = 2.0 * tol1;
            // Equivalent to max(x - a, b - x) <= tol2, so both ends lie within tol2 of x.
            if (Math.abs(x - xm) <= (tol2-0.5*(b-a))) {
                System.out.println("Note: Number of Iterations=" +iter);
                returnArray[0] = x;
                returnArray[1] = fx;
                return returnArray;
            }
            // A parabolic step is tried only when the step before last exceeded tol1.
            if (Math.abs(e) > tol1) {
                // Parabola through (x, fx), (w, fw) and (v, fv); p / q is the step from x to its
                // vertex.
                r = (x - w) * (fx - fv);
                q = (x - v) * (fx - fw);
                
                p = (x - v) * q - (x - w) * r;
                q = 2.0 * (q - r);
                // The sign moves into p so that q is nonnegative.
                if (q > 0.0) p = -p;
                q = Math.abs(q);
                etemp = e;
                e = d;
                
                // The parabola is rejected if its step is not under half the step before last, or
                // if the vertex lies outside (a, b). The method then falls back to a golden step
                // into the larger segment.
                if (Math.abs(p) >= Math.abs(0.5 * q * etemp) || p <= q * (a - x) || p >= q * (b - x)) {
                    d = CGOLD * (e = (x >= xm ? a - x : b - x));
                } else {
                    d = p / q;
                    u = x + d;
                    // Never evaluate within tol2 of a bound; step tol1 toward the midpoint
                    // instead.
                    if (u - a < tol2 || b - u < tol2) {
                        d = Sign(tol1, xm - x);
                    }
                }
            } else {
                d = CGOLD * (e = (x >= xm ? a - x : b - x));
            }
            // Steps shorter than tol1 are widened to tol1, because closer points cannot be told
            // apart.
            u = (Math.abs(d) >= tol1 ? x + d : x + Sign(tol1, d));
            fu = function.getFuncVal(u);
            // u is the new best point, so x becomes the bound on the far side. The history shifts
            // so that x is the best point, w the second best, and v the previous w.
            if (fu <= fx) {
                if (u >= x) {
                    a = x;
                } else {
                    b = x;
                }
                v = w; w = x; x = u;
                fv = fw; fw = fx; fx = fu;
            } else {
                // u is worse, so it becomes a bound, and it may replace w or v as a fallback
                // point.
                if (u < x) {
                    a = u;
                } else {
                    b = u;
                }
                if (fu <= fw || w == x) {
                    v = w; w = u;
                    fv = fw; fw = fu;
                } else if (fu <= fv || v == x || v == w) {
                    v = u;
                    fv = fu;
                }
            }
        }
            // ITMAX reached: the current best is returned with no sign that it has not converged.
            returnArray[0] = x;
            returnArray[1] = fx;
            return returnArray;
    }
    /**
     * This method can be used when the interval of values to be considered
     * when searching for the extremum of the function is not known.
     * The search for the interval starts at 0.
     * 
     * @return The point of the extremum and the function value there
     */
    public double[] getExtremum() 
                                        throws MAEFunctionValueNotDefinedException{
        double[] brackets = new double[2];
        try{
            brackets = getBrackets(0.0);
        } catch (MAELineSearchBracketNotFoundException bnfException) {
            // no interval can be formed, so report the bracket search failure
            throw new IllegalArgumentException("No valid brackets can be found from 0.0", bnfException);
        }
        return getExtremum(brackets[0], brackets[1]);
    }
    /**
     * This method can be used when the interval of values to be considered
     * when searching for the extremum of the function is not known.
     * A bound must be known to be able to invoke this method, together
     * with an indicator of which side of the interval it is.
     * 
     * @param bound Point from which to start
     * @param upperOrLower True if the bound is the upper bound, False when
     *          it is the lower bound
     * @return The point of the extremum and the function value there
     */
    public double[] getExtremum(double bound, boolean upperOrLower) 
                                        throws MAEFunctionValueNotDefinedException{
        double[] brackets = new double[2];
        try{
            brackets = getBrackets(bound, upperOrLower);
        } catch (MAELineSearchBracketNotFoundException bnfException) {
            // no interval can be formed, so report the bracket search failure
            throw new IllegalArgumentException("No valid brackets can be found from " + bound, bnfException);
        }
        return getExtremum(brackets[0], brackets[1]);
    }

    /**
     * This function identifies the Minimum and Maximum of the function from
     * the given point and then returns the interval of values to be 
     * considered.
     * Currently only one set of brackets encompassing the Minimum or Maximum
     * is returned. Hence if the given function has more than 1 Extremum 
     * points, only the one that can be reached from the starting point 
     * provided is retrieved as output.
     * 
     * @param startpoint Point from which to start
     * @return
     */
    private double[] getBrackets(double startpoint) 
                            throws MAELineSearchBracketNotFoundException,
                                    MAEFunctionValueNotDefinedException {
        double[] brackets = new double[2];
        double a = startpoint;
        double fa = function.getFuncVal(a);
        // The probe uses a, a + STEP and their midpoint. A midpoint lower than both ends brackets
        // a minimum.
        double c = a + STEP;
        double fc = function.getFuncVal(c);
        double b = ((a + c)/2);
        double fb = function.getFuncVal(b);
        if((fb < fa) && (fb < fc)) {
            brackets[0] = a;
            brackets[1] = c;
            return brackets;
        } else if((fb > fa) && (fb < fc)) { // Look in direction a
            return getBrackets(b, true);
        } else if((fb < fa) && (fb > fc)) { // Look in direction c
            return getBrackets(b, false);
        } else {
            // A flat probe, or one where the midpoint is a local maximum, cannot be resolved.
            throw new MAELineSearchBracketNotFoundException("No valid brackets can be found!");
        }
    }
    /**
     * This function helps with the calculation of the Extremum Bound 
     * intervals.
     * @param startpoint
     * @param upperOrLower
     * @return
     * @throws MAELineSearchBracketNotFoundException
     */
    private double[] getBrackets(double startpoint, boolean upperOrLower) 
                            throws   MAELineSearchBracketNotFoundException,
                                    MAEFunctionValueNotDefinedException {
    	// c stays fixed while a moves outward; after 30 steps the offset is about 1.86e6.
    	int MAXITER = 30;
        double[] brackets = new double[2];
    	int searchDir;
        if(upperOrLower) {
        	searchDir = -1;
        } else {
        	searchDir = 1;
        }
        double a, b, c, fa, fb, fc;

        c = startpoint;
        fc = function.getFuncVal(c);

        int i;
        for(i =1; i <= MAXITER; i++) {
            a = c + searchDir * Math.pow(STEP, i);
            fa = function.getFuncVal(a);
            b = (a + c)/2;
            fb = function.getFuncVal(b);
            if((fb < fa) && (fb < fc)) {
                brackets[0] = (a<c) ? a : c;
                brackets[1] = (a>c) ? a : c;
                return brackets;
            } else if(fa > fc && fb > fc) {
                if(upperOrLower) {
                    throw new java.lang.IllegalArgumentException("The upperbound " + c + " happens to be the extremum point");
                } else {
                    throw new java.lang.IllegalArgumentException("The lowerbound " + c + " happens to be the extremum point");
                }
            }
        }
        throw new MAELineSearchBracketNotFoundException("No valid brackets could be found!");
    }
    /**
     * Returns |a| with the sign of b; b = 0 counts as positive.
     */
    private double Sign(double a, double b) {
        return (b >= 0.0 ? Math.abs(a) : -Math.abs(a));
    }
}
