/*
 * Wraps one SharedPreferences instance handed in by the caller and gives each setting its own
 * typed getter and setter. Every write goes through edit().apply(), so a getter called right after
 * a setter already sees the new value, while the disk write happens later. Per-user and
 * per-chatroom values share the one store by appending an id to a key prefix, and
 * getAnyActivityInForeground relies on this by scanning every key that starts with FOREGROUND_.
 * Each getter supplies its own default for a missing key, so an empty store reads like a fresh
 * install.
 */
package com.selvevik.lite.app.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;

import com.google.gson.Gson;
import com.selvevik.lite.app.rest.JSON.UserInfo;

import java.util.Date;
import java.util.HashSet;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

/**
 * Typed access to the "UserData" preferences. Keys that end in a user id or chatroom id keep one
 * value per user or chatroom.
 */
public class SharedPreferencesHelper {

    /**
     * Keys ending in "_" are prefixes with an id appended at each call; for example, LANGUAGE with
     * uid "42" gives the key "LANGUAGE_42".
     */
    private static final String TOKEN = "TOKEN";
    private static final String USER_ID = "USER_ID";
    private static final String USER_NAME = "USER_NAME";
    private static final String USER_INFO = "USER_INFO";
    private static final String IS_USER_SSL = "IS_USER_SSL";
    private static final String GCM_TOKEN = "GCM_TOKEN";
    private static final String GCM_APP_VERSION = "GCM_APP_VERSION";
    private static final String APP_VERSION = "APP_VERSION";
    private static final String LANGUAGE = "LANGUAGE_";
    private static final String DISPLAY_LANGUAGE = "DISPLAY_LANGUAGE";
    private static final String PREMIUM = "PREMIUM_";
    private static final String PAID_STICKERS = "PAID_STICKERS_";
    private static final String HIDE_FROM_SEARCH = "HIDE_FROM_SEARCH_";
    private static final String NOTIF_CONTACTS = "NOTIF_CONTACTS";
    private static final String NOTIF_MESSAGES = "NOTIF_MESSAGES";
    private static final String NOTIF_GAMES = "NOTIF_GAMES";
    private static final String APP_DEPRECATED = "APP_DEPRECATED";
    private static final String ACTIVE_ACTIVITY = "ACTIVE_ACTIVITY";
    /**
     * This prefix must stay unique, because getAnyActivityInForeground treats any true value under
     * a key starting with it as an activity in the foreground.
     */
    private static final String FOREGROUND = "FOREGROUND_";
    private static final String TALKING_CONTACT = "TALKING_CONTACT";
    private static final String LAST_GCM_MESSAGE = "LAST_GCM_MESSAGE";
    private static final String AD_CT = "AD_CT_FOR_SESSION";
    private static final String ADDED_FRIENDS = "NUM_ADDED_FRIENDS";
    private static final String RETURNS_FROM_CHAT = "NUM_RETURNS_FROM_CHAT";
    private static final String RETURN_FROM_CHAT = "RETURN_FROM_CHAT";
    private static final String FORCE_LOGOUT = "FORCE_LOGOUT";
    private static final String FORCE_LOGOUT_MSG = "FORCE_LOGOUT_MSG";
    private static final String FIRST_TIME = "FIRST_TIME_IN_APP";
    private static final String LAST_GAME_DATE = "LAST_GAME_DATE_";
    private static final String CHAT_ACTIVE = "CHAT_ACTIVE_";
    private static final String GAME_ACTIVE = "GAME_ACTIVE_";

    /**
     * This is the only state the helper holds, so two helpers over the same preferences always see
     * the same values.
     */
    private SharedPreferences sharedPreferences;
    /**
     * Used only for the JSON form of UserInfo.
     */
    private Gson gson = new Gson();

    public SharedPreferencesHelper(SharedPreferences sharedPreferences) {
        this.sharedPreferences = sharedPreferences;
    }

    //region generic values

