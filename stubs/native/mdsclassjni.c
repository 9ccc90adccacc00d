/*
 * Stand-in (stubs/) for the database driver's native library behind MDSClassJNI, which cannot be
 * had: each native method hands its call to the in-memory server of MDSSessionJNI.
 */
#include <jni.h>

static jclass session(JNIEnv *env) {
	return (*env)->FindClass(env, "com/selberix/mds/jni/MDSSessionJNI");
}

JNIEXPORT void JNICALL Java_com_selberix_mds_jni_MDSClassJNI_killExtentImpl(
		JNIEnv *env, jobject self, jstring className, jstring namespace) {
	jclass cls = session(env);
	jmethodID m = (*env)->GetStaticMethodID(env, cls, "killExtent", "(Ljava/lang/String;Ljava/lang/String;)V");
	(*env)->CallStaticVoidMethod(env, cls, m, className, namespace);
}

JNIEXPORT jboolean JNICALL Java_com_selberix_mds_jni_MDSClassJNI_hasIndexesImpl(
		JNIEnv *env, jobject self, jstring className) {
	jclass cls = session(env);
	jmethodID m = (*env)->GetStaticMethodID(env, cls, "hasIndexes", "(Ljava/lang/String;)Z");
	return (*env)->CallStaticBooleanMethod(env, cls, m, className);
}

JNIEXPORT jboolean JNICALL Java_com_selberix_mds_jni_MDSClassJNI_waitForIndexingImpl(
		JNIEnv *env, jobject self, jint ecpMode, jstring className, jstring classGlobalName,
		jint interval, jlong timeout) {
	jclass cls = session(env);
	jmethodID m = (*env)->GetStaticMethodID(env, cls, "indexingDone", "(Ljava/lang/String;)Z");
	return (*env)->CallStaticBooleanMethod(env, cls, m, className);
}
