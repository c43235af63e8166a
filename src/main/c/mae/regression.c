/*
 * Library mae: the native solves of the regression solvers
 *   com.midedor.mae.regression.mlr.MAELinearRegressionSolver.RWSolve()
 *   com.midedor.mae.regression.logistic.MAELogisticRegressionSolver.RWSolve()
 * Inputs and results are the solvers' instance fields, read and written by name.
 * Least squares through GSL (column-balanced truncated SVD).
 */
#include <jni.h>
#include <math.h>
#include <float.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>
#include <gsl/gsl_errno.h>
#include <gsl/gsl_multifit.h>
#include <gsl/gsl_blas.h>
#include <gsl/gsl_cdf.h>
#include "binomial.h"

#define REG_EXCEPTION "com/midedor/mae/regression/common/MAERegressionException"
/* singular values below this fraction of the largest make the system singular */
#define SINGULAR_TOL 1.0e-10
#define IRLS_MAX_ITER 100
#define IRLS_EPS 1.0e-14

static jint getInt(JNIEnv *env, jobject obj, const char *name)
{
	return (*env)->GetIntField(env, obj, (*env)->GetFieldID(env, (*env)->GetObjectClass(env, obj), name, "I"));
}

static void setInt(JNIEnv *env, jobject obj, const char *name, jint v)
{
	(*env)->SetIntField(env, obj, (*env)->GetFieldID(env, (*env)->GetObjectClass(env, obj), name, "I"), v);
}

static void setDouble(JNIEnv *env, jobject obj, const char *name, double v)
{
	(*env)->SetDoubleField(env, obj, (*env)->GetFieldID(env, (*env)->GetObjectClass(env, obj), name, "D"), v);
}

static jboolean getBool(JNIEnv *env, jobject obj, const char *name)
{
	return (*env)->GetBooleanField(env, obj, (*env)->GetFieldID(env, (*env)->GetObjectClass(env, obj), name, "Z"));
}

static jobject getObject(JNIEnv *env, jobject obj, const char *name, const char *sig)
{
	return (*env)->GetObjectField(env, obj, (*env)->GetFieldID(env, (*env)->GetObjectClass(env, obj), name, sig));
}

/* Copies a double[] field into v[0..n-1]; entries the array lacks get def. */
static void getDoubles(JNIEnv *env, jobject obj, const char *name, double *v, int n, double def)
{
	jdoubleArray a = (jdoubleArray) getObject(env, obj, name, "[D");
	int len = a == NULL ? 0 : (*env)->GetArrayLength(env, a);
	int i;
	if (len > n) len = n;
	if (len > 0) (*env)->GetDoubleArrayRegion(env, a, 0, len, v);
	for (i = len; i < n; i++) v[i] = def;
}

static void getInts(JNIEnv *env, jobject obj, const char *name, int *v, int n, int def)
{
	jintArray a = (jintArray) getObject(env, obj, name, "[I");
	int len = a == NULL ? 0 : (*env)->GetArrayLength(env, a);
	int i;
	if (len > n) len = n;
	if (len > 0) (*env)->GetIntArrayRegion(env, a, 0, len, (jint *) v);
	for (i = len; i < n; i++) v[i] = def;
}

static int arrayLength(JNIEnv *env, jobject obj, const char *name, const char *sig)
{
	jarray a = (jarray) getObject(env, obj, name, sig);
	return a == NULL ? 0 : (*env)->GetArrayLength(env, a);
}

/* Writes v into the double[] field, replacing the array when it is missing or too short. */
static void putDoubles(JNIEnv *env, jobject obj, const char *name, const double *v, int n)
{
	jfieldID f = (*env)->GetFieldID(env, (*env)->GetObjectClass(env, obj), name, "[D");
	jdoubleArray a = (jdoubleArray) (*env)->GetObjectField(env, obj, f);
	if (a == NULL || (*env)->GetArrayLength(env, a) < n) {
		a = (*env)->NewDoubleArray(env, n);
		(*env)->SetObjectField(env, obj, f, a);
	}
	(*env)->SetDoubleArrayRegion(env, a, 0, n, v);
}

static void throwRegression(JNIEnv *env, const char *msg)
{
	jclass c = (*env)->FindClass(env, REG_EXCEPTION);
	if (c != NULL) (*env)->ThrowNew(env, c, msg);
}

/* Dense n x p observation matrix from the first numberOfNonZeroElements triplets; NULL (and a
 * thrown exception) on an index outside the matrix. */
