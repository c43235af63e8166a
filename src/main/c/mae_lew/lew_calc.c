/*
 * The Lewandowski forecast: adaptive exponential smoothing of a mean value with trend,
 * seasonality, data-driven events, mean-value modifications and a causal or lifecycle factor.
 *
 * Time runs over history and forecast as one index t (0 = first history period). The value of
 * period t is
 *     fit[t] = mean[t] * S[t] * D[t] * X[t]
 * mean[t]  the mean value of the period: the smoothed mean plus its trend (linear, or quadratic
 *          with trend method 2), after the mean-value modifications of t;
 * S[t]     1 + seasonality impact * (profile[season of t] - 1) when the seasonality switch is on;
 *          the season of t counts from the start period (1 = first season of the profile);
 * D[t]     1 + DDE impact * (sum of the percentages of the events covering t) / 100; an event at
 *          index ndx covers ndx .. ndx+5 with its six percentages;
 * X[t]     the factor named by setLewFactor, when its name is the lifecycle factor (its normalized
 *          value from the lifecycle start on), the linear external factor
 *          (1 + linear CF impact * (value - 1)) or the nonlinear one
 *          (1 + amplitude * tanh(response * (value - 1))); linFactorOpt 1 turns it off.
 * The mean and trend start at the parameter's initial values when the initial-mean override switch
 * is on, else at a least-squares fit to the first two seasons (at least 12 periods); the smoothed MAD,
 * AWS and NF of the parameter start those values (0: estimated). The lifecycle create flags drop
 * season and events from the lifecycle start on.
 * In the history each period's error e = y - fit updates MAD, the smoothed error and the MSE at the
 * MSE smoothing rate; the tracking signal AWS = smoothed error / MAD steers the smoothing rate NF
 * between the mean-value dynamic and the mean-value maximum; the mean then moves towards the
 * period's value cleared of season, events and factor by NF, and the trend by beta = wfbeta * NF^bexpon
 * (periods that an event covers leave mean and trend as they are, so that the event is measured
 * against them).
 * numOptSteps > 0 repeats the history that many times, each time re-estimating the seasonal profile
 * from the ratios of history to its centred moving average (when the seasonality switch is on) and
 * the event percentages from the ratios of history to mean value (weighted by the history
 * dependency).
 * Options: spamin (MAD at least spamin * mean), aexpon (NF = dynamic + (max - dynamic) *
 * (|AWS| / awsmax)^aexpon), betady (share of that step taken per period), dltmin and 1 / taumax
 * (lowest NF), wfbeta and bexpon (trend rate), rdelmx (largest relative mean change per period),
 * tregmx and tremax (largest relative starting and smoothed trend), imeanchg with awstb (the mean
 * jumps to the period's value when |AWS| reaches awstb), isaismth with segefa (the profile adapts
 * in each period), ispora (zero periods leave the model as it is), limeth 1 with silim1/silim2
 * (bounds of an optimised season) and silim3 (largest change per step), hybfac (the hybrid factor
 * when the parameter's is below 0: the forecast's share of the history's regression line), itesta
 * (the period trace at log level 1). idumya, dltbex, fbexpo, fbexob, bexnor, wfbud, essali and the
 * option matrix are kept with the model and have no part in it.
 */
#include <math.h>
#include <stdarg.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>
#include <gsl/gsl_errno.h>
#include <gsl/gsl_multifit.h>
#include "lew.h"

enum { F_NONE, F_LIFECYCLE, F_LINEAR, F_NONLINEAR };

typedef struct {
    int n, nf, P, offset, role, last;   /* last: the final pass, which is logged */
    double *prof;   /* seasonal profile of P seasons, mean 1 */
    double *pct;    /* event percentages, nDde x LEW_NPCT */
} lew_pass;

lew_model *lew_new(void)
{
    lew_model *m = calloc(1, sizeof(lew_model));
    gsl_set_error_handler_off();
    return m;
}

