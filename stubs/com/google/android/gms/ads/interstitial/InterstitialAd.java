/*
 * Stand-in for the Google Mobile Ads SDK's interstitial ad: load always hands the callback, on
 * the main thread, an ad whose show displays nothing.
 */
package com.google.android.gms.ads.interstitial;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.AdRequest;

public abstract class InterstitialAd {

    public static void load(Context context, String adUnitId, AdRequest adRequest,
                            final InterstitialAdLoadCallback callback) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onAdLoaded(new InterstitialAd() {
                    @Override
                    public void show(Activity activity) {
                    }
                });
            }
        });
    }

    public abstract void show(Activity activity);
}
