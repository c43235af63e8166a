/*
 * Links of the binomial models, shared by MAELogisticRegressionSolver (libmae, regression.c) and
 * MAELogisticModelCalculator (libMAEglint7d, logistic.c): link 0 logit, 1 probit, 2 log-log.
 */
#ifndef MAE_BINOMIAL_H
#define MAE_BINOMIAL_H

#include <float.h>
#include <math.h>
#include <gsl/gsl_cdf.h>
#include <gsl/gsl_randist.h>

/* Inverse link F(eta), kept inside (0, 1). */
static inline double linkInverse(int link, double eta)
{
	double pi;
	if (link == 1) pi = gsl_cdf_ugaussian_P(eta);
	else if (link == 2) pi = exp(-exp(-eta));
	else pi = 1.0 / (1.0 + exp(-eta));
	return pi < DBL_EPSILON ? DBL_EPSILON : (pi > 1.0 - DBL_EPSILON ? 1.0 - DBL_EPSILON : pi);
}

/* dF/deta, kept above 0. */
static inline double linkDerivative(int link, double eta)
{
	double d;
	if (link == 1) d = gsl_ran_ugaussian_pdf(eta);
	else if (link == 2) d = exp(-eta - exp(-eta));
	else d = exp(-fabs(eta)) / ((1.0 + exp(-fabs(eta))) * (1.0 + exp(-fabs(eta))));
	return d < DBL_EPSILON ? DBL_EPSILON : d;
}

static inline double linkFunction(int link, double pi)
{
	if (link == 1) return gsl_cdf_ugaussian_Pinv(pi);
	if (link == 2) return -log(-log(pi));
	return log(pi / (1.0 - pi));
}

/* a log(a / b), 0 for a = 0: a term of the binomial deviance */
static inline double ylogy(double a, double b)
{
	return a > 0.0 ? a * log(a / b) : 0.0;
}

#endif
