/*
 * Holds one flagged app for the result list: its label, package name, icon and requested
 * permissions, set through setters and read through getters.
 */
package com.jalvenix.whatsbox;

import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;

import java.util.ArrayList;
import java.util.List;

public class SuggestedApp {

    private String appName ;
    private Drawable icon;
    private String packageName;
    /**
     * Starts empty so getPermissions returns a list even before setPermissions is called.
     */
    private List<String> permissions = new ArrayList<>();

    public void setAppName(String appName) {
        this.appName = appName;
    }

    /**
     * Also looks up the icon. If the package is not installed, the error is printed and icon keeps
     * its earlier value, which is null on a new object.
     */
    public void setPackageName(Context context,String packageName) {
        this.packageName = packageName;
        try {
            this.icon =  context.getPackageManager().getApplicationIcon(packageName);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

    public void setPermissions(List<String> permissions) {
        this.permissions = permissions;
    }

    public Drawable getIcon() {
        return icon;
    }

    public List<String> getPermissions() {
        return permissions;
    }

    public String getAppName() {

        return appName;
    }

    public String getPackageName() {
        return packageName;
    }
}