void lew_free(lew_model *m)
{
    double **v[] = { &m->base, &m->ovr, &m->hist, &m->fovr, &m->seasRaw, &m->seasNorm,
                     &m->seasOpt, &m->facRaw, &m->facMean, &m->facNorm, &m->fit, &m->mean,
                     &m->mad, &m->aws, &m->nf, &m->se, &m->real, &m->ddeQty };
    for (size_t i = 0; i < sizeof v / sizeof v[0]; i++) free(*v[i]);
    free(m->dde);
    free(m->mvm);
    free(m);
}

static void add_error(lew_model *m, int code, int fatal, const char *fmt, ...)
{
    va_list ap;
    int i;
    if (fatal) m->procErr = 1;
    for (i = 0; i < LEW_NSLOT && m->errCode[i]; i++) ;
    if (i == LEW_NSLOT) return;
    m->errCode[i] = code;
    va_start(ap, fmt);
    vsnprintf(m->errText[i], LEW_NAME, fmt, ap);
    va_end(ap);
    lew_log(&m->logLew, "LEW", 1, "%s: exception %d: %s", m->id, code, m->errText[i]);
}

static double or_default(double v, double dflt) { return v > 0 ? v : dflt; }
static double clamp(double v, double lo, double hi) { return v < lo ? lo : v > hi ? hi : v; }

static int factor_role(const lew_model *m)
{
    if (m->nFac <= 0 || m->ipar[I_LINFACTOROPT] == 1 || !m->facName[0]) return F_NONE;
    if (!strcmp(m->facName, m->lcFactor)) return F_LIFECYCLE;
    if (!strcmp(m->facName, m->linFactor)) return F_LINEAR;
    if (!strcmp(m->facName, m->nlFactor)) return F_NONLINEAR;
    return F_NONE;
}

/* true when the lifecycle has started at t and the create flag clears this part */
static int lc_cleared(const lew_model *m, const lew_pass *ps, int t, short flag)
{
    return flag && ps->role == F_LIFECYCLE && t >= m->par[P_LCSTART];
}

static double factor_at(const lew_model *m, const lew_pass *ps, int t)
{
    int i = t - m->facStart;
    double x;
    if (ps->role == F_NONE || i < 0 || i >= m->nFac) return 1;
    x = m->facNorm[i];
    if (ps->role == F_LIFECYCLE) return t >= m->par[P_LCSTART] ? x : 1;
    if (ps->role == F_LINEAR) return 1 + m->par[P_LINCF] * (x - 1);
    return 1 + m->par[P_NLAMP] * tanh(m->par[P_NLRESP] * (x - 1));
}

static double season_at(const lew_model *m, const lew_pass *ps, int t)
{
    if (!m->ipar[I_SEASSW] || ps->P <= 0 || lc_cleared(m, ps, t, m->lfClearSeason)) return 1;
    return 1 + m->par[P_SEASIMPACT] * (ps->prof[(ps->offset + t) % ps->P] - 1);
}

/* summed percentages of the events covering t, leaving out event skip (-1: none); *covered is
   set when an event covers t */
static double event_pct(const lew_model *m, const lew_pass *ps, int t, int skip, int *covered)
{
    double s = 0;
    int e, k;
    if (lc_cleared(m, ps, t, m->lfClearEvent)) return 0;
    for (e = 0; e < m->nDde; e++) {
        k = t - m->dde[e].ndx;
        if (e == skip || k < 0 || k >= LEW_NPCT) continue;
        s += ps->pct[e * LEW_NPCT + k];
        if (covered) *covered = 1;
    }
    return s;
}

static double event_at(const lew_model *m, const lew_pass *ps, int t)
{
    double d = 1 + m->par[P_DDEIMPACT] * event_pct(m, ps, t, -1, NULL) / 100;
    return d > 0 ? d : 0;
}

/*
 * Applies the mean-value modifications of period t to the mean value L: type 1 sets it to the
 * adjustment value, type 2 adds the value, type 3 changes it by the adjustment rate (0.1 = +10%).
 * *fix is set when one of them is fixed in future.
 */
