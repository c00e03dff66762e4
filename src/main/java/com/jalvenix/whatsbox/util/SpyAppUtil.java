/*
 * Holds one lazily created instance. init reads an asset holding a JSON array and keeps its
 * entries as strings, and getDataList hands that list out.
 */
package com.jalvenix.whatsbox.util;

import android.content.Context;

import org.json.JSONArray;
import org.json.JSONException;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

/**
 * Holds the package names of known spy apps, read from a JSON array in the assets.
 */
public class SpyAppUtil {

    private static SpyAppUtil instance;
    private ArrayList<String> mDataList = new ArrayList<>();

    /**
     * Created on first call without locking.
     */
    public static SpyAppUtil getInstance() {
        if (instance == null) {
            instance = new SpyAppUtil();
        }
        return instance;
    }

    public void init(Context context, String asset) {
        // Cleared first, so a second init replaces the list rather than appending. On an IO or
        // JSON failure the list stays empty or holds only the entries read before the error.
        mDataList.clear();
        try {
            InputStream is = context.getAssets().open(asset);
            // The buffer is sized from available() and filled by a single read.
            byte[] buffer = new byte[is.available()];
            is.read(buffer);
            is.close();
            JSONArray array = new JSONArray(new String(buffer, "UTF-8"));
            for (int i = 0; i < array.length(); i++) {
                mDataList.add(array.getString(i));
            }
        } catch (IOException | JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the internal list itself, so callers see later inits and can change it.
     */
    public ArrayList<String> getDataList() {
        return mDataList;
    }
}
