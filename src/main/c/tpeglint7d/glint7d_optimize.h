/*
 * The native optimizers of both glint engines, shared by libtpeglint7d (pricingengine) and
 * libMAEglint7d (mae), whose optimizer classes are twins: each holds its problem in fields that
 * are read and written here by name, and evaluates its objective (and nonlinear constraints)
 * through a Java callback at the point it holds in _x.
 *
 * The minimisation is handed to NLopt: bound-constrained problems to its L-BFGS (option 0) or
 * Nelder-Mead simplex (any other option), problems with linear and nonlinear constraints to its
 * SLSQP, with finite-difference gradients over the difference interval the optimizer carries.
 *
 * _status after a run:
 *   0 optimum found                    1 no lower point found, requested accuracy not reached
 *   2 bounds and linear constraints infeasible at the end   3 nonlinear constraints infeasible
 *   4 iteration limit reached          6 the minimiser failed      9 invalid input
 */
#ifndef GLINT7D_OPTIMIZE_H
#define GLINT7D_OPTIMIZE_H

#include <jni.h>
#include <math.h>
#include <stdlib.h>
#include <string.h>
#include <nlopt.h>

#define GLINT_OPTIMAL 0
#define GLINT_ACCURACY 1
#define GLINT_INFEASIBLE_LINEAR 2
#define GLINT_INFEASIBLE_NONLINEAR 3
#define GLINT_ITERATION_LIMIT 4
#define GLINT_FAILED 6
#define GLINT_INVALID_INPUT 9

/* a bound at or beyond this size is infinite */
#define GLINT_INFINITE_BOUND 1.0e20
#define GLINT_FEASIBILITY_TOL 1.0e-6

typedef struct {
    JNIEnv *env;
    jobject obj;
    jdoubleArray x;          /* the optimizer's _x, which its callbacks read */
    jmethodID objective;     /* double ()    */
    jmethodID constraint;    /* double (int) */
    int n;
    double *lower, *upper;   /* variable bounds */
    double penalty;          /* > 0: bounds are kept by this penalty per unit outside them */
    double diffInterval;
    double *work;
    int failed;              /* a Java exception is pending */
    nlopt_opt opt;
} glint_problem;

/* one side of a constraint for NLopt (c <= 0): sign * (value - bound) */
typedef struct {
    glint_problem *p;
    const double *row;       /* linear: coefficient row; NULL for a nonlinear constraint */
    int index;
    double sign, bound;
} glint_side;

/* NULL (with NoSuchFieldError pending) when the field is missing, or once an exception is pending */
static jfieldID glint_field(JNIEnv *env, jobject obj, const char *name, const char *sig)
{
    if ((*env)->ExceptionCheck(env)) return NULL;
    return (*env)->GetFieldID(env, (*env)->GetObjectClass(env, obj), name, sig);
}

static jmethodID glint_method(JNIEnv *env, jobject obj, const char *name, const char *sig)
{
    if ((*env)->ExceptionCheck(env)) return NULL;
    return (*env)->GetMethodID(env, (*env)->GetObjectClass(env, obj), name, sig);
}

static double glint_get_double(JNIEnv *env, jobject obj, const char *name)
{
    jfieldID f = glint_field(env, obj, name, "D");
    return f ? (*env)->GetDoubleField(env, obj, f) : 0.0;
}

static int glint_get_int(JNIEnv *env, jobject obj, const char *name)
{
    jfieldID f = glint_field(env, obj, name, "I");
    return f ? (*env)->GetIntField(env, obj, f) : 0;
}

static void glint_set_int(JNIEnv *env, jobject obj, const char *name, int v)
{
    jfieldID f = glint_field(env, obj, name, "I");
    if (f) (*env)->SetIntField(env, obj, f, v);
}

static void glint_set_double(JNIEnv *env, jobject obj, const char *name, double v)
{
    jfieldID f = glint_field(env, obj, name, "D");
    if (f) (*env)->SetDoubleField(env, obj, f, v);
}

