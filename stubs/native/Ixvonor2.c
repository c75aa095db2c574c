// Stands in for the 结绳 IDE's native library Ixvonor2 (libIxvonor2.so), which ships only inside the IDE and cannot
// be had. Only the functions com.ixvonor.develop.plugin.chinese.android.util.LinkTool declares: link and symlink,
// over link(2) and symlink(2). Each returns 0, or the errno of the failed call.
#include <errno.h>
#include <jni.h>
#include <unistd.h>

static jint call(JNIEnv *env, jstring source, jstring target, int (*op)(const char *, const char *)) {
    const char *from = (*env)->GetStringUTFChars(env, source, NULL);
    const char *to = (*env)->GetStringUTFChars(env, target, NULL);
    jint result = op(from, to) == 0 ? 0 : errno;
    (*env)->ReleaseStringUTFChars(env, source, from);
    (*env)->ReleaseStringUTFChars(env, target, to);
    return result;
}

JNIEXPORT jint JNICALL Java_com_ixvonor_develop_plugin_chinese_android_util_LinkTool_link(
        JNIEnv *env, jclass clazz, jstring source, jstring target) {
    return call(env, source, target, link);
}

JNIEXPORT jint JNICALL Java_com_ixvonor_develop_plugin_chinese_android_util_LinkTool_symlink(
        JNIEnv *env, jclass clazz, jstring source, jstring target) {
    return call(env, source, target, symlink);
}
