/* Stand-in for the game's native library (libcocos2dcpp), which the engine activity loads.
   It holds only what the Java side calls: Bugly.catchError, which here just says it ran. */
#include <jni.h>
#include <stdio.h>

JNIEXPORT void JNICALL Java_com_quasadex_Bugly_catchError(JNIEnv *env, jclass cls) {
    fprintf(stderr, "native catchError: script errors now go to Bugly\n");
    fflush(stderr);
}
