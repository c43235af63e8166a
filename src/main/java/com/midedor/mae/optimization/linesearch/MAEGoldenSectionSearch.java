/*
 * Minimizes a one-variable function by golden-section search. getExtremum first tries to shrink
 * the caller's interval [a, b] using a bracket found by stepping outward from a. It then cuts the
 * interval at golden-ratio points, keeping the side with the lower value and reusing one interior
 * evaluation per cut, until the width reaches the tolerance or the iteration limit is passed.
 */
package com.midedor.mae.optimization.linesearch;

import com.midedor.mae.optimization.common.MAEFunctionValueNotDefinedException;
import com.midedor.mae.optimization.common.MAEUnivariateObjectiveFunctionIF;

public class MAEGoldenSectionSearch implements MAELineSearchIF {
	private com.midedor.mae.optimization.common.MAEUnivariateObjectiveFunctionIF function;
	private double tolerence;
	private int maxIteration;
	/**
	 * Golden ratio: its powers are the growing step lengths of the bracket walk, and its
	 * reciprocal 0.618 is the cut fraction.
	 */
	private final double r = 1.618033988749895;
	private final boolean DEBUG = false;
	
	public MAEGoldenSectionSearch(com.midedor.mae.optimization.common.MAEUnivariateObjectiveFunctionIF func) {
		this.setAttributes(func, 100, 0.00000001);
	}
	
	public MAEGoldenSectionSearch(com.midedor.mae.optimization.common.MAEUnivariateObjectiveFunctionIF func, int maxIter, double tol) {
		this.setAttributes(func, maxIter, tol);
	}
	
	public double[] getExtremum(double a, double b) 
        throws MAEFunctionValueNotDefinedException {
		
		double[] newBracket = new double[2];
		
		newBracket[0] = a;
		newBracket[1] = b;
		
		// Narrow the interval to the bracket found around a, if it lies inside
		newBracket = getBracket(a);
		if( (newBracket[1]<b) && (newBracket[1]>=a) ) {
			b = newBracket[1];
		}
		if( (newBracket[0]>a) && (newBracket[0]<=b) ) {
			a = newBracket[0];
		}
		
		double interval = b - a;
		double leftBound = a;
		double rightBound = b;
		double fx1 = 0, fx2 = 0;
		double returnMax[] = new double[2];
		
		int k = 0; //No. of iterations
		
		// x1 and x2 sit 0.382 and 0.618 of the way across, so for [0, 10] they are 3.82 and 6.18.
		double goldSection = 0.6180339887498949 * interval;
		double x1 = rightBound - goldSection;
		double x2 = leftBound + goldSection;
		k++;
		
		fx1 = function.getFuncVal(x1);
		fx2 = function.getFuncVal(x2);
		// A larger value at x1 puts the minimum right of x1, so the left end moves up; otherwise
		// the right end moves down to x2.
		if(fx1>fx2) {
			leftBound = x1;
		} else {
			rightBound = x2;
		}
		
		interval = rightBound - leftBound;
		while( (interval > tolerence) && (k <= maxIteration) ) {
			goldSection = 0.6180339887498949 * interval;
			// Because 0.618 squared is 0.382, the kept interior point lands on a new cut point, so
			// each pass needs one evaluation: [0, 10] becomes [3.82, 10], old x2 6.18 becomes x1,
			// and the new x2 is 7.64.
			if(fx1 > fx2) {
				x1 = x2;
				x2 = leftBound + goldSection;
				fx1 = fx2;
				fx2 = function.getFuncVal(x2);
			} else {
				x2 = x1;
				x1 = rightBound - goldSection;
				fx2 = fx1;
				fx1 = function.getFuncVal(x1);
			}
			k++;
			if(fx1 > fx2) {
				leftBound = x1;
			} else {
				rightBound = x2;
			}
			interval = rightBound - leftBound;
		}
		// The right end, not the midpoint, is returned, and its value costs one extra evaluation.
		returnMax[0] = rightBound;
		returnMax[1] = function.getFuncVal(returnMax[0]);
		return returnMax;
	}
	// Gets the closest bracket around the given point
	private double[] getBracket(double startPoint) 
            throws MAEFunctionValueNotDefinedException{
		double a = startPoint, fa = 0, fb = 0, fc = 0;
		// NaN ends, kept when no bracket is found, fail every test in getExtremum, so [a, b] stays.
		double[] brac = {Double.NaN, Double.NaN};
		double c = a + r;
		double b = ((a+c)/2);

		fa = function.getFuncVal(a);
		fb = function.getFuncVal(b);
		fc = function.getFuncVal(c);

		// A middle value below both ends brackets a minimum; from start 0 the points are 0, 0.809
		// and 1.618.
		if( fa > fb && fb < fc) {
			brac[0] = (a<c) ? a : c;
			brac[1] = (a>c) ? a : c;
		} else if(fa < fb && fb < fc) { // Look in direction a
		try {
				brac = getBracket(b, true);
			} catch(MAELineSearchBracketNotFoundException ex) {
				ex.printStackTrace();
			}
		} else if(fa >= fb && fb >= fc) { // Look in direction c
			try {
				brac = getBracket(b, false);
			} catch(MAELineSearchBracketNotFoundException ex) {
				ex.printStackTrace();
			}
		}
		return brac;
	}
	
	// Returns bracket on the basis of the given input point and the search direction.
	private double[] getBracket(double startPoint, boolean id) throws MAELineSearchBracketNotFoundException, MAEFunctionValueNotDefinedException {
		int maxLoop = 50;
		double a = startPoint, b1 = startPoint, fa = 0, fb = 0, fc = 0;
		double[] brac = new double[2];
		int searchDir = (id) ? -1 : 1; // id = true stands for deminish and false stands for increase
		
		fa = function.getFuncVal(a);
		// Each step starts from the previous far point, so the distances stepped grow as 1.618,
		// 2.618, 4.236 and so on.
		for(int i = 1; i <= maxLoop; i++) {
			double c = a + searchDir * Math.pow(r, i);
			double b = (a+c)/2;
			fb = function.getFuncVal(b);
			fc = function.getFuncVal(c);
			if(fb < fa && fb < fc) {
				brac[0] = (a < c) ? a : c;
				brac[1] = (a > c) ? a : c;
				return brac;
			} else if (fa < fb) {
				brac[0] = (b1 < b) ? b1 : b;
				brac[1] = (b1 > b) ? b1 : b;
				return brac;
			}
			a = c;
			fa = fc;
			b1 = b;
		}
		throw new MAELineSearchBracketNotFoundException();
	}
	
	private void setAttributes(com.midedor.mae.optimization.common.MAEUnivariateObjectiveFunctionIF func, int maxIter, double tol) {
		function = func;
		maxIteration = maxIter;
		tolerence = tol;
	}
}
