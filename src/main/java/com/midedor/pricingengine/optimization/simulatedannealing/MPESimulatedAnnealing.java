package com.midedor.pricingengine.optimization.simulatedannealing;

import java.util.Arrays;
import java.util.Random;

/**
 * A Simulated Annealing Optimizer class.
 */
public class MPESimulatedAnnealing {
	// the objective function
	private MPESAObjFunction func;
	// A parameter tuned by users: the maximum number of function evaluations.
	// The larger it is, the more close the algorithm may approach the global
	// optima, at the cost of a longer running time, and vice versa.
	private int maxIt;
	// number of changes of state / temperature
	private int numOfIters;
	// number of random explorations at each point
	private int numOfCycles;
	// the total number of func evaluations
	private int totOfFuncEval;
	// initial temperature
	private double t0;
	// system temperature at the current stage
	private double t;
	// current function value
	private double y;
	// best function value found during search
	private double yBest;
	private double[] xNew;

	// current point. We use a seperate array x to store the current point. From
	// the aspect of computer speed, it is better to simply set it as xNew[]. By
	// doing so, when accepted, no data move will be needed. But in the present
	// program I want to make clear the meaning of every variable.
	private double[] x;

	// best point found during search
	private double[] xBest;
	// the lower bound of all dimensions and the step length of each dimension
	// for continuous variables.
	private double[] lowerBounds, upperBounds, cStepLen;
	// the same vars as above but for integer variables
	private int[] lowerIntBounds, upperIntBounds, iStepLen;
	// stepLen for discrete valued variables. The step len is defined to be the
	// number of indexes by which we jump; whereas for the others, the step len
	// is the absolute value added.
	private int[] dStepLen;
	// random number generator
	private Random rand;
	// total dimension of the function
	private int dimension;
	// the no. of continuous, discrete, integer, and boolean variables.
	private int continuDim, discreteDim, integerDim, booleanDim;
	// the set of constraints imposed on discrete valued variables. The set
	// elements are stored as double. Each array element contains the valid
	// numbers for one discrete variable, and must be sorted in the increasing
	// order.
	private Object[] discreteVarConstraints;

	// FLAGS
	private static final boolean DEBUG = true;

	/**
	 * A complete constructor
	 * @param function MPESAObjFunction 
	 * @param maxIterations int
	 * @throws MPESAFunctionNotDefinedException
	 */
	public MPESimulatedAnnealing(MPESAObjFunction function, int maxIterations)
			throws MPESAFunctionNotDefinedException {
		this.func = function;
		this.maxIt = maxIterations;
		// Coordinates are laid out as continuous, then discrete, then integer, then boolean. Every
		// index test in this class relies on that order.
		dimension = func.getDimension();

		// number of state changes= the highest of
		// (a) a certain minimum no. (BUT it may not be relevant to
		// dimensionality. This minimum will be the one for a one-dim case.)
		// and (b) a certain multiple of the dimensionality
		this.numOfIters = Math.max(20, 5 * dimension);

		// This number might also be a user-tunable constant.
		numOfCycles = 20;

		this.totOfFuncEval = 0;
		// no. of different types of variables
		continuDim = func.getContinuVarDim();
		discreteDim = func.getDicreteVarDim();
		integerDim = func.getIntegerVarDim();
		booleanDim = func.getBooleanVarDim();

		// Bound and step arrays stay null for an absent type. Every access is guarded by the same
		// dimension count.
		if (continuDim > 0) {
			cStepLen = new double[continuDim];
			lowerBounds = func.getLowerBounds();
			upperBounds = func.getUpperBounds();
			for (int i = 0; i < continuDim; i++)
				cStepLen[i] = upperBounds[i] - lowerBounds[i]; // initial step =
																// range
		}
		if (discreteDim > 0) {
			dStepLen = new int[discreteDim];
			discreteVarConstraints = func.getDiscreteVarConstraints();
			for (int i = 0; i < discreteDim; i++)
				dStepLen[i] = ((double[]) discreteVarConstraints[i]).length;
		}
		if (integerDim > 0) {
			iStepLen = new int[integerDim];
			lowerIntBounds = func.getLowerIntBounds();
			upperIntBounds = func.getUpperIntBounds();
			for (int i = 0; i < integerDim; i++)
				iStepLen[i] = upperIntBounds[i] - lowerIntBounds[i]; // initial
																		// step=
																		// range
		}

		// Seeded from the clock, so two runs generally follow different paths.
		rand = new Random(System.currentTimeMillis());

		// This must come after the bounds, sets and rand are set up, because genNewPoint reads
		// them all.
		genNewPoint();
		x = new double[dimension];
		System.arraycopy(xNew, 0, x, 0, dimension);
		// This first evaluation is not counted in totOfFuncEval.
		y = func.getFuncVal(x);

		xBest = new double[dimension];
		System.arraycopy(x, 0, xBest, 0, dimension);
		yBest = y;
		
		if (DEBUG) {
			System.out.print("The randomly chosen first point:  x=");
			for (int i = 0; i < dimension; i++)
				System.out.print(" " + x[i]);
			System.out.println();
			System.out.println("Function value at the first point:  y= " + y);
		}
	}
	
