package mg.locations.track5;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.preference.PreferenceManager;

import com.google.android.gms.ads.InterstitialAd;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The start gate. */
public class StartTest extends AppTest {

    /**
     * This launches the gate with data as the intent's data. It returns the activity the gate
     * started, or null when it started none.
     */
    Intent launch(Uri data) {
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()).setData(data);
        Robolectric.buildActivity(InteristialSamplePre.class, intent).setup();
        idle();
        return nextActivity();
    }

    /**
     * This moves the main looper's clock forward and runs the delayed work that falls due.
     */
    static void afterSeconds(int seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    @Test
    public void freeUserReachesSplashScreenOnceAfterTheInterstitialLoads() {
        // Both flags are set first so the asserts below show that the launch clears them.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("stoptracking", true).commit();
        MyFirebaseMessagingService.stopupdates = true;

        Intent next = launch(null);

        assertEquals(SplashScreen.class.getName(), next.getComponent().getClassName());
        assertTrue(InteristialSample.interstitialAd.isLoaded());
        assertFalse(PreferenceManager.getDefaultSharedPreferences(app).getBoolean("stoptracking", true));
        assertFalse(MyFirebaseMessagingService.stopupdates);
        assertEquals("false", FirebaseRemoteConfig.getInstance().getString("SkipFirstScreen"));
        // The fallback timer must not start SplashScreen a second time after the ad path already
        // did.
        afterSeconds(9);
        assertNull(nextActivity());
    }

    @Test
    public void premiumUserReachesSplashScreenWithoutAnAd() throws Exception {
        buyRemoveAds();

        assertEquals(SplashScreen.class.getName(), launch(null).getComponent().getClassName());
        assertNull(InteristialSample.interstitialAd);
        afterSeconds(9);
        assertNull(nextActivity());
    }

    @Test
    public void withNothingAnsweringTheTimerMovesOnAfterEightSeconds() {
        // The ad never answers: nothing starts at launch or by 7 seconds, and the 8-second timer
        // starts SplashScreen after that.
        InterstitialAd.answers = false;

        assertNull(launch(null));
        afterSeconds(7);
        assertNull(nextActivity());
        afterSeconds(1);
        assertEquals(SplashScreen.class.getName(), nextActivity().getComponent().getClassName());
        afterSeconds(9);
        assertNull(nextActivity());
    }

    @Test
    public void aFailedAdMovesOnAtOnce() {
        // 3 is AdRequest.ERROR_CODE_NO_FILL.
        InterstitialAd.loadError = 3;

        assertEquals(SplashScreen.class.getName(), launch(null).getComponent().getClassName());
        afterSeconds(9);
        assertNull(nextActivity());
    }

    @Test
    public void aDynamicLinkPassesItsSender() {
        // The sender comes from a query parameter here and from a path segment in the second
        // launch.
        Intent next = launch(Uri.parse("https://app.page.link/?link=" + Uri.encode("https://example.com/invite?sender=15550100")));
        assertEquals("15550100", next.getStringExtra("InvitationSender"));

        next = launch(Uri.parse("https://app.page.link/?link=" + Uri.encode("https://example.com/sender=15550177/x")));
        assertEquals("15550177", next.getStringExtra("InvitationSender"));
        assertEquals(SplashScreen.class.getName(), next.getComponent().getClassName());
    }
}
