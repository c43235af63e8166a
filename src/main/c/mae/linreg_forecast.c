/*
 * Natives of LinRegAlgorithmJNI (Fourier, Fourier update and MLR forecasts) and
 * LinRegLogManagerJNI in libmae.
 *
 * A model is a handle (JNIInit) to an lr_model that the setters fill and JNIFreeMemoryMLRModel
 * frees. The Fourier and MLR fits regress the history on the columns of LinRegFitMatrix: 0 the
 * constant, 1 the trend (1-based period t), c >= 2 cos((c/2) w t) for even c and sin((c/2) w t)
 * for odd c with w = 2 pi / periodicity, then (MLR) one column per causal factor, whose values lie
 * factor by factor: causal[f * stride + i] for history period i, stride = size / numCausal.
 *
 * - Observations: a nonzero user mask leaves a period out; regression method 1 weights period i
 *   by timeWgt^(n-1-i) (0 < timeWgt < 1), and with the weighted-stats switch the statistics take
 *   those weights too.
 * - Terms: the constant is always in; a coefficient whose force is nonzero is forced in; the trend
 *   is a candidate only with the estimate-trend switch; the harmonics only when the history is not
 *   short (setFoundShortHistory, or fewer used periods than one season: bit 0). Stepwise selection
 *   (Efroymson) enters the candidate of largest F while F >= F-to-enter and removes the term of
 *   smallest F while F < F-to-leave, up to maxNumTerms terms and maxSteps steps; subset method 5
 *   selects by the likelihood (AIC) instead, method 6 eliminates backwards from all terms by the
 *   coefficients' F (t squared). A candidate enters only if its tolerance (1 - R^2 on the terms in)
 *   is at least the tolerance factor and its correlation with no term in exceeds the correlation
 *   factor; with the MLR sig-amp switch the F limits of causal terms are divided by sigAmp. A
 *   forced term that fails the tolerance is dropped (bit 1), or kept with auto-SVD, where the fit
 *   is a truncated SVD (bit 1 when rank deficient).
 * - Outliers: a used period whose residual exceeds outlierFactor * SE is an outlier. Options 1 and
 *   2 clip it to that bound, option 3 masks it (both are the system mask, bit 4), then the model is
 *   refitted (MLR only with the outlier-refit switch) and the other periods still outside are the
 *   final outliers (bit 2). Any other option flags them as final outliers only.
 * - Fourier update: the given coefficients are kept, and the level and trend are smoothed by the
 *   smoothing constant (the trend only with the smooth switch) through the deseasonalized last
 *   numPerSmooth periods; the constant becomes the level where that smoothing began, as
 *   LinRegAlgorithm.generateLinearForecast reads it. With the demand-filter switch a period more
 *   than dmdFilter * SE away from the smoothed prediction is clipped to that bound and counted in
 *   the system mask (bit 3).
 * - Exceptions: slots of (code, text); code 7 (error 1007) a history with fewer than two used
 *   periods, 8 (1008) a periodicity below 1. Flag bits 0-4 as above, read by the Java classes.
 * - Logging: LinRegLogManagerJNI begins a session (file, tag list, level, indent); a model's JNI,
 *   FUTSV (forecast steps) and MLR (regression steps) channels write to their own files instead
 *   when their log variables name one. A line goes out when its level is at most the level set and
 *   (in the session) its tag is in the tag list (empty or "*": all).
 */
#include <jni.h>
#include <math.h>
#include <pthread.h>
#include <stdarg.h>
#include <stdint.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>
#include <strings.h>
#include <gsl/gsl_cdf.h>
#include <gsl/gsl_errno.h>
#include <gsl/gsl_multifit.h>
#include "forecast_log.h"

#define LRJ(f) Java_com_midedor_maeintegration_impl_forecast_mlr_LinRegAlgorithmJNI_##f
#define LRLOG(f) Java_com_midedor_maeintegration_impl_forecast_mlr_LinRegLogManagerJNI_##f
#define LR_EXCEPTION "com/midedor/maeintegration/publicapi/forecast/common/ForecastAlgorithmException"

#define LR_NEXC 10
#define LR_NAME 256
#define LR_CNAME 64

enum { LR_BIT_SHORT = 0, LR_BIT_DROPPED = 1, LR_BIT_OUTLIER_LEFT = 2, LR_BIT_DMD_FILTER = 3,
       LR_BIT_OUTLIER_ADJ = 4 };
enum { LR_EXC_NO_HISTORY = 7, LR_EXC_PERIODICITY = 8 };
enum { LR_CH_JNI, LR_CH_FUTSV, LR_CH_MLR, LR_NCH };
static const char *lr_chTag[LR_NCH] = { "JNI", "FUTSV", "MLR" };

typedef struct {
    char file[LR_NAME];
    int level, on, options;
} lr_logvar;

typedef struct {
    char id[LR_NAME];
    int per;
    /* history, user mask, causal values, forecast vector */
    int nHist, nUserMask, nCf, cfNumFcst, nFcst;
    double *hist, *fitted, *cf, *fcst;
    short *userMask, *sysMask, *outliers;
    /* coefficients: Fourier terms then causal terms */
    int nCoef, capCoef, nFourier, nCausal;
    char (*name)[LR_CNAME];
    double *coef, *tstat, *pval;
    int *force, *incl;
    /* parameters */
    double tol, fIn, fOut, corr, dmdFilter, outFactor, sigAmp, smoothConst, timeWgt, trendFactor;
    int regMethod, subSel, maxSteps, smoothSw, maxNumTerms, estTrendSw, useWgtStats;
    int outlierOpt, dmdFiltSw, autoSVD, sigAmpSw, subset6, subset5, outlierRefit;
    int foundShort, numPerSmooth;
    /* results */
    double level, trend, r2, adjR2, se, mse, dw, smape, mean;
    int numEvent, numHistObserv, numHistPerUsed, numModelTerm, numOutlier, numPerMask,
        numPerSmoothUsed, numSystemMask;
    int excCode[LR_NEXC];
    char excStr[LR_NEXC][LR_NAME];
    unsigned flags;
    int procErr;
    lr_logvar log[LR_NCH];
} lr_model;

/* ---------------------------------------------------------------- logging */

static pthread_mutex_t lr_lock = PTHREAD_MUTEX_INITIALIZER;
static FILE *lr_session;
static char lr_sessTags[LR_NAME];
static int lr_sessLevel, lr_sessIndent;

