/*
 * libtpeglint7d: the native optimizers of the pricingengine glint engine
 * (com.midedor.pricingengine.glint.base). The work is done in glint7d_optimize.h, which
 * libMAEglint7d shares.
 */
#include "glint7d_optimize.h"

/* MPEOptimizer carries no difference interval: the default of its twins' _diffInterval is used */
#define MPE_DEFAULT_DIFF_INTERVAL 0.0001

JNIEXPORT jint JNICALL
Java_com_midedor_pricingengine_glint_base_MPEOptimizer_Optimize(JNIEnv *env, jobject obj,
                                                                jint option)
{
    return glint_optimize_bounds(env, obj, option, MPE_DEFAULT_DIFF_INTERVAL);
}

JNIEXPORT jint JNICALL
Java_com_midedor_pricingengine_glint_base_MPELocalNonlinearOptimizer_Optimize(JNIEnv *env,
                                                                              jobject obj,
                                                                              jint option)
{
    return glint_optimize_bounds(env, obj, option, glint_get_double(env, obj, "_diffInterval"));
}

JNIEXPORT void JNICALL
Java_com_midedor_pricingengine_glint_base_MPELocalNonlinearConstrainedOptimizer_nagOptimize(
    JNIEnv *env, jobject obj)
{
    glint_optimize_constrained(env, obj);
}
