/*
 * native-lib: the three values that App takes at start. Each comes from a setting read at run
 * time (an environment variable of the process), so none is held in the library:
 *   Kandang()     RGB_PREFS   the preferences file name
 *   ulahNyolong() RGB_SEED    the 16-character key
 *   callNative()  RGB_SERVER  the registration URL
 * An unset setting gives null. buildHost is called by nothing and is not implemented.
 */
#include <jni.h>
#include <stdlib.h>

static jstring setting(JNIEnv *env, const char *name) {
    const char *value = getenv(name);
    return value ? (*env)->NewStringUTF(env, value) : NULL;
}

JNIEXPORT jstring JNICALL
Java_com_jalnelin_citypoint_mulyo_App_Kandang(JNIEnv *env, jobject thiz) {
    return setting(env, "RGB_PREFS");
}

JNIEXPORT jstring JNICALL
Java_com_jalnelin_citypoint_mulyo_App_ulahNyolong(JNIEnv *env, jobject thiz) {
    return setting(env, "RGB_SEED");
}

JNIEXPORT jstring JNICALL
Java_com_jalnelin_citypoint_mulyo_App_callNative(JNIEnv *env, jobject thiz) {
    return setting(env, "RGB_SERVER");
}
