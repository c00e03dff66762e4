/*
 * Static helpers shared across the app. Simple values are read from and written to one private
 * preferences file, and scan decisions rest on a package filter and a permission keyword match. A
 * channel-based file copy is followed by a media-scanner broadcast.
 */
package com.jalvenix.whatsbox;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.FileChannel;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * Preferences in the "APP" file, the spy-scan rules and small file and web helpers.
 */
public class MyUtil {

    /**
     * Set by ResultAdapter before the uninstall screen opens; a global flag with no
     * synchronisation.
     */
    public static boolean QUICK_SCAN = false;
    /**
     * A mutable public list that starts with two packages; other code can add to it at run time.
     */
    public static ArrayList<String> safe = new ArrayList<>(Arrays.asList("com.whatsapp", "com.whatsapp.w4b"));

    /**
     * Matched as substrings of full permission names, not as exact names.
     */
    private static final String[] SPY_PERMISSIONS = {"SMS", "CALL_LOG", "CONTACTS", "RECORD_AUDIO",
            "CAMERA", "LOCATION", "READ_PHONE_STATE", "PROCESS_OUTGOING_CALLS", "ACCOUNTS", "CALENDAR"};

    /**
     * Every getter and setter uses this same "APP" file. Missing keys read as "", false or 0.
     */
    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("APP", Context.MODE_PRIVATE);
    }

    public static String getString(Context context, String key) {
        return prefs(context).getString(key, "");
    }

    public static void saveString(Context context, String key, String value) {
        // apply() updates the in-memory value at once and writes to disk in the background.
        prefs(context).edit().putString(key, value).apply();
    }

    public static boolean getBoolean(Context context, String key) {
        return prefs(context).getBoolean(key, false);
    }

    public static void saveBoolean(Context context, String key, boolean value) {
        prefs(context).edit().putBoolean(key, value).apply();
    }

    public static int getInt(Context context, String key) {
        return prefs(context).getInt(key, 0);
    }

    public static void saveInt(Context context, String key, int value) {
        prefs(context).edit().putInt(key, value).apply();
    }

    /**
     * True for every package the scan looks at; this app itself is left out.
     */
    public static boolean isNotIgnored(String packageName) {
        // Exact string match, so only this one package name returns false.
        return !"com.jalvenix.whatsbox".equals(packageName);
    }

    /**
     * Substring test. For example, "android.permission.READ_SMS" contains "SMS" and returns true,
     * while "android.permission.INTERNET" matches nothing and returns false.
     */
    public static boolean isSpyPermissions(String permission) {
        for (String spy : SPY_PERMISSIONS) {
            if (permission.contains(spy)) return true;
        }
        return false;
    }

    /**
     * Float division, so 3 of 8 gives 37.5. An all of 0 gives Infinity, or NaN when done is also
     * 0.
     */
    public static float getPercentage(int done, int all) {
        return done * 100f / all;
    }

    /**
     * Copies the whole file through channels, creating or overwriting the target. Both channels
     * are closed even when the transfer throws. The media-scan broadcast runs only after a
     * successful copy, so the gallery picks up the new file.
     */
    public static void copyFileUsingChannel(Context context, File from, File to) throws IOException {
        FileChannel source = new FileInputStream(from).getChannel();
        FileChannel dest = new FileOutputStream(to).getChannel();
        try {
            dest.transferFrom(source, 0, source.size());
        } finally {
            source.close();
            dest.close();
        }
        context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(to)));
    }

    /**
     * Starts an ACTION_VIEW for any URL scheme, handled by whatever app claims it.
     */
    public static void openWebPage(Context context, String url) {
        context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }
}