static double modify_mean(const lew_model *m, int t, double L, int *fix)
{
    for (int i = 0; i < m->nMvm; i++) {
        const lew_mvm *v = &m->mvm[i];
        if (v->ndx != t) continue;
        if (v->type == 1) L = v->val;
        else if (v->type == 2) L += v->val;
        else if (v->type == 3) L *= 1 + v->rate;
        else continue;
        if (v->fix) *fix = 1;
    }
    return L;
}

/* least squares of y[0..w-1] on 1, t, t^2 (t = 1..w) up to degree deg; returns the mean absolute
   residual */
static double polyfit(const double *y, int w, int deg, double coef[3])
{
    int i, j, p;
    double chisq, res = 0;
    coef[0] = coef[1] = coef[2] = 0;
    if (w <= 0) return 0;
    if (deg > w - 1) deg = w - 1;
    p = deg + 1;
    gsl_matrix *X = gsl_matrix_alloc(w, p), *cov = gsl_matrix_alloc(p, p);
    gsl_vector *yv = gsl_vector_alloc(w), *c = gsl_vector_alloc(p);
    gsl_multifit_linear_workspace *ws = gsl_multifit_linear_alloc(w, p);
    for (i = 0; i < w; i++) {
        for (j = 0; j < p; j++) gsl_matrix_set(X, i, j, pow(i + 1, j));
        gsl_vector_set(yv, i, y[i]);
    }
    if (gsl_multifit_linear(X, yv, c, cov, &chisq, ws) == GSL_SUCCESS)
        for (j = 0; j < p; j++) coef[j] = gsl_vector_get(c, j);
    for (i = 0; i < w; i++)
        res += fabs(y[i] - coef[0] - coef[1] * (i + 1) - coef[2] * (i + 1) * (i + 1));
    gsl_multifit_linear_free(ws);
    gsl_matrix_free(X); gsl_matrix_free(cov); gsl_vector_free(yv); gsl_vector_free(c);
    return res / w;
}

static void normalise(double *s, int P)
{
    double sum = 0;
    for (int j = 0; j < P; j++) sum += s[j];
    if (sum > 0) for (int j = 0; j < P; j++) s[j] *= P / sum;
}

/* history cleared of season, events and factor */
static double cleared(const lew_model *m, const lew_pass *ps, int t, double dflt)
{
    double den = season_at(m, ps, t) * event_at(m, ps, t) * factor_at(m, ps, t);
    return den > 0 ? m->hist[t] / den : dflt;
}

/* limits the trend b to tremax * |mean| when the option is set */
static double limit_trend(double b, double mean, double limit)
{
    return limit > 0 ? clamp(b, -limit * fabs(mean), limit * fabs(mean)) : b;
}

