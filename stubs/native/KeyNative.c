/*
 * Stand-in for the native library KeyNative that com.tellelio.gaia.android.sdk.KeyManager loads.
 * It returns stand-in keys that only the stand-in portal server (stubs/server) accepts; they are
 * not the product's keys. Built by the Maven build into target/native/libKeyNative.so.
 */
#include <jni.h>

#define KEY_CLASS(name) Java_com_tellelio_gaia_android_sdk_KeyManager_##name

JNIEXPORT jint JNICALL KEY_CLASS(setKeyString)(JNIEnv *env, jobject self) {
    return 0;
}

JNIEXPORT jstring JNICALL KEY_CLASS(getConsumerKey)(JNIEnv *env, jobject self) {
    return (*env)->NewStringUTF(env, "standin-consumer-key");
}

JNIEXPORT jstring JNICALL KEY_CLASS(getSecretKey)(JNIEnv *env, jobject self) {
    return (*env)->NewStringUTF(env, "standin-consumer-secret");
}

/* 16-byte AES vectors for the companion apps' session handover. */
JNIEXPORT jstring JNICALL KEY_CLASS(getShopVector)(JNIEnv *env, jobject self) {
    return (*env)->NewStringUTF(env, "standinshopvectr");
}

JNIEXPORT jstring JNICALL KEY_CLASS(getMallVector)(JNIEnv *env, jobject self) {
    return (*env)->NewStringUTF(env, "standinmallvectr");
}