static jdoubleArray glint_get_array(JNIEnv *env, jobject obj, const char *name)
{
    jfieldID f = glint_field(env, obj, name, "[D");
    return f ? (jdoubleArray) (*env)->GetObjectField(env, obj, f) : NULL;
}

static int glint_length(JNIEnv *env, jdoubleArray a)
{
    return a ? (*env)->GetArrayLength(env, a) : 0;
}

static double glint_bound(double b)
{
    return b <= -GLINT_INFINITE_BOUND ? -HUGE_VAL : (b >= GLINT_INFINITE_BOUND ? HUGE_VAL : b);
}

/* puts x into _x and calls back the objective (index < 0) or nonlinear constraint index */
static double glint_call(glint_problem *p, const double *x, int index)
{
    JNIEnv *env = p->env;
    double v;
    if (p->failed) return 0.0;
    (*env)->SetDoubleArrayRegion(env, p->x, 0, p->n, x);
    v = index < 0 ? (*env)->CallDoubleMethod(env, p->obj, p->objective)
                  : (*env)->CallDoubleMethod(env, p->obj, p->constraint, (jint) index);
    if ((*env)->ExceptionCheck(env)) {
        p->failed = 1;
        if (p->opt) nlopt_force_stop(p->opt);
        return 0.0;
    }
    return v;
}

/* the value at x; with a penalty, the value at x moved into the bounds plus the penalty */
static double glint_value(glint_problem *p, const double *x, int index)
{
    double outside = 0.0;
    int i;
    if (p->penalty <= 0.0) return glint_call(p, x, index);
    for (i = 0; i < p->n; i++) {
        p->work[i] = x[i] < p->lower[i] ? p->lower[i] : (x[i] > p->upper[i] ? p->upper[i] : x[i]);
        outside += fabs(x[i] - p->work[i]);
    }
    return glint_call(p, p->work, index) + p->penalty * outside;
}

/* central differences, one-sided where a step would leave the bounds */
static void glint_gradient(glint_problem *p, const double *x, int index, double fx, double *grad)
{
    int i;
    memcpy(p->work, x, p->n * sizeof(double));
    for (i = 0; i < p->n; i++) {
        double h = p->diffInterval * (1.0 + fabs(x[i])), fp = fx, fm = fx, hp = 0.0, hm = 0.0;
        if (x[i] + h <= p->upper[i]) {
            p->work[i] = x[i] + h;
            fp = glint_call(p, p->work, index);
            hp = h;
        }
        if (x[i] - h >= p->lower[i]) {
            p->work[i] = x[i] - h;
            fm = glint_call(p, p->work, index);
            hm = h;
        }
        grad[i] = (hp + hm) > 0.0 ? (fp - fm) / (hp + hm) : 0.0;
        p->work[i] = x[i];
    }
}

static double glint_objective(unsigned n, const double *x, double *grad, void *data)
{
    glint_problem *p = (glint_problem *) data;
    double f = glint_value(p, x, -1);
    (void) n;
    if (grad) glint_gradient(p, x, -1, f, grad);
    return f;
}

static double glint_constraint(unsigned n, const double *x, double *grad, void *data)
{
    glint_side *s = (glint_side *) data;
    double c = 0.0;
    unsigned j;
    if (s->row) {
        for (j = 0; j < n; j++) {
            c += s->row[j] * x[j];
            if (grad) grad[j] = s->sign * s->row[j];
        }
    } else {
        c = glint_call(s->p, x, s->index);
        if (grad) {
            glint_gradient(s->p, x, s->index, c, grad);
            for (j = 0; j < n; j++) grad[j] *= s->sign;
        }
    }
    return s->sign * (c - s->bound);
}

static int glint_status(nlopt_result r)
{
    if (r == NLOPT_MAXEVAL_REACHED || r == NLOPT_MAXTIME_REACHED) return GLINT_ITERATION_LIMIT;
    if (r == NLOPT_ROUNDOFF_LIMITED) return GLINT_ACCURACY;
    if (r == NLOPT_INVALID_ARGS) return GLINT_INVALID_INPUT;
    return r > 0 ? GLINT_OPTIMAL : GLINT_FAILED;
}

