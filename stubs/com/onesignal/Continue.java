// Stand-in for the OneSignal completion callback, used when the app runs here (local tests).
// Continue.none() is a callback that ignores its result.
package com.onesignal;

public abstract class Continue<T> {
    public abstract void resume(T result);

    public static <T> Continue<T> none() {
        return new Continue<T>() {
            @Override
            public void resume(T result) {
            }
        };
    }
}
