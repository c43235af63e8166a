/*
 * MAELogisticModelCalculator.solveLogisticModelMLE / solveLogisticModelMC (libMAEglint7d): the
 * binomial model fitted to the calculator's fields. Observation i (i < _actualObservationCount)
 * has row i of the design held as triplets (observationMatrixRowIndices/ColumnIndices/Values,
 * observationSize of them, numberOfPredictorVariables columns, the intercept among them),
 * responseValues[i] successes in trialValues[i] trials, weight weightValues[i] and offset
 * offsetValues[i]. The link is _estimationType: 0 logit, 1 probit, 2 log-log.
 *
 * MLE: maximum likelihood by iteratively reweighted least squares. MC: minimum chi-square, the
 * weighted least-squares fit of the linked observed proportions (Berkson), i.e. one reweighted
 * step from the observed proportions (each moved by half an observation away from 0 and 1).
 * Each coefficient is written through setPredictorVariableCoefficient(int, double) and its
 * variance (the diagonal of the inverse information) into betaVariances.
 * Returns 0, 1 when the likelihood did not converge, 3 when the fit could not be made.
 */
#include <jni.h>
#include <math.h>
#include <stdlib.h>
#include <gsl/gsl_errno.h>
#include <gsl/gsl_multifit.h>
#include "../mae/binomial.h"

#define LOGISTIC_MAX_ITERATIONS 50
#define LOGISTIC_TOLERANCE 1.0e-10

static jarray logistic_array(JNIEnv *env, jobject obj, const char *name, const char *sig)
{
    jfieldID f;
    if ((*env)->ExceptionCheck(env)) return NULL;
    f = (*env)->GetFieldID(env, (*env)->GetObjectClass(env, obj), name, sig);
    return f ? (jarray) (*env)->GetObjectField(env, obj, f) : NULL;
}

static int logistic_int(JNIEnv *env, jobject obj, const char *name)
{
    jfieldID f;
    if ((*env)->ExceptionCheck(env)) return 0;
    f = (*env)->GetFieldID(env, (*env)->GetObjectClass(env, obj), name, "I");
    return f ? (*env)->GetIntField(env, obj, f) : 0;
}