    /**
     * Returns true when the stored value changed, including when the key was not stored before.
     */
    public boolean storeBoolean(String key, boolean value) {
        // The old value is compared before the write, because apply changes the in-memory value at
        // once. The default passed to getBoolean never matters, since contains was checked first.
        // Example: stored false with value true gives true; stored true with value true gives
        // false.
        boolean changed = !sharedPreferences.contains(key) || sharedPreferences.getBoolean(key, value) != value;
        sharedPreferences.edit().putBoolean(key, value).apply();
        return changed;
    }

    public boolean getBoolean(String key) {
        // A missing key reads as false.
        return sharedPreferences.getBoolean(key, false);
    }

    public void storeString(String key, String value) {
        // A null value removes the key, so the matching getter then returns its default.
        sharedPreferences.edit().putString(key, value).apply();
    }

    public String getString(String key, String defaultValue) {
        return sharedPreferences.getString(key, defaultValue);
    }

    //endregion

    //region session

    public void storeToken(String token) {
        storeString(TOKEN, token);
    }

    public String getToken() {
        // Returns null when no session is stored.
        return sharedPreferences.getString(TOKEN, null);
    }

    public void storeUserID(String uid) {
        storeString(USER_ID, uid);
    }

    public String getUserID() {
        return sharedPreferences.getString(USER_ID, null);
    }

    public void storeUserName(String name) {
        storeString(USER_NAME, name);
    }

    /**
     * Kept as Gson JSON; null removes it.
     */
    public void storeUserInfo(UserInfo userInfo) {
        storeString(USER_INFO, userInfo == null ? null : gson.toJson(userInfo));
    }

    public UserInfo getUserInfo() {
        String json = sharedPreferences.getString(USER_INFO, null);
        // A missing value gives null without calling Gson.
        return json == null ? null : gson.fromJson(json, UserInfo.class);
    }

    public void storeIsUserSSL(boolean isSSL) {
        sharedPreferences.edit().putBoolean(IS_USER_SSL, isSSL).apply();
    }

    public boolean getIsUserSSL() {
        return sharedPreferences.getBoolean(IS_USER_SSL, false);
    }

    public void storeForceLogout(boolean forceLogout) {
        sharedPreferences.edit().putBoolean(FORCE_LOGOUT, forceLogout).apply();
    }

    public boolean getForceLogout() {
        return sharedPreferences.getBoolean(FORCE_LOGOUT, false);
    }

    public void storeForceLogoutMsg(String msg) {
        storeString(FORCE_LOGOUT_MSG, msg);
    }

    public String getForceLogoutMsg() {
        // Returns "" when no message was stored, so callers can show it without a null check.
        return sharedPreferences.getString(FORCE_LOGOUT_MSG, "");
    }

    public void storeFirstTimeInApp(boolean firstTime) {
        sharedPreferences.edit().putBoolean(FIRST_TIME, firstTime).apply();
    }

    public boolean getFirstTimeInApp() {
        // Defaults to true, so a fresh install counts as the first time until false is stored.
        return sharedPreferences.getBoolean(FIRST_TIME, true);
    }

    //endregion

    //region app version and push token

    public void storeAppVersion(int version) {
        sharedPreferences.edit().putInt(APP_VERSION, version).apply();
    }

    public void storeIsAppVersionDeprecated(boolean deprecated) {
        sharedPreferences.edit().putBoolean(APP_DEPRECATED, deprecated).apply();
    }

    public boolean isAppVersionDeprecated() {
        return sharedPreferences.getBoolean(APP_DEPRECATED, false);
    }

    /**
     * The push token is kept with the app version it was made for.
     */
    public void storeGcmRegToken(Context context, String token) {
        // Token and version are written in one apply, so they are never seen apart.
        sharedPreferences.edit().putString(GCM_TOKEN, token).putInt(GCM_APP_VERSION, versionCode(context)).apply();
    }

    /**
     * "" when no token is stored or it was made for another app version.
     */
    public String getGcmRegToken(Context context) {
        // Integer.MIN_VALUE as the default never equals a real version code, so a token stored
        // without a version counts as stale. Example: with stored version 12 and installed version
        // 13, the result is "", which reads as no token.
        if (sharedPreferences.getInt(GCM_APP_VERSION, Integer.MIN_VALUE) != versionCode(context)) {
            return "";
        }
        return sharedPreferences.getString(GCM_TOKEN, "");
    }