static void lr_log(const lr_model *m, int ch, int level, const char *fmt, ...)
{
    char msg[1024];
    va_list ap;
    const lr_logvar *v = m ? &m->log[ch] : NULL;
    int own = v && v->on && v->file[0];
    if (own ? level > v->level : (!lr_session || level > lr_sessLevel || !log_tag_listed(lr_sessTags, lr_chTag[ch])))
        return;
    va_start(ap, fmt);
    vsnprintf(msg, sizeof msg, fmt, ap);
    va_end(ap);
    pthread_mutex_lock(&lr_lock);
    if (own) {
        FILE *f = fopen(v->file, "a");
        if (f) {
            log_write_line(f, 0, lr_chTag[ch], m->id, msg);
            fclose(f);
        }
    } else if (lr_session) {
        log_write_line(lr_session, lr_sessIndent, lr_chTag[ch], m ? m->id : "", msg);
        fflush(lr_session);
    }
    pthread_mutex_unlock(&lr_lock);
}

/* A level given as text: a number, or ERROR, WARN, INFO, DEBUG, TRACE (1-5). */
static int lr_parse_level(const char *s)
{
    static const char *names[] = { "ERROR", "WARN", "INFO", "DEBUG", "TRACE" };
    int i;
    for (i = 0; i < 5; i++)
        if (!strcasecmp(s, names[i])) return i + 1;
    return atoi(s);
}

/* ---------------------------------------------------------------- JNI helpers */

static lr_model *lr_get(jlong h)
{
    return (lr_model *)(intptr_t)h;
}

static void lr_throw(JNIEnv *env, const char *msg)
{
    jclass c = (*env)->FindClass(env, LR_EXCEPTION);
    if (c) (*env)->ThrowNew(env, c, msg);
}

static void *lr_zalloc(void *old, size_t n, size_t size)
{
    free(old);
    return n > 0 ? calloc(n, size) : NULL;
}

static void lr_add_exception(lr_model *m, int code, const char *fmt, ...)
{
    int i;
    va_list ap;
    for (i = 0; i < LR_NEXC && m->excCode[i]; i++)
        ;
    if (i == LR_NEXC) return;
    m->excCode[i] = code;
    va_start(ap, fmt);
    vsnprintf(m->excStr[i], LR_NAME, fmt, ap);
    va_end(ap);
    lr_log(m, LR_CH_FUTSV, 1, "exception %d: %s", code, m->excStr[i]);
}

static void lr_coef_reserve(lr_model *m, int n)
{
    int old = m->capCoef;
    if (n <= old) return;
    m->name = realloc(m->name, n * sizeof *m->name);
    m->coef = realloc(m->coef, n * sizeof(double));
    m->tstat = realloc(m->tstat, n * sizeof(double));
    m->pval = realloc(m->pval, n * sizeof(double));
    m->force = realloc(m->force, n * sizeof(int));
    m->incl = realloc(m->incl, n * sizeof(int));
    memset(m->name + old, 0, (n - old) * sizeof *m->name);
    memset(m->coef + old, 0, (n - old) * sizeof(double));
    memset(m->tstat + old, 0, (n - old) * sizeof(double));
    memset(m->pval + old, 0, (n - old) * sizeof(double));
    memset(m->force + old, 0, (n - old) * sizeof(int));
    memset(m->incl + old, 0, (n - old) * sizeof(int));
    m->capCoef = n;
}

static void lr_free(lr_model *m)
{
    free(m->hist); free(m->fitted); free(m->cf); free(m->fcst);
    free(m->userMask); free(m->sysMask); free(m->outliers);
    free(m->name); free(m->coef); free(m->tstat); free(m->pval); free(m->force); free(m->incl);
    free(m);
}

/* ---------------------------------------------------------------- regression core */

/* The data of one fit: n periods, p candidate columns (row-major X), adjusted history y and
 * weights w (0 leaves a period out). */
typedef struct {
    int n, p;
    double *X, *y, *w;
} lr_data;

static int lr_used(const lr_data *d)
{
    int i, k = 0;
    for (i = 0; i < d->n; i++)
        if (d->w[i] > 0) k++;
    return k;
}

/* Weighted least squares of y (or of column ycol when ycol >= 0) on the k columns cols. Returns
 * the weighted residual sum of squares; b and cov (unscaled (X'WX)^-1, k x k) and rank when not
 * NULL. A negative return means the fit could not be made. */
static double lr_wls(const lr_data *d, const int *cols, int k, int ycol, double *b, double *cov,
                     int *rank)
{
    int i, j, r = 0, m = lr_used(d);
    size_t rk = 0;
    double chisq = 0;
    gsl_matrix *X, *C;
    gsl_vector *y, *w, *c;
    gsl_multifit_linear_workspace *ws;
    if (k == 0) {
        for (i = 0; i < d->n; i++)
            if (d->w[i] > 0) {
                double v = ycol >= 0 ? d->X[i * d->p + ycol] : d->y[i];
                chisq += d->w[i] * v * v;
            }
        if (rank) *rank = 0;
        return chisq;
    }
    if (m < k) return -1;
    X = gsl_matrix_alloc(m, k);
    C = gsl_matrix_alloc(k, k);
    y = gsl_vector_alloc(m);
    w = gsl_vector_alloc(m);
    c = gsl_vector_alloc(k);
    ws = gsl_multifit_linear_alloc(m, k);
    for (i = 0; i < d->n; i++) {
        if (d->w[i] <= 0) continue;
        for (j = 0; j < k; j++) gsl_matrix_set(X, r, j, d->X[i * d->p + cols[j]]);
        gsl_vector_set(y, r, ycol >= 0 ? d->X[i * d->p + ycol] : d->y[i]);
        gsl_vector_set(w, r, d->w[i]);
        r++;
    }
    if (gsl_multifit_wlinear_tsvd(X, w, y, 1e-10, c, C, &chisq, &rk, ws) != GSL_SUCCESS)
        chisq = -1;
    for (j = 0; j < k; j++) {
        if (b) b[j] = gsl_vector_get(c, j);
        for (i = 0; cov && i < k; i++) cov[j * k + i] = gsl_matrix_get(C, j, i);
    }
    if (rank) *rank = (int)rk;
    gsl_multifit_linear_free(ws);
    gsl_vector_free(c);
    gsl_vector_free(w);
    gsl_vector_free(y);
    gsl_matrix_free(C);
    gsl_matrix_free(X);
    return chisq < 0 ? -1 : chisq;
}

/* The terms in the model as a list of column indexes. */
static int lr_cols(const int *in, int p, int *cols)
{
    int j, k = 0;
    for (j = 0; j < p; j++)
        if (in[j]) cols[k++] = j;
    return k;
}

/* RSS of the model with term j in (value 1) or out (0). */
static double lr_rss_with(const lr_data *d, int *in, int j, int value, int *k)
{
    int cols[d->p], save = in[j];
    in[j] = value;
    *k = lr_cols(in, d->p, cols);
    in[j] = save;
    return lr_wls(d, cols, *k, -1, NULL, NULL, NULL);
}