	/**
	 * methods to get the best result when calling of this class is over.
	 * @return double[]
	 */
	public double[] getOptXVal(){ return xBest; }
	
	/**
	 * 
	 * @return double
	 */
	public double getOptFuncVal(){ return yBest; }

	/**
	 * 
	 * @throws MPESAFunctionNotDefinedException
	 */
	public void optimize() throws MPESAFunctionNotDefinedException {
		// ==============温熔过程 ===================
		melting(); // sets the initial system temperature

		// the melting process may generate a good starting point, and we use
		// that as the point to begin the real annealing.
		System.arraycopy(xBest, 0, x, 0, dimension);
		// Annealing starts from the best point seen during melting, not from the last sample.
		y = yBest;

		if (DEBUG) {
			System.out.println("The initial annealing temperature:  t0= " + t0);
			System.out.print("The initial annealing point:        x=  ");
			for (int i = 0; i < dimension; i++)
				System.out.print(" " + x[i]);
			System.out.println();
			System.out
					.println("Function value at this point:       y=  " + y);
		}
		// ==============模拟退火 ===================
		try {
			// A budget overrun ends the search early. xBest and yBest still hold the best point
			// found so far.
			annealing();
		} catch (MPESATooManyFuncEvalException e) {
			System.out.println(e.getMessage());
		}
		
		if (DEBUG) {
			System.out.println("The final system temperature:   t=  " + t);
		}
	}

	/**
	 * 退温溶解 Melting (set the initial annealing temperature t0)
	 * 
	 * @return double
	 * @throws MPESAFunctionNotDefinedException
	 */
	private double melting() throws MPESAFunctionNotDefinedException {
		// the constant m
		double multiplier = 1.443; // about 1/ln2
		double dfMax = 0;

		// similar to a mini-run, we seek to get an idea of the magnitude of
		// function change
		for (int i = 0; i < numOfIters; i++) {
			genNewPoint();
			double yNew = func.getFuncVal(xNew);
			totOfFuncEval++;

			// minimization problem
			double c = yNew - y;
			// c is measured against y of the starting point, which melting never changes. Only
			// increases count.
			if (c > 0)
				dfMax = c > dfMax ? c : dfMax;

			if (yNew < yBest) // global optimum changes
			{
				System.arraycopy(xNew, 0, xBest, 0, dimension);
				yBest = yNew;
			}
		}

		if (DEBUG)
			System.out
					.println("During melting the maximum function value increase:  dfMax= "
							+ dfMax);

		// according to the Metropolis rule, 
		// exp(-dE/kt) = P
		// We may regard the function changes as changes in energy; so
		// t= -dfMax/ln(P_0)
		// With t0= m*dfMax the largest observed increase is accepted with
		// P_0= exp(-1/m), about 1/2.
		double temp = multiplier * dfMax;
		// Worked example: dfMax=10 gives t0=14.43, so a rise of 10 is accepted with
		// exp(-10/14.43), about 0.5. If no sample rose above y, dfMax stays 0 and t0=0. Then no
		// uphill move is accepted, and annealing ends after one round.
		t = temp;
		t0 = temp;
		return temp;
	}

	/**
	 * 循环的模拟退火过程
	 */
	private double annealing() throws MPESATooManyFuncEvalException,
			MPESAFunctionNotDefinedException {
		boolean over = false;
		int iters = 1;
		// here we could simply use a loop according to t, or a number N, since
		// t is a function of index i we will be able to do so. Here I still use
		// these two conditions.
		while (!over) {
			// equilibrate will sufficiently explore around the current point.
			equilibrate(t);
			// a schedule to cool down the system
			annealingSchedule(iters++);
			// freezing point. The constant may be further parameterized.
			if (t < 1.0E-8) {
				if (DEBUG)
					System.out
							.println("t reaches the freezing temperature");
				over = true;
			}
		}

		return t;
	}

	/**
	 * reach an equilibrium state
	 * @param t double
	 * @throws MPESATooManyFuncEvalException
	 * @throws MPESAFunctionNotDefinedException
	 */
	private void equilibrate(double t) throws MPESATooManyFuncEvalException,
			MPESAFunctionNotDefinedException {
		for (int i = 0; i < numOfIters; i++) {
			cycles();
		}
	}

