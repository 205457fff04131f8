/*
 * Base for socket.io acknowledgement callbacks tied to a stored ResendAction. The constructor
 * saves the action and injects helpers from the application instance. When the server answers,
 * call deletes the action and lets the subclass check the reply. doAck runs only if that check
 * passes, and any exception is printed and swallowed after the action is already deleted.
 */
package com.selvevik.lite.app.sockets.socketTasks.acks;

import android.content.Context;

import com.joshdholtz.sentry.Sentry;
import com.selvevik.lite.app.Messenger;
import com.selvevik.lite.app.persistance.entities.ResendAction;
import com.selvevik.lite.app.tracking.SentryHelper;
import com.selvevik.lite.app.utils.NotificationHelper;
import com.selvevik.lite.app.utils.SharedPreferencesHelper;

import io.socket.client.Ack;

import javax.inject.Inject;

import org.json.JSONException;

public abstract class SocketTaskAck implements Ack {

    @Inject
    protected SharedPreferencesHelper sharedPreferencesHelper;

    @Inject
    protected NotificationHelper notificationHelper;

    /**
     * Stays null when the application instance was unavailable, and so do the injected helpers.
     */
    protected Context context;
    protected ResendAction resendAction;


    public SocketTaskAck(ResendAction task) {
        this.resendAction = task;
        // Stored until this ack is answered; SocketManager emits stored actions again.
        task.save();

        Messenger app = Messenger.getInstance();
        if (app != null) {
            context = app.getApplicationContext();
            app.getDependencyComponent().inject(this);
        } else {
            SentryHelper.logEvent("Messenger instance from provider was null", Sentry.SentryEventBuilder.SentryEventLevel.ERROR, null, null, false);
        }
    }

    /**
     * Decides whether doAck runs for this reply; subclasses read the reply payload from args[0].
     */
    abstract boolean checkStatus(Object ... args) throws JSONException;

    abstract void doAck(Object ... args) throws JSONException;

    @Override
    public void call(Object ...args) {
        try {
            // Deleted first, so the stored action is removed even when the check fails or doAck
            // throws.
            resendAction.delete();
            if (checkStatus(args)) {
                doAck(args);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
