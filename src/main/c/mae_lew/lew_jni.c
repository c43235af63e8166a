/*
 * JNI glue of LewandowskiAlgorithmJNI: the handle is the address of a lew_model. Setters store the
 * inputs (and write them to the JNI log channel at level 3), getters read the results of the last
 * calculation; an index outside a vector reads 0. Overrides below 0 mean "no override".
 */
#include <jni.h>
#include <stdint.h>
#include <stdlib.h>
#include <string.h>
#include "lew.h"

#define FN(name) JNICALL Java_com_midedor_maeintegration_impl_forecast_lewandowski_LewandowskiAlgorithmJNI_##name
#define MODEL(h) ((lew_model *)(intptr_t)(h))
#define ARGS JNIEnv *env, jobject obj, jlong h
#define IN_RANGE(i, n) ((i) >= 0 && (i) < (n))

static void throw_forecast_exception(JNIEnv *env, const char *msg)
{
    jclass cls = (*env)->FindClass(env,
        "com/midedor/maeintegration/publicapi/forecast/common/ForecastAlgorithmException");
    if (cls) (*env)->ThrowNew(env, cls, msg);
}

static void log_set(lew_model *m, const char *name, double v)
{
    lew_log(&m->logJni, "JNI", 3, "%s: set %s %g", m->id, name, v);
}

/* a zeroed vector of n doubles in place of *v */
static double *renew(double **v, int n)
{
    free(*v);
    return *v = calloc(n > 0 ? n : 1, sizeof(double));
}