    private static int versionCode(Context context) {
        try {
            // The version code is read from the package manager on every call, so an app update
            // changes it without touching the stored values.
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            // Falls back to 0 when the package is not found.
            return 0;
        }
    }

    //endregion

    //region per user settings

    public void storeLanguageSetting(String uid, String language) {
        storeString(LANGUAGE + uid, language);
    }

    public String getLanguageSetting(String uid) {
        // Without a stored choice this returns the device's current language, so the result
        // follows the system locale until a value is stored.
        return sharedPreferences.getString(LANGUAGE + uid, Locale.getDefault().getLanguage());
    }

    public String getUserLanguage(String uid) {
        // Uses the same key and default as getLanguageSetting.
        return getLanguageSetting(uid);
    }

    public void storeDisplayLanguageSetting(String language) {
        storeString(DISPLAY_LANGUAGE, language);
    }

    public String getDisplayLanguageSetting() {
        return sharedPreferences.getString(DISPLAY_LANGUAGE, Locale.getDefault().getLanguage());
    }

    public void storeIsPremiumUser(String uid, boolean isPremium) {
        sharedPreferences.edit().putBoolean(PREMIUM + uid, isPremium).apply();
    }

    public boolean getIsPremiumUser(String uid) {
        return sharedPreferences.getBoolean(PREMIUM + uid, false);
    }

    public void storePaidStickerSet(String uid, String title) {
        // The set returned by getStringSet must not be modified, so it is copied before the title
        // is added. Adding a title that is already present leaves the set unchanged.
        Set<String> sets = new HashSet<>(sharedPreferences.getStringSet(PAID_STICKERS + uid, new HashSet<String>()));
        sets.add(title);
        sharedPreferences.edit().putStringSet(PAID_STICKERS + uid, sets).apply();
    }

    public boolean getHasPaidStickerSet(String uid, String title) {
        // Titles must match exactly, including case.
        return sharedPreferences.getStringSet(PAID_STICKERS + uid, new HashSet<String>()).contains(title);
    }

    public String[] getPaidStickerSets(String uid) {
        // The array has no defined order.
        return sharedPreferences.getStringSet(PAID_STICKERS + uid, new HashSet<String>()).toArray(new String[0]);
    }

    public void storeHideMeFromSearch(String uid, boolean hide) {
        sharedPreferences.edit().putBoolean(HIDE_FROM_SEARCH + uid, hide).apply();
    }

    public boolean getHideMeFromSearch(String uid) {
        return sharedPreferences.getBoolean(HIDE_FROM_SEARCH + uid, false);
    }

    //endregion

    //region notification switches (on unless switched off)

    public void storeEnabledContactRequestNotifications(boolean enabled) {
        sharedPreferences.edit().putBoolean(NOTIF_CONTACTS, enabled).apply();
    }

    public boolean getEnabledContactRequestNotifications() {
        return sharedPreferences.getBoolean(NOTIF_CONTACTS, true);
    }

    public void storeEnabledMessageNotifications(boolean enabled) {
        sharedPreferences.edit().putBoolean(NOTIF_MESSAGES, enabled).apply();
    }

    public boolean getEnabledMessageNotifications() {
        return sharedPreferences.getBoolean(NOTIF_MESSAGES, true);
    }

    public void storeEnabledGameMessageNotifications(boolean enabled) {
        sharedPreferences.edit().putBoolean(NOTIF_GAMES, enabled).apply();
    }

    public boolean getEnabledGameMessageNotifications() {
        return sharedPreferences.getBoolean(NOTIF_GAMES, true);
    }

    //endregion

    //region screens

    public void storeActiveActivityName(String name) {
        storeString(ACTIVE_ACTIVITY, name);
    }

    public String getActiveActivityName() {
        return sharedPreferences.getString(ACTIVE_ACTIVITY, null);
    }

    public void storeActivityForegroundValue(String name, boolean inForeground) {
        // There is one key per activity name. Each activity must store false when it leaves, or
        // getAnyActivityInForeground keeps returning true.
        sharedPreferences.edit().putBoolean(FOREGROUND + name, inForeground).apply();
    }

