/*
 * Stand-in for libcocos2dcpp, the Cocos2d-x engine and the game's C++ code, which are not rebuilt here.
 * It implements AppActivity's native callbacks by logging each one, with its arguments, through
 * android.util.Log under the tag "cocos2dcpp", so that runs and tests see what reached native code.
 */
#include <jni.h>
#include <stdio.h>

static void logCall(JNIEnv *env, const char *text) {
    jclass log = (*env)->FindClass(env, "android/util/Log");
    jmethodID d = (*env)->GetStaticMethodID(env, log, "d", "(Ljava/lang/String;Ljava/lang/String;)I");
    (*env)->CallStaticIntMethod(env, log, d, (*env)->NewStringUTF(env, "cocos2dcpp"), (*env)->NewStringUTF(env, text));
}

static void logIntCall(JNIEnv *env, const char *name, int value) {
    char text[64];
    snprintf(text, sizeof text, "%s(%d)", name, value);
    logCall(env, text);
}

JNIEXPORT void JNICALL Java_jp_co_dalrenex_darkmoney_AppActivity_returnAlertJni(JNIEnv *env, jclass cls, jint alertType) {
    logIntCall(env, "returnAlertJni", alertType);
}

JNIEXPORT void JNICALL Java_jp_co_dalrenex_darkmoney_AppActivity_returnCheckFinishJni(JNIEnv *env, jclass cls) {
    logCall(env, "returnCheckFinishJni()");
}

JNIEXPORT void JNICALL Java_jp_co_dalrenex_darkmoney_AppActivity_returnSelectServiceTypeJni(JNIEnv *env, jclass cls, jint selectServiceType) {
    logIntCall(env, "returnSelectServiceTypeJni", selectServiceType);
}

JNIEXPORT void JNICALL Java_jp_co_dalrenex_darkmoney_AppActivity_returnSuccessPostJni(JNIEnv *env, jclass cls, jint serviceType) {
    logIntCall(env, "returnSuccessPostJni", serviceType);
}

JNIEXPORT void JNICALL Java_jp_co_dalrenex_darkmoney_AppActivity_returnCancelPostJni(JNIEnv *env, jclass cls, jint serviceType) {
    logIntCall(env, "returnCancelPostJni", serviceType);
}

JNIEXPORT void JNICALL Java_jp_co_dalrenex_darkmoney_AppActivity_returnFailPostJni(JNIEnv *env, jclass cls, jint serviceType) {
    logIntCall(env, "returnFailPostJni", serviceType);
}

JNIEXPORT void JNICALL Java_jp_co_dalrenex_darkmoney_AppActivity_MovieAdFinishJni(JNIEnv *env, jclass cls, jboolean completed) {
    logCall(env, completed ? "MovieAdFinishJni(true)" : "MovieAdFinishJni(false)");
}
