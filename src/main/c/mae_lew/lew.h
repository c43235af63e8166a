/*
 * mae_lew: the Lewandowski forecast model behind LewandowskiAlgorithmJNI and LewLogManagerJNI.
 *
 * An adaptive exponential-smoothing forecast: a mean value with a linear or quadratic trend,
 * multiplicative seasonality, data-driven events, mean-value adjustments, one causal or lifecycle
 * factor, and a smoothing rate (NF) that follows the tracking signal (AWS = smoothed error / MAD).
 * The model is held behind a handle (JNIInit); the JNI glue (lew_jni.c) sets its inputs, lew_calc.c
 * computes it, lew_log.c writes the logs.
 */
#ifndef LEW_H
#define LEW_H

#include <jni.h>
#include "../mae/forecast_log.h"

#define LEW_NPCT 6     /* percentages per data-driven event: its period and the five after it */
#define LEW_NSLOT 10   /* exception slots */
#define LEW_NOPS 104   /* entries of the option matrix */
#define LEW_NAME 256

/* native exception codes; ForecastError.mapErrorCode adds 1000 */
#define LEW_ERR_NO_HISTORY 7      /* no usable history: none, negative or not finite */
#define LEW_ERR_PERIODICITY 8     /* seasonality size does not match the periodicity */
#define LEW_ERR_SHORT_HISTORY 14  /* history shorter than two seasons: profile kept as given */

/* double parameters (LewandowskiParameterIF), in the order of their setters */
enum { P_INITMEAN, P_INITLINTREND, P_INITQUADTREND, P_MEANDYN, P_SEASIMPACT, P_MEANDYNMAX,
       P_SMOOTHEDMAD, P_AWS, P_NF, P_HISTDEP, P_HYBRID, P_MSERATE, P_DDEIMPACT, P_LINCF,
       P_NLAMP, P_NLRESP, P_LCSTART, P_NPAR };
/* int parameters */
enum { I_TRENDMETHOD, I_NUMOPTSTEPS, I_SEASSW, I_SMOOTHPROFSW, I_INITMEANOVRSW, I_TRENDCOMB,
       I_LINFACTOROPT, I_LCCREATESW, I_NIPAR };
/* float options (LewandowskiAlgorithmOptionIF) */
enum { O_SPAMIN, O_AEXPON, O_BEXPON, O_DLTBEX, O_DLTMIN, O_FBEXPO, O_FBEXOB, O_RDELMX, O_HYBFAC,
       O_TAUMAX, O_WFBETA, O_AWSMAX, O_LIMETH, O_SILIM1, O_SILIM2, O_SILIM3, O_BEXNOR, O_TREGMX,
       O_TREMAX, O_SEGEFA, O_WFBUD, O_AWSTB, O_ESSALI, O_BETADY, O_NOPT };
/* int options */
enum { G_IDUMYA, G_IMEANCHG, G_ISAISMTH, G_ISPORA, G_ITESTA, G_NGLOB };

typedef struct { char file[LEW_NAME]; char tags[LEW_NAME]; int level; int indent; } lew_logvar;
typedef struct { int ndx; double pct[LEW_NPCT]; double id; } lew_dde;
typedef struct { int ndx, type, fix; double rate, val; } lew_mvm;

typedef struct {
    double lastAWS, lastRelTrend, lastMadDivM, lastRelError, lastHist, lastFitted, minTrend,
           maxTrend, avgRelTrend, mse, smape, mean, lastNormErr, lastMAD, lcMean;
} lew_stats;

typedef struct {
    char id[LEW_NAME];
    int periodicity, numHist, numFcst, startPeriod, startYear;
    double *base, *ovr, *hist;          /* numHist: base, override (<0: none), history used */
    double *fovr;                       /* numFcst: forecast overrides (<0: none) */
    double par[P_NPAR];
    int ipar[I_NIPAR];
    char lcFactor[LEW_NAME], linFactor[LEW_NAME], nlFactor[LEW_NAME];
    float opt[O_NOPT], ops[LEW_NOPS];
    int glob[G_NGLOB];
    int nSeas;                          /* seasonality: raw, normalized, optimized per season */
    double *seasRaw, *seasNorm, *seasOpt;
    int nDde; lew_dde *dde;             /* events; pct is re-estimated by calculate */
    int nMvm; lew_mvm *mvm;             /* mean-value modifications */
    char facName[LEW_NAME];             /* the causal or lifecycle factor */
    int facType, facStart, nFac;
    double *facRaw, *facMean, *facNorm;
    short lfClearSeason, lfClearEvent;
    lew_logvar logJni, logFutsv, logLew;
    /* results over history and forecast (nRes = numHist + numFcst) */
    int nRes;
    double *fit, *mean, *mad, *aws, *nf, *se, *real, *ddeQty;   /* ddeQty: nRes x nDde */
    lew_stats st;
    int errCode[LEW_NSLOT]; char errText[LEW_NSLOT][LEW_NAME]; int procErr;
} lew_model;

lew_model *lew_new(void);
void lew_free(lew_model *m);
void lew_calculate(lew_model *m);
void lew_mse_by_num_period(lew_model *m, int numHistPeriod);

/* logging: a channel of the model when it names a file, else the session of LewLogManagerJNI */
void lew_log_begin(const char *file, const char *tags, int level, int indent);
void lew_log_end(void);
void lew_log(const lew_logvar *v, const char *tag, int level, const char *fmt, ...)
    __attribute__((format(printf, 4, 5)));

#endif