	/**
	 * Neighborhood exploration,
	 * which includes adjusting the step length.
	 * @throws MPESATooManyFuncEvalException
	 * @throws MPESAFunctionNotDefinedException
	 */
	private void cycles()
			throws MPESATooManyFuncEvalException,
			MPESAFunctionNotDefinedException {
		// for every coordinate of the point dimension, we define its stepLen
		final double acceptedRatio = .6; // optimal ratio, or target
		// acceptance ratio. Tunable.
		final double stepLenFactor = 2.0; // adaptive step extention factor,
											// tunable
		int[] acceptedTimes = new int[dimension]; // store the
		// acceptance
		// frequency
		// each
		// coordinate/discrete/integer/boolean

		for (int i = 0; i < numOfCycles; i++) {
			// Explore neighborhood and accumulate the acceptance freq
			for (int j = 0; j < dimension; j++) // we only change one coor at
			// each time
			{
				// Form one new state, which differs from the previous one at
				// only one coordinate. All other coordinates remain as that of
				// the previous state.
				for (int k = 0; k < dimension; k++) {
					// Only coordinate j changes; every other coordinate is copied from x.
					if (k == j) {
						if (continuDim > 0 && k < continuDim) { // continuous
																// variable
							xNew[k] = x[k] + (2 * rand.nextDouble() - 1)
									* cStepLen[k];
							// An out-of-range proposal is not clamped; it is redrawn uniformly
							// over the whole range.
							if (xNew[k] < lowerBounds[k]
									|| xNew[k] > upperBounds[k])
								xNew[k] = lowerBounds[k]
										+ (upperBounds[k] - lowerBounds[k])
										* rand.nextDouble();
						} else if (discreteDim > 0 && k >= continuDim
								&& k < continuDim + discreteDim) {
							// discrete-valued variable
							double[] discreteSet = (double[]) discreteVarConstraints[k
									- continuDim];
							// Arrays.binarySearch needs the set sorted in increasing order, and
							// x[k] must be an exact element of it. Here x[k] only ever comes from
							// this set. The offset is truncated toward zero, so a step of 5 gives
							// -4..4 and a step of 1 gives 0.
							int index = Arrays.binarySearch(discreteSet, x[k])
									+ (int) ((2 * rand.nextDouble() - 1) * dStepLen[k
											- continuDim]);

							// An offset index that leaves the set is replaced by a uniformly
							// random element.
							if (index < 0 || index >= discreteSet.length) {
								// then take a random place at discreteSet[]
								index = rand.nextInt(discreteSet.length);
							}
							xNew[k] = discreteSet[index];
						} else if (integerDim > 0 && k >= continuDim
								+ discreteDim && k < continuDim + discreteDim
								+ integerDim) {
							// integer variable
							int index = k - continuDim - discreteDim;
							xNew[k] = x[k]
									+ (int) ((2 * rand.nextDouble() - 1) * iStepLen[index]);

							if (xNew[k] < lowerIntBounds[index]
									|| xNew[k] > upperIntBounds[index])
								xNew[k] = lowerIntBounds[index]
										+ (int) ((upperIntBounds[index] - lowerIntBounds[index] + 1) * rand
												.nextDouble());
						} else if (booleanDim > 0
								&& k >= continuDim + discreteDim + integerDim) {
							// Boolean var
							xNew[k] = 1 - x[k];
						}
					} else
						xNew[k] = x[k];
				}

				double yNew = func.getFuncVal(xNew);
				totOfFuncEval++;
				// The count includes the melting evaluations. The evaluation that reaches maxIt is
				// discarded, and its point is never compared or accepted.
				if (totOfFuncEval >= maxIt)
					throw new MPESATooManyFuncEvalException();

				// Only strictly lower values take this branch. An equal value goes to the
				// Metropolis rule, where exp(0)=1 always accepts it when t>0.
				if (yNew < y) // accept new state
				{
					System.arraycopy(xNew, 0, x, 0, dimension);

					y = yNew; // accept new state (minimization problem)
					acceptedTimes[j]++;

					if (yNew < yBest) { // if lower, it becomes the new global
										// optimum
						System.arraycopy(xNew, 0, xBest, 0, dimension);
						yBest = yNew;
					}
				} else { // Metropolis rule
					double p = Math.exp(-(yNew - y) / t);
					if (p > rand.nextDouble()) {
						System.arraycopy(xNew, 0, x, 0, dimension);
						y = yNew;
						acceptedTimes[j]++;
					}
				}
			}
		}
		// adjust the step length when a certain number of changes of state are
		// finished
		for (int i = 0; i < dimension - booleanDim; i++) {
			// Each coordinate gets numOfCycles (20) trials. 16 accepts gives ratio 0.8 and factor
			// 1+2*0.2/0.4=2, so the step doubles. 4 accepts gives ratio 0.2 and the step halves.
			// Between 0.4 and 0.6 the step is unchanged. Boolean coordinates are skipped because
			// they have no step.
			double ratio = (double) acceptedTimes[i] / numOfCycles;
			if (ratio > acceptedRatio) {
				if (continuDim > 0 && i < continuDim) {
					cStepLen[i] = cStepLen[i]
							* (1 + stepLenFactor * (ratio - acceptedRatio)
									/ (1.0 - acceptedRatio));
					// A continuous step never exceeds the full range.
					if (cStepLen[i] > upperBounds[i] - lowerBounds[i])
						cStepLen[i] = upperBounds[i] - lowerBounds[i];
				} else if (discreteDim > 0 && i >= continuDim
						&& i < continuDim + discreteDim) {
					int n = i - continuDim;
					// Integer truncation can drive a step to 0. A step of 0 is never grown again,
					// since the growth only multiplies it.
					dStepLen[n] = (int) (dStepLen[n] * (1 + stepLenFactor
							* (ratio - acceptedRatio) / (1.0 - acceptedRatio)));
					if (dStepLen[n] > ((double[]) discreteVarConstraints[n]).length)
						dStepLen[n] = ((double[]) discreteVarConstraints[n]).length;
				} else if (integerDim > 0 && i >= continuDim + discreteDim) {
					int n = i - continuDim - discreteDim;
					iStepLen[n] = (int) (iStepLen[n] * (1 + stepLenFactor
							* (ratio - acceptedRatio) / (1.0 - acceptedRatio)));
					if (iStepLen[n] > upperIntBounds[n] - lowerIntBounds[n])
						iStepLen[n] = upperIntBounds[n] - lowerIntBounds[n];
				}
			} else if (ratio < 1.0 - acceptedRatio) {
				if (continuDim > 0 && i < continuDim)
					cStepLen[i] = cStepLen[i]
							/ (1 + stepLenFactor
									* (1.0 - acceptedRatio - ratio)
									/ (1.0 - acceptedRatio));
				else if (discreteDim > 0 && i >= continuDim
						&& i < continuDim + discreteDim) {
					int n = i - continuDim;
					dStepLen[n] = (int) (dStepLen[n] / (1 + stepLenFactor
							* (1.0 - acceptedRatio - ratio) / (1.0 - acceptedRatio)));
				} else if (integerDim > 0 && i >= continuDim + discreteDim) {
					int n = i - continuDim - discreteDim;
					iStepLen[n] = (int) (iStepLen[n] / (1 + stepLenFactor
							* (1.0 - acceptedRatio - ratio) / (1.0 - acceptedRatio)));
				}
			}
		}

	}

