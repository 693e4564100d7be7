package unnamed;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.media.AudioAttributes;
import android.net.Uri;
import android.os.Build;

import com.brivatia.quickgridcollage.R;

/**
 * Notifications of the app's reminders.
 */
public class NotificationHelper {

    /**
     * Builds one reminder notification: the tap action, the small icon, cancel on tap, show the
     * time, the sound, the priority (-2 to 2), then build() the notification. From API 26 the
     * sound and the importance belong to the channel "reminder", made at build() from the values
     * given.
     */
    public static class NotificationBuilder {
        private static final String CHANNEL_ID = "reminder";
        private final Context context;
        private final Notification.Builder builder;
        private Uri sound;
        /**
         * Stays 0 unless setPriority is called, which maps to importance 3 (DEFAULT).
         */
        private int priority;

        public NotificationBuilder(Context context) {
            this.context = context;
            // The builder is made without a channel id; build() adds one on API 26 and later.
            builder = new Notification.Builder(context);
        }

        public NotificationBuilder setContentIntent(PendingIntent contentIntent) {
            builder.setContentIntent(contentIntent);
            return this;
        }

        public NotificationBuilder setSmallIcon(int smallIcon) {
            builder.setSmallIcon(smallIcon);
            return this;
        }

        public NotificationBuilder setAutoCancel(boolean autoCancel) {
            builder.setAutoCancel(autoCancel);
            return this;
        }

        public NotificationBuilder setShowWhen(boolean showWhen) {
            builder.setShowWhen(showWhen);
            return this;
        }

        public NotificationBuilder setSound(Uri sound) {
            // Kept because from API 26 the channel's sound is what plays, not the builder's.
            this.sound = sound;
            builder.setSound(sound);
            return this;
        }

        public NotificationBuilder setPriority(int priority) {
            this.priority = priority;
            builder.setPriority(priority);
            return this;
        }

        public Notification build() {
            // Examples: priority 0 gives 3, -2 gives 1, and 2 gives 5, clamped to 4.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                // Priority -2..2 maps onto importance MIN (1)..HIGH (4).
                NotificationChannel channel = new NotificationChannel(CHANNEL_ID, context.getString(R.string.reminder_channel),
                        Math.max(NotificationManager.IMPORTANCE_MIN, Math.min(NotificationManager.IMPORTANCE_HIGH, priority + 3)));
                // A null sound gives a silent channel.
                channel.setSound(sound, new AudioAttributes.Builder()
                        .setUsage(AudioAttributes.USAGE_NOTIFICATION).build());
                ((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).createNotificationChannel(channel);
                builder.setChannelId(CHANNEL_ID);
            }
            return builder.build();
        }
    }
}