static void glint_stop_rules(nlopt_opt opt, double tolerance, int maxIterations)
{
    nlopt_set_ftol_rel(opt, tolerance);
    nlopt_set_xtol_rel(opt, tolerance);
    if (maxIterations > 0) nlopt_set_maxeval(opt, maxIterations);
}

/*
 * Optimize(int option) of MPEOptimizer, MPELocalNonlinearOptimizer and
 * MAELocalNonlinearOptimizer: minimises evaluate() over _x within getLowerBounds()..
 * getUpperBounds(), with _maxIterations, _tolerance and _defaultPenalty; writes _x and _status.
 * Option 0 runs L-BFGS on finite-difference gradients (step diffInterval) inside the bounds; any
 * other option runs the Nelder-Mead simplex, kept in the bounds by the out-of-bounds penalty.
 */
static jint glint_optimize_bounds(JNIEnv *env, jobject obj, jint option, double diffInterval)
{
    double tolerance = glint_get_double(env, obj, "_tolerance");
    double penalty = glint_get_double(env, obj, "_defaultPenalty");
    int maxIterations = glint_get_int(env, obj, "_maxIterations");
    jmethodID dim = glint_method(env, obj, "getDimension", "()I");
    jmethodID getLower = glint_method(env, obj, "getLowerBounds", "()[D");
    jmethodID getUpper = glint_method(env, obj, "getUpperBounds", "()[D");
    glint_problem p;
    jdoubleArray lower, upper;
    double *x, f = 0.0;
    int i, status;
    nlopt_result r;

    memset(&p, 0, sizeof p);
    p.env = env;
    p.obj = obj;
    p.objective = glint_method(env, obj, "evaluate", "()D");
    p.x = glint_get_array(env, obj, "_x");
    if ((*env)->ExceptionCheck(env)) return -1;
    p.n = (*env)->CallIntMethod(env, obj, dim);
    lower = (jdoubleArray) (*env)->CallObjectMethod(env, obj, getLower);
    upper = (jdoubleArray) (*env)->CallObjectMethod(env, obj, getUpper);
    if ((*env)->ExceptionCheck(env)) return -1;
    if (p.n < 1 || glint_length(env, p.x) < p.n || glint_length(env, lower) < p.n
        || glint_length(env, upper) < p.n) {
        glint_set_int(env, obj, "_status", GLINT_INVALID_INPUT);
        return GLINT_INVALID_INPUT;
    }
    x = (double *) malloc(4 * p.n * sizeof(double));
    p.lower = x + p.n;
    p.upper = x + 2 * p.n;
    p.work = x + 3 * p.n;
    (*env)->GetDoubleArrayRegion(env, p.x, 0, p.n, x);
    (*env)->GetDoubleArrayRegion(env, lower, 0, p.n, p.lower);
    (*env)->GetDoubleArrayRegion(env, upper, 0, p.n, p.upper);
    p.diffInterval = diffInterval;
    status = GLINT_OPTIMAL;
    for (i = 0; i < p.n; i++) {
        if (p.lower[i] > p.upper[i]) status = GLINT_INVALID_INPUT;
        x[i] = x[i] < p.lower[i] ? p.lower[i] : (x[i] > p.upper[i] ? p.upper[i] : x[i]);
    }
    if (status == GLINT_OPTIMAL) {
        if (option == 0) {
            p.opt = nlopt_create(NLOPT_LD_LBFGS, p.n);
            nlopt_set_lower_bounds(p.opt, p.lower);
            nlopt_set_upper_bounds(p.opt, p.upper);
        } else {
            p.opt = nlopt_create(NLOPT_LN_NELDERMEAD, p.n);
            p.penalty = penalty;
            if (p.penalty <= 0.0) {
                nlopt_set_lower_bounds(p.opt, p.lower);
                nlopt_set_upper_bounds(p.opt, p.upper);
            }
        }
        nlopt_set_min_objective(p.opt, glint_objective, &p);
        glint_stop_rules(p.opt, tolerance, maxIterations);
        r = nlopt_optimize(p.opt, x, &f);
        nlopt_destroy(p.opt);
        p.opt = NULL;
        status = glint_status(r);
        for (i = 0; i < p.n; i++)
            x[i] = x[i] < p.lower[i] ? p.lower[i] : (x[i] > p.upper[i] ? p.upper[i] : x[i]);
    }
    if (!p.failed) {
        (*env)->SetDoubleArrayRegion(env, p.x, 0, p.n, x);
        glint_set_int(env, obj, "_status", status);
    }
    free(x);
    return status;
}

