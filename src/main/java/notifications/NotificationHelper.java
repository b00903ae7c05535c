package notifications;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import com.evnoto.daysleft.R;

/**
 * Holds the notification manager and the builder the alarm notifications are made with.
 * AlarmNotificationService keeps one in instance.
 */
public class NotificationHelper {

    public static final String CHANNEL_ID = "alarms";

    public static NotificationHelper instance;

    public Context context;
    public NotificationCompat.Builder builder;
    public Notification notification;
    public NotificationManager notificationManager;
    public int notificationId;

    public NotificationHelper(Context context) {
        this.context = context;
        notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // From API 26 a notification shows only on a channel; older versions ignore the id.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            notificationManager.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
                    context.getString(R.string.app_name), NotificationManager.IMPORTANCE_HIGH));
        }
        builder = new NotificationCompat.Builder(context, CHANNEL_ID);
    }
}
