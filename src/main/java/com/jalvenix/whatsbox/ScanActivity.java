/*
 * Lists installed user apps that look like spyware, checking them on a background task and showing
 * progress and matches in a list. onCreate builds the views and an adapter over the shared apps
 * list, then starts a ScanApps task. With the intent's "deep" extra it first loads known spy
 * package names into the static spyApps list. ScanApps reads the installed apps on the main
 * thread, checks each one in the background, adds matches to apps through runOnUiThread and
 * reports every step so the counters and list refresh. The scanning flag and MyUtil.QUICK_SCAN
 * decide whether onResume starts another scan.
 */
package com.jalvenix.whatsbox;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.widget.TextView;
import android.widget.Toast;

import com.afollestad.materialdialogs.MaterialDialog;
import com.jalvenix.whatsbox.util.SpyAppUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ScanActivity extends AppCompatActivity {

    TextView percent, appName, label;
    /**
     * The adapter displays this same list, and it is only cleared or appended on the main thread.
     */
    ArrayList<SuggestedApp> apps = new ArrayList<>();
    ResultAdapter adapter;
    /**
     * Set once in onCreate and read by the background loop to choose how each app is judged.
     */
    boolean deep;
    /**
     * Static, so definitions loaded by one deep scan stay in memory for later instances of this
     * screen.
     */
    public static ArrayList<String> spyApps = new ArrayList<>();
    MaterialDialog dialog;
    /**
     * True from onPreExecute until onPostExecute; onResume reads it.
     */
    boolean scanning;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_scan);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        percent = findViewById(R.id.percent);
        appName = findViewById(R.id.app_name);
        label = findViewById(R.id.label);

        RecyclerView recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new ResultAdapter(this, apps);
        recyclerView.setAdapter(adapter);

       // An absent extra gives false, so the scan is permission-based only.
       deep = (getIntent().getBooleanExtra("deep",false));
       if(!deep)
       {
           new ScanApps().execute();
       } else
       {
           getSpyApps();
       }

    }


    void getSpyApps()
    {
      dialog =  new MaterialDialog.Builder(this).content("Please wait getting spyware definitions...").progress(true,0)
                .cancelable(false).show();
        // Definitions are read synchronously here, so spyApps is filled before the scan below
        // starts.
        SpyAppUtil.getInstance().init(this,"spy_apps.json");
        spyApps.addAll(SpyAppUtil.getInstance().getDataList());
        try {
            // The dismiss is wrapped so that a failure closing the dialog still lets the scan
            // start.
            dialog.dismiss();
        } catch (Exception e) {
            e.printStackTrace();
        }
        new ScanApps().execute();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // onResume also runs right after onCreate; a scan still running is not started again, as
        // both would clear and fill the same apps list.
        if (MyUtil.QUICK_SCAN && !scanning) {
            Toast.makeText(this, "Refreshing App List...", Toast.LENGTH_SHORT).show();
            new ScanApps().execute();
        }
    }

    /**
     * Only apps with neither bit set count as user apps. A preinstalled app has FLAG_SYSTEM set,
     * so the AND is nonzero and this returns false, and a preinstalled app that has been updated
     * is excluded the same way.
     */
    boolean isUserApp(ApplicationInfo ai) {
        int mask = ApplicationInfo.FLAG_SYSTEM | ApplicationInfo.FLAG_UPDATED_SYSTEM_APP;
        return (ai.flags & mask) == 0;
    }

    class ScanApps extends AsyncTask<String, String, String> {

        PackageManager packageManager;
        int all = 0;
        List<ApplicationInfo> list;

        @Override
        protected void onPreExecute() {
            scanning = true;
            packageManager = getPackageManager();
            // The installed-app list is read on the main thread before doInBackground runs, so
            // list and all stay fixed for the whole loop.
            list = packageManager.getInstalledApplications(PackageManager.GET_META_DATA);
            all = list.size();
            // Clearing here on the main thread keeps every change to apps on that thread, together
            // with the runOnUiThread adds.
            apps.clear();
            Log.e("All", "Apps are " + all);
        }

        @Override
        protected String doInBackground(String... strings) {
            for (int i = 0; i < list.size(); i++) {
                // A package is examined only if it is a user app, is not ignored and is not in
                // MyUtil.safe. Every other app still gets a progress update below.
                if (isUserApp(list.get(i)) && MyUtil.isNotIgnored(list.get(i).packageName) &&
                        !MyUtil.safe.contains(list.get(i).packageName)) {
                    // Known spy apps are listed directly in a deep scan, others only when they request many spy permissions
                   if(deep && spyApps.contains(list.get(i).packageName))
                   {
                       try {
                           PackageInfo packageInfo = packageManager.getPackageInfo(list.get(i).packageName,
                                   PackageManager.GET_PERMISSIONS);
                           String[] array = packageInfo.requestedPermissions;

                           SuggestedApp suggestedApp = new SuggestedApp();
                           suggestedApp.setAppName(list.get(i).loadLabel(packageManager).toString());
                           suggestedApp.setPackageName(ScanActivity.this, list.get(i).packageName);
                           // requestedPermissions is null for apps that request none.
                           suggestedApp.setPermissions(array == null ? new ArrayList<String>() : Arrays.asList(array));
                           runOnUiThread(new Runnable() {
                               @Override
                               public void run() {
                                   apps.add(suggestedApp);
                               }
                           });

                       } catch (PackageManager.NameNotFoundException e) {
                           e.printStackTrace();
                       }
                   }
                   else
                   {
                       try {
                           PackageInfo packageInfo = packageManager.getPackageInfo(list.get(i).packageName,
                                   PackageManager.GET_PERMISSIONS);
                           int spyPermissions = 0;
                           String[] array = packageInfo.requestedPermissions;
                           if (array != null) {
                               for (String per : array) {
                                   if (MyUtil.isSpyPermissions(per)) {
                                       spyPermissions += 1;
                                   }
                               }
                           }
                           // For example, an app requesting five spy permissions is listed and one
                           // requesting three is not. Reaching this line means array had entries,
                           // so it is non-null below.
                           if (spyPermissions > 3) {
                               SuggestedApp suggestedApp = new SuggestedApp();
                               suggestedApp.setAppName(list.get(i).loadLabel(packageManager).toString());
                               suggestedApp.setPackageName(ScanActivity.this, list.get(i).packageName);
                               suggestedApp.setPermissions(Arrays.asList(array));
                               runOnUiThread(new Runnable() {
                                   @Override
                                   public void run() {
                                       apps.add(suggestedApp);
                                   }
                               });
                           }


                       } catch (PackageManager.NameNotFoundException e) {
                           e.printStackTrace();
                       }
                   }

                }

                // Sends the zero-based index as a string, which onProgressUpdate parses back. The
                // label is loaded for every app, including skipped ones.
                publishProgress(i + "",
                        list.get(i).loadLabel(getPackageManager()).toString(),
                        list.get(i).packageName);

                // Outside a quick scan each app costs at least 10 ms, so 200 apps add about two
                // seconds and the progress stays visible.
                if(!MyUtil.QUICK_SCAN)
                {
                    SystemClock.sleep(10);
                }
            }
            return null;
        }


        @Override
        protected void onProgressUpdate(String... values) {
            // The last update carries all−1 rather than all; onPostExecute then replaces the
            // percentage with "Completed".
            int progress = Integer.parseInt(values[0]);
            int done = Math.round(MyUtil.getPercentage(progress, all));
            percent.setText(done + "%");
            appName.setText(values[1]);
            label.setText(values[2]);
            // Refreshes the list on each update because matches are added to apps on the main thread
            // without notifying the adapter.
            adapter.notifyDataSetChanged();
        }

        @Override
        protected void onPostExecute(String s) {
            // Resetting QUICK_SCAN means a later onResume rescans only if something sets it again.
            // Clearing scanning allows that rescan.
            MyUtil.QUICK_SCAN = false;
            scanning = false;
            // Adds posted earlier through runOnUiThread are queued ahead of this call on the main
            // thread, so apps.size() counts every match.
            if (apps.size() > 0) {
                percent.setText("Completed");
                label.setText("Total " + list.size() + " apps scanned");
                appName.setText(apps.size() + " suspicious apps found");
            } else {
                percent.setText("Completed");
                label.setText("Total " + list.size() + " apps scanned");
                appName.setText("No Supicious App Found");
            }
        }
    }

}