/* largest violation of the bounds lo..hi by v, relative to the bound's size */
static double glint_violation(double v, double lo, double hi)
{
    double d = 0.0;
    if (lo > -GLINT_INFINITE_BOUND && v < lo) d = (lo - v) / (1.0 + fabs(lo));
    if (hi < GLINT_INFINITE_BOUND && v > hi) d = (v - hi) / (1.0 + fabs(hi));
    return d;
}

static int glint_add_sides(glint_problem *p, glint_side *s, const double *row, int index,
                           double lo, double hi)
{
    int k = 0;
    if (lo > -GLINT_INFINITE_BOUND && lo == hi) {
        s[0] = (glint_side) { p, row, index, 1.0, hi };
        nlopt_add_equality_constraint(p->opt, glint_constraint, &s[0], 1e-8);
        return 1;
    }
    if (hi < GLINT_INFINITE_BOUND) {
        s[k] = (glint_side) { p, row, index, 1.0, hi };
        nlopt_add_inequality_constraint(p->opt, glint_constraint, &s[k++], 1e-8);
    }
    if (lo > -GLINT_INFINITE_BOUND) {
        s[k] = (glint_side) { p, row, index, -1.0, lo };
        nlopt_add_inequality_constraint(p->opt, glint_constraint, &s[k++], 1e-8);
    }
    return k;
}

/*
 * nagOptimize() of MPELocalNonlinearConstrainedOptimizer and MAELocalNonlinearConstrainedOptimizer:
 * minimises evaluateObjective() over _x (_numVariables of them) subject to
 *   bl <= ( x, A x, c(x) ) <= bu,
 * where _lowerBounds/_upperBounds hold the n variable bounds, then one pair per linear constraint,
 * then one pair per nonlinear constraint (n + _numLConstraints + _numNlConstraints each; a bound
 * of size 1e20 or more is infinite, equal bounds make an equality), A is _lConstraints with
 * _numLConstraints rows of n coefficients, and c_k(x) is evaluateNlConstraints(k). Reads
 * _tolerance, _maxIterations and _diffInterval; writes _x, _yopt and _status.
 */
