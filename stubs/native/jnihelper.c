/*
 * Stand-in for the game's native code behind com.belrevex.open.fastaccess.proxy.JniHelper.
 * It exports the JniHelper natives that the channel layer calls (prepared, onLoginSuccess,
 * onLoginFailed, onLogout, onGetServerListSuccess). Each call appends one line, the method name and
 * its arguments, to an in-memory record that com.belrevex.standin.NativeRecorder.take() reads back.
 * The pom builds it with gcc against the JDK's JNI headers into libjnihelper.so.
 */
#include <jni.h>
#include <pthread.h>
#include <stdlib.h>
#include <string.h>

#define JNI(name) JNIEXPORT void JNICALL Java_com_belrevex_open_fastaccess_proxy_JniHelper_##name

static pthread_mutex_t lock = PTHREAD_MUTEX_INITIALIZER;
static char *record;
static size_t used, cap;

static void append(const char *s) {
    size_t n = strlen(s);
    if (used + n + 1 > cap) {
        size_t c = cap ? cap : 1024;
        while (used + n + 1 > c) c *= 2;
        char *r = realloc(record, c);
        if (!r) return;
        record = r;
        cap = c;
    }
    memcpy(record + used, s, n + 1);
    used += n;
}

static void appendString(JNIEnv *env, jstring s) {
    const char *c = (*env)->GetStringUTFChars(env, s, NULL);
    append(c);
    (*env)->ReleaseStringUTFChars(env, s, c);
}

/* Appends String.valueOf(obj), so null reads "null". */
static void appendValue(JNIEnv *env, jobject obj) {
    jclass string = (*env)->FindClass(env, "java/lang/String");
    jmethodID valueOf = (*env)->GetStaticMethodID(env, string, "valueOf", "(Ljava/lang/Object;)Ljava/lang/String;");
    jstring s = (*env)->CallStaticObjectMethod(env, string, valueOf, obj);
    appendString(env, s);
    (*env)->DeleteLocalRef(env, s);
    (*env)->DeleteLocalRef(env, string);
}

static void arg(JNIEnv *env, const char *key, jobject obj) {
    append(" ");
    append(key);
    append("=");
    appendValue(env, obj);
}

static jobject call(JNIEnv *env, jobject obj, const char *name, const char *sig) {
    jclass cls = (*env)->GetObjectClass(env, obj);
    jobject r = (*env)->CallObjectMethod(env, obj, (*env)->GetMethodID(env, cls, name, sig));
    (*env)->DeleteLocalRef(env, cls);
    return r;
}

static void argClass(JNIEnv *env, const char *key, jobject obj) {
    if (obj == NULL) {
        arg(env, key, NULL);
        return;
    }
    jobject cls = call(env, obj, "getClass", "()Ljava/lang/Class;");
    jobject name = call(env, cls, "getName", "()Ljava/lang/String;");
    arg(env, key, name);
    (*env)->DeleteLocalRef(env, name);
    (*env)->DeleteLocalRef(env, cls);
}

/* Appends " key=[id,id,...]" with the getServerId() of each ServerInfoNative. */
static void argServers(JNIEnv *env, const char *key, jobjectArray servers) {
    append(" ");
    append(key);
    append("=[");
    jsize n = servers == NULL ? 0 : (*env)->GetArrayLength(env, servers);
    for (jsize i = 0; i < n; i++) {
        jobject server = (*env)->GetObjectArrayElement(env, servers, i);
        jobject id = call(env, server, "getServerId", "()Ljava/lang/String;");
        if (i > 0) append(",");
        appendValue(env, id);
        (*env)->DeleteLocalRef(env, id);
        (*env)->DeleteLocalRef(env, server);
    }
    append("]");
}

static void begin(const char *name) {
    pthread_mutex_lock(&lock);
    append(name);
}

static void end(void) {
    append("\n");
    pthread_mutex_unlock(&lock);
}

JNI(prepared)(JNIEnv *env, jclass c, jobject a, jobject ch) {
    begin("prepared");
    argClass(env, "activity", a);
    argClass(env, "channel", ch);
    end();
}

JNI(onLoginSuccess)(JNIEnv *env, jclass c, jobject user, jobject object) {
    static const char *fields[] = {"uid", "channel", "accessToken", "nickName", "channelUid", "productId", "extendInfo"};
    begin("onLoginSuccess");
    if (user == NULL) {
        arg(env, "user", NULL);
    } else {
        jclass cls = (*env)->GetObjectClass(env, user);
        for (size_t i = 0; i < sizeof fields / sizeof fields[0]; i++) {
            jobject v = (*env)->GetObjectField(env, user, (*env)->GetFieldID(env, cls, fields[i], "Ljava/lang/String;"));
            arg(env, fields[i], v);
            (*env)->DeleteLocalRef(env, v);
        }
        (*env)->DeleteLocalRef(env, cls);
    }
    arg(env, "object", object);
    end();
}

/* Their arguments are recorded as String.valueOf. */
JNI(onLoginFailed)(JNIEnv *env, jclass c, jobject str, jobject object) {
    begin("onLoginFailed");
    arg(env, "str", str);
    arg(env, "object", object);
    end();
}

JNI(onLogout)(JNIEnv *env, jclass c, jobject object) {
    begin("onLogout");
    arg(env, "object", object);
    end();
}

JNI(onGetServerListSuccess)(JNIEnv *env, jclass c, jobjectArray servers, jobjectArray hot) {
    begin("onGetServerListSuccess");
    argServers(env, "serverInfos", servers);
    argServers(env, "hotServerInfos", hot);
    end();
}

JNIEXPORT jstring JNICALL Java_com_belrevex_standin_NativeRecorder_take(JNIEnv *env, jclass c) {
    pthread_mutex_lock(&lock);
    jstring s = (*env)->NewStringUTF(env, record == NULL ? "" : record);
    used = 0;
    if (record != NULL) record[0] = '\0';
    pthread_mutex_unlock(&lock);
    return s;
}