static gsl_matrix *observationMatrix(JNIEnv *env, jobject obj, int n, int p)
{
	int nnz = getInt(env, obj, "numberOfNonZeroElements");
	int k, *rows, *cols;
	double *vals;
	gsl_matrix *X;
	if (nnz > arrayLength(env, obj, "observationMatrixValues", "[D"))
		nnz = arrayLength(env, obj, "observationMatrixValues", "[D");
	if (nnz < 0) nnz = 0;
	rows = malloc((nnz + 1) * sizeof(int));
	cols = malloc((nnz + 1) * sizeof(int));
	vals = malloc((nnz + 1) * sizeof(double));
	getInts(env, obj, "observationMatrixRowIndices", rows, nnz, -1);
	getInts(env, obj, "observationMatrixColumnIndices", cols, nnz, -1);
	getDoubles(env, obj, "observationMatrixValues", vals, nnz, 0.0);
	X = gsl_matrix_calloc(n, p);
	for (k = 0; k < nnz; k++) {
		if (rows[k] < 0 || rows[k] >= n || cols[k] < 0 || cols[k] >= p) {
			gsl_matrix_free(X);
			X = NULL;
			throwRegression(env, "Observation matrix index out of range");
			break;
		}
		gsl_matrix_set(X, rows[k], cols[k], vals[k]);
	}
	free(rows);
	free(cols);
	free(vals);
	return X;
}

/* The debug dump <path>/<nativeFilename>.<dataID>, written when printLevel > 0. */
static FILE *openDump(JNIEnv *env, jobject obj, int printLevel)
{
	char file[4096];
	const char *dir = ".", *name, *id = "out";
	jstring jpath = NULL, jname, jid;
	FILE *fp;
	if (printLevel <= 0) return NULL;
	if (getBool(env, obj, "usingPath")) jpath = (jstring) getObject(env, obj, "path", "Ljava/lang/String;");
	jname = (jstring) getObject(env, obj, "nativeFilename", "Ljava/lang/String;");
	jid = (jstring) getObject(env, obj, "dataID", "Ljava/lang/String;");
	if (jpath != NULL) dir = (*env)->GetStringUTFChars(env, jpath, NULL);
	name = (*env)->GetStringUTFChars(env, jname, NULL);
	if (jid != NULL) id = (*env)->GetStringUTFChars(env, jid, NULL);
	snprintf(file, sizeof(file), "%s/%s.%s", dir, name, id);
	fp = fopen(file, "w");
	if (jpath != NULL) (*env)->ReleaseStringUTFChars(env, jpath, dir);
	(*env)->ReleaseStringUTFChars(env, jname, name);
	if (jid != NULL) (*env)->ReleaseStringUTFChars(env, jid, id);
	return fp;
}

static void dumpInput(FILE *fp, const gsl_matrix *X, const double *y, const double *w, const double *off)
{
	size_t i, j;
	fprintf(fp, "X matrix (%zu x %zu), response, weight, offset:\n", X->size1, X->size2);
	for (i = 0; i < X->size1; i++) {
		for (j = 0; j < X->size2; j++) fprintf(fp, "%g\t", gsl_matrix_get(X, i, j));
		fprintf(fp, "|\t%g\t%g\t%g\n", y[i], w[i], off[i]);
	}
}

/* Weighted least squares of z on X; 1 and a thrown exception if the system is singular. */
static int weightedFit(JNIEnv *env, const gsl_matrix *X, const gsl_vector *w, const gsl_vector *z,
		gsl_vector *c, gsl_matrix *cov, double *chisq)
{
	size_t rank = 0;
	char msg[160];
	gsl_multifit_linear_workspace *work = gsl_multifit_linear_alloc(X->size1, X->size2);
	int status = gsl_multifit_wlinear_tsvd(X, w, z, SINGULAR_TOL, c, cov, chisq, &rank, work);
	gsl_multifit_linear_free(work);
	if (status != GSL_SUCCESS || rank < X->size2) {
		snprintf(msg, sizeof(msg), "Singular regression matrix: rank %zu of %zu predictors", rank, X->size2);
		throwRegression(env, msg);
		return 1;
	}
	return 0;
}

/*
 * Weighted least squares y - offset = X b (no weights means all 1). Sets predictorCoefficients,
 * rss, tss (centred when interceptType is 0), smearingFactors per group, and with retrieveStatSw
 * StandardErrors, TStatistics and two-sided PValueForT on n - p degrees of freedom.
 */
