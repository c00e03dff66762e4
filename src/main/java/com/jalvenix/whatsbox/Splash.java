package com.jalvenix.whatsbox;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

/**
 * Launcher: opens a join link handed on by a notification, else the pin screen when the app is
 * locked, else Home.
 */
public class Splash extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String link = getIntent().getStringExtra("link");
        // The link is followed only when NOTIFY is true and a link is present; the lock does not
        // stop it.
        if (getIntent().getBooleanExtra("NOTIFY", false) && link != null) {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(link)));
        } else if (MyUtil.getBoolean(this, "locked")) {
            startActivity(new Intent(this, MainPinActivity.class));
        } else {
            startActivity(new Intent(this, HomeActivity.class));
        }
        // Splash always finishes, so Back never returns to it.
        finish();
    }
}
