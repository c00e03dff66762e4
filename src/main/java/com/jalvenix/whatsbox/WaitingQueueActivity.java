/*
 * Asks a queue server to add the device to a named group, then either opens the group link or
 * shows how full the queue is. onCreate derives the group key from the "name" extra, wires a share
 * button that sends a plain-text invitation, and calls addPeople. addPeople posts the group key,
 * the Firebase token and the "link" extra. Its callback treats the reply "true" as admission and
 * anything else as a progress report.
 */
package com.jalvenix.whatsbox;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.afollestad.bridge.Bridge;
import com.afollestad.bridge.BridgeException;
import com.afollestad.bridge.Callback;
import com.afollestad.bridge.Form;
import com.afollestad.bridge.Request;
import com.afollestad.bridge.Response;
import com.google.firebase.iid.FirebaseInstanceId;
import com.mikhaellopez.circularprogressbar.CircularProgressBar;

import java.util.ArrayList;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class WaitingQueueActivity extends AppCompatActivity {

    ArrayList<Queue> queues = new ArrayList<>();
    CircularProgressBar progress;
    TextView total, message;
    boolean getIt;
    String table_name;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_waiting_queue);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        progress = findViewById(R.id.progress);
        total = findViewById(R.id.total);
        message = findViewById(R.id.message);

        TextView share =
                findViewById(R.id.share);

        share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent sharingIntent = new Intent();
                sharingIntent.setAction(Intent.ACTION_SEND);
                String shareBody = "If you have WhatsApp,  then you need WhatsBox! Spice up, manage and " +
                        "secure your privacy with this new app https://play.google.com/store/apps/details?id="
                        + getPackageName();
                sharingIntent.putExtra(Intent.EXTRA_TEXT, shareBody);
                sharingIntent.setType("text/plain");
                startActivity(sharingIntent);
            }
        });
        // Builds the server key from the group name, for example "My Group" becomes "my_group". A
        // missing "name" extra throws here.
        table_name = getIntent().getStringExtra("name").replaceAll(" ", "_").toLowerCase();
        getIt = true;
        addPeople();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == android.R.id.home) {
            onBackPressed();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    void addPeople() {
        String url = "https://queue-server.example:3032/users/" + table_name;
        Form params = new Form().add("groupName", table_name)
                .add("token", FirebaseInstanceId.
                        getInstance().getToken())
                .add("url", getIntent().getStringExtra("link"))
                .add("name", table_name)
                .add("image", "");
        // throwIfNotSuccess makes a non-success HTTP status arrive in the callback as a
        // BridgeException rather than as a response.
        Bridge.post(url)
                .body(params)
                .throwIfNotSuccess()
                .request(new Callback() {
                    @Override
                    public void response(@NotNull Request request, @Nullable Response response, @Nullable BridgeException e) {
                        if (e != null) {
                            Toast.makeText(WaitingQueueActivity.this, e.reason(), Toast.LENGTH_SHORT).show();
                        } else {
                            String res = response.asString();
                            Log.d("Res", "res " + res);

                            // A reply of "true" means the user was let in. The link is opened, and
                            // a failure to find an app for it is only logged, so the counter and
                            // finish still run.
                            if (res.equalsIgnoreCase("true")) {
                                String link = getIntent().getStringExtra("link");
                                Uri uri = Uri.parse(link);
                                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                                try {
                                    startActivity(intent);
                                } catch (Exception f) {
                                    f.printStackTrace();
                                }
                                // Reads the "joined" counter through MyUtil and stores it again
                                // one higher.
                                int count = MyUtil.getInt(WaitingQueueActivity.this, "joined");
                                MyUtil.saveInt(WaitingQueueActivity.this, "joined", count + 1);
                                finish();
                            } else {
                                // Any other reply must contain a colon. The text after the first
                                // colon is read as a float, for example "x:40" sets the progress
                                // to 40. A reply without a colon makes split return one element
                                // and throws.
                                float queueProgress = Float.parseFloat(res.split(":")[1]);
                                progress.setProgress(queueProgress);
                                Toast.makeText(WaitingQueueActivity.this, "Joined success, please wait on notification" +
                                        " after queue is full!", Toast.LENGTH_SHORT).show();

                            }
                        }
                    }
                });
    }


}
