/*
 * Wraps a context to build big-picture notifications on one app notification channel. The
 * constructor registers the channel immediately, so any builder later returned by getChannel
 * already targets an existing channel. getManager looks the notification service up once and
 * caches it for later calls. NotificationChannel exists only from Android 8.0 (API 26) onward.
 */
package play.team.khelaghor.khelolegend.Helper;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Bitmap;
import android.media.RingtoneManager;
import android.net.Uri;

import play.team.khelaghor.khelolegend.R;

public class NotificationHelper extends ContextWrapper {
    private static final String PAPPU_CHANNEL_NAME = "DEVCHANNEL";
    /**
     * Channel id shared by createChannel and getChannel; the two must match for built
     * notifications to pick up this channel's light, vibration and lock-screen settings.
     */
    private static final String PAPPU_EVENT_ID = "play.team.khelaghor.khelaghor.DEVCHANNEL";

    private NotificationManager manager;

    public NotificationHelper( Context base ) {
        super(base);
        createChannel();
    }

    private void createChannel() {
        NotificationChannel pappuChannel = new NotificationChannel(PAPPU_EVENT_ID, PAPPU_CHANNEL_NAME, NotificationManager.IMPORTANCE_DEFAULT);
        pappuChannel.enableLights(true);
        pappuChannel.enableVibration(true);
        // Private visibility hides the notification's content on a secure lock screen.
        pappuChannel.setLockscreenVisibility(Notification.VISIBILITY_PRIVATE);
        getManager().createNotificationChannel(pappuChannel);
    }

    public NotificationManager getManager() {
        // Looked up lazily on first use; the constructor's createChannel call is normally what
        // triggers it.
        if (manager == null)
            manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        return manager;
    }

    public Notification.Builder getChannel(String title, String body, Bitmap bitmap) {
        Notification.BigPictureStyle bs = new Notification.BigPictureStyle()
                .bigPicture(bitmap);
        Uri pappuSound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        // Returns an unbuilt builder: it does not post anything. The bitmap is shown when the
        // notification is expanded, the default notification sound comes from RingtoneManager, and
        // auto-cancel removes the notification once it is tapped.
        return new Notification.Builder(getApplicationContext(), PAPPU_EVENT_ID)
                .setSmallIcon(R.mipmap.ic_launcher)
                .setBadgeIconType(R.mipmap.ic_launcher)
                .setContentTitle(title)
                .setContentText(body)
                .setAutoCancel(true)
                .setSound(pappuSound)
                .setStyle(bs);

    }
}
