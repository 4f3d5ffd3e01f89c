// Stand-in for the OneSignal push SDK, used when the app runs here (local tests).
// Nothing is sent anywhere: initWithContext gives the device a generated push subscription id,
// which is null before that. Permission requests are granted.
package com.onesignal;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.onesignal.debug.LogLevel;

import java.util.UUID;

public final class OneSignal {
    private static final Debug debug = new Debug();
    private static final Notifications notifications = new Notifications();
    private static final User user = new User();

    private OneSignal() {
    }

    public static Debug getDebug() {
        return debug;
    }

    /**
     * Both arguments are ignored and no server is contacted; the id is made here at once instead
     * of coming from OneSignal.
     */
    public static synchronized void initWithContext(Context context, String appId) {
        if (user.pushSubscription.id == null) {
            user.pushSubscription.id = UUID.randomUUID().toString();
        }
    }

    public static Notifications getNotifications() {
        return notifications;
    }

    public static User getUser() {
        return user;
    }

    /** For tests: back to the state before initWithContext (no id, no permission). */
    public static synchronized void reset() {
        user.pushSubscription.id = null;
        notifications.permission = false;
        debug.logLevel = LogLevel.NONE;
    }

    public static final class Debug {
        volatile LogLevel logLevel = LogLevel.NONE;

        public void setLogLevel(LogLevel logLevel) {
            this.logLevel = logLevel;
        }
    }

    public static final class Notifications {
        volatile boolean permission;

        /** Grants the permission and passes true to the callback on the main looper. */
        public void requestPermission(boolean fallbackToSettings, final Continue<Boolean> callback) {
            // The permission is granted without any system prompt, and fallbackToSettings is
            // ignored.
            permission = true;
            if (callback != null) {
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        callback.resume(Boolean.TRUE);
                    }
                });
            }
        }
    }

    public static final class User {
        final PushSubscription pushSubscription = new PushSubscription();

        public PushSubscription getPushSubscription() {
            return pushSubscription;
        }
    }

    public static final class PushSubscription {
        volatile String id;

        public String getId() {
            return id;
        }
    }
}