/* Whether candidate j may enter: its tolerance on the terms in and its correlation with each. */
static int lr_may_enter(const lr_model *m, const lr_data *d, const int *in, int j)
{
    int cols[d->p], k = lr_cols(in, d->p, cols), i, q;
    double sw = 0, mean = 0, tss = 0, rss, tol = m->tol > 1e-8 ? m->tol : 1e-8;
    for (i = 0; i < d->n; i++)
        if (d->w[i] > 0) {
            sw += d->w[i];
            mean += d->w[i] * d->X[i * d->p + j];
        }
    if (sw <= 0) return 0;
    mean /= sw;
    for (i = 0; i < d->n; i++)
        if (d->w[i] > 0) tss += d->w[i] * pow(d->X[i * d->p + j] - mean, 2);
    rss = lr_wls(d, cols, k, j, NULL, NULL, NULL);
    if (tss <= 0 || rss < 0 || rss / tss < tol) return 0;
    if (m->corr > 0 && m->corr < 1)
        for (q = 0; q < k; q++) {
            double sa = 0, sb = 0, sab = 0, saa = 0, sbb = 0, r;
            if (cols[q] == 0) continue;
            for (i = 0; i < d->n; i++) {
                double a = d->X[i * d->p + j], bb = d->X[i * d->p + cols[q]], wi = d->w[i];
                if (wi <= 0) continue;
                sa += wi * a; sb += wi * bb; sab += wi * a * bb; saa += wi * a * a; sbb += wi * bb * bb;
            }
            r = (sab - sa * sb / sw) / sqrt((saa - sa * sa / sw) * (sbb - sb * sb / sw));
            if (fabs(r) > m->corr) return 0;
        }
    return 1;
}

static double lr_aic(double rss, int mUsed, int k)
{
    return mUsed * log(fmax(rss / mUsed, 1e-300)) + 2.0 * k;
}

/* F limit of term j: causal terms are divided by sigAmp under the sig-amp switch. */
static double lr_flimit(const lr_model *m, int j, double f)
{
    if (j >= m->nFourier && m->sigAmpSw && m->sigAmp > 0) return f / m->sigAmp;
    return f;
}

/* Selects the terms in[] among the allowed candidates. */
static void lr_select(lr_model *m, const lr_data *d, const int *allowed, int *in)
{
    int p = d->p, j, k, kk, mUsed = lr_used(d), steps = 0;
    int maxTerms = m->maxNumTerms > 0 ? m->maxNumTerms : p;
    int maxSteps = m->maxSteps > 0 ? m->maxSteps : 4 * p + 4;
    int method = (m->subset5 || m->subSel == 5) ? 5 : (m->subset6 || m->subSel == 6) ? 6 : 0;
    int forced[p], tmp[p];

    memset(in, 0, p * sizeof(int));
    for (j = 0; j < p; j++) {
        forced[j] = allowed[j] && (j == 0 || m->force[j]);
        if (!forced[j]) continue;
        if (j == 0 || lr_may_enter(m, d, in, j) || m->autoSVD) in[j] = 1;
        else m->flags |= 1u << LR_BIT_DROPPED;
    }
    k = lr_cols(in, p, tmp);
    if (method == 6) {                      /* all terms, then backward elimination */
        for (j = 0; j < p; j++)
            if (allowed[j] && !in[j] && k + 1 < mUsed && lr_may_enter(m, d, in, j)) {
                in[j] = 1;
                k++;
            }
    }
    while (steps < maxSteps) {
        double rss0 = lr_rss_with(d, in, 0, 1, &k), best = -1, bestAic = lr_aic(rss0, mUsed, k);
        int bj = -1, add = 0;
        if (rss0 < 0) break;
        /* removal: the non-forced term of smallest F (or, by AIC, of best AIC) */
        for (j = 0; j < p; j++) {
            double rss1, f;
            if (!in[j] || forced[j]) continue;
            rss1 = lr_rss_with(d, in, j, 0, &kk);
            if (rss1 < 0) continue;
            f = rss0 > 0 ? (rss1 - rss0) / (rss0 / (mUsed - k)) : HUGE_VAL;
            if (method == 5) {
                if (lr_aic(rss1, mUsed, kk) < bestAic) { bestAic = lr_aic(rss1, mUsed, kk); bj = j; }
            } else if ((f < lr_flimit(m, j, m->fOut) || k > maxTerms) && (bj < 0 || f < best)) {
                best = f;
                bj = j;
            }
        }
        if (bj < 0 && method != 6 && k < maxTerms) {
            /* entry: the candidate of largest F (or best AIC) */
            for (j = 0; j < p; j++) {
                double rss1, f;
                if (in[j] || !allowed[j] || k + 1 >= mUsed || !lr_may_enter(m, d, in, j)) continue;
                rss1 = lr_rss_with(d, in, j, 1, &kk);
                if (rss1 < 0) continue;
                f = rss1 > 0 ? (rss0 - rss1) / (rss1 / (mUsed - kk)) : HUGE_VAL;
                if (method == 5) {
                    if (lr_aic(rss1, mUsed, kk) < bestAic) { bestAic = lr_aic(rss1, mUsed, kk); bj = j; }
                } else if (f >= lr_flimit(m, j, m->fIn) && f > best) {
                    best = f;
                    bj = j;
                }
            }
            add = 1;
        }
        if (bj < 0) break;
        in[bj] = add;
        steps++;
        lr_log(m, LR_CH_MLR, 3, "step %d: %s term %d (%s) F=%g", steps, add ? "enter" : "remove", bj,
               m->name[bj], best);
    }
}

/* Evaluates the model on the design: fitted value of every period. */
static void lr_predict(const lr_data *d, const double *b, double *fitted)
{
    int i, j;
    for (i = 0; i < d->n; i++) {
        fitted[i] = 0;
        for (j = 0; j < d->p; j++) fitted[i] += b[j] * d->X[i * d->p + j];
    }
}

/* Statistics of the fit with k terms (rank), over the used periods. */
static void lr_stats(lr_model *m, const lr_data *d, int k)
{
    int i, n = d->n, mUsed = 0, prev = -1;
    double sw = 0, sy = 0, rss = 0, tss = 0, dwn = 0, dwd = 0, sm = 0;
    for (i = 0; i < n; i++) {
        double wi = d->w[i] > 0 ? (m->useWgtStats ? d->w[i] : 1) : 0;
        if (wi <= 0) continue;
        mUsed++;
        sw += wi;
        sy += wi * d->y[i];
    }
    m->mean = sw > 0 ? sy / sw : 0;
    for (i = 0; i < n; i++) {
        double wi = d->w[i] > 0 ? (m->useWgtStats ? d->w[i] : 1) : 0, e, den;
        if (wi <= 0) continue;
        e = d->y[i] - m->fitted[i];
        rss += wi * e * e;
        tss += wi * pow(d->y[i] - m->mean, 2);
        den = (fabs(d->y[i]) + fabs(m->fitted[i])) / 2;
        if (den > 0) sm += fabs(e) / den;
        dwd += e * e;
        if (prev >= 0) dwn += pow(e - (d->y[prev] - m->fitted[prev]), 2);
        prev = i;
    }
    m->numHistPerUsed = mUsed;
    m->numModelTerm = k;
    m->mse = mUsed > k ? rss / (sw * (mUsed - k) / mUsed) : 0;
    m->se = sqrt(m->mse);
    m->r2 = tss > 0 ? 1 - rss / tss : 0;
    m->adjR2 = mUsed > k && tss > 0 ? 1 - (1 - m->r2) * (mUsed - 1) / (mUsed - k) : 0;
    m->dw = dwd > 0 ? dwn / dwd : 0;
    m->smape = mUsed > 0 ? 100.0 * sm / mUsed : 0;
    m->trend = m->nFourier > 1 ? m->coef[1] : 0;
    m->level = m->coef[0] + m->trend * (m->numPerSmoothUsed > 0 ? m->numPerSmoothUsed : n);
}

