package mg.locations.track5;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.google.android.gms.ads.InterstitialAd;

/** Opened by the news notification: shows the interstitial the start gate loaded, or the main screen. */
public class InteristialSample extends Activity {
    public static InterstitialAd interstitialAd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        showAdOrMainscreen(this);
    }

    /** Closing a shown ad brings SplashScreen back through InteristialSamplePre's listener. */
    static void showAdOrMainscreen(Activity activity) {
        // Falls back to the main screen when no ad exists or it has not loaded.
        if (interstitialAd != null && interstitialAd.isLoaded()) {
            interstitialAd.show();
        } else {
            activity.startActivity(new Intent(activity, MainscreenActivity.class));
        }
        // The caller finishes in both cases, so back does not return to it.
        activity.finish();
    }
}
