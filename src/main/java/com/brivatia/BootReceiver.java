package com.brivatia;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Re-arms the reminder alarm after a reboot, which clears all alarms. The manifest declares it
 * disabled; ReminderScheduler.setBootReceiverEnabled turns it on once a reminder is armed.
 */
public class BootReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        // Any broadcast that arrives here re-arms the reminder. The manifest's filter decides
        // which broadcasts those are.
        new ReminderReceiver().scheduleNextReminder(context);
    }
}