/* t statistics and p-values of the coefficients of cols from the unscaled covariance. */
static void lr_tstats(lr_model *m, const int *cols, int k, const double *b, const double *cov,
                      double s2, int dof)
{
    int j;
    for (j = 0; j < k; j++) {
        int c = cols[j];
        double sd = sqrt(fmax(cov[j * k + j] * s2, 0));
        m->coef[c] = b[j];
        if (dof <= 0) {
            m->tstat[c] = 0;
            m->pval[c] = 1;
            continue;
        }
        m->tstat[c] = sd > 0 ? b[j] / sd : (b[j] == 0 ? 0 : copysign(HUGE_VAL, b[j]));
        m->pval[c] = 2 * gsl_cdf_tdist_Q(fabs(m->tstat[c]), dof);
    }
}

/* Design of the model over the history: Fourier columns and, with causal, the causal columns. */
static lr_data lr_design(const lr_model *m, int nF, int nC)
{
    lr_data d;
    int i, j, stride = nC > 0 ? m->nCf / nC : 0;
    double w = 2.0 * M_PI / m->per;
    d.n = m->nHist;
    d.p = nF + nC;
    d.X = calloc((size_t)d.n * d.p + 1, sizeof(double));
    d.y = calloc(d.n + 1, sizeof(double));
    d.w = calloc(d.n + 1, sizeof(double));
    for (i = 0; i < d.n; i++) {
        double t = i + 1.0;
        for (j = 0; j < nF; j++)
            d.X[i * d.p + j] = j == 0 ? 1 : j == 1 ? t : (j % 2 == 0 ? cos((j / 2) * w * t) : sin((j / 2) * w * t));
        for (j = 0; j < nC; j++)
            d.X[i * d.p + nF + j] = i < stride ? m->cf[j * stride + i] : 0;
        d.y[i] = m->hist[i];
        d.w[i] = (i < m->nUserMask && m->userMask[i]) ? 0 : 1;
        if (m->regMethod == 1 && m->timeWgt > 0 && m->timeWgt < 1 && d.w[i] > 0)
            d.w[i] = pow(m->timeWgt, d.n - 1 - i);
    }
    return d;
}

static void lr_data_free(lr_data *d)
{
    free(d->X); free(d->y); free(d->w);
}

/* Clears the results of the last calculation. */
static void lr_reset(lr_model *m)
{
    int i;
    memset(m->excCode, 0, sizeof m->excCode);
    memset(m->excStr, 0, sizeof m->excStr);
    m->flags = 0;
    m->procErr = 0;
    m->level = m->trend = m->r2 = m->adjR2 = m->se = m->mse = m->dw = m->smape = m->mean = 0;
    m->numEvent = m->numHistPerUsed = m->numModelTerm = m->numOutlier = m->numPerMask = 0;
    m->numPerSmoothUsed = m->numSystemMask = 0;
    m->numHistObserv = m->nHist;
    for (i = 0; i < m->nHist; i++) {
        m->fitted[i] = 0;
        m->sysMask[i] = m->outliers[i] = 0;
        if (i < m->nUserMask && m->userMask[i]) m->numPerMask++;
    }
}

/* The checks before a calculation; 0 when it cannot go on. */
static int lr_check(lr_model *m, const lr_data *d)
{
    int used;
    if (m->per < 1) {
        lr_add_exception(m, LR_EXC_PERIODICITY, "periodicity %d", m->per);
        m->procErr = 1;
        return 0;
    }
    used = lr_used(d);
    if (used < 2) {
        lr_add_exception(m, LR_EXC_NO_HISTORY, "%d usable history periods", used);
        m->procErr = 1;
        return 0;
    }
    return 1;
}

/* Periods whose residual from the fit lies beyond outlierFactor * se; flags them in out[] and
 * returns their count. */
static int lr_find_outliers(const lr_model *m, const lr_data *d, const double *y, short *out)
{
    int i, k = 0;
    for (i = 0; i < d->n; i++) {
        out[i] = 0;
        if (d->w[i] <= 0 || (i < m->nUserMask && m->userMask[i])) continue;
        if (fabs(y[i] - m->fitted[i]) > m->outFactor * m->se) {
            out[i] = 1;
            k++;
        }
    }
    return k;
}

/* Selection, fit, t/p-values and statistics of the Fourier (nC = 0) or MLR model. */
static int lr_fit_once(lr_model *m, lr_data *d, const int *allowed)
{
    int p = d->p, in[p], cols[p], k, rank = 0, j, i, mUsed = lr_used(d);
    double b[p], cov[p * p], rss;
    lr_select(m, d, allowed, in);
    k = lr_cols(in, p, cols);
    rss = lr_wls(d, cols, k, -1, b, cov, &rank);
    if (rss < 0) return 0;
    if (rank < k) m->flags |= 1u << LR_BIT_DROPPED;
    for (j = 0; j < p; j++) {
        m->coef[j] = m->tstat[j] = 0;
        m->pval[j] = 1;
        m->incl[j] = in[j];
    }
    lr_tstats(m, cols, k, b, cov, mUsed > rank ? rss / (mUsed - rank) : 0, mUsed - rank);
    lr_predict(d, m->coef, m->fitted);
    lr_stats(m, d, rank);
    m->numEvent = 0;
    for (i = 0; i < d->n; i++)
        for (j = m->nFourier; j < p; j++)
            if (in[j] && d->X[i * p + j] != 0) {
                m->numEvent++;
                break;
            }
    lr_log(m, LR_CH_MLR, 2, "fit: %d terms, rank %d, rss %g, se %g, R2 %g", k, rank, rss, m->se, m->r2);
    return 1;
}

