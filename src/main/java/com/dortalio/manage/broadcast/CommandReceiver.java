/*
 * Starts TimerService each time a broadcast with the "openservice" action arrives. Any other
 * action is ignored, and a null action fails the equals check rather than throwing.
 */
package com.dortalio.manage.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.dortalio.manage.service.TimerService;

/**
 * Target of the repeating "openservice" alarm: reports the position once.
 */
public class CommandReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if ("openservice".equals(intent.getAction())) {
            context.startService(new Intent(context, TimerService.class));
        }
    }
}
