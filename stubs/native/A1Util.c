/*
 * Stand-in for the native library A1Util (libA1Util.so) that com.privelix.utils.DdfcGameUtil
 * loads; the real one cannot be had. A plain cipher with the same calling convention: each byte
 * is XORed with the key, repeated. The caller makes the output two bytes longer than the input
 * (they stay 0) and drops them again after decrypting, which XORs once more.
 * Built by the pom with gcc into target/native.
 */
#include <jni.h>

static void xor_key(JNIEnv *env, jbyteArray in, jint n, jbyteArray key, jint klen, jbyteArray op)
{
    jbyte *src = (*env)->GetByteArrayElements(env, in, NULL);
    jbyte *k = (*env)->GetByteArrayElements(env, key, NULL);
    jbyte *dst = (*env)->GetByteArrayElements(env, op, NULL);
    for (jint i = 0; i < n; i++)
        dst[i] = klen > 0 ? src[i] ^ k[i % klen] : src[i];
    (*env)->ReleaseByteArrayElements(env, op, dst, 0);
    (*env)->ReleaseByteArrayElements(env, key, k, JNI_ABORT);
    (*env)->ReleaseByteArrayElements(env, in, src, JNI_ABORT);
}

JNIEXPORT void JNICALL Java_com_privelix_utils_DdfcGameUtil_WydEncrypt(JNIEnv *env, jobject self,
        jbyteArray in, jbyteArray op, jint byte_num, jbyteArray key, jint length)
{
    xor_key(env, in, byte_num, key, length, op);
}

JNIEXPORT void JNICALL Java_com_privelix_utils_DdfcGameUtil_WydDecrypt(JNIEnv *env, jobject self,
        jbyteArray in, jint byte_num, jbyteArray key, jint length, jbyteArray op)
{
    xor_key(env, in, byte_num, key, length, op);
}
