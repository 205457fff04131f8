/*
 * Turns the platform's screen broadcasts into RestartSocketEvent posts on the default EventBus, so
 * whatever subscribes there acts on the sockets.
 */
package com.selvevik.lite.app.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.selvevik.lite.app.sockets.busEvents.RestartSocketEvent;

import org.greenrobot.eventbus.EventBus;

/**
 * Screen off stops the sockets, screen on restarts them.
 */
public class ScreenReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        // Any other action is ignored, so this receiver posts nothing for other broadcasts.
        if (Intent.ACTION_SCREEN_OFF.equals(intent.getAction())) {
            EventBus.getDefault().post(new RestartSocketEvent(true));
        } else if (Intent.ACTION_SCREEN_ON.equals(intent.getAction())) {
            EventBus.getDefault().post(new RestartSocketEvent(false));
        }
    }
}
