package com.jalvenix.whatsbox.util;

import android.os.Environment;

/**
 * The app's folder on external storage.
 */
public class Temp {

    /**
     * Not final: tests point it at a temporary folder before FileHandler runs.
     */
    public static String rootPath = Environment.getExternalStorageDirectory() + "/WhatsBox";
}
