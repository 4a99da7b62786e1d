package com.alvotia.core;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Target of AlarmEventScheduler's one system alarm: sends out the detections that are due.
 */
public class AlarmHelperReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        // The intent's content is not read, so every delivery counts as the scheduler's alarm.
        AlarmEventScheduler.getInstance(context).onAlarmTriggered();
    }
}