/* one run through history and forecast, filling the result vectors and the statistics */
static void run_pass(lew_model *m, lew_pass *ps)
{
    const float *o = m->opt;
    int n = ps->n, nf = ps->nf, t, k, trend = m->ipar[I_TRENDMETHOD];
    int sporadic = m->glob[G_ISPORA], trace = m->glob[G_ITESTA] ? 1 : 2;
    double *y = m->hist, *z = malloc(n * sizeof(double)), coef[3], reg[3] = { 0, 0, 0 };
    double g = or_default(m->par[P_MSERATE], 0.1), a0 = or_default(m->par[P_MEANDYN], 0.1);
    double amax = m->par[P_MEANDYNMAX] > a0 ? m->par[P_MEANDYNMAX] : a0;
    double amin = fmax(o[O_DLTMIN], o[O_TAUMAX] > 0 ? 1 / o[O_TAUMAX] : 0);
    double awsmax = or_default(o[O_AWSMAX], 1), aexp = or_default(o[O_AEXPON], 1);
    double bexp = or_default(o[O_BEXPON], 1), wfb = or_default(o[O_WFBETA], 0.5);
    double hyb = m->par[P_HYBRID] >= 0 ? m->par[P_HYBRID] : o[O_HYBFAC];
    double mm, b, c, mad, err, aws, nfv, mse, res, shift = 0;
    double sumY = 0, sumE2 = 0, sumS = 0, sumRel = 0, minT = INFINITY, maxT = -INFINITY;
    int nS = 0;
    lew_stats *st = &m->st;

    if (trend < 0 || trend > 2) trend = 0;
    /* starting mean and trend: given, or fitted to the first two seasons (at least 12 periods) */
    for (t = 0; t < n; t++) z[t] = cleared(m, ps, t, y[t]);
    k = 2 * ps->P > 12 ? 2 * ps->P : 12;
    res = polyfit(z, n < k ? n : k, trend, coef);
    if (m->ipar[I_INITMEANOVRSW]) {
        coef[0] = m->par[P_INITMEAN];
        coef[1] = m->par[P_INITLINTREND];
        coef[2] = m->par[P_INITQUADTREND];
    }
    if (hyb > 0) polyfit(z, n, 1, reg);
    mm = coef[0];
    b = trend >= 1 ? limit_trend(coef[1], mm, o[O_TREGMX]) : 0;
    c = trend == 2 ? coef[2] : 0;
    mad = m->par[P_SMOOTHEDMAD] > 0 ? m->par[P_SMOOTHEDMAD] : res;
    aws = clamp(m->par[P_AWS], -1, 1);
    err = aws * mad;
    nfv = m->par[P_NF] > 0 ? m->par[P_NF] : a0;
    mse = 1.5625 * mad * mad;   /* SE of a normal error is about 1.25 MAD */
    lew_log(&m->logLew, "LEW", 2, "%s: start mean %g trend %g quad %g MAD %g", m->id, mm, b, c, mad);

    for (t = 0; t < n; t++) {
        double L = mm + b + c, S, D, X, f, e, mnew;
        int fix = 0, skip = sporadic && y[t] == 0, event = 0;
        L = modify_mean(m, t, L, &fix);
        S = season_at(m, ps, t); D = event_at(m, ps, t); X = factor_at(m, ps, t);
        f = L * S * D * X;
        e = y[t] - f;
        m->fit[t] = f;
        m->mean[t] = L;
        if (!skip) {
            mad = (1 - g) * mad + g * fabs(e);
            err = (1 - g) * err + g * e;
            mse = (1 - g) * mse + g * e * e;
        }
        mad = fmax(mad, fmax(o[O_SPAMIN] * fabs(L), 1e-12));
        aws = clamp(err / mad, -1, 1);
        /* the smoothing rate follows the tracking signal */
        nfv += (o[O_BETADY] > 0 && o[O_BETADY] < 1 ? o[O_BETADY] : 1)
               * (a0 + (amax - a0) * pow(fmin(1, fabs(aws) / awsmax), aexp) - nfv);
        nfv = clamp(nfv, fmin(amin, amax), amax);
        mnew = L;
        b += 2 * c;
        if (m->par[P_DDEIMPACT] != 0) event_pct(m, ps, t, -1, &event);
        if (!skip && !event) {   /* event periods leave the mean as it is */
            double zt = cleared(m, ps, t, L), beta = fmin(1, wfb * pow(nfv, bexp));
            mnew = L + nfv * (zt - L);
            if (o[O_RDELMX] > 0) mnew = clamp(mnew, L - o[O_RDELMX] * fabs(L), L + o[O_RDELMX] * fabs(L));
            if (m->glob[G_IMEANCHG] && o[O_AWSTB] > 0 && fabs(aws) >= o[O_AWSTB]) {
                mnew = zt;   /* mean change: the mean jumps to the period's value */
                err = aws = 0;
            }
            if (trend) b = limit_trend(b + beta * (mnew - L), mnew, o[O_TREMAX]);
            if (m->glob[G_ISAISMTH] && ps->P > 0 && m->ipar[I_SEASSW] && m->par[P_SEASIMPACT] > 0
                && mnew * D * X > 0) {
                double *s = &ps->prof[(ps->offset + t) % ps->P];
                double r = 1 + (y[t] / (mnew * D * X) - 1) / m->par[P_SEASIMPACT];
                *s += or_default(o[O_SEGEFA], 0.1) * (r - *s);
            }
        }
        mm = mnew;
        m->mad[t] = mad; m->aws[t] = aws; m->nf[t] = nfv; m->se[t] = sqrt(mse);
        sumY += y[t]; sumE2 += e * e;
        if (fabs(y[t]) + fabs(f) > 0) { sumS += 2 * fabs(e) / (fabs(y[t]) + fabs(f)); nS++; }
        if (mm != 0) sumRel += b / mm;
        minT = fmin(minT, b); maxT = fmax(maxT, b);
        if (t == n - 1) {
            double se = t > 0 ? m->se[t - 1] : sqrt(mse);
            st->lastNormErr = se > 0 ? e / se : 0;
            st->lastRelError = f != 0 ? e / f : 0;
        }
        if (ps->last) lew_log(&m->logLew, "LEW", trace, "%s: t %d hist %g fit %g mean %g trend %g MAD %g AWS %g NF %g",
                m->id, t, y[t], f, L, b, mad, aws, nfv);
    }

    /* forecast: the mean goes on with its trend (grows by the relative trend with trend
       combination 1), mixed with the regression line of the history by the hybrid factor */
    double r = mm != 0 ? limit_trend(b, mm, o[O_TREMAX]) / mm : 0;
    for (k = 1; k <= nf; k++) {
        int fix = 0;
        double L, Lm, S, D, X;
        t = n + k - 1;
        if (trend && m->ipar[I_TRENDCOMB] == 1) mm *= 1 + r;
        else { mm += b + c; b += 2 * c; }
        L = (1 - fmin(hyb, 1)) * mm + fmin(hyb, 1) * (reg[0] + reg[1] * (t + 1)) + shift;
        Lm = modify_mean(m, t, L, &fix);
        if (fix) shift += Lm - L;   /* a fixed modification holds for the later periods */
        S = season_at(m, ps, t); D = event_at(m, ps, t); X = factor_at(m, ps, t);
        m->mean[t] = Lm;
        m->fit[t] = m->fovr && m->fovr[k - 1] >= 0 ? m->fovr[k - 1] : Lm * S * D * X;
        m->mad[t] = mad; m->aws[t] = aws; m->nf[t] = nfv;
        m->se[t] = sqrt(mse * (1 + (k - 1) * nfv * nfv));
        if (ps->last) lew_log(&m->logFutsv, "FUTSV", 1, "%s: period %d forecast %g mean %g", m->id, k, m->fit[t], Lm);
    }
    free(z);

    st->lastAWS = aws; st->lastMAD = mad;
    st->lastMadDivM = m->mean[n - 1] != 0 ? mad / m->mean[n - 1] : 0;
    st->lastRelTrend = mm != 0 ? b / mm : 0;
    st->lastHist = y[n - 1]; st->lastFitted = m->fit[n - 1];
    st->minTrend = minT; st->maxTrend = maxT; st->avgRelTrend = sumRel / n;
    st->mse = sumE2 / n; st->smape = nS ? 100 * sumS / nS : 0; st->mean = sumY / n;
}