    /**
     * True while any activity has stored itself as in the foreground.
     */
    public boolean getAnyActivityInForeground() {
        // Reads every stored entry, including the per-user and per-chatroom ones. Values that are
        // not booleans never equal Boolean.TRUE, so they are skipped.
        for (Map.Entry<String, ?> entry : sharedPreferences.getAll().entrySet()) {
            if (entry.getKey().startsWith(FOREGROUND) && Boolean.TRUE.equals(entry.getValue())) {
                return true;
            }
        }
        return false;
    }

    /**
     * The uid of the contact whose chat is open; null clears it.
     */
    public void storeCurrentTalkingContact(String uid) {
        storeString(TALKING_CONTACT, uid);
    }

    public String getCurrentTalkingContact() {
        // Returns "" rather than null when no chat is open, so comparing it with a uid simply
        // fails.
        return sharedPreferences.getString(TALKING_CONTACT, "");
    }

    /**
     * Tells whether mid was the last pushed message, and remembers mid as the last one.
     */
    public boolean checkLastMessageGcm(String mid) {
        // The previous mid is read before the new one is stored. Example: "m1" twice in a row
        // gives false and then true; a push of "m2" in between makes the next "m1" give false
        // again.
        boolean isLast = mid.equals(sharedPreferences.getString(LAST_GCM_MESSAGE, null));
        storeString(LAST_GCM_MESSAGE, mid);
        return isLast;
    }

    //endregion

    //region ads

    public int getAdCtForSession() {
        return sharedPreferences.getInt(AD_CT, 0);
    }

    public void incrementAdCtForSession() {
        // Example: a stored 2 becomes 3. A missing count reads as 0, so the first call stores 1.
        sharedPreferences.edit().putInt(AD_CT, getAdCtForSession() + 1).apply();
    }

    public void resetAdCtForSession() {
        sharedPreferences.edit().putInt(AD_CT, 0).apply();
    }

    public int getNumAddedFriends() {
        return sharedPreferences.getInt(ADDED_FRIENDS, 0);
    }

    public void storeNumAddedFriends(int count) {
        sharedPreferences.edit().putInt(ADDED_FRIENDS, count).apply();
    }

    public int getNumOfReturnsFromChat() {
        return sharedPreferences.getInt(RETURNS_FROM_CHAT, 0);
    }

    public void storeNumOfReturnsFromChat(int count) {
        sharedPreferences.edit().putInt(RETURNS_FROM_CHAT, count).apply();
    }

    public boolean getReturnFromChat() {
        return sharedPreferences.getBoolean(RETURN_FROM_CHAT, false);
    }

    public void storeReturnFromChat(boolean returned) {
        sharedPreferences.edit().putBoolean(RETURN_FROM_CHAT, returned).apply();
    }

    //endregion

    //region chatrooms

    public void storeLastGameDateForChatroom(String chatroomID, Date date) {
        // The date must not be null; it is stored as epoch milliseconds.
        sharedPreferences.edit().putLong(LAST_GAME_DATE + chatroomID, date.getTime()).apply();
    }

    public Date getLastGameDateForChatroom(String chatroomID) {
        // -1 marks a missing value, which is returned as null.
        long time = sharedPreferences.getLong(LAST_GAME_DATE + chatroomID, -1);
        return time == -1 ? null : new Date(time);
    }

    public void storeChatroomChatActive(String chatroomID, boolean active) {
        sharedPreferences.edit().putBoolean(CHAT_ACTIVE + chatroomID, active).apply();
    }

    public boolean getChatroomChatActive(String chatroomID) {
        // Returns false until a value is stored.
        return sharedPreferences.getBoolean(CHAT_ACTIVE + chatroomID, false);
    }

    public void storeChatroomGameActive(String chatroomID, boolean active) {
        sharedPreferences.edit().putBoolean(GAME_ACTIVE + chatroomID, active).apply();
    }

    public boolean getChatroomGameActive(String chatroomID) {
        return sharedPreferences.getBoolean(GAME_ACTIVE + chatroomID, false);
    }

    //endregion
}
