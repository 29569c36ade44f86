/* Stand-in for the app's native key libraries (libmuboClientKitKeys.so, libkeys.so), which are not
 * part of the sources. It holds no secret: every key is returned as an empty string, and the
 * replacement server in stubs/ accepts any bearer token. */
#include <jni.h>

static jstring empty(JNIEnv *env) { return (*env)->NewStringUTF(env, ""); }

JNIEXPORT jstring JNICALL
Java_com_prisaria_muboClientKit_models_MusicboxAuthorizationAPI_getToken(JNIEnv *env, jobject self) { return empty(env); }

JNIEXPORT jstring JNICALL
Java_com_prisaria_musicbox_musicbox_1selection_MusicboxSelectionFragment_getAccount(JNIEnv *env, jobject self) { return empty(env); }

JNIEXPORT jstring JNICALL
Java_com_prisaria_musicbox_musicbox_1selection_MusicboxSelectionFragment_getKey(JNIEnv *env, jobject self) { return empty(env); }