#define SET_FIELD(name, jtype, lvalue) \
    JNIEXPORT void FN(JNISet##name)(ARGS, jtype v) \
    { lew_model *m = MODEL(h); if (m) { lvalue = v; log_set(m, #name, v); } }
#define SET_PAR(name, i) SET_FIELD(name, jdouble, m->par[i])
#define SET_IPAR(name, i) SET_FIELD(name, jint, m->ipar[i])
#define SET_OPT(name, i) SET_FIELD(name, jfloat, m->opt[i])
#define SET_NAME(name, buf) \
    JNIEXPORT void FN(JNISet##name)(ARGS, jbyteArray v) \
    { lew_model *m = MODEL(h); if (m) { copy_java_bytes(env, v, buf, LEW_NAME); \
      lew_log(&m->logJni, "JNI", 3, "%s: set %s %s", m->id, #name, buf); } }
#define SET_LOGVAR(name, var) \
    JNIEXPORT void FN(JNISet##name)(ARGS, jbyteArray file, jbyteArray tags, jint level, jint indent) \
    { lew_model *m = MODEL(h); if (!m) return; \
      copy_java_bytes(env, file, m->var.file, LEW_NAME); copy_java_bytes(env, tags, m->var.tags, LEW_NAME); \
      m->var.level = level; m->var.indent = indent; }
#define GET_VEC(name, field) \
    JNIEXPORT jdouble FN(JNIGet##name##AtIndex)(ARGS, jint i) \
    { lew_model *m = MODEL(h); return m && IN_RANGE(i, m->nRes) ? m->field[i] : 0; }
#define GET_STAT(name, field) \
    JNIEXPORT jdouble FN(JNIGet##name)(ARGS) { lew_model *m = MODEL(h); return m ? m->st.field : 0; }

JNIEXPORT jlong FN(JNIInit)(ARGS)
{
    lew_model *m = lew_new();
    if (!m) throw_forecast_exception(env, "no memory for the Lewandowski model");
    return (jlong)(intptr_t)m;
}

JNIEXPORT void FN(JNIFreeMemoryLewandowskiModel)(ARGS)
{
    if (MODEL(h)) lew_free(MODEL(h));
}

SET_NAME(Id, m->id)
SET_FIELD(Periodicity, jint, m->periodicity)
SET_FIELD(StartPeriod, jint, m->startPeriod)
SET_FIELD(StartYear, jint, m->startYear)

/* history */
JNIEXPORT void FN(JNIInitHistGroup)(ARGS, jint n)
{
    lew_model *m = MODEL(h);
    if (!m) return;
    m->numHist = n > 0 ? n : 0;
    renew(&m->base, n);
    renew(&m->hist, n);
    renew(&m->ovr, n);
    for (int i = 0; i < m->numHist; i++) m->ovr[i] = -1;
    log_set(m, "HistGroup", n);
}

/* the history used is the override when there is one, else the base quantity */
JNIEXPORT void FN(JNISetHistGroupAtIndex)(ARGS, jint i, jdouble base, jdouble ovr)
{
    lew_model *m = MODEL(h);
    if (!m || !IN_RANGE(i, m->numHist)) return;
    m->base[i] = base;
    m->ovr[i] = ovr;
    m->hist[i] = ovr >= 0 ? ovr : base;
    lew_log(&m->logJni, "JNI", 4, "%s: history %d base %g override %g", m->id, i, base, ovr);
}

JNIEXPORT void FN(JNISetHistVecAtIndex)(ARGS, jint i, jdouble v)
{
    lew_model *m = MODEL(h);
    if (m && IN_RANGE(i, m->numHist)) m->hist[i] = v;
}

/* parameters */
SET_PAR(InitialMeanValue, P_INITMEAN)
SET_PAR(InitialLinearTrend, P_INITLINTREND)
SET_PAR(InitialQuadTrend, P_INITQUADTREND)
SET_PAR(MeanValueDynamic, P_MEANDYN)
SET_PAR(SeasonalityImpact, P_SEASIMPACT)
SET_PAR(MeanValueMax, P_MEANDYNMAX)
SET_PAR(SmoothedMad, P_SMOOTHEDMAD)
SET_PAR(TrackingSignalAWS, P_AWS)
SET_PAR(StabilityRateNF, P_NF)
SET_PAR(HistDependency, P_HISTDEP)
SET_PAR(HybridFactor, P_HYBRID)
SET_PAR(SmoothingRateMSE, P_MSERATE)
SET_PAR(DDEImpact, P_DDEIMPACT)
SET_PAR(LinearCFImpact, P_LINCF)
SET_PAR(NonLinCFAmplitude, P_NLAMP)
SET_PAR(NonLinCFResponse, P_NLRESP)
SET_PAR(LifecycleStart, P_LCSTART)
SET_NAME(LifecycleFactor, m->lcFactor)
SET_NAME(LinExtFactor, m->linFactor)
SET_NAME(NonLinExtFactor, m->nlFactor)
SET_IPAR(TrendMethod, I_TRENDMETHOD)
SET_IPAR(NumOptSteps, I_NUMOPTSTEPS)
SET_IPAR(SeasonalitySw, I_SEASSW)
SET_IPAR(LewSmoothProfileSw, I_SMOOTHPROFSW)
SET_IPAR(InitMeanOverrideSw, I_INITMEANOVRSW)
SET_IPAR(TrendCombination, I_TRENDCOMB)
SET_IPAR(LinFactorOpt, I_LINFACTOROPT)
SET_IPAR(LifecycleCreateSw, I_LCCREATESW)

/* options */
SET_OPT(Spamin, O_SPAMIN)
SET_OPT(Aexpon, O_AEXPON)
SET_OPT(Bexpon, O_BEXPON)
SET_OPT(Dltbex, O_DLTBEX)
SET_OPT(Dltmin, O_DLTMIN)
SET_OPT(Fbexpo, O_FBEXPO)
SET_OPT(Fbexob, O_FBEXOB)
SET_OPT(Rdelmx, O_RDELMX)
SET_OPT(Hybfac, O_HYBFAC)
SET_OPT(Taumax, O_TAUMAX)
SET_OPT(Wfbeta, O_WFBETA)
SET_OPT(Awsmax, O_AWSMAX)
SET_OPT(Limeth, O_LIMETH)
SET_OPT(Silim1, O_SILIM1)
SET_OPT(Silim2, O_SILIM2)
SET_OPT(Silim3, O_SILIM3)
SET_OPT(Bexnor, O_BEXNOR)
SET_OPT(Tregmx, O_TREGMX)
SET_OPT(Tremax, O_TREMAX)
SET_OPT(Segefa, O_SEGEFA)
SET_OPT(Wfbud, O_WFBUD)
SET_OPT(Awstb, O_AWSTB)
SET_OPT(Essali, O_ESSALI)
SET_OPT(Betady, O_BETADY)

JNIEXPORT void FN(JNISetLewGlobalInt)(ARGS, jint idumya, jint imeanchg, jint isaismth, jint ispora,
                                      jint itesta)
{
    lew_model *m = MODEL(h);
    if (!m) return;
    m->glob[G_IDUMYA] = idumya; m->glob[G_IMEANCHG] = imeanchg; m->glob[G_ISAISMTH] = isaismth;
    m->glob[G_ISPORA] = ispora; m->glob[G_ITESTA] = itesta;
    lew_log(&m->logJni, "JNI", 3, "%s: set globals %d %d %d %d %d", m->id, idumya, imeanchg,
            isaismth, ispora, itesta);
}

JNIEXPORT void FN(JNISetOpsMatAtIndex)(ARGS, jint i, jfloat v)
{
    lew_model *m = MODEL(h);
    if (m && IN_RANGE(i, LEW_NOPS)) m->ops[i] = v;
}

/* seasonality */
JNIEXPORT void FN(JNIInitSeasonality)(ARGS, jint n)
{
    lew_model *m = MODEL(h);
    if (!m) return;
    m->nSeas = n > 0 ? n : 0;
    renew(&m->seasRaw, n); renew(&m->seasNorm, n); renew(&m->seasOpt, n);
}

JNIEXPORT void FN(JNISetSeasonalityAtIndex)(ARGS, jint i, jint period, jdouble raw, jdouble norm,
                                            jdouble opt)
{
    lew_model *m = MODEL(h);
    if (!m || !IN_RANGE(i, m->nSeas)) return;
    m->seasRaw[i] = raw; m->seasNorm[i] = norm; m->seasOpt[i] = opt;
    lew_log(&m->logJni, "JNI", 4, "%s: season %d (period %d) %g %g %g", m->id, i, period, raw, norm, opt);
}

JNIEXPORT jdouble FN(JNIGetOptimizedSeasonalityAtIndex)(ARGS, jint i)
{
    lew_model *m = MODEL(h);
    return m && IN_RANGE(i, m->nSeas) ? m->seasOpt[i] : 0;
}

/* forecast group */
JNIEXPORT void FN(JNIInitFcstGroup)(ARGS, jint n)
{
    lew_model *m = MODEL(h);
    if (!m) return;
    m->numFcst = n > 0 ? n : 0;
    renew(&m->fovr, n);
    for (int i = 0; i < m->numFcst; i++) m->fovr[i] = -1;
}

JNIEXPORT void FN(JNISetFcstOverrideVecAtIndex)(ARGS, jint i, jdouble v)
{
    lew_model *m = MODEL(h);
    if (m && IN_RANGE(i, m->numFcst)) m->fovr[i] = v;
}

/* data-driven events */
JNIEXPORT void FN(JNIInitDDEProfileVec)(ARGS, jint n)
{
    lew_model *m = MODEL(h);
    if (!m) return;
    free(m->dde);
    m->nDde = n > 0 ? n : 0;
    m->dde = calloc(m->nDde + 1, sizeof(lew_dde));
}

JNIEXPORT void FN(JNISetDDEProfileVecAtIndex)(ARGS, jint i, jint ndx, jdouble p0, jdouble p1,
                                              jdouble p2, jdouble p3, jdouble p4, jdouble p5, jdouble id)
{
    lew_model *m = MODEL(h);
    if (!m || !IN_RANGE(i, m->nDde)) return;
    lew_dde d = { ndx, { p0, p1, p2, p3, p4, p5 }, id };
    m->dde[i] = d;
    lew_log(&m->logJni, "JNI", 3, "%s: event %d at %d: %g %g %g %g %g %g", m->id, i, ndx, p0, p1,
            p2, p3, p4, p5);
}

JNIEXPORT jdouble FN(JNIGetDDEProfileVecAtIndex)(ARGS, jint i, jint k)
{
    lew_model *m = MODEL(h);
    return m && IN_RANGE(i, m->nDde) && IN_RANGE(k, LEW_NPCT) ? m->dde[i].pct[k] : 0;
}

JNIEXPORT jdouble FN(JNIGetDDEProfileIdAtIndex)(ARGS, jint i)
{
    lew_model *m = MODEL(h);
    return m && IN_RANGE(i, m->nDde) ? m->dde[i].id : 0;
}

JNIEXPORT jdouble FN(JNIGetDDEDetailByTimeAndDDEIndex)(ARGS, jint t, jint i)
{
    lew_model *m = MODEL(h);
    return m && IN_RANGE(t, m->nRes) && IN_RANGE(i, m->nDde) ? m->ddeQty[t * m->nDde + i] : 0;
}

/* mean-value modifications */
JNIEXPORT void FN(JNIInitMVMVec)(ARGS, jint n)
{
    lew_model *m = MODEL(h);
    if (!m) return;
    free(m->mvm);
    m->nMvm = n > 0 ? n : 0;
    m->mvm = calloc(m->nMvm + 1, sizeof(lew_mvm));
}

JNIEXPORT void FN(JNISetMVMVecAtIndex)(ARGS, jint i, jint ndx, jint type, jdouble rate, jint fix,
                                       jdouble val)
{
    lew_model *m = MODEL(h);
    if (!m || !IN_RANGE(i, m->nMvm)) return;
    lew_mvm v = { ndx, type, fix, rate, val };
    m->mvm[i] = v;
    lew_log(&m->logJni, "JNI", 3, "%s: modification %d at %d type %d rate %g fix %d value %g",
            m->id, i, ndx, type, rate, fix, val);
}

/* the causal or lifecycle factor */
JNIEXPORT void FN(JNISetLewFactor)(ARGS, jbyteArray name, jshort type, jint start)
{
    lew_model *m = MODEL(h);
    if (!m) return;
    copy_java_bytes(env, name, m->facName, LEW_NAME);
    m->facType = type;
    m->facStart = start;
    lew_log(&m->logJni, "JNI", 3, "%s: factor %s type %d start %d", m->id, m->facName, type, start);
}

JNIEXPORT void FN(JNIInitLewFactorValue)(ARGS, jint n)
{
    lew_model *m = MODEL(h);
    if (!m) return;
    m->nFac = n > 0 ? n : 0;
    renew(&m->facRaw, n); renew(&m->facMean, n); renew(&m->facNorm, n);
}

JNIEXPORT void FN(JNISetLewFactorValueAtIndex)(ARGS, jint i, jdouble raw, jdouble mean, jdouble norm)
{
    lew_model *m = MODEL(h);
    if (!m || !IN_RANGE(i, m->nFac)) return;
    m->facRaw[i] = raw; m->facMean[i] = mean; m->facNorm[i] = norm;
}

JNIEXPORT void FN(JNISetLFCreateFlags)(ARGS, jshort clearSeason, jshort clearEvent)
{
    lew_model *m = MODEL(h);
    if (!m) return;
    m->lfClearSeason = clearSeason;
    m->lfClearEvent = clearEvent;
}

/* results */
GET_VEC(FittedHistFcstVec, fit)
GET_VEC(MeanVec, mean)
GET_VEC(MADVec, mad)
GET_VEC(AWSVec, aws)
GET_VEC(NFVec, nf)
GET_VEC(SEAbsVec, se)
GET_VEC(SmoothedRealVal, real)
GET_STAT(LastAWS, lastAWS)
GET_STAT(LastRelTrend, lastRelTrend)
GET_STAT(LastMadDivM, lastMadDivM)
GET_STAT(LastRelError, lastRelError)
GET_STAT(LastHist, lastHist)
GET_STAT(LastFittedFcst, lastFitted)
GET_STAT(MinTrend, minTrend)
GET_STAT(MaxTrend, maxTrend)
GET_STAT(AvgRelTrend, avgRelTrend)
GET_STAT(MSE, mse)
GET_STAT(SymmetricMAPE, smape)
GET_STAT(Mean, mean)
GET_STAT(LastNormFcstErr, lastNormErr)
GET_STAT(LastMAD, lastMAD)
GET_STAT(LifecycleMeanValue, lcMean)

/* exceptions */
JNIEXPORT jint FN(JNIGetDFUExceptionAtIndex)(ARGS, jint i)
{
    lew_model *m = MODEL(h);
    return m && IN_RANGE(i, LEW_NSLOT) ? m->errCode[i] : 0;
}

JNIEXPORT jbyteArray FN(JNIGetDFUExceptionOptionalStringAtIndex)(ARGS, jint i)
{
    lew_model *m = MODEL(h);
    const char *s = m && IN_RANGE(i, LEW_NSLOT) ? m->errText[i] : "";
    jsize n = (jsize)strlen(s);
    jbyteArray a = (*env)->NewByteArray(env, n);
    if (a) (*env)->SetByteArrayRegion(env, a, 0, n, (const jbyte *)s);
    return a;
}

JNIEXPORT jint FN(JNIGetProcErr)(ARGS)
{
    return MODEL(h) ? MODEL(h)->procErr : 0;
}

/* calculation */
JNIEXPORT void FN(JNICalculateLewandowski)(ARGS)
{
    if (!MODEL(h)) throw_forecast_exception(env, "the Lewandowski model was freed");
    else lew_calculate(MODEL(h));
}

JNIEXPORT void FN(JNICalculateMSEByNumPeriod)(ARGS, jint numHistPeriod)
{
    if (!MODEL(h)) throw_forecast_exception(env, "the Lewandowski model was freed");
    else lew_mse_by_num_period(MODEL(h), numHistPeriod);
}

/* log channels of the model */
SET_LOGVAR(JNILogVar, logJni)
SET_LOGVAR(FutsvLogVar, logFutsv)
SET_LOGVAR(LewLogVar, logLew)