/* re-estimates the seasonal profile from the ratios of the history (cleared of events and
   factor) to its centred moving average over one season, averaged per season */
static void optimise_profile(lew_model *m, lew_pass *ps)
{
    int P = ps->P, h = P / 2, n = ps->n, i, j, t;
    double *sum = calloc(2 * P, sizeof(double)), *cnt = sum + P, impact = m->par[P_SEASIMPACT];
    double *s = malloc(P * sizeof(double)), *x = malloc(n * sizeof(double));
    const float *o = m->opt;
    for (t = 0; t < n; t++) {
        double den = event_at(m, ps, t) * factor_at(m, ps, t);
        x[t] = den > 0 ? m->hist[t] / den : m->hist[t];
    }
    for (t = h; t + h < n; t++) {
        double cma = 0;
        if ((m->glob[G_ISPORA] && m->hist[t] == 0) || lc_cleared(m, ps, t, m->lfClearSeason)) continue;
        for (i = -h; i <= h; i++) cma += x[t + i] * (P % 2 == 0 && (i == -h || i == h) ? 0.5 : 1);
        if (cma <= 0) continue;
        j = (ps->offset + t) % P;
        sum[j] += 1 + (x[t] * P / cma - 1) / impact;
        cnt[j]++;
    }
    for (j = 0; j < P; j++) s[j] = cnt[j] > 0 ? sum[j] / cnt[j] : ps->prof[j];
    normalise(s, P);
    if (m->ipar[I_SMOOTHPROFSW]) {   /* smooth the profile over neighbouring seasons */
        for (j = 0; j < P; j++) sum[j] = 0.25 * s[(j + P - 1) % P] + 0.5 * s[j] + 0.25 * s[(j + 1) % P];
        memcpy(s, sum, P * sizeof(double));
        normalise(s, P);
    }
    for (j = 0; j < P; j++) {
        if (o[O_SILIM3] > 0) s[j] = clamp(s[j], ps->prof[j] - o[O_SILIM3], ps->prof[j] + o[O_SILIM3]);
        if ((int)o[O_LIMETH] == 1 && o[O_SILIM2] > o[O_SILIM1]) s[j] = clamp(s[j], o[O_SILIM1], o[O_SILIM2]);
        ps->prof[j] = s[j];
    }
    free(sum);
    free(s);
    free(x);
}

