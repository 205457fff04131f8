/*
 * Applies user settings that the server pushes over the socket. GET_SETTINGS queues its work on
 * SocketManager for this socket's URI and unwraps the response through ServerMessagesHelper. It
 * stores the premium, sticker, search-visibility and notification flags through
 * SharedPreferencesHelper, passing the user ID read at construction where a method takes one. It
 * then posts SettingsReceivedEvent on the EventBus.
 */
package com.selvevik.lite.app.sockets.socketEvnets;

import android.content.Context;

import com.selvevik.lite.app.Messenger;
import com.selvevik.lite.app.sockets.EventListenerDuo;
import com.selvevik.lite.app.sockets.MessengerSocket;
import com.selvevik.lite.app.sockets.SocketManager;
import com.selvevik.lite.app.sockets.busEvents.SettingsReceivedEvent;
import com.selvevik.lite.app.utils.ServerMessagesHelper;
import com.selvevik.lite.app.utils.SharedPreferencesHelper;

import io.socket.emitter.Emitter;

import javax.inject.Inject;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONObject;

public class SettingsEvents {
    @Inject
    SharedPreferencesHelper sharedPreferencesHelper;

    private MessengerSocket messengerSocket;
    private Context context;
    private String myID;

    /**
     * Injection must run before getUserID, which uses the injected helper. myID stays fixed for
     * the life of this object.
     */
    public SettingsEvents(MessengerSocket _messengerSocket, Messenger application) {
        this.messengerSocket = _messengerSocket;
        context = application.getApplicationContext();
        application.getDependencyComponent().inject(this);
        myID = sharedPreferencesHelper.getUserID();

    }


    /**********************************************************************************************
    GET SETTINGS
    **********************************************************************************************/

    public final EventListenerDuo GET_SETTINGS = new EventListenerDuo("get settings", new Emitter.Listener() {
        @Override
        public void call(final Object... args) {
            SocketManager.getInstance(context).executeSocketTask(messengerSocket.getUri(),
                    new Runnable() {
                        @Override
                        public void run() {
                            try {

                                // The result of checkWrapperStatus is used as the response body.
                                // If it throws, the outer catch prints the error and nothing is
                                // stored.
                                JSONObject response = ServerMessagesHelper.checkWrapperStatus((JSONObject) args[0]);
                                JSONObject properties = response.optJSONObject("properties");
                                // Without a properties object nothing is stored and no
                                // SettingsReceivedEvent is posted.
                                if (properties != null) {
                                    // paid services
                                    JSONObject paidServices = properties.optJSONObject("premium_services");
                                    if (paidServices != null) {

                                        // disableAds defaults to false, so a premium block without
                                        // the flag stores the user as not premium.
                                        boolean disableAds = paidServices.optBoolean("disableAds", false);
                                        sharedPreferencesHelper.storeIsPremiumUser(myID, disableAds);

                                        JSONArray paidStickers = paidServices.optJSONArray("paid_stickers");
                                        // Each sticker set name is stored one at a time. The loop
                                        // only adds, so sets absent from this payload are not
                                        // removed here.
                                        if (paidStickers != null) {
                                            for (int y = 0; y < paidStickers.length(); y++) {
                                                sharedPreferencesHelper.storePaidStickerSet(myID, paidStickers.getString(y));
                                            }
                                        }
                                    }

                                    //hide me from search
                                    boolean hiddenFromSearch = properties.optBoolean("hidden_from_search", false);
                                    // Stored for every properties payload. A missing key stores
                                    // false instead of keeping the earlier value.
                                    sharedPreferencesHelper.storeHideMeFromSearch(myID, hiddenFromSearch);

                                    // notifications
                                    JSONObject notifications = properties.optJSONObject("notifications");
                                    // When the notifications block is missing, the stored
                                    // notification flags are left unchanged. When it is present,
                                    // each missing key defaults to enabled.
                                    if(notifications!=null){
                                        sharedPreferencesHelper.storeEnabledContactRequestNotifications(notifications.optBoolean("enabledContacts", true));
                                        sharedPreferencesHelper.storeEnabledMessageNotifications(notifications.optBoolean("enabledMessages", true));
                                        sharedPreferencesHelper.storeEnabledGameMessageNotifications(notifications.optBoolean("enabledGameMessages", true));

                                    }

                                    //update ui
                                    EventBus.getDefault().post(new SettingsReceivedEvent());


                                }


                            } catch (Exception e) {
                                // Any failure is printed, and the settings stored before it stay
                                // written.
                                e.printStackTrace();
                            }

                        }
                    });
        }
    });


    /**********************************************************************************************
    ARRAY
     **********************************************************************************************/

    public EventListenerDuo[] eventArray = {GET_SETTINGS};
}