static jint logistic_fit(JNIEnv *env, jobject obj, jdoubleArray betaVariances, int mle)
{
    int n = logistic_int(env, obj, "_actualObservationCount");
    int p = logistic_int(env, obj, "numberOfPredictorVariables");
    int nz = logistic_int(env, obj, "observationSize");
    int link = logistic_int(env, obj, "_estimationType");
    jintArray rowArray = (jintArray) logistic_array(env, obj, "observationMatrixRowIndices", "[I");
    jintArray colArray = (jintArray) logistic_array(env, obj, "observationMatrixColumnIndices", "[I");
    jdoubleArray valArray = (jdoubleArray) logistic_array(env, obj, "observationMatrixValues", "[D");
    jdoubleArray yArray = (jdoubleArray) logistic_array(env, obj, "responseValues", "[D");
    jdoubleArray wArray = (jdoubleArray) logistic_array(env, obj, "weightValues", "[D");
    jdoubleArray oArray = (jdoubleArray) logistic_array(env, obj, "offsetValues", "[D");
    jdoubleArray tArray = (jdoubleArray) logistic_array(env, obj, "trialValues", "[D");
    jmethodID setCoefficient;
    gsl_matrix *X, *cov;
    gsl_vector *b, *w, *z;
    gsl_multifit_linear_workspace *work;
    double *y, *weight, *offset, *trials, *eta, chisq, deviance = HUGE_VAL;
    jint *rows, *cols;
    jdouble *values;
    int i, j, iteration, rc = 1;

    if ((*env)->ExceptionCheck(env)) return 3;
    setCoefficient = (*env)->GetMethodID(env, (*env)->GetObjectClass(env, obj),
                                         "setPredictorVariableCoefficient", "(ID)V");
    if (setCoefficient == NULL || n < p || p < 1 || !yArray || !wArray || !oArray || !tArray
        || (*env)->GetArrayLength(env, yArray) < n || (*env)->GetArrayLength(env, wArray) < n
        || (*env)->GetArrayLength(env, oArray) < n || (*env)->GetArrayLength(env, tArray) < n)
        return 3;

    gsl_set_error_handler_off();
    X = gsl_matrix_calloc(n, p);
    if (nz > 0 && rowArray && colArray && valArray) {
        rows = (*env)->GetIntArrayElements(env, rowArray, NULL);
        cols = (*env)->GetIntArrayElements(env, colArray, NULL);
        values = (*env)->GetDoubleArrayElements(env, valArray, NULL);
        for (i = 0; i < nz; i++)
            if (rows[i] >= 0 && rows[i] < n && cols[i] >= 0 && cols[i] < p)
                gsl_matrix_set(X, rows[i], cols[i], values[i]);
        (*env)->ReleaseIntArrayElements(env, rowArray, rows, JNI_ABORT);
        (*env)->ReleaseIntArrayElements(env, colArray, cols, JNI_ABORT);
        (*env)->ReleaseDoubleArrayElements(env, valArray, values, JNI_ABORT);
    }
    y = (double *) malloc(5 * n * sizeof(double));
    weight = y + n;
    offset = y + 2 * n;
    trials = y + 3 * n;
    eta = y + 4 * n;
    (*env)->GetDoubleArrayRegion(env, yArray, 0, n, y);
    (*env)->GetDoubleArrayRegion(env, wArray, 0, n, weight);
    (*env)->GetDoubleArrayRegion(env, oArray, 0, n, offset);
    (*env)->GetDoubleArrayRegion(env, tArray, 0, n, trials);
    b = gsl_vector_calloc(p);
    w = gsl_vector_alloc(n);
    z = gsl_vector_alloc(n);
    cov = gsl_matrix_alloc(p, p);
    work = gsl_multifit_linear_alloc(n, p);

    /* start from the observed proportions */
    for (i = 0; i < n; i++)
        eta[i] = linkFunction(link, trials[i] > 0.0 ? (y[i] + 0.5) / (trials[i] + 1.0) : 0.5);
    for (iteration = 0; iteration < LOGISTIC_MAX_ITERATIONS; iteration++) {
        double previous = deviance, dmu, mu;
        for (i = 0; i < n; i++) {
            mu = linkInverse(link, eta[i]);
            dmu = linkDerivative(link, eta[i]);
            if (trials[i] > 0.0) {
                gsl_vector_set(w, i, weight[i] * trials[i] * dmu * dmu / (mu * (1.0 - mu)));
                gsl_vector_set(z, i, eta[i] - offset[i]
                                     + (iteration ? (y[i] / trials[i] - mu) / dmu : 0.0));
            } else {
                gsl_vector_set(w, i, 0.0);
                gsl_vector_set(z, i, 0.0);
            }
        }
        if (gsl_multifit_wlinear(X, w, z, b, cov, &chisq, work) != GSL_SUCCESS) {
            rc = 3;
            break;
        }
        if (!mle) {
            rc = 0;
            break;
        }
        deviance = 0.0;
        for (i = 0; i < n; i++) {
            double row = offset[i];
            for (j = 0; j < p; j++) row += gsl_matrix_get(X, i, j) * gsl_vector_get(b, j);
            eta[i] = row;
            mu = linkInverse(link, row);
            deviance += 2.0 * weight[i] * (ylogy(y[i], trials[i] * mu)
                                           + ylogy(trials[i] - y[i], trials[i] * (1.0 - mu)));
        }
        if (fabs(deviance - previous) < LOGISTIC_TOLERANCE * (fabs(deviance) + 0.1)) {
            rc = 0;
            break;
        }
    }
    if (rc != 3) {
        int m = (*env)->GetArrayLength(env, betaVariances);
        for (j = 0; j < p && !(*env)->ExceptionCheck(env); j++) {
            double v = gsl_matrix_get(cov, j, j);
            (*env)->CallVoidMethod(env, obj, setCoefficient, (jint) j, gsl_vector_get(b, j));
            if (j < m) (*env)->SetDoubleArrayRegion(env, betaVariances, j, 1, &v);
        }
    }
    gsl_multifit_linear_free(work);
    gsl_matrix_free(cov);
    gsl_vector_free(z);
    gsl_vector_free(w);
    gsl_vector_free(b);
    gsl_matrix_free(X);
    free(y);
    return rc;
}

JNIEXPORT jint JNICALL
Java_com_midedor_mae_glint_base_MAELogisticModelCalculator_solveLogisticModelMLE(
    JNIEnv *env, jobject obj, jdoubleArray betaVariances)
{
    return logistic_fit(env, obj, betaVariances, 1);
}

JNIEXPORT jint JNICALL
Java_com_midedor_mae_glint_base_MAELogisticModelCalculator_solveLogisticModelMC(
    JNIEnv *env, jobject obj, jdoubleArray betaVariances)
{
    return logistic_fit(env, obj, betaVariances, 0);
}
