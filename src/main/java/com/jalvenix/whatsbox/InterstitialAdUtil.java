/*
 * Wraps one interstitial ad and registers itself as that ad's listener, so load, close and failure
 * callbacks come back into this object. goTo is the shared state: requestAd stores a destination
 * code, then shows the ad at once if it is already loaded, or starts a load and shows it from
 * onAdLoaded. When the ad closes or fails to load, the code is passed to the FullScreenAdListener
 * and reset to -1. While goTo is -1, a finished load only caches the ad, and every close triggers
 * a fresh load so the next request can show immediately.
 */
package com.jalvenix.whatsbox;

import android.content.Context;
import android.os.Handler;
import android.util.Log;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

public class InterstitialAdUtil extends AdListener {
    public int goTo;
    private int reloadFailedAds = 0;
    private Context mContext;
    private InterstitialAd mInterstitialAd;
    private AdRequest adRequest;
    /**
     * Default delay of 2000 ms, used by showProfitAds() without an argument.
     */
    private int DELAY_IN_MS_ADS = 2 * 1000;
    private FullScreenAdListener listener;

    public InterstitialAdUtil(Context ctx) {
        mContext = ctx;
        mInterstitialAd = new InterstitialAd(mContext);
        mInterstitialAd.setAdUnitId(mContext.getString(R.string.interstitial_ad_id));
        mInterstitialAd.setAdListener(this);
    }

    public void requestAd() {
        // Passes 0 as the destination code, which is not -1, so the ad is shown as soon as it is
        // available.
        requestAd(0);
    }

    public void requestAd(int goTo) {
        this.goTo = goTo;
        if (mInterstitialAd.isLoaded()) {
            showInterstitial();
        } else {
            requestNewAd();
        }
    }

    public void requestNewAd() {
        adRequest = new AdRequest.Builder().build();
        mInterstitialAd.loadAd(adRequest);
    }

    private void showInterstitial() {
        if (goTo != -1 && mInterstitialAd != null && mInterstitialAd.isLoaded()) {
            mInterstitialAd.show();
        } else {
            Log.d(getClass().getSimpleName(), "Full Screen Ad yet to load");
        }
    }

    @Override
    public void onAdLoaded() {
        super.onAdLoaded();
        if (goTo != -1) showInterstitial();
    }

    @Override
    public void onAdClosed() {
        super.onAdClosed();
        if (listener != null) listener.onAdvClosed(goTo);
        goTo = -1;
        requestNewAd();
    }

    @Override
    public void onAdFailedToLoad(int errorCode) {
        super.onAdFailedToLoad(errorCode);
        if (listener != null) listener.onAdFailedToLoad(goTo);
        // Unlike onAdClosed, no reload starts here, so the next requestAd begins a new load
        // itself.
        goTo = -1;
    }

    public void showProfitAds() {
        showProfitAds(DELAY_IN_MS_ADS);
    }

    /**
     * The Handler binds to the calling thread's Looper, so this must be called from a thread that
     * has one, normally the main thread. MyApplication.isEarningAds is checked when the delay
     * ends, not when this method is called.
     */
    public void showProfitAds(int delayMs) {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (MyApplication.isEarningAds) {
                    requestAd();
                }
            }
        }, delayMs);
    }

    public void setListener(FullScreenAdListener listener) {
        this.listener = listener;
    }

    public void setGoTo(int goTo) {
        this.goTo = goTo;
    }

    public interface FullScreenAdListener {
        void onAdFailedToLoad(int goTo);

        void onAdvClosed(int goTo);
    }
}