static void lr_fit(lr_model *m, int withCausal)
{
    int nF, nC = withCausal ? m->nCausal : 0, i, j, used, nOut;
    lr_data d;
    gsl_error_handler_t *old = gsl_set_error_handler_off();

    lr_reset(m);
    if (m->nCoef < m->nFourier + nC || m->nFourier < 1) {   /* no coefficients set: all harmonics */
        int n = m->per + 1 < m->nHist ? m->per + 1 : (m->nHist > 1 ? m->nHist : 1);
        lr_coef_reserve(m, n + nC);
        m->nFourier = n;
        m->nCoef = n + nC;
    }
    nF = m->nFourier;
    d = lr_design(m, nF, nC);
    lr_log(m, LR_CH_FUTSV, 1, "%s: %d periods, periodicity %d, %d Fourier and %d causal terms",
           withCausal ? "MLR" : "Fourier", m->nHist, m->per, nF, nC);
    if (lr_check(m, &d)) {
        int allowed[d.p];
        double y0[d.n + 1];
        short first[d.n + 1];
        int opt = m->outlierOpt, refit = !withCausal || m->outlierRefit;
        used = lr_used(&d);
        memcpy(y0, d.y, d.n * sizeof(double));
        for (j = 0; j < d.p; j++) {
            allowed[j] = 1;
            if (j == 1) allowed[j] = m->estTrendSw || m->force[j];
            if (j >= 2 && j < nF && (m->foundShort || used < m->per)) allowed[j] = m->force[j];
        }
        if (m->foundShort || (nF > 2 && used < m->per)) m->flags |= 1u << LR_BIT_SHORT;
        if (!lr_fit_once(m, &d, allowed)) {
            lr_add_exception(m, LR_EXC_NO_HISTORY, "the regression could not be fitted");
            m->procErr = 1;
        } else if (m->outFactor > 0 && m->se > 0) {
            nOut = lr_find_outliers(m, &d, y0, first);
            if (nOut > 0 && (opt >= 1 && opt <= 3) && refit) {
                for (i = 0; i < d.n; i++) {
                    if (!first[i]) continue;
                    m->sysMask[i] = 1;
                    if (opt == 3) d.w[i] = 0;
                    else d.y[i] = m->fitted[i] + copysign(m->outFactor * m->se, y0[i] - m->fitted[i]);
                }
                m->numSystemMask = nOut;
                m->flags |= 1u << LR_BIT_OUTLIER_ADJ;
                lr_log(m, LR_CH_FUTSV, 2, "%d outliers adjusted (option %d), refit", nOut, opt);
                if (lr_fit_once(m, &d, allowed)) {
                    for (i = 0; i < d.n; i++)
                        if (first[i]) d.w[i] = 0;   /* the system mask is not tested again */
                    nOut = lr_find_outliers(m, &d, d.y, m->outliers);
                } else nOut = 0;
            } else if (nOut > 0) {
                memcpy(m->outliers, first, d.n * sizeof(short));
            }
            m->numOutlier = nOut;
            if (nOut > 0) m->flags |= 1u << LR_BIT_OUTLIER_LEFT;
        }
        lr_log(m, LR_CH_FUTSV, 2, "level %g trend %g R2 %g SE %g DW %g sMAPE %g outliers %d",
               m->level, m->trend, m->r2, m->se, m->dw, m->smape, m->numOutlier);
        for (j = 0; j < d.p; j++)
            lr_log(m, LR_CH_MLR, 3, "coef %d (%s) = %g t %g p %g in %d", j, m->name[j], m->coef[j],
                   m->tstat[j], m->pval[j], m->incl[j]);
    }
    lr_data_free(&d);
    gsl_set_error_handler(old);
}

/* Fourier update: smooths level and trend through the last numPerSmooth periods. */
static void lr_update(lr_model *m)
{
    int nF = m->nFourier < m->nCoef ? m->nFourier : m->nCoef, i, j, k, t, t0, nps = m->numPerSmooth;
    int mUsed, rank = 0;
    double a = m->smoothConst, level, trend, se0 = 0, rss = 0;
    lr_data d;
    gsl_error_handler_t *old = gsl_set_error_handler_off();

    lr_reset(m);
    d = lr_design(m, nF, 0);
    if (nF < 1) {
        lr_add_exception(m, LR_EXC_NO_HISTORY, "no coefficients to update");
        m->procErr = 1;
    }
    if (nF >= 1 && lr_check(m, &d)) {
        int cols[nF];
        double seasonal[d.n], b[nF], cov[nF * nF];
        mUsed = lr_used(&d);
        trend = nF > 1 ? m->coef[1] : 0;
        lr_predict(&d, m->coef, m->fitted);
        for (i = 0; i < d.n; i++) {
            seasonal[i] = m->fitted[i] - m->coef[0] - trend * (i + 1);
            if (d.w[i] > 0) se0 += d.w[i] * pow(d.y[i] - m->fitted[i], 2);
        }
        for (j = 0, k = 0; j < nF; j++) k += j == 0 || m->coef[j] != 0;
        se0 = mUsed > k ? sqrt(se0 / (mUsed - k)) : 0;
        level = m->coef[0] + trend * (d.n - nps);
        lr_log(m, LR_CH_FUTSV, 1, "Fourier update over %d periods from level %g trend %g", nps, level,
               trend);
        if (nps > 0 && a > 0) {
            for (t = d.n - nps + 1; t <= d.n; t++) {
                double pred = level + trend, y, nl;
                i = t - 1;
                if (i >= 0) m->fitted[i] = pred + seasonal[i];   /* the one-step prediction */
                if (i < 0 || d.w[i] <= 0) {     /* a period before the history or masked */
                    level = pred;
                    continue;
                }
                y = d.y[i] - seasonal[i];
                if (m->dmdFiltSw && m->dmdFilter > 0 && se0 > 0 && fabs(y - pred) > m->dmdFilter * se0) {
                    y = pred + copysign(m->dmdFilter * se0, y - pred);
                    m->sysMask[i] = 1;
                    m->numSystemMask++;
                    m->flags |= 1u << LR_BIT_DMD_FILTER;
                }
                nl = a * y + (1 - a) * pred;
                if (m->smoothSw && nF > 1) trend = a * (nl - level) + (1 - a) * trend;
                level = nl;
            }
            m->coef[0] = level - trend * nps;
            if (nF > 1) m->coef[1] = trend;
            m->numPerSmoothUsed = nps;
        }
        /* t statistics of the terms of the model, whose trend counts from where the smoothing
         * began */
        t0 = m->numPerSmoothUsed > 0 ? d.n - nps : 0;
        for (i = 0; nF > 1 && i < d.n; i++) d.X[i * d.p + 1] = i + 1.0 - t0;
        for (j = 0, k = 0; j < nF; j++) {
            m->incl[j] = j == 0 || m->coef[j] != 0;
            m->tstat[j] = 0;
            m->pval[j] = 1;
            if (m->incl[j]) cols[k++] = j;
        }
        for (i = 0; i < d.n; i++)
            if (d.w[i] > 0) rss += d.w[i] * pow(d.y[i] - m->fitted[i], 2);
        for (j = 0; j < k; j++) b[j] = m->coef[cols[j]];
        if (lr_wls(&d, cols, k, -1, NULL, cov, &rank) >= 0)
            lr_tstats(m, cols, k, b, cov, mUsed > rank ? rss / (mUsed - rank) : 0, mUsed - rank);
        lr_stats(m, &d, k);
        if (m->outFactor > 0 && m->se > 0) {
            m->numOutlier = lr_find_outliers(m, &d, d.y, m->outliers);
            if (m->numOutlier > 0) m->flags |= 1u << LR_BIT_OUTLIER_LEFT;
        }
        lr_log(m, LR_CH_FUTSV, 2, "updated level %g trend %g SE %g", m->level, m->trend, m->se);
    }
    lr_data_free(&d);
    gsl_set_error_handler(old);
}

