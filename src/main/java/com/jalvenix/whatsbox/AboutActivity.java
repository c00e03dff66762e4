/*
 * Builds a static about screen when the activity is created, using the AboutPage library: a
 * version row, a description, an image, a contact group with social links and a store link. The
 * finished view becomes the whole content. Any exception while building the page is logged, and
 * the activity closes instead of showing a partial screen.
 */
package com.jalvenix.whatsbox;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import mehdi.sakout.aboutpage.AboutPage;
import mehdi.sakout.aboutpage.Element;

public class AboutActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            Element adsElement = new Element();
            adsElement.setTitle("Version 2.0");
            View aboutPage = new AboutPage(this)
                    .isRTL(false)
                    .setDescription("All you need to fully manage and tweak your WhatsApp.")
                    .setImage(R.drawable.web_hi_res_512)
                    .addItem(adsElement)
                    .addGroup("Connect with us")
                    .addEmail("contact@sampleteam.example")
                    .addTwitter("sampleteam")
                    .addYoutube("SAMPLE_YOUTUBE_CHANNEL_ID")
                    .addFacebook("sampleteam-page")
                    .addWebsite("http://www.sampleteam.example")
                    .addPlayStore(this.getPackageName())
                    .create();
            setContentView(aboutPage);
        } catch (Exception e) {
            e.printStackTrace();
            // Closing here returns the user to the previous screen rather than leaving an activity
            // with no content view.
            finish();
        }
    }
}
