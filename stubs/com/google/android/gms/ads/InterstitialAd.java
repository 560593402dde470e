// Stand-in for the Google Mobile Ads SDK's InterstitialAd. An ad "loads" as a blank placeholder;
// every callback is posted to the main looper, never delivered inside loadAd or show. show()
// reports opened, impression and closed, after which the ad is no longer loaded.
// loadError and answers let a test play the ad network: a failure code, or no answer at all.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class InterstitialAd {
    /** -1: the next requests load; an AdRequest.ERROR_CODE_*: they fail with it. */
    public static int loadError = -1;
    /** false: the network never answers. */
    public static boolean answers = true;

    private AdListener listener = new AdListener() {
    };
    private boolean loaded;

    public InterstitialAd(Context context) {
    }

    /**
     * The ID is ignored. The real ad throws from loadAd when no ID was set.
     */
    public void setAdUnitId(String adUnitId) {
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    public void loadAd(AdRequest request) {
        if (!answers) {
            return;
        }
        final int error = loadError;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            public void run() {
                if (error < 0) {
                    loaded = true;
                    listener.onAdLoaded();
                } else {
                    listener.onAdFailedToLoad(error);
                }
            }
        });
    }

    public boolean isLoaded() {
        return loaded;
    }

    public void show() {
        if (!loaded) {
            return;
        }
        loaded = false;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            public void run() {
                listener.onAdOpened();
                listener.onAdImpression();
                listener.onAdClosed();
            }
        });
    }
}