/* Generated forecast: fitted history, statistics and forecast vector of the given coefficients. */
static void lr_genfcst(lr_model *m)
{
    int nF = m->nFourier, nC = m->nCausal, k, j, stride = nC > 0 ? m->nCf / nC : 0;
    double w = 2.0 * M_PI / (m->per > 0 ? m->per : 1), disc = 1, dsum = 0;
    lr_data d;
    lr_reset(m);
    if (nF + nC > m->nCoef) nF = m->nCoef, nC = 0;
    d = lr_design(m, nF, nC);
    if (lr_check(m, &d)) {
        lr_predict(&d, m->coef, m->fitted);
        for (j = 0; j < d.p; j++) m->incl[j] = m->coef[j] != 0;
        lr_stats(m, &d, d.p);
    }
    for (k = 0; k < m->nFcst && m->per > 0; k++) {
        double t = m->nHist + k + 1.0, f = nF > 0 ? m->coef[0] : 0;
        disc *= m->trendFactor;
        dsum += disc;
        if (nF > 1) f += m->coef[1] * (m->nHist + dsum);
        for (j = 2; j < nF; j++) f += m->coef[j] * (j % 2 == 0 ? cos((j / 2) * w * t) : sin((j / 2) * w * t));
        for (j = 0; j < nC; j++)
            if (m->nHist + k < stride) f += m->coef[nF + j] * m->cf[j * stride + m->nHist + k];
        m->fcst[k] = f;
    }
    lr_data_free(&d);
}

/* ---------------------------------------------------------------- model life and setters */

JNIEXPORT jlong JNICALL LRJ(JNIInit)(JNIEnv *env, jobject o, jlong h)
{
    lr_model *m = h ? lr_get(h) : calloc(1, sizeof(lr_model));
    if (!m) {
        lr_throw(env, "cannot allocate the regression forecast model");
        return 0;
    }
    m->fIn = m->fOut = 4;
    m->trendFactor = 1;
    m->estTrendSw = 1;
    lr_log(m, LR_CH_JNI, 4, "JNIInit %p", (void *)m);
    return (jlong)(intptr_t)m;
}

JNIEXPORT void JNICALL LRJ(JNIFreeMemoryMLRModel)(JNIEnv *env, jobject o, jlong h)
{
    if (!h) return;
    lr_log(lr_get(h), LR_CH_JNI, 4, "JNIFreeMemoryMLRModel");
    lr_free(lr_get(h));
}

JNIEXPORT void JNICALL LRJ(JNISetId)(JNIEnv *env, jobject o, jlong h, jbyteArray id)
{
    if (!h) { lr_throw(env, "no model"); return; }
    copy_java_bytes(env, id, lr_get(h)->id, LR_NAME);
}

JNIEXPORT void JNICALL LRJ(JNIInitHistVec)(JNIEnv *env, jobject o, jlong h, jint n)
{
    lr_model *m = lr_get(h);
    if (!m || n < 0) { lr_throw(env, "no model or negative history size"); return; }
    m->nHist = n;
    m->hist = lr_zalloc(m->hist, n, sizeof(double));
    m->fitted = lr_zalloc(m->fitted, n, sizeof(double));
    m->sysMask = lr_zalloc(m->sysMask, n, sizeof(short));
    m->outliers = lr_zalloc(m->outliers, n, sizeof(short));
}

JNIEXPORT void JNICALL LRJ(JNISetHistVecAtIndex)(JNIEnv *env, jobject o, jlong h, jint i, jdouble v)
{
    lr_model *m = lr_get(h);
    if (m && i >= 0 && i < m->nHist) m->hist[i] = v;
}

JNIEXPORT void JNICALL LRJ(JNIInitUserMask)(JNIEnv *env, jobject o, jlong h, jint n)
{
    lr_model *m = lr_get(h);
    if (!m || n < 0) return;
    m->nUserMask = n;
    m->userMask = lr_zalloc(m->userMask, n, sizeof(short));
}

JNIEXPORT void JNICALL LRJ(JNISetUserMaskAtIndex)(JNIEnv *env, jobject o, jlong h, jint i, jshort v)
{
    lr_model *m = lr_get(h);
    if (m && i >= 0 && i < m->nUserMask) m->userMask[i] = v;
}

JNIEXPORT void JNICALL LRJ(JNIInitCFValVec)(JNIEnv *env, jobject o, jlong h, jint n)
{
    lr_model *m = lr_get(h);
    if (!m || n < 0) return;
    m->nCf = n;
    m->cf = lr_zalloc(m->cf, n, sizeof(double));
}

JNIEXPORT void JNICALL LRJ(JNISetCFValVecAtIndex)(JNIEnv *env, jobject o, jlong h, jint i, jdouble v,
                                                  jint numFcst)
{
    lr_model *m = lr_get(h);
    if (!m || i < 0 || i >= m->nCf) return;
    m->cf[i] = v;
    m->cfNumFcst = numFcst;
}

JNIEXPORT void JNICALL LRJ(JNIInitFcstVec)(JNIEnv *env, jobject o, jlong h, jint n)
{
    lr_model *m = lr_get(h);
    if (!m || n < 0) return;
    m->nFcst = n;
    m->fcst = lr_zalloc(m->fcst, n, sizeof(double));
}

JNIEXPORT void JNICALL LRJ(JNIInitCoef)(JNIEnv *env, jobject o, jlong h, jint n)
{
    lr_model *m = lr_get(h);
    int j;
    if (!m || n < 0) return;
    lr_coef_reserve(m, n);
    m->nCoef = n;
    for (j = 0; j < n; j++) {
        m->name[j][0] = 0;
        m->coef[j] = m->tstat[j] = 0;
        m->pval[j] = 1;
        m->force[j] = m->incl[j] = 0;
    }
}