/* moves each event percentage towards the uplift seen in the history, by the history dependency */
static void estimate_events(lew_model *m, lew_pass *ps)
{
    double w = fmin(m->par[P_HISTDEP], 1), impact = m->par[P_DDEIMPACT];
    if (w <= 0 || impact == 0) return;
    for (int e = 0; e < m->nDde; e++)
        for (int k = 0; k < LEW_NPCT; k++) {
            int t = m->dde[e].ndx + k;
            double den, *p = &ps->pct[e * LEW_NPCT + k];
            if (t < 0 || t >= ps->n) continue;
            den = m->mean[t] * season_at(m, ps, t) * factor_at(m, ps, t);
            if (den <= 0) continue;
            *p += w * ((m->hist[t] / den - 1) * 100 / impact - event_pct(m, ps, t, e, NULL) - *p);
        }
}

void lew_calculate(lew_model *m)
{
    int n = m->numHist, nf = m->numFcst > 0 ? m->numFcst : 0, t, e, j, s, steps, optSeason;
    lew_pass ps = { n, nf, 0, 0, factor_role(m), 0, NULL, NULL };
    double **res[] = { &m->fit, &m->mean, &m->mad, &m->aws, &m->nf, &m->se, &m->real };

    memset(m->errCode, 0, sizeof m->errCode);
    memset(m->errText, 0, sizeof m->errText);
    memset(&m->st, 0, sizeof m->st);
    m->procErr = 0;
    m->nRes = 0;
    lew_log(&m->logLew, "LEW", 1, "%s: calculate %d history, %d forecast periods, periodicity %d",
            m->id, n, nf, m->periodicity);
    if (n <= 0) {
        add_error(m, LEW_ERR_NO_HISTORY, 1, "no history");
        return;
    }
    for (t = 0; t < n; t++)
        if (!isfinite(m->hist[t]) || m->hist[t] < 0) {
            add_error(m, LEW_ERR_NO_HISTORY, 1, "history value %g at period %d", m->hist[t], t);
            return;
        }
    if (m->ipar[I_SEASSW] && m->nSeas > 0 && m->periodicity > 0 && m->nSeas != m->periodicity) {
        add_error(m, LEW_ERR_PERIODICITY, 1, "seasonality of %d seasons for periodicity %d",
                  m->nSeas, m->periodicity);
        return;
    }
    if (m->facName[0] && m->nFac > 0 && ps.role == F_NONE && m->ipar[I_LINFACTOROPT] != 1)
        lew_log(&m->logLew, "LEW", 1, "%s: factor %s is none of the parameter's factors", m->id, m->facName);

    m->nRes = n + nf;
    for (size_t i = 0; i < sizeof res / sizeof res[0]; i++)
        *res[i] = realloc(*res[i], m->nRes * sizeof(double));
    m->ddeQty = realloc(m->ddeQty, (m->nRes * m->nDde + 1) * sizeof(double));

    /* the profile: the normalized seasonality, or the input seasonality scaled to mean 1 */
    ps.P = m->nSeas > 0 ? m->nSeas : m->periodicity > 0 ? m->periodicity : 0;
    ps.offset = ps.P > 0 ? ((m->startPeriod > 0 ? m->startPeriod - 1 : 0) % ps.P) : 0;
    ps.prof = malloc((ps.P + 1) * sizeof(double));
    for (j = 0, s = 1; j < ps.P; j++) {
        ps.prof[j] = j < m->nSeas ? m->seasNorm[j] : 1;
        if (!(ps.prof[j] > 0)) s = 0;
    }
    if (!s) {
        for (j = 0; j < ps.P; j++) ps.prof[j] = j < m->nSeas && m->seasRaw[j] > 0 ? m->seasRaw[j] : 1;
        normalise(ps.prof, ps.P);
    }
    ps.pct = malloc((m->nDde * LEW_NPCT + 1) * sizeof(double));
    for (e = 0; e < m->nDde; e++) memcpy(&ps.pct[e * LEW_NPCT], m->dde[e].pct, sizeof m->dde[e].pct);

    steps = m->ipar[I_NUMOPTSTEPS] > 0 ? m->ipar[I_NUMOPTSTEPS] : 0;
    optSeason = steps > 0 && m->ipar[I_SEASSW] && ps.P > 0 && m->par[P_SEASIMPACT] > 0;
    if (optSeason && n < 2 * ps.P) {
        add_error(m, LEW_ERR_SHORT_HISTORY, 0, "%d history periods for a profile of %d seasons", n, ps.P);
        optSeason = 0;
    }
    for (s = 0;; s++) {
        ps.last = s >= steps;
        run_pass(m, &ps);
        if (s >= steps) break;
        if (optSeason) optimise_profile(m, &ps);
        estimate_events(m, &ps);
    }

    for (j = 0; j < m->nSeas && j < ps.P; j++) m->seasOpt[j] = ps.prof[j];
    for (e = 0; e < m->nDde; e++) memcpy(m->dde[e].pct, &ps.pct[e * LEW_NPCT], sizeof m->dde[e].pct);
    for (t = 0; t < m->nRes; t++) {
        double X = factor_at(m, &ps, t), base = m->mean[t] * season_at(m, &ps, t) * X;
        m->real[t] = m->mean[t] * X;
        for (e = 0; e < m->nDde; e++) {
            int k = t - m->dde[e].ndx;
            m->ddeQty[t * m->nDde + e] = k >= 0 && k < LEW_NPCT && !lc_cleared(m, &ps, t, m->lfClearEvent)
                ? base * m->par[P_DDEIMPACT] * ps.pct[e * LEW_NPCT + k] / 100 : 0;
        }
    }
    t = (int)ceil(m->par[P_LCSTART]);
    m->st.lcMean = m->mean[t < 0 ? 0 : t >= m->nRes ? m->nRes - 1 : t];
    lew_log(&m->logLew, "LEW", 1, "%s: mean %g MSE %g sMAPE %g last MAD %g AWS %g", m->id,
            m->st.mean, m->st.mse, m->st.smape, m->st.lastMAD, m->st.lastAWS);
    free(ps.prof);
    free(ps.pct);
}

/* the MSE of the last numHistPeriod history periods of the last calculation */
void lew_mse_by_num_period(lew_model *m, int numHistPeriod)
{
    int n = m->nRes > 0 ? m->numHist : 0, from = n - numHistPeriod, t;
    double sum = 0;
    if (numHistPeriod <= 0 || n <= 0) return;
    if (from < 0) from = 0;
    for (t = from; t < n; t++) sum += (m->hist[t] - m->fit[t]) * (m->hist[t] - m->fit[t]);
    m->st.mse = sum / (n - from);
}
