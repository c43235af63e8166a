/*
 * Log-file helpers shared by the native forecast models: the regression forecasts (libmae,
 * linreg_forecast.c) and the Lewandowski forecast (libmae_lew, lew_log.c).
 */
#ifndef MAE_FORECAST_LOG_H
#define MAE_FORECAST_LOG_H

#include <jni.h>
#include <stdio.h>
#include <string.h>
#include <strings.h>
#include <time.h>

/* Whether tag is in the tag list (separated by commas, blanks or semicolons); an empty list or
   "*" takes every tag. */
static inline int log_tag_listed(const char *tags, const char *tag)
{
    char buf[256], *save, *tok;
    if (!tags[0] || !strcmp(tags, "*")) return 1;
    snprintf(buf, sizeof buf, "%s", tags);
    for (tok = strtok_r(buf, ", ;", &save); tok; tok = strtok_r(NULL, ", ;", &save))
        if (!strcasecmp(tok, tag) || !strcmp(tok, "*")) return 1;
    return 0;
}

/* One log line: time stamp, indent, [tag], the model's id (when not empty) and the message. */
static inline void log_write_line(FILE *f, int indent, const char *tag, const char *id, const char *msg)
{
    char stamp[32];
    time_t now = time(NULL);
    struct tm tmv;
    strftime(stamp, sizeof stamp, "%Y-%m-%d %H:%M:%S", localtime_r(&now, &tmv));
    fprintf(f, "%s %*s[%s] %s%s%s\n", stamp, indent > 0 ? indent : 0, "", tag, id, id[0] ? ": " : "",
            msg);
}

/* Copies a Java byte array into a NUL-terminated buffer of size cap. */
static inline void copy_java_bytes(JNIEnv *env, jbyteArray a, char *buf, int cap)
{
    jsize n = a ? (*env)->GetArrayLength(env, a) : 0;
    if (n > cap - 1) n = cap - 1;
    if (n > 0) (*env)->GetByteArrayRegion(env, a, 0, n, (jbyte *)buf);
    buf[n] = 0;
}

#endif