JNIEXPORT jint JNICALL Java_com_midedor_mae_regression_mlr_MAELinearRegressionSolver_RWSolve(JNIEnv *env, jobject obj)
{
	int n = getInt(env, obj, "numberOfObservations");
	int p = getInt(env, obj, "numberOfPredictors");
	int interceptType = getInt(env, obj, "interceptType");
	int groups = getInt(env, obj, "numberOfSFGroups");
	int printLevel = getInt(env, obj, "printLevel");
	int i, j, df = n - p;
	double rss, tss = 0.0, sw = 0.0, zbar = 0.0, mse;
	double *y, *w, *off, *b, *se, *t, *pv, *sum1, *sum2, *sf;
	int *group;
	gsl_matrix *X, *cov;
	gsl_vector *z, *c;
	gsl_vector_view wv;
	FILE *fp;

	gsl_set_error_handler_off();
	if (n <= 0 || p <= 0) {
		throwRegression(env, "No observations or no predictors");
		return 1;
	}
	if (arrayLength(env, obj, "responseValues", "[D") < n) {
		throwRegression(env, "Fewer response values than observations");
		return 1;
	}
	X = observationMatrix(env, obj, n, p);
	if (X == NULL) return 1;
	y = malloc(n * sizeof(double));
	w = malloc(n * sizeof(double));
	off = malloc(n * sizeof(double));
	group = malloc(n * sizeof(int));
	getDoubles(env, obj, "responseValues", y, n, 0.0);
	getDoubles(env, obj, "weightValues", w, n, 1.0);
	getDoubles(env, obj, "offsetValues", off, n, 0.0);
	getInts(env, obj, "sfGroupIndexValues", group, n, 0);
	z = gsl_vector_alloc(n);
	c = gsl_vector_alloc(p);
	cov = gsl_matrix_alloc(p, p);
	for (i = 0; i < n; i++) gsl_vector_set(z, i, y[i] - off[i]);
	wv = gsl_vector_view_array(w, n);
	fp = openDump(env, obj, printLevel);
	if (fp != NULL) dumpInput(fp, X, y, w, off);

	if (weightedFit(env, X, &wv.vector, z, c, cov, &rss) == 0) {
		b = malloc(p * sizeof(double));
		for (j = 0; j < p; j++) b[j] = gsl_vector_get(c, j);
		putDoubles(env, obj, "predictorCoefficients", b, p);

		if (interceptType == 0) {
			for (i = 0; i < n; i++) {
				sw += w[i];
				zbar += w[i] * gsl_vector_get(z, i);
			}
			zbar /= sw;
		}
		for (i = 0; i < n; i++)
			tss += w[i] * (gsl_vector_get(z, i) - zbar) * (gsl_vector_get(z, i) - zbar);
		setDouble(env, obj, "rss", rss);
		setDouble(env, obj, "tss", tss);

		/* smearing factor of group g: sum exp(y) / sum exp(fitted + offset) */
		sum1 = calloc(groups + 1, sizeof(double));
		sum2 = calloc(groups + 1, sizeof(double));
		sf = calloc(groups + 1, sizeof(double));
		for (i = 0; i < n; i++) {
			double fit = off[i];
			for (j = 0; j < p; j++) fit += gsl_matrix_get(X, i, j) * b[j];
			if (group[i] < 0 || group[i] >= groups) continue;
			sum1[group[i]] += exp(y[i]);
			sum2[group[i]] += exp(fit);
		}
		for (j = 0; j < groups; j++)
			sf[j] = (sum1[j] >= DBL_MAX || sum2[j] >= DBL_MAX) ? -1.0 : sum1[j] / sum2[j];
		if (groups > 0) putDoubles(env, obj, "smearingFactors", sf, groups);

		if (fp != NULL) {
			fprintf(fp, "\nCoefficients:\n");
			for (j = 0; j < p; j++) fprintf(fp, "b[%d] = %.12g\n", j, b[j]);
			fprintf(fp, "rss = %.12g\ntss = %.12g\n", rss, tss);
			for (j = 0; j < groups; j++) fprintf(fp, "SmearingFactor[%d] = %.12g\n", j, sf[j]);
		}

		if (getBool(env, obj, "retrieveStatSw")) {
			se = malloc(p * sizeof(double));
			t = malloc(p * sizeof(double));
			pv = malloc(p * sizeof(double));
			mse = df > 0 ? rss / df : NAN;
			for (j = 0; j < p; j++) {
				se[j] = sqrt(mse * gsl_matrix_get(cov, j, j));
				t[j] = b[j] / se[j];
				pv[j] = df > 0 ? 2.0 * gsl_cdf_tdist_Q(fabs(t[j]), df) : NAN;
				if (fp != NULL && printLevel >= 2)
					fprintf(fp, "std_error[%d] = %.12g\tT_Stat = %.12g\tT_Prob = %.12g\n", j, se[j], t[j], pv[j]);
			}
			putDoubles(env, obj, "StandardErrors", se, p);
			putDoubles(env, obj, "TStatistics", t, p);
			putDoubles(env, obj, "PValueForT", pv, p);
			free(se);
			free(t);
			free(pv);
		}
		free(sum1);
		free(sum2);
		free(sf);
		free(b);
	}
	if (fp != NULL) fclose(fp);
	gsl_matrix_free(X);
	gsl_matrix_free(cov);
	gsl_vector_free(z);
	gsl_vector_free(c);
	free(y);
	free(w);
	free(off);
	free(group);
	return (*env)->ExceptionCheck(env) ? 1 : 0;
}

