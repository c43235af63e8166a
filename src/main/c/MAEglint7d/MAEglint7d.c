/*
 * libMAEglint7d: the native optimizers of the mae glint engine (com.midedor.mae.glint.optimizer),
 * sharing glint7d_optimize.h with libtpeglint7d; the logistic model solver is in logistic.c.
 */
#include "../tpeglint7d/glint7d_optimize.h"

JNIEXPORT jint JNICALL
Java_com_midedor_mae_glint_optimizer_MAELocalNonlinearOptimizer_Optimize(JNIEnv *env, jobject obj,
                                                                         jint option)
{
    return glint_optimize_bounds(env, obj, option, glint_get_double(env, obj, "_diffInterval"));
}

JNIEXPORT void JNICALL
Java_com_midedor_mae_glint_optimizer_MAELocalNonlinearConstrainedOptimizer_nagOptimize(
    JNIEnv *env, jobject obj)
{
    glint_optimize_constrained(env, obj);
}