	/**
	 * 退温速率
	 * @param iters int
	 */
	private void annealingSchedule(int iters) {
		// exponential cooling: t = t0 / e^(1 + iters * tScale)
		double tScale = 1.0; // the scale may be parameterized
		// With iters starting at 1, the first round already runs at t0/e^2. With t0=14.43, t drops
		// below 1.0E-8 once 1+iters > ln(1.443e9), about 21.1, so annealing stops after about 21
		// equilibrate rounds.
		t = t0 / Math.exp(1 + iters * tScale);
	}

	/**
	 * generate a completely new point
	 */
	private void genNewPoint() {
		// A fresh array is created on every call.
		xNew = new double[dimension];

		for (int i = 0; i < dimension; i++) {
			if (continuDim > 0 && i < continuDim) {
				xNew[i] = lowerBounds[i] + (upperBounds[i] - lowerBounds[i])
						* rand.nextDouble();
			} else if (discreteDim > 0 && i >= continuDim
					&& i < continuDim + discreteDim) {
				int j = i - continuDim;
				int len = ((double[]) discreteVarConstraints[j]).length;
				xNew[i] = ((double[]) discreteVarConstraints[j])[rand.nextInt(len)];
			} else if (integerDim > 0 && i >= discreteDim + continuDim
					&& i < integerDim + discreteDim + continuDim) {
				int j = i - continuDim - discreteDim;

				xNew[i] = lowerIntBounds[j]
						+ (int) ((upperIntBounds[j] - lowerIntBounds[j] + 1) * rand
								.nextDouble());
			} else {
				// A boolean coordinate is drawn as 0 or 1.
				xNew[i] = rand.nextInt(2);
			}
		}
	}

}