JNIEXPORT void JNICALL LRJ(JNIInitCoefName)(JNIEnv *env, jobject o, jlong h, jint n)
{
    lr_model *m = lr_get(h);
    int j;
    if (!m || n < 0) return;
    lr_coef_reserve(m, n);
    for (j = 0; j < n; j++) m->name[j][0] = 0;
}

JNIEXPORT void JNICALL LRJ(JNIInitForceBits)(JNIEnv *env, jobject o, jlong h, jint n)
{
    lr_model *m = lr_get(h);
    int j;
    if (!m || n < 0) return;
    lr_coef_reserve(m, n);
    for (j = 0; j < n; j++) m->force[j] = 0;
}

JNIEXPORT void JNICALL LRJ(JNISetCoefNameAtIndex)(JNIEnv *env, jobject o, jlong h, jint i, jbyteArray nm)
{
    lr_model *m = lr_get(h);
    if (!m || i < 0 || i >= m->capCoef) { lr_throw(env, "coefficient index out of range"); return; }
    copy_java_bytes(env, nm, m->name[i], LR_CNAME);
}

JNIEXPORT void JNICALL LRJ(JNISetCoefGroupAtIndex)(JNIEnv *env, jobject o, jlong h, jint i,
                                                   jbyteArray nm, jdouble coef, jint force)
{
    lr_model *m = lr_get(h);
    if (!m || i < 0 || i >= m->nCoef) { lr_throw(env, "coefficient index out of range"); return; }
    copy_java_bytes(env, nm, m->name[i], LR_CNAME);
    m->coef[i] = coef;
    m->force[i] = force;
}

JNIEXPORT void JNICALL LRJ(JNISetCoefAtIndex)(JNIEnv *env, jobject o, jlong h, jint i, jdouble v)
{
    lr_model *m = lr_get(h);
    if (m && i >= 0 && i < m->nCoef) m->coef[i] = v;
}

JNIEXPORT void JNICALL LRJ(JNISetForceBitAtIndex)(JNIEnv *env, jobject o, jlong h, jint i, jboolean b)
{
    lr_model *m = lr_get(h);
    if (m && i >= 0 && i < m->capCoef) m->force[i] = b ? 1 : 0;
}

JNIEXPORT void JNICALL LRJ(JNISetNumCoef)(JNIEnv *env, jobject o, jlong h, jint nF, jint nC)
{
    lr_model *m = lr_get(h);
    if (!m) return;
    m->nFourier = nF;
    m->nCausal = nC;
}

JNIEXPORT void JNICALL LRJ(JNISetMlrVar)(JNIEnv *env, jobject o, jlong h, jboolean sigAmpSw,
                                         jboolean subset6, jboolean subset5, jboolean refit)
{
    lr_model *m = lr_get(h);
    if (!m) return;
    m->sigAmpSw = sigAmpSw;
    m->subset6 = subset6;
    m->subset5 = subset5;
    m->outlierRefit = refit;
}

JNIEXPORT void JNICALL LRJ(JNISetFoundShortHistory)(JNIEnv *env, jobject o, jlong h)
{
    if (h) lr_get(h)->foundShort = 1;
}

#define LR_SETTER(fn, jt, field)                                          \
    JNIEXPORT void JNICALL LRJ(fn)(JNIEnv *env, jobject o, jlong h, jt v) \
    {                                                                     \
        if (h) lr_get(h)->field = v;                                      \
    }
LR_SETTER(JNISetPeriodicity, jint, per)
LR_SETTER(JNISetOutlierOpt, jint, outlierOpt)
LR_SETTER(JNISetDmdFiltSw, jint, dmdFiltSw)
LR_SETTER(JNISetToleranceFactor, jdouble, tol)
LR_SETTER(JNISetFToEnter, jdouble, fIn)
LR_SETTER(JNISetFToLeave, jdouble, fOut)
LR_SETTER(JNISetCorrFactor, jdouble, corr)
LR_SETTER(JNISetDmdFilter, jdouble, dmdFilter)
LR_SETTER(JNISetOutlierFactor, jdouble, outFactor)
LR_SETTER(JNISetSigAmp, jdouble, sigAmp)
LR_SETTER(JNISetSmoothConstant, jdouble, smoothConst)
LR_SETTER(JNISetTimeWgt, jdouble, timeWgt)
LR_SETTER(JNISetTrendFactor, jdouble, trendFactor)
LR_SETTER(JNISetRegressionMethod, jshort, regMethod)
LR_SETTER(JNISetSubSelectionMethod, jshort, subSel)
LR_SETTER(JNISetMaxSteps, jshort, maxSteps)
LR_SETTER(JNISetMaxNumTerms, jshort, maxNumTerms)
LR_SETTER(JNISetSmoothSw, jshort, smoothSw)
LR_SETTER(JNISetEstimateTrendSw, jshort, estTrendSw)
LR_SETTER(JNISetUseWeightedStatsSw, jshort, useWgtStats)
LR_SETTER(JNISetMlrAutoSVD, jboolean, autoSVD)
LR_SETTER(JNISetNumPerSmooth, jint, numPerSmooth)

/* A model's log channel: file name, level as text, output switch, options. */
static void lr_set_logvar(JNIEnv *env, jlong h, int ch, jbyteArray file, jbyteArray level, int on,
                          int options)
{
    lr_model *m = lr_get(h);
    char lv[32];
    if (!m) return;
    copy_java_bytes(env, file, m->log[ch].file, LR_NAME);
    copy_java_bytes(env, level, lv, sizeof lv);
    m->log[ch].level = level ? lr_parse_level(lv) : 5;
    m->log[ch].on = on;
    m->log[ch].options = options;
    lr_log(m, ch, 1, "log variable set: %s level %d options %d", m->log[ch].file, m->log[ch].level,
           options);
}

JNIEXPORT void JNICALL LRJ(JNISetJNILogVar)(JNIEnv *env, jobject o, jlong h, jbyteArray file,
                                            jbyteArray level, jint on, jint options)
{
    lr_set_logvar(env, h, LR_CH_JNI, file, level, on, options);
}

JNIEXPORT void JNICALL LRJ(JNISetFutsvLogVar)(JNIEnv *env, jobject o, jlong h, jbyteArray file,
                                              jbyteArray level, jint on, jint options)
{
    lr_set_logvar(env, h, LR_CH_FUTSV, file, level, on, options);
}

JNIEXPORT void JNICALL LRJ(JNISetMlrLogVar)(JNIEnv *env, jobject o, jlong h, jbyteArray file)
{
    lr_set_logvar(env, h, LR_CH_MLR, file, NULL, 1, 0);
}

/* ---------------------------------------------------------------- calculations */

JNIEXPORT void JNICALL LRJ(JNICalculateFourier)(JNIEnv *env, jobject o, jlong h)
{
    if (!h) { lr_throw(env, "no model"); return; }
    lr_fit(lr_get(h), 0);
}

