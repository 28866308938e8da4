/*
 * A lazily created process-wide singleton that builds the foreground notification once and returns
 * the same object afterwards. getNotification caches the result of createNotification.
 * createNotification makes the channel on Android O and later and reuses a single builder. Both
 * read InitCp.appContext, which must be set before the first call.
 */
package notification;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import com.solverio.ilink.server.R;

import cn.ixsatro.andro_accessibility_api.InitCp;

/**
 * The one foreground notification shown while the mirroring services run. Uses the application
 * context that InitCp publishes at process start.
 */
public final class NotificationFactory {
    public static final String CHANNEL_ID = "mirroring";
    private static NotificationFactory instance;

    public Notification notification;
    public NotificationCompat.Builder builder;

    private NotificationFactory() {
    }

    public static synchronized NotificationFactory getInstance() {
        if (instance == null) {
            instance = new NotificationFactory();
        }
        return instance;
    }

    public NotificationManager getNotificationManager() {
        return (NotificationManager) InitCp.appContext.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    public Notification createNotification() {
        Context context = InitCp.appContext;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Creating a channel whose id already exists only updates it, so repeated calls still
            // leave one channel. IMPORTANCE_LOW keeps it silent.
            getNotificationManager().createNotificationChannel(new NotificationChannel(CHANNEL_ID,
                    context.getString(R.string.mirror_channel_name), NotificationManager.IMPORTANCE_LOW));
        }
        // The builder is made once. Later builds reuse it, so changes made through builder appear
        // in the next build.
        if (builder == null) {
            builder = new NotificationCompat.Builder(context, CHANNEL_ID)
                    .setSmallIcon(R.drawable.ic_stat_mirror)
                    .setContentTitle(context.getString(R.string.app_name))
                    .setContentText(context.getString(R.string.mirror_notification_text))
                    .setOngoing(true);
        }
        return builder.build();
    }

    public Notification getNotification() {
        // Only the first result is cached. A direct call to createNotification returns a new
        // object that this method never stores.
        if (notification == null) {
            notification = createNotification();
        }
        return notification;
    }
}
