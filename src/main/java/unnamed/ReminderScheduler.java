/*
 * Schedules a one-shot wake-up alarm that broadcasts to ReminderReceiver at a given wall-clock
 * time, and enables the boot receiver component. The pending intent uses the request code in
 * requestCode with FLAG_UPDATE_CURRENT. Scheduling again with the same code therefore replaces the
 * earlier alarm instead of adding a second one.
 */
package unnamed;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.util.Log;

import com.brivatia.BootReceiver;
import com.brivatia.ReminderReceiver;

import java.util.Calendar;
import java.util.TimeZone;

public class ReminderScheduler {
    private static AlarmManager alarmManager;
    private static PendingIntent pendingIntent;
    public static int requestCode = 100;


    public static void scheduleReminder(Context context, long notificationTimeInMillis) {
        // The calendar only feeds the log lines in the default time zone; the alarm receives the
        // same millis back unchanged.
        Calendar calendar = Calendar.getInstance(TimeZone.getDefault());
        calendar.setTimeInMillis(notificationTimeInMillis);
        String dateNotification = "";
        dateNotification += calendar.get(Calendar.DAY_OF_MONTH);
        dateNotification += "-" + calendar.get(Calendar.MONTH);
        dateNotification += "-" + calendar.get(Calendar.YEAR);
        dateNotification += "-" + " at " + calendar.get(Calendar.HOUR_OF_DAY);
        dateNotification += ":" + calendar.get(Calendar.MINUTE);


        Log.w("msg", "scheduleRepeatingRTCN " + dateNotification);
        Log.w("msg", "calendar.getTimeInMillis()  " + calendar.getTimeInMillis());

        Intent intent = new Intent(context, ReminderReceiver.class);
        pendingIntent = PendingIntent.getBroadcast(context, requestCode, intent,
                PendingIntent.FLAG_UPDATE_CURRENT);
        alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);


        // API 23 and later use setExactAndAllowWhileIdle so the alarm fires on time in Doze. API
        // 19 to 22 use setExact, because set may be deferred from API 19 on. Older levels use set,
        // which is exact there.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            alarmManager.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP,
                    calendar.getTimeInMillis(), pendingIntent);
        } else if (Build.VERSION.SDK_INT >= 19) {
            alarmManager.setExact(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), pendingIntent);
        } else {
            alarmManager.set(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), pendingIntent);
        }

    }


    public static void setBootReceiverEnabled(Context context) {
        ComponentName receiver = new ComponentName(context, BootReceiver.class);
        PackageManager pm = context.getPackageManager();
        // DONT_KILL_APP keeps the running process alive, and the enabled state persists across
        // restarts.
        pm.setComponentEnabledSetting(receiver,
                PackageManager.COMPONENT_ENABLED_STATE_ENABLED,
                PackageManager.DONT_KILL_APP);
    }

}
