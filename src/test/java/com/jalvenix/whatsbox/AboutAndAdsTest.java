/*
 * Robolectric tests with two parts. The first taps About on the home screen and checks the About
 * page's texts and its six clickable rows, following the email and Play Store intents. The second
 * drives InterstitialAdUtil with a recording listener and checks the failure callback and the
 * timing of showProfitAds against MyApplication.isEarningAds.
 */
package com.jalvenix.whatsbox;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AboutAndAdsTest {

    @Test
    public void aboutFromHomeShowsPageWhoseRowsOpenContacts() {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        home.findViewById(R.id.btn_about).performClick();
        // The ad callback is posted to the main looper, so idling is needed before open() starts
        // the activity.
        shadowOf(Looper.getMainLooper()).idle();
        Intent started = shadowOf(home).getNextStartedActivity();
        assertEquals(AboutActivity.class.getName(), started.getComponent().getClassName());

        AboutActivity about = Robolectric.buildActivity(AboutActivity.class, started).setup().get();
        // Walks down from the content frame: its first child, then that view's first child, is
        // taken as the list of rows.
        ViewGroup list = (ViewGroup) ((ViewGroup) ((ViewGroup) about.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(0);
        List<String> texts = new ArrayList<>();
        int rows = 0;
        View email = null, store = null;
        for (int i = 0; i < list.getChildCount(); i++) {
            View child = list.getChildAt(i);
            // Only TextViews count as rows or texts; other children are skipped.
            if (!(child instanceof TextView)) continue;
            String text = ((TextView) child).getText().toString();
            texts.add(text);
            // A row counts only if it has a click listener, and six are expected.
            if (child.hasOnClickListeners()) rows++;
            if (text.equals("Email")) email = child;
            if (text.equals("Play Store")) store = child;
        }
        assertEquals(true, texts.contains("Version 2.0"));
        assertEquals(true, texts.contains("All you need to fully manage and tweak your WhatsApp."));
        assertEquals(6, rows);

        email.performClick();
        // The email row is expected to start a mailto intent for the contact address.
        assertEquals("mailto:contact@sampleteam.example", shadowOf(about).getNextStartedActivity().getDataString());
        store.performClick();
        // The store link is built from the running package name, not fixed text.
        assertEquals("market://details?id=" + about.getPackageName(), shadowOf(about).getNextStartedActivity().getDataString());
    }

    @Test
    public void adRequestsEndInListenerAndProfitAdsFollowEarningFlag() {
        final List<Integer> failed = new ArrayList<>();
        // An application context, not an activity, is enough to construct the helper here.
        InterstitialAdUtil util = new InterstitialAdUtil(RuntimeEnvironment.getApplication());
        util.setListener(new InterstitialAdUtil.FullScreenAdListener() {
            @Override
            public void onAdFailedToLoad(int goTo) {
                failed.add(goTo);
            }

            @Override
            public void onAdvClosed(int goTo) {
            }
        });
        util.requestAd(5);
        shadowOf(Looper.getMainLooper()).idle();
        // With no ad available in the test, requesting screen 5 reports a failure carrying 5.
        assertEquals("[5]", failed.toString());

        // The static flag is saved here and restored at the end, so other tests are not affected.
        boolean earning = MyApplication.isEarningAds;
        MyApplication.isEarningAds = false;
        util.showProfitAds(1000);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // With the flag off, nothing is reported even after waiting two seconds.
        assertEquals("[5]", failed.toString());

        MyApplication.isEarningAds = true;
        util.showProfitAds(1000);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        // At 500 ms the 1000 ms delay has not yet passed, so the list is unchanged.
        assertEquals("[5]", failed.toString());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // By 1500 ms the delayed request has reported a failure with 0 as its screen.
        assertEquals("[5, 0]", failed.toString());
        MyApplication.isEarningAds = earning;
    }
}
