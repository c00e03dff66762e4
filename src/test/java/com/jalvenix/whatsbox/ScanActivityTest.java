/*
 * Checks the spy-app scan screen against fake packages installed before each test: user apps
 * asking for four and for three of the watched permissions, a system app asking for five, and a
 * listed package asking for none. The scan runs in an AsyncTask on a real background thread, so
 * scanned polls the main looper until the percent label reads Completed and QUICK_SCAN is clear,
 * then returns the summary text. rows reads package names from the list's rows. MyUtil.QUICK_SCAN
 * is static state that both the test and the screen read and change.
 */
package com.jalvenix.whatsbox;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class ScanActivityTest {

    ShadowPackageManager pm;

    @Before
    public void installApps() {
        // Cleared before each test so every test starts from a known value of this shared static
        // flag.
        MyUtil.QUICK_SCAN = false;
        pm = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        install("com.spy.four", 0, "android.permission.READ_SMS", "android.permission.READ_CALL_LOG",
                "android.permission.READ_CONTACTS", "android.permission.RECORD_AUDIO");
        install("com.spy.three", 0, "android.permission.CAMERA",
                "android.permission.ACCESS_FINE_LOCATION", "android.permission.READ_PHONE_STATE");
        install("com.system.many", ApplicationInfo.FLAG_SYSTEM, "android.permission.READ_SMS",
                "android.permission.READ_CALL_LOG", "android.permission.READ_CONTACTS",
                "android.permission.RECORD_AUDIO", "android.permission.CAMERA");
        install("com.mspy.lite", 0);
    }

    void install(String name, int flags, String... permissions) {
        PackageInfo info = new PackageInfo();
        info.packageName = name;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = name;
        info.applicationInfo.flags = flags;
        // A package with no permissions gets null requestedPermissions, not an empty array.
        info.requestedPermissions = permissions.length == 0 ? null : permissions;
        pm.installPackage(info);
    }

    // Runs the scan's AsyncTask (real background thread) until onPostExecute has shown the result.
    String scanned(ScanActivity activity) throws InterruptedException {
        TextView percent = activity.findViewById(R.id.percent);
        long end = System.currentTimeMillis() + 10000;
        // Stops once Completed shows and the screen has cleared QUICK_SCAN, or after 10 seconds;
        // on timeout it returns whatever summary is showing, and the caller's assertion then
        // fails.
        while (!("Completed".equals(percent.getText().toString()) && !MyUtil.QUICK_SCAN)
                && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            // Gives the background thread time to post its progress before the looper is idled
            // again.
            Thread.sleep(50);
        }
        return ((TextView) activity.findViewById(R.id.app_name)).getText().toString();
    }

    ArrayList<String> rows(ScanActivity activity) {
        // The recyclerView view's first child holds one child per row.
        ViewGroup list = (ViewGroup) ((ViewGroup) activity.findViewById(R.id.recyclerView)).getChildAt(0);
        ArrayList<String> packages = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            packages.add(((TextView) list.getChildAt(i).findViewById(R.id.package_name)).getText().toString());
        }
        return packages;
    }

    @Test
    public void scanFlagsMoreThanThreeSpyPermissionsAndRescansAfterUninstall() throws Exception {
        MyUtil.QUICK_SCAN = true; // still set as the screen opens: onCreate and onResume start one scan
        ActivityController<ScanActivity> controller = Robolectric.buildActivity(ScanActivity.class).setup();
        ScanActivity activity = controller.get();
        assertNull(ShadowToast.getLatestToast()); // no second "Refreshing App List..." scan

        // Exactly three spy permissions, a system app and a listed app without permissions are not flagged.
        assertEquals("1 suspicious apps found", scanned(activity));
        assertEquals(Arrays.asList("com.spy.four"), rows(activity));

        ViewGroup list = (ViewGroup) ((ViewGroup) activity.findViewById(R.id.recyclerView)).getChildAt(0);
        // Tapping a row starts an uninstall of that package and sets QUICK_SCAN again, so the
        // screen rescans when it resumes.
        list.getChildAt(0).performClick();
        Intent uninstall = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_DELETE, uninstall.getAction());
        assertEquals("package:com.spy.four", uninstall.getDataString());
        assertTrue(MyUtil.QUICK_SCAN);

        pm.removePackage("com.spy.four");
        // Pause then resume runs the rescan; with com.spy.four removed, nothing is flagged.
        controller.pause().resume();
        assertEquals("No Supicious App Found", scanned(activity));
        assertEquals(0, rows(activity).size());
    }

    @Test
    public void deepScanAlsoListsKnownSpyAppWithoutPermissions() throws Exception {
        // With the deep extra, com.mspy.lite is flagged even though it requests no permissions,
        // while com.spy.three and the system app stay unflagged.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ScanActivity.class).putExtra("deep", true);
        ScanActivity activity = Robolectric.buildActivity(ScanActivity.class, intent).setup().get();

        assertEquals("2 suspicious apps found", scanned(activity));
        ArrayList<String> rows = rows(activity);
        assertEquals(2, rows.size());
        assertTrue(rows.containsAll(Arrays.asList("com.spy.four", "com.mspy.lite")));
    }
}