static void glint_optimize_constrained(JNIEnv *env, jobject obj)
{
    int n = glint_get_int(env, obj, "_numVariables");
    int nclin = glint_get_int(env, obj, "_numLConstraints");
    int ncnln = glint_get_int(env, obj, "_numNlConstraints");
    int m = n + nclin + ncnln, i, j, status = GLINT_OPTIMAL;
    jdoubleArray lower = glint_get_array(env, obj, "_lowerBounds");
    jdoubleArray upper = glint_get_array(env, obj, "_upperBounds");
    jdoubleArray a = glint_get_array(env, obj, "_lConstraints");
    double tolerance = glint_get_double(env, obj, "_tolerance");
    double diffInterval = glint_get_double(env, obj, "_diffInterval");
    int maxIterations = glint_get_int(env, obj, "_maxIterations");
    glint_problem p;
    glint_side *sides;
    double *x, *bl, *bu, *rows, f = 0.0, linear = 0.0, nonlinear = 0.0;
    nlopt_result r;

    memset(&p, 0, sizeof p);
    p.env = env;
    p.obj = obj;
    p.objective = glint_method(env, obj, "evaluateObjective", "()D");
    p.constraint = glint_method(env, obj, "evaluateNlConstraints", "(I)D");
    p.x = glint_get_array(env, obj, "_x");
    if ((*env)->ExceptionCheck(env)) return;
    if (n < 1 || nclin < 0 || ncnln < 0 || glint_length(env, p.x) < n
        || glint_length(env, lower) < m || glint_length(env, upper) < m
        || glint_length(env, a) < nclin * n) {
        glint_set_int(env, obj, "_status", GLINT_INVALID_INPUT);
        return;
    }
    p.n = n;
    x = (double *) malloc((2 * n + 2 * m + nclin * n + 2) * sizeof(double));
    p.work = x + n;
    bl = p.work + n;
    bu = bl + m;
    rows = bu + m;
    sides = (glint_side *) malloc((2 * (nclin + ncnln) + 1) * sizeof(glint_side));
    (*env)->GetDoubleArrayRegion(env, p.x, 0, n, x);
    (*env)->GetDoubleArrayRegion(env, lower, 0, m, bl);
    (*env)->GetDoubleArrayRegion(env, upper, 0, m, bu);
    if (nclin > 0) (*env)->GetDoubleArrayRegion(env, a, 0, nclin * n, rows);
    for (i = 0; i < m; i++) {
        if (bl[i] > bu[i]) status = GLINT_INVALID_INPUT;
        bl[i] = glint_bound(bl[i]);
        bu[i] = glint_bound(bu[i]);
    }
    p.lower = bl;
    p.upper = bu;
    p.diffInterval = diffInterval;
    for (i = 0; i < n; i++)
        x[i] = x[i] < bl[i] ? bl[i] : (x[i] > bu[i] ? bu[i] : x[i]);

    if (status == GLINT_OPTIMAL) {
        p.opt = nlopt_create(NLOPT_LD_SLSQP, n);
        nlopt_set_lower_bounds(p.opt, bl);
        nlopt_set_upper_bounds(p.opt, bu);
        nlopt_set_min_objective(p.opt, glint_objective, &p);
        glint_stop_rules(p.opt, tolerance, maxIterations);
        for (i = 0, j = 0; i < nclin + ncnln; i++)
            j += glint_add_sides(&p, sides + j, i < nclin ? rows + i * n : NULL, i - nclin,
                                 bl[n + i], bu[n + i]);
        r = nlopt_optimize(p.opt, x, &f);
        nlopt_destroy(p.opt);
        p.opt = NULL;
        status = glint_status(r);
        for (i = 0; i < n; i++)
            x[i] = x[i] < bl[i] ? bl[i] : (x[i] > bu[i] ? bu[i] : x[i]);
        if (status != GLINT_ITERATION_LIMIT && !p.failed) {
            for (i = 0; i < nclin; i++) {
                double v = 0.0;
                for (j = 0; j < n; j++) v += rows[i * n + j] * x[j];
                linear = fmax(linear, glint_violation(v, bl[n + i], bu[n + i]));
            }
            for (i = 0; i < ncnln; i++)
                nonlinear = fmax(nonlinear, glint_violation(glint_call(&p, x, i),
                                 bl[n + nclin + i], bu[n + nclin + i]));
            if (linear > GLINT_FEASIBILITY_TOL) status = GLINT_INFEASIBLE_LINEAR;
            else if (nonlinear > GLINT_FEASIBILITY_TOL) status = GLINT_INFEASIBLE_NONLINEAR;
        }
        f = glint_call(&p, x, -1);
    }
    if (!p.failed) {
        (*env)->SetDoubleArrayRegion(env, p.x, 0, n, x);
        glint_set_double(env, obj, "_yopt", f);
        glint_set_int(env, obj, "_status", status);
    }
    free(sides);
    free(x);
}

#endif
