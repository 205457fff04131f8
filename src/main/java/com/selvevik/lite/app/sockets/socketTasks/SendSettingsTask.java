/*
 * Pushes the user's settings on the "send settings" event: search visibility, two language
 * locales, premium services and notification switches. The first six values are fixed when the
 * task is built, while the three notification flags are read from SharedPreferencesHelper when run
 * executes. They therefore show the preferences at send time, not at task creation. Any exception
 * is only printed.
 */
package com.selvevik.lite.app.sockets.socketTasks;

import com.selvevik.lite.app.sockets.SocketManager;
import com.selvevik.lite.app.utils.SharedPreferencesHelper;

import io.socket.client.Ack;

import org.json.JSONArray;
import org.json.JSONObject;

public class SendSettingsTask implements Runnable {
    private String uri;
    private String languageLocale;
    private String displayLanguageLocale;
    private boolean hiddenFromSearch;
    private boolean adsDisabled;
    private String[] paidStickers;
    /**
     * Read during run, not in the constructor, so it must still be usable when the task executes.
     */
    private SharedPreferencesHelper sharedPreferencesHelper;

    public SendSettingsTask(SharedPreferencesHelper sharedPreferencesHelper,
                            String uri,
                            String languageLocale,
                            String displayLanguageLocale,
                            boolean hiddenFromSearch,
                            boolean adsDisabled,
                            String[] paidStickers) {
        this.uri = uri;
        this.languageLocale = languageLocale;
        this.displayLanguageLocale = displayLanguageLocale;
        this.hiddenFromSearch = hiddenFromSearch;
        this.adsDisabled = adsDisabled;
        this.paidStickers = paidStickers;
        this.sharedPreferencesHelper = sharedPreferencesHelper;
    }

    @Override
    public void run() {
        try {
            JSONObject jsonObject = new JSONObject();

            jsonObject.put("hidden_from_search", hiddenFromSearch);

            jsonObject.put("language", languageLocale);
            jsonObject.put("displayLanguage", displayLanguageLocale);

            JSONObject premiumServices = new JSONObject();
            // disableAds is always set, so premium_services is sent even when there are no
            // stickers.
            premiumServices.put("disableAds", adsDisabled);

            // A null array leaves the paid_stickers key out entirely; an empty array still sends
            // an empty list, and titles keep their array order.
            if(paidStickers != null) {
                JSONArray stickers = new JSONArray();
                for(String title : paidStickers) {
                    stickers.put(title);
                }
                premiumServices.put("paid_stickers", stickers);
            }

            jsonObject.put("premium_services", premiumServices);

            JSONObject notifications = new JSONObject();
            notifications.put("enabledContacts", sharedPreferencesHelper.getEnabledContactRequestNotifications());
            notifications.put("enabledMessages", sharedPreferencesHelper.getEnabledMessageNotifications());
            notifications.put("enabledGameMessages", sharedPreferencesHelper.getEnabledGameMessageNotifications());
            jsonObject.put("notifications", notifications);


            SocketManager.getInstance(null).getSocket(uri).getSocket()
                    .emit("send settings", jsonObject, new Ack() {
                        @Override
                        public void call(Object... args) {
                        }
                    });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