JNIEXPORT void JNICALL LRJ(JNICalculateMLR)(JNIEnv *env, jobject o, jlong h)
{
    if (!h) { lr_throw(env, "no model"); return; }
    lr_fit(lr_get(h), 1);
}

JNIEXPORT void JNICALL LRJ(JNICalculateFourierUpdate)(JNIEnv *env, jobject o, jlong h)
{
    if (!h) { lr_throw(env, "no model"); return; }
    lr_update(lr_get(h));
}

JNIEXPORT void JNICALL LRJ(JNICalculateGenFcst)(JNIEnv *env, jobject o, jlong h)
{
    if (!h) { lr_throw(env, "no model"); return; }
    lr_genfcst(lr_get(h));
}

/* MSE of the fit over the last numHistPeriod used periods (the statistic MSE). */
JNIEXPORT void JNICALL LRJ(JNICalculateMSEByNumPeriod)(JNIEnv *env, jobject o, jlong h, jint k)
{
    lr_model *m = lr_get(h);
    int i, cnt = 0;
    double s = 0;
    if (!m) { lr_throw(env, "no model"); return; }
    for (i = m->nHist - 1; i >= 0 && cnt < k; i--) {
        if ((i < m->nUserMask && m->userMask[i]) || m->sysMask[i]) continue;
        s += pow(m->hist[i] - m->fitted[i], 2);
        cnt++;
    }
    m->mse = cnt > 0 ? s / cnt : 0;
    lr_log(m, LR_CH_FUTSV, 2, "MSE over the last %d periods: %g", cnt, m->mse);
}

/* ---------------------------------------------------------------- getters */

#define LR_GETTER(fn, jt, expr)                                 \
    JNIEXPORT jt JNICALL LRJ(fn)(JNIEnv *env, jobject o, jlong h) \
    {                                                           \
        lr_model *m = lr_get(h);                                \
        return m ? (jt)(expr) : 0;                              \
    }
LR_GETTER(JNIGetLevel, jdouble, m->level)
LR_GETTER(JNIGetTrend, jdouble, m->trend)
LR_GETTER(JNIGetRSquare, jdouble, m->r2)
LR_GETTER(JNIGetStandardError, jdouble, m->se)
LR_GETTER(JNIGetStatMSE, jdouble, m->mse)
LR_GETTER(JNIGetAdjustedRSquare, jdouble, m->adjR2)
LR_GETTER(JNIGetDurbinWatsonStatistic, jdouble, m->dw)
LR_GETTER(JNIGetSymmetricMAPE, jdouble, m->smape)
LR_GETTER(JNIGetMean, jdouble, m->mean)
LR_GETTER(JNIGetNumEvent, jshort, m->numEvent)
LR_GETTER(JNIGetNumHistObserv, jshort, m->numHistObserv)
LR_GETTER(JNIGetNumHistPerUsed, jshort, m->numHistPerUsed)
LR_GETTER(JNIGetNumModelTerm, jshort, m->numModelTerm)
LR_GETTER(JNIGetNumOutlier, jshort, m->numOutlier)
LR_GETTER(JNIGetNumPerMask, jshort, m->numPerMask)
LR_GETTER(JNIGetNumPerSmooth, jshort, m->numPerSmoothUsed)
LR_GETTER(JNIGetNumSystemMask, jshort, m->numSystemMask)
LR_GETTER(JNIGetProcErr, jint, m->procErr)

#define LR_INDEX_GETTER(fn, jt, n, expr)                                \
    JNIEXPORT jt JNICALL LRJ(fn)(JNIEnv *env, jobject o, jlong h, jint i) \
    {                                                                   \
        lr_model *m = lr_get(h);                                        \
        return (m && i >= 0 && i < (n)) ? (jt)(expr) : 0;               \
    }
LR_INDEX_GETTER(JNIGetFcstVecAtIndex, jdouble, m->nFcst, m->fcst[i])
LR_INDEX_GETTER(JNIGetFittedHistVecAtIndex, jdouble, m->nHist, m->fitted[i])
LR_INDEX_GETTER(JNIGetCoefAtIndex, jdouble, m->nCoef, m->coef[i])
LR_INDEX_GETTER(JNIGetTStatsAtIndex, jdouble, m->nCoef, m->tstat[i])
LR_INDEX_GETTER(JNIGetPValsAtIndex, jdouble, m->nCoef, m->pval[i])
LR_INDEX_GETTER(JNIGetModelAtIndex, jint, m->nCoef, m->incl[i])
LR_INDEX_GETTER(JNIGetMaskedOutliersAtIndex, jshort, m->nHist, m->sysMask[i])
LR_INDEX_GETTER(JNIGetOutliersAtIndex, jshort, m->nHist, m->outliers[i])
LR_INDEX_GETTER(JNIGetDFUExceptionAtIndex, jint, LR_NEXC, m->excCode[i])
LR_INDEX_GETTER(JNIGetDFUExceptionFlagAtBit, jshort, 32, (m->flags >> i) & 1u)

JNIEXPORT jbyteArray JNICALL LRJ(JNIGetDFUExceptionOptionalStringAtIndex)(JNIEnv *env, jobject o,
                                                                         jlong h, jint i)
{
    lr_model *m = lr_get(h);
    const char *s = (m && i >= 0 && i < LR_NEXC) ? m->excStr[i] : "";
    jsize n = (jsize)strlen(s);
    jbyteArray a = (*env)->NewByteArray(env, n);
    if (a && n > 0) (*env)->SetByteArrayRegion(env, a, 0, n, (const jbyte *)s);
    return a;
}

/* ---------------------------------------------------------------- LinRegLogManagerJNI */

JNIEXPORT void JNICALL LRLOG(JNIBeginLogging)(JNIEnv *env, jclass c, jbyteArray file, jbyteArray tags,
                                              jint level, jint indent)
{
    char name[LR_NAME];
    copy_java_bytes(env, file, name, LR_NAME);
    pthread_mutex_lock(&lr_lock);
    if (lr_session) fclose(lr_session);
    lr_session = fopen(name, "a");
    copy_java_bytes(env, tags, lr_sessTags, LR_NAME);
    lr_sessLevel = level;
    lr_sessIndent = indent;
    if (lr_session) {
        log_write_line(lr_session, indent, "LOG", "", "logging begins");
        fflush(lr_session);
    }
    pthread_mutex_unlock(&lr_lock);
}

JNIEXPORT void JNICALL LRLOG(JNIEndLogging)(JNIEnv *env, jclass c)
{
    pthread_mutex_lock(&lr_lock);
    if (lr_session) {
        log_write_line(lr_session, lr_sessIndent, "LOG", "", "logging ends");
        fclose(lr_session);
    }
    lr_session = NULL;
    pthread_mutex_unlock(&lr_lock);
}