/* eta = X b + offset and the binomial deviance at it */
static double deviance(int link, const gsl_matrix *X, const gsl_vector *b, const double *off,
		const double *y, const double *m, const double *w, double *eta)
{
	size_t i, n = X->size1;
	double dev = 0.0, mu;
	for (i = 0; i < n; i++) {
		gsl_vector_const_view row = gsl_matrix_const_row(X, i);
		gsl_blas_ddot(&row.vector, b, &eta[i]);
		eta[i] += off[i];
		mu = m[i] * linkInverse(link, eta[i]);
		dev += 2.0 * w[i] * (ylogy(y[i], mu) + ylogy(m[i] - y[i], m[i] - mu));
	}
	return dev;
}

/*
 * Binomial GLM (successes y of m trials, prior weights, offsets) by iteratively reweighted least
 * squares for the link in field link. Sets predictorCoefficients, StandardError, WaldStats
 * ((b/se)^2), WaldStatPValues (chi-square, 1 df), deviance, residuals (y/m - fitted probability),
 * df = n - rank, rank, AIC = -2 log-likelihood + 2 rank, MSE = sum w residual^2 / df and RMSE.
 * Returns 1 if the iterations did not converge.
 */
JNIEXPORT jint JNICALL Java_com_midedor_mae_regression_logistic_MAELogisticRegressionSolver_RWSolve(JNIEnv *env, jobject obj)
{
	int n = getInt(env, obj, "numberOfObservations");
	int p = getInt(env, obj, "numberOfPredictors");
	int link = getInt(env, obj, "link");
	int printLevel = getInt(env, obj, "printLevel");
	int i, j, iter, halvings, converged = 0, df = n - p;
	double dev = 0.0, devNew, chisq, pi, d, loglik = 0.0, sse = 0.0;
	double *y, *m, *w, *off, *eta, *res, *se, *wald, *pv;
	gsl_matrix *X, *cov;
	gsl_vector *b, *bNew, *z, *W;
	FILE *fp;

	gsl_set_error_handler_off();
	if (n <= 0 || p <= 0) {
		throwRegression(env, "No observations or no predictors");
		return 1;
	}
	if (arrayLength(env, obj, "responseValues", "[D") < n) {
		throwRegression(env, "Fewer response values than observations");
		return 1;
	}
	X = observationMatrix(env, obj, n, p);
	if (X == NULL) return 1;
	y = malloc(n * sizeof(double));
	m = malloc(n * sizeof(double));
	w = malloc(n * sizeof(double));
	off = malloc(n * sizeof(double));
	eta = malloc(n * sizeof(double));
	getDoubles(env, obj, "responseValues", y, n, 0.0);
	getDoubles(env, obj, "trialValues", m, n, 1.0);
	getDoubles(env, obj, "weightValues", w, n, 1.0);
	getDoubles(env, obj, "offsetValues", off, n, 0.0);
	b = gsl_vector_calloc(p);
	bNew = gsl_vector_alloc(p);
	z = gsl_vector_alloc(n);
	W = gsl_vector_alloc(n);
	cov = gsl_matrix_alloc(p, p);
	fp = openDump(env, obj, printLevel);
	if (fp != NULL) {
		fprintf(fp, "Binomial regression, link %d; trials per row:\n", link);
		for (i = 0; i < n; i++) fprintf(fp, "%g\n", m[i]);
		dumpInput(fp, X, y, w, off);
	}

	/* start from the smoothed observed proportions */
	for (i = 0; i < n; i++) eta[i] = linkFunction(link, (y[i] + 0.5) / (m[i] + 1.0));
	for (iter = 0; iter < IRLS_MAX_ITER; iter++) {
		for (i = 0; i < n; i++) {
			pi = linkInverse(link, eta[i]);
			d = linkDerivative(link, eta[i]);
			gsl_vector_set(W, i, m[i] > 0.0 ? w[i] * m[i] * d * d / (pi * (1.0 - pi)) : 0.0);
			gsl_vector_set(z, i, eta[i] - off[i] + (m[i] > 0.0 ? (y[i] / m[i] - pi) / d : 0.0));
		}
		if (weightedFit(env, X, W, z, bNew, cov, &chisq) != 0) break;
		devNew = deviance(link, X, bNew, off, y, m, w, eta);
		/* step halving while the deviance is not finite or goes up */
		for (halvings = 0; iter > 0 && halvings < 30 && (!isfinite(devNew) || devNew > dev + 1e-12 * fabs(dev)); halvings++) {
			gsl_vector_add(bNew, b);
			gsl_vector_scale(bNew, 0.5);
			devNew = deviance(link, X, bNew, off, y, m, w, eta);
		}
		gsl_vector_memcpy(b, bNew);
		if (iter > 0 && fabs(devNew - dev) / (fabs(devNew) + 0.1) < IRLS_EPS) converged = 1;
		dev = devNew;
		if (converged) break;
	}

	if (!(*env)->ExceptionCheck(env)) {
		res = malloc(n * sizeof(double));
		se = malloc(p * sizeof(double));
		wald = malloc(p * sizeof(double));
		pv = malloc(p * sizeof(double));
		for (i = 0; i < n; i++) {
			pi = linkInverse(link, eta[i]);
			res[i] = m[i] > 0.0 ? y[i] / m[i] - pi : 0.0;
			sse += w[i] * res[i] * res[i];
			loglik += w[i] * (lgamma(m[i] + 1.0) - lgamma(y[i] + 1.0) - lgamma(m[i] - y[i] + 1.0)
					+ (y[i] > 0.0 ? y[i] * log(pi) : 0.0) + (m[i] > y[i] ? (m[i] - y[i]) * log(1.0 - pi) : 0.0));
		}
		for (j = 0; j < p; j++) {
			se[j] = sqrt(gsl_matrix_get(cov, j, j));
			wald[j] = (gsl_vector_get(b, j) / se[j]) * (gsl_vector_get(b, j) / se[j]);
			pv[j] = gsl_cdf_chisq_Q(wald[j], 1.0);
		}
		putDoubles(env, obj, "predictorCoefficients", b->data, p);
		putDoubles(env, obj, "StandardError", se, p);
		putDoubles(env, obj, "WaldStats", wald, p);
		putDoubles(env, obj, "WaldStatPValues", pv, p);
		putDoubles(env, obj, "residuals", res, n);
		setDouble(env, obj, "deviance", dev);
		setInt(env, obj, "df", df);
		setInt(env, obj, "rank", p);
		setDouble(env, obj, "AIC", -2.0 * loglik + 2.0 * p);
		setDouble(env, obj, "MSE", df > 0 ? sse / df : NAN);
		setDouble(env, obj, "RMSE", df > 0 ? sqrt(sse / df) : NAN);
		if (fp != NULL) {
			fprintf(fp, "\n%s after %d iterations\nCoefficients:\n", converged ? "Converged" : "Not converged", iter + 1);
			for (j = 0; j < p; j++) {
				fprintf(fp, "b[%d] = %.12g", j, gsl_vector_get(b, j));
				if (printLevel >= 2) fprintf(fp, "\tstd_error = %.12g\tWald = %.12g\tP = %.12g", se[j], wald[j], pv[j]);
				fprintf(fp, "\n");
			}
			if (printLevel >= 2)
				fprintf(fp, "deviance = %.12g\ndf = %d\nAIC = %.12g\nMSE = %.12g\n", dev, df, -2.0 * loglik + 2.0 * p, df > 0 ? sse / df : NAN);
		}
		free(res);
		free(se);
		free(wald);
		free(pv);
	}
	if (fp != NULL) fclose(fp);
	gsl_matrix_free(X);
	gsl_matrix_free(cov);
	gsl_vector_free(b);
	gsl_vector_free(bNew);
	gsl_vector_free(z);
	gsl_vector_free(W);
	free(y);
	free(m);
	free(w);
	free(off);
	free(eta);
	return (*env)->ExceptionCheck(env) || !converged ? 1 : 0;
}
