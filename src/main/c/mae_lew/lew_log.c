/*
 * Logging of mae_lew. LewLogManagerJNI begins and ends one session for the library (a log file, a
 * tag list, a level and an indent); a model's own log variables (setJniLogVar, setFutsvLogVar,
 * setLewLogVar) send that channel to their own file instead. A line is written when its level is
 * at most the level set and its tag is in the tag list (an empty list or "*" takes every tag).
 */
#include <pthread.h>
#include <stdarg.h>
#include <stdio.h>
#include <string.h>
#include "lew.h"

static pthread_mutex_t lock = PTHREAD_MUTEX_INITIALIZER;
static FILE *session;
static lew_logvar sessionVar;

void lew_log_begin(const char *file, const char *tags, int level, int indent)
{
    pthread_mutex_lock(&lock);
    if (session) fclose(session);
    session = fopen(file, "a");
    snprintf(sessionVar.file, LEW_NAME, "%s", file);
    snprintf(sessionVar.tags, LEW_NAME, "%s", tags);
    sessionVar.level = level;
    sessionVar.indent = indent;
    if (session) log_write_line(session, indent, "LOG", "", "logging begins");
    pthread_mutex_unlock(&lock);
}

void lew_log_end(void)
{
    pthread_mutex_lock(&lock);
    if (session) {
        log_write_line(session, sessionVar.indent, "LOG", "", "logging ends");
        fclose(session);
    }
    session = NULL;
    pthread_mutex_unlock(&lock);
}

void lew_log(const lew_logvar *v, const char *tag, int level, const char *fmt, ...)
{
    char msg[1024];
    va_list ap;
    int own = v && v->file[0];
    const lew_logvar *use = own ? v : &sessionVar;
    if ((!own && !session) || level > use->level || !log_tag_listed(use->tags, tag)) return;
    va_start(ap, fmt);
    vsnprintf(msg, sizeof msg, fmt, ap);
    va_end(ap);
    pthread_mutex_lock(&lock);
    if (own) {
        FILE *f = fopen(v->file, "a");
        if (f) { log_write_line(f, v->indent, tag, "", msg); fclose(f); }
    } else if (session) {
        log_write_line(session, use->indent, tag, "", msg);
        fflush(session);
    }
    pthread_mutex_unlock(&lock);
}

JNIEXPORT void JNICALL Java_com_midedor_maeintegration_impl_forecast_lewandowski_LewLogManagerJNI_JNIBeginLogging
  (JNIEnv *env, jclass cls, jbyteArray logFile, jbyteArray tagList, jint level, jint indent)
{
    char file[LEW_NAME], tags[LEW_NAME];
    copy_java_bytes(env, logFile, file, LEW_NAME);
    copy_java_bytes(env, tagList, tags, LEW_NAME);
    lew_log_begin(file, tags, level, indent);
}

JNIEXPORT void JNICALL Java_com_midedor_maeintegration_impl_forecast_lewandowski_LewLogManagerJNI_JNIEndLogging
  (JNIEnv *env, jclass cls)
{
    lew_log_end();
}
