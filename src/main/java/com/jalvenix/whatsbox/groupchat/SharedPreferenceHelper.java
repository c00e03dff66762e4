/*
 * Stores each ModelNotification under a caller-chosen key, as a JSON string with title, deepLink
 * and seen, in the private "notifications" file. Reading parses that string back. Any missing or
 * unreadable entry reads as null, and as not seen.
 */
package com.jalvenix.whatsbox.groupchat;

import android.content.Context;
import android.content.SharedPreferences;

import com.jalvenix.whatsbox.model.ModelNotification;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Keeps notifications as JSON strings in the "notifications" preferences file.
 */
public class SharedPreferenceHelper {
    /**
     * A key name callers can pass to the methods below.
     */
    public static final String STORE_NOTY = "last_notification";
    private SharedPreferences preferences;

    private SharedPreferenceHelper(Context context) {
        preferences = context.getSharedPreferences("notifications", Context.MODE_PRIVATE);
    }

    /**
     * Builds a new helper on each call; nothing is cached here.
     */
    public static SharedPreferenceHelper getInstance(Context context) {
        return new SharedPreferenceHelper(context);
    }

    public void saveNotification(String key, ModelNotification notification) {
        try {
            // JSONObject.put with a null value stores no key, so a null title or link is simply
            // absent from the JSON.
            JSONObject json = new JSONObject()
                    .put("title", notification.getTitle())
                    .put("deepLink", notification.getDeepLink())
                    .put("seen", notification.isSeen());
            preferences.edit().putString(key, json.toString()).apply();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public ModelNotification getNotification(String key) {
        String stored = preferences.getString(key, null);
        if (stored == null) return null;
        try {
            JSONObject json = new JSONObject(stored);
            // optString with a null fallback restores an absent title or link as null. getBoolean
            // throws when "seen" is missing, and the catch then returns null.
            return new ModelNotification(json.optString("title", null), json.optString("deepLink", null), json.getBoolean("seen"));
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * False when nothing is stored under the key or the stored text cannot be parsed.
     */
    public boolean isLastNotificationSeen(String key) {
        ModelNotification notification = getNotification(key);
        return notification != null && notification.isSeen();
    }
}
