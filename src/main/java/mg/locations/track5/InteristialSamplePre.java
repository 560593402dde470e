/*
 * Entry screen that decides how and when to move on to SplashScreen. onCreate starts four things
 * at once: a dynamic-link lookup, a background task that clears a stop-tracking preference and
 * resolves PreInteristial.isFree, a remote config fetch, and an 8-second fallback timer. The link
 * callbacks either go straight to SplashScreen (with the link's sender, or when isFree is 2) or
 * call loadInterstitialPre, whose ad callbacks then navigate. The exit paths coordinate through
 * shared flags: canceltimeout stops the timer from navigating, and AlreadyMoved keeps
 * MovetoNextActivity and onAdLoaded from starting SplashScreen twice. The interstitial itself
 * lives in the static InteristialSample.interstitialAd, so later screens can show the ad loaded
 * here.
 */
package mg.locations.track5;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.Address;
import android.location.Geocoder;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.core.text.TextUtilsCompat;

import com.crashlytics.android.Crashlytics;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.VideoOptions;
import com.google.android.gms.ads.formats.NativeAdOptions;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.dynamiclinks.FirebaseDynamicLinks;
import com.google.firebase.dynamiclinks.PendingDynamicLinkData;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class InteristialSamplePre extends Activity {
    private static final String LOG_TAG = "InterstitialSample";
    private static final String AD_UNIT_ID = "ca-app-pub-0000000000000000/0000000000";
    public static final int ANIM_ITEM_DURATION = 3000;
    public static final int ITEM_DELAY = 1000;
    public static final int STARTUP_DELAY = 3000;
    /**
     * Set by the 8-second timer; after that the native-ad callbacks no longer touch uniAd.
     */
    boolean timeout = false;
    private InterstitialAd interstitialAd;
    Button btnClose;
    boolean interstitialCanceled;
    ProgressDialog progress;
    /**
     * When true, the 8-second timer does not navigate, because another path (link handling, ad
     * load, ad impression or remote config skip) has taken over, or the user has backed out.
     */
    boolean canceltimeout = false;
    boolean canceltimeout2 = false;
    int countads = 0;
    /**
     * Address parts written by asyncdbsave from the geocoder result; they are reset to empty for
     * each message before lookup.
     */
    String Street = "";
    String Area = "";
    String City = "";
    String Country = "";

    String SkipFirstscreenPrevious = "false";
    /**
     * Set the first time MovetoNextActivity or onAdLoaded starts SplashScreen, so whichever of the
     * timer, ad failure and ad load comes second does nothing.
     */
    boolean AlreadyMoved = false;
    /**
     * Set when the interstitial reports an impression.
     */
    boolean Adshown = false;
    private boolean animationStarted = false;

    /**
     * Maps the four listed AdRequest error codes to readable text; any other code yields an empty
     * string.
     */
    private String getErrorReason(int errorCode) {
        String errorReason = "";
        switch (errorCode) {
            case AdRequest.ERROR_CODE_INTERNAL_ERROR:
                errorReason = "Internal error";
                break;
            case AdRequest.ERROR_CODE_INVALID_REQUEST:
                errorReason = "Invalid request";
                break;
            case AdRequest.ERROR_CODE_NETWORK_ERROR:
                errorReason = "Network Error";
                break;
            case AdRequest.ERROR_CODE_NO_FILL:
                errorReason = "No fill";
                break;
        }
        return errorReason;
    }

    /**
     * Last native ad delivered by GetUnifiedAdvancedNative, or null after a failed load; static so
     * other screens can read it.
     */
    public static UnifiedNativeAd uniAd;

    /**
     * Builds a native AdLoader with video starting muted and, in right-to-left layouts, the
     * AdChoices icon at the top left, then starts a load whose listeners fill or clear uniAd. Any
     * exception while building or requesting is swallowed, leaving uniAd unchanged.
     */
    void GetUnifiedAdvancedNative() {
        try {
            AdLoader.Builder builder = new AdLoader.Builder(this, AD_UNIT_ID);



            // OnUnifiedNativeAdLoadedListener implementation.
            builder.forUnifiedNativeAd(new UnifiedNativeAd.OnUnifiedNativeAdLoadedListener() {
                @Override
                public void onUnifiedNativeAdLoaded(UnifiedNativeAd unifiedNativeAd) {
                    // Results arriving after the 8-second timer has fired are dropped.
                    if (!timeout) {
                        uniAd = unifiedNativeAd;


                    }
                }
            });


            builder.withAdListener(new AdListener() {
                @Override
                public void onAdFailedToLoad(int errorCode) {
                    if (!timeout) {
                        uniAd = null;
                    }
                }
            });

            VideoOptions videoOptions = new VideoOptions.Builder()
                    .setStartMuted(true)
                    .build();

            NativeAdOptions.Builder adOptions = new NativeAdOptions.Builder()
                    .setVideoOptions(videoOptions);

            boolean isRTL;
            // Configuration.getLayoutDirection exists only from API 17; older devices fall back to
            // the default locale's text direction.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                isRTL = getResources().getConfiguration().getLayoutDirection() == View.LAYOUT_DIRECTION_RTL;
            } else {
                isRTL = TextUtilsCompat.getLayoutDirectionFromLocale(Locale.getDefault()) == View.LAYOUT_DIRECTION_RTL;
            }
            if (isRTL) {
                adOptions.setAdChoicesPlacement(NativeAdOptions.ADCHOICES_TOP_LEFT);
            }
            builder.withNativeAdOptions(adOptions.build());
            AdLoader adLoader = builder.build();

            // The listed test devices receive test ads instead of live ones.
            adLoader.loadAd(new AdRequest.Builder()
                    .addTestDevice("BD59C7434647BFD7CE72FACD097DC119")
                    .addTestDevice("33FECB7645B64A4C80FC1E611C97DF84")
                    .addTestDevice("770B4128E74B112231FD0A9BCD15A79C")
                    .addTestDevice("EA45167A174431BFAFB11273E83281E7")
                    .build());

        } catch (Exception ignored) {
        }
    }

    /**
     * Dismisses any progress dialog first, so even a repeated call closes it, then finishes this
     * screen and starts SplashScreen at most once thanks to AlreadyMoved. Called by the timer and
     * by the interstitial's load failure.
     */
    void MovetoNextActivity() {
        try {
            if (progress != null) {
                if (progress.isShowing())
                    progress.dismiss();
            }
        } catch (Exception ex) {
        }
        android.util.Log.i("osad", "Move To Activity");

        if (!AlreadyMoved) {

            AlreadyMoved = true;
            finish();
            Intent intent = new Intent(InteristialSamplePre.this, SplashScreen.class);

            startActivity(intent);
        }
    }

    /**
     * Resolves a Firebase dynamic link from the launch intent. A found link sends the user to
     * SplashScreen, with an "InvitationSender" extra when a sender can be read from it. No link,
     * or a failed lookup, goes straight to SplashScreen when isFree is 2 and otherwise starts the
     * interstitial load. Every navigating branch sets canceltimeout so the fallback timer does not
     * start a second SplashScreen.
     */
    public void checkDynamicLink() {
        try {
            android.util.Log.i("osad", "checking dynamic link 1");
            try {
                FirebaseDynamicLinks.getInstance()
                        .getDynamicLink(getIntent())
                        .addOnSuccessListener(new OnSuccessListener<PendingDynamicLinkData>() {
                            @Override
                            public void onSuccess(PendingDynamicLinkData pendingDynamicLinkData) {
                                android.util.Log.i("osad", "dynamic link success");
                                // Get deep link from result (may be null if no link is found)
                                String deepLink = null;


                                if (pendingDynamicLinkData != null) {
                                    Uri deepLinkUri = pendingDynamicLinkData.getLink();
                                    try {
                                        // The sender is read first as a normal query parameter.
                                        String invitationSender = deepLinkUri.getQueryParameter("sender");
                                        if (invitationSender == null || invitationSender.equals("") || invitationSender.equals("null")) {
                                            // fall back to cutting the sender out of the raw link
                                            deepLink = deepLinkUri.toString();
                                            // Manual cut after "sender=": up to the next "/" when
                                            // one follows, else up to the next "&", else to the
                                            // end. For example "…sender=4455/x" and
                                            // "…sender=4455&x=1" both give "4455", and
                                            // "…sender=4455" gives "4455".
                                            int start = deepLink.indexOf("sender=");
                                            if (start >= 0) {
                                                int keyLength = "sender=".length();
                                                int end = deepLink.indexOf("/", start + keyLength);
                                                if (end >= 0)
                                                    invitationSender = deepLink.substring(start + keyLength, end);
                                                else {
                                                    end = deepLink.indexOf("&", start + keyLength);
                                                    if (end < 0)
                                                        invitationSender = deepLink.substring(start + keyLength);
                                                    else
                                                        invitationSender = deepLink.substring(start + keyLength, end);
                                                }
                                            }
                                        }
                                        // With no usable sender, SplashScreen opens without the
                                        // extra.
                                        if (invitationSender == null || invitationSender.equals("")) {
                                            canceltimeout = true;
                                            canceltimeout2 = true;
                                            Intent intent = new Intent(InteristialSamplePre.this, SplashScreen.class);
                                            // CLEAR_TOP with SINGLE_TOP reuses a SplashScreen
                                            // instance already in the task instead of stacking a
                                            // new one; NEW_TASK allows the start from this
                                            // callback.
                                            intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                            startActivity(intent);
                                            finish();
                                        } else {
                                            android.util.Log.i("osad", "invitation sender after cut" + invitationSender);
                                            canceltimeout = true;
                                            canceltimeout2 = true;
                                            final Intent intent = new Intent(InteristialSamplePre.this, SplashScreen.class);
                                            intent.putExtra("InvitationSender", invitationSender);
                                            intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                            startActivity(intent);
                                            finish();

                                        }
                                    } catch (Exception e) {
                                        // If this throws before canceltimeout is set (for example
                                        // a null link Uri), nothing navigates here and the
                                        // 8-second timer still moves on.
                                        Crashlytics.logException(e);
                                    }
                                } else {

                                    // isFree 2 is the value set when ReadPremium.Check returns
                                    // true; that case skips the ad entirely. The value is written
                                    // by loadStopTracking on another thread, so it may still be 0
                                    // here, which leads to the ad path.
                                    if (PreInteristial.isFree == 2) {
                                        canceltimeout = true;
                                        canceltimeout2 = true;

                                        try {
                                            if (progress != null) {
                                                if (progress.isShowing())
                                                    progress.dismiss();
                                            }
                                        } catch (Exception ex) {

                                        }
                                        finish();
                                        Intent intent = new Intent(InteristialSamplePre.this, SplashScreen.class);
                                        startActivity(intent);
                                    } else {
                                        loadInterstitialPre();
                                    }
                                }
                            }
                        })
                        .addOnFailureListener(this, new OnFailureListener() {
                            @Override
                            public void onFailure(@NonNull Exception e) {
                                android.util.Log.i("osad", "link failed " + e);

                                // Same decision as the no-link case: a failed lookup is treated
                                // like a launch without a link.
                                if (PreInteristial.isFree == 2) {
                                    canceltimeout = true;
                                    canceltimeout2 = true;

                                    try {
                                        if (progress != null) {
                                            if (progress.isShowing())
                                                progress.dismiss();
                                        }
                                    } catch (Exception ex) {

                                    }
                                    finish();
                                    Intent intent = new Intent(InteristialSamplePre.this, SplashScreen.class);
                                    startActivity(intent);
                                } else {
                                    loadInterstitialPre();
                                }
                            }
                        });
            } catch (Exception e) {
                Crashlytics.logException(e);
            }
        } catch (Exception e) {

        }
    }

    /**
     * Background task taking tokens[0] as the sender id and tokens[1] as the message text. Only
     * messages starting with "io" are handled: it parses coordinates, battery and an optional
     * message, reverse-geocodes the position, records the result in ChatService.Locationsmap and
     * saves it through DBHelper. It writes the activity's Street, Area, City and Country fields
     * from the worker thread.
     */
    public class asyncdbsave extends AsyncTask<String, Void, Void> {

        @Override
        protected Void doInBackground(String... tokens) {

            String message = tokens[1];
            String senderId = tokens[0];
            if (message.startsWith("io")) {

                // Expected layout is space-separated: "io <battery> …q=<lat>,<lng> [?*msg:<text>
                // …]". For example, "io 80% maps?q=1.5,2.5 ?*msg:hi there" gives lat "1.5", lng
                // "2.5" and message "hi there ". A shorter message throws an
                // ArrayIndexOutOfBoundsException.
                String[] location = message.split(" ");
                String msgContents = "";
                String latitude = "";
                String longitude = "";

                // The second word is kept as the battery text exactly as received.
                String battery = location[1];



                // Latitude lies between "q=" and the first comma of the third word, longitude
                // after that comma; "maps?q=1.5,2.5" gives "1.5" and "2.5".
                latitude = location[2].substring(location[2].indexOf("q=") + 2, location[2].indexOf(","));
                longitude = location[2].substring((location[2].indexOf(",") + 1));
                // The message starts after "?*msg:" in the fourth word and takes every later word,
                // each followed by a space; without that marker msgContents stays empty.
                if (location.length >= 4 && location[3].contains("?*msg:")) {
                    for (int m = 3; m < location.length; m++) {
                        if (m == 3) {
                            msgContents = msgContents + location[3].substring(location[3].indexOf("?*msg:") + 6) + " ";
                        } else {
                            msgContents = msgContents + location[m] + " ";
                        }
                    }
                }


                // Reset so a failed lookup does not carry over the previous message's address.
                Street = "";
                Area = "";
                City = "";
                Country = "";
                try {
                    Geocoder geocoder;
                    List<Address> addresses;
                    geocoder = new Geocoder(getApplicationContext(), Locale.getDefault());
                    // Blocking network lookup, which is why it runs in doInBackground; only the
                    // first match is used. An empty result or unparsable coordinate throws, is
                    // caught, and leaves all four fields empty.
                    addresses = geocoder.getFromLocation(Double.parseDouble(latitude.trim()), Double.parseDouble(longitude.trim()), 1);

                    Address address = addresses.get(0);
                    // Street prefers the thoroughfare, then the sub-locality, then the first
                    // address line.
                    if (address.getThoroughfare() != null) {
                        Street = address.getThoroughfare();
                    } else if (address.getSubLocality() != null) {
                        Street = address.getSubLocality();


                    } else {
                        if (address.getAddressLine(0) != null) {
                            Street = address.getAddressLine(0);
                        }
                    }
                    if (address.getLocality() != null) {
                        Area = address.getLocality();
                    }

                    if (address.getSubAdminArea() != null) {
                        City = address.getSubAdminArea();
                    }

                    // City joins sub-admin and admin areas on two lines when both exist: "X" and
                    // "Y" give "X\nY"; with only the admin area it is just "Y".
                    if (address.getAdminArea() != null && !City.trim().equals("")) {
                        City = City + "\n" + address.getAdminArea();
                    } else if (address.getAdminArea() != null) {
                        City = address.getAdminArea();
                    }

                    if (address.getCountryName() != null) {
                        Country = address.getCountryName();
                    }
                } catch (Exception e) {


                }
                // The map key keeps only the sender's digits, so "+1 (555) 12" becomes "155512",
                // matching however the number was formatted.
                if (ChatService.Locationsmap != null && senderId != null) {
                    // timestamp
                    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
                    String SenDate = sdf.format(new Date());
                    ChatService.Locationsmap.put(senderId.replaceAll("[^\\d]", ""), new LocationMessageContents(Street, Area, City, Country, latitude, longitude, battery, SenDate, msgContents));
                }
                DBHelper db = new DBHelper(InteristialSamplePre.this.getApplicationContext());

                try {
                    db.open();
                } catch (Exception ex) {

                }
                // The "act!?" and "share:" markers are stripped in alternating passes so neither
                // appears in the stored text, including one formed by removing the other.
                if (msgContents.contains("act!?")) {
                    msgContents = msgContents.replace("act!?", "");
                }
                if (msgContents.contains("share:") && !msgContents.contains("act!?")) {
                    msgContents = msgContents.replace("share:", "");


                }
                if (msgContents.contains("act!?")) {
                    msgContents = msgContents.replace("act!?", "");
                }
                if (msgContents.contains("share:")) {
                    msgContents = msgContents.replace("share:", "");
                }

                if (msgContents.contains("act!?")) {
                    msgContents = msgContents.replace("act!?", "");
                }
                try {
                    // Insert and close failures are swallowed, so an unopened database simply
                    // loses this record.
                    db.insertLocations(latitude, longitude, senderId, battery, Street, Area, City, Country, msgContents);
                } catch (Exception ex) {

                }
                try {
                    db.close();
                } catch (Exception ee) {

                }


            }
            return null;
        }
    }

    /**
     * Shared remote config instance; loadInterstitialPre reads SkipFirstScreen from it.
     */
    public static FirebaseRemoteConfig mFirebaseRemoteConfigPre;

    /**
     * Applies the XML defaults, fetches with a 300-second cache expiry and activates on success.
     * Reads made before activation completes see the defaults or the previously activated values.
     */
    void createConfig() {
        try {


            final FirebaseRemoteConfig mFirebaseRemoteConfig = FirebaseRemoteConfig.getInstance();
            mFirebaseRemoteConfigPre = mFirebaseRemoteConfig;
            android.util.Log.i("osad", "fetch start");
            mFirebaseRemoteConfig.setDefaultsAsync(R.xml.remote_config_defaults);
            mFirebaseRemoteConfig.fetch(300)
                    .addOnCompleteListener(new OnCompleteListener<Void>() {
                        @Override
                        public void onComplete(@NonNull Task<Void> task) {
                            if (task.isSuccessful()) {

                                android.util.Log.i("osad", "fetched tracking pre values");
                                mFirebaseRemoteConfig.activate()
                                        .addOnSuccessListener(new OnSuccessListener<Boolean>() {
                                            @Override
                                            public void onSuccess(Boolean aBoolean) {
                                                android.util.Log.i("osad", "fetch activate success");
                                            }
                                        });
                            } else {
                                android.util.Log.i("osad", "fetch failed");
                            }

                        }
                    });
        } catch (Exception ex) {

        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        try {

            super.onCreate(savedInstanceState);
            setContentView(R.layout.activity_pre_pre);

        } catch (Exception ex) {

        }
        try {
            android.util.Log.i("osad", "dynamic link on create");
            checkDynamicLink();
        } catch (Exception ignored) {

        }
        try {
            // Runs on the shared thread pool so it does not queue behind other AsyncTasks on the
            // serial executor.
            new loadStopTracking().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, this.getApplicationContext());
        } catch (Exception ex) {
        }
        try {

            createConfig();
        } catch (Exception ix) {

        }

        try {


            // Fallback: after 8 seconds the screen moves on unless another path has already taken
            // over.
            new Handler().postDelayed(new Runnable() {

                @Override
                public void run() {
                    // Set before the cancel check, so late native-ad results are ignored even when
                    // navigation is cancelled.
                    timeout = true;
                    android.util.Log.i("osad", "Move To Activity timeout");
                    if (!canceltimeout)
                        MovetoNextActivity();

                }
            }, 8000);


        } catch (Exception ex) {

        }

    }

    @Override
    public void onBackPressed() {
        // canceltimeout keeps the timer from reopening SplashScreen after the user has backed out.
        interstitialCanceled = true;
        canceltimeout = true;
        super.onBackPressed();
    }

    @Override
    public void onPause() {
        interstitialCanceled = true;
        super.onPause();
    }

    /**
     * Resolves PreInteristial.isFree lazily: 0 means not yet checked, 1 means ReadPremium.Check
     * returned false, 2 means it returned true. It returns true only for state 1, which is when an
     * ad applies.
     */
    private static class AsyncLoadAd extends AsyncTask<Context, Void, Boolean> {
        @Override
        protected Boolean doInBackground(Context... params) {
            if (PreInteristial.isFree == 0) {
                if (!ReadPremium.Check(params[0])) {
                    PreInteristial.isFree = 1;
                    return true;
                } else {
                    PreInteristial.isFree = 2;
                    return false;
                }
            } else if (PreInteristial.isFree == 1) {
                return true;
            }
            return false;
        }
    }

    /**
     * Clears a pending "stoptracking" preference, resetting MyFirebaseMessagingService.stopupdates
     * to false and writing the flag back as false, then resolves isFree the same way as
     * AsyncLoadAd. Errors are swallowed.
     */
    public static class loadStopTracking extends AsyncTask<Context, Void, Void> {
        @Override
        protected Void doInBackground(Context... params) {
            try {


                Context context = params[0];
                SharedPreferences SP = PreferenceManager.getDefaultSharedPreferences(context);
                boolean stoptracking = SP.getBoolean("stoptracking", false);
                if (stoptracking) {


                    MyFirebaseMessagingService.stopupdates = false;

                    SharedPreferences.Editor editor = SP.edit();
                    editor.putBoolean("stoptracking", false);
                    editor.apply();


                }


                // isFree is static, so the premium check runs at most once per process after it
                // leaves 0.
                if (PreInteristial.isFree == 0) {
                    if (!ReadPremium.Check(context)) {
                        PreInteristial.isFree = 1;
                    } else {
                        PreInteristial.isFree = 2;

                    }
                }
            } catch (Exception ex) {

            }

            return null;
        }
    }

    /**
     * Cancels the timer paths, then shows the shared interstitial only if it has finished loading.
     */
    public void showAd() {
        try {

            canceltimeout = true;
            canceltimeout2 = true;
            if (InteristialSample.interstitialAd.isLoaded()) {
                InteristialSample.interstitialAd.show();
            }


        } catch (Exception ex) {

        }
    }

    /**
     * Shows a non-cancelable progress dialog at the bottom of the screen, creates a fresh shared
     * interstitial and starts its load. The listener then decides navigation: a load, close or
     * failure each lead to SplashScreen.
     */
    public void loadInterstitialPre() {
        try {
            android.util.Log.i("osad", "loading ad");
            progress = new ProgressDialog(this, R.style.MyProgresDialogTheme);
            progress.setTitle("Loading");
            progress.setMessage("Loading...");
            progress.setCancelable(false);
            progress.getWindow().setGravity(Gravity.BOTTOM);
            if (!isFinishing())
                progress.show();
        } catch (Exception ex) {

        }

        // When SkipFirstScreen is "true", or "FirstTimeOnly" while SplashScreen.isReg is set, the
        // timer is disarmed; navigation then waits for the ad callbacks.
        if (mFirebaseRemoteConfigPre != null) {
            if ((mFirebaseRemoteConfigPre.getString("SkipFirstScreen").equals("true")  || (mFirebaseRemoteConfigPre.getString("SkipFirstScreen").equals("FirstTimeOnly") && SplashScreen.isReg))) {
                canceltimeout = true;
            }
        }
        // Replaces the static instance that showAd, loadInterstitial and showInterstitial use.
        InteristialSample.interstitialAd = new InterstitialAd(getApplicationContext());
        InteristialSample.interstitialAd.setAdUnitId(AD_UNIT_ID);
        AdRequest adRequest = new AdRequest.Builder()
                .addTestDevice("BD59C7434647BFD7CE72FACD097DC119")
                .addTestDevice("770B4128E74B112231FD0A9BCD15A79C")
                .addTestDevice("4B1F0DAA17E73DFD8DD638E81EC5A4E6")
                .addTestDevice("EA45167A174431BFAFB11273E83281E7")
                .build();


        InteristialSample.interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdImpression() {
                super.onAdImpression();
                // Once the ad is on screen the timer must not navigate underneath it.
                canceltimeout = true;
                Adshown = true;
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                android.util.Log.i("osad", "ad failed to load reason" + errorCode);
                super.onAdFailedToLoad(errorCode);

                // A failed load continues to SplashScreen unless something already moved there.
                if (!AlreadyMoved)
                    MovetoNextActivity();
            }

            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                // A loaded ad is not shown here; the screen moves to SplashScreen and leaves the
                // ready ad in the shared static for later.
                canceltimeout = true;
                canceltimeout2 = true;
                try {
                    if (progress != null) {
                        if (progress.isShowing())
                            progress.dismiss();
                    }
                } catch (Exception ex) {

                }
                if (!AlreadyMoved) {
                    AlreadyMoved = true;
                    Intent intent = new Intent(InteristialSamplePre.this, SplashScreen.class);
                    finish();
                    startActivity(intent);
                }
            }

            @Override
            public void onAdClosed() {
                canceltimeout = true;
                try {
                    if (progress != null) {
                        if (progress.isShowing())
                            progress.dismiss();
                    }
                } catch (Exception ex) {

                }
                finish();
                Intent intent = new Intent(InteristialSamplePre.this, SplashScreen.class);
                startActivity(intent);
            }
        });
        InteristialSample.interstitialAd.loadAd(adRequest);
    }


    /**
     * Requests another ad for the interstitial already stored in InteristialSample; if none has
     * been created yet, the call throws and the catch skips the dialog too.
     */
    public void loadInterstitial()
// Initiate a generic request to load it with an ad.
    {
        try {
            AdRequest adRequest = new AdRequest.Builder()
                    .addTestDevice("BD59C7434647BFD7CE72FACD097DC119")
                    .addTestDevice("EA45167A174431BFAFB11273E83281E7")
                    .build();
            InteristialSample.interstitialAd.loadAd(adRequest);

            progress = new ProgressDialog(this, R.style.MyProgresDialogTheme);
            progress.setTitle("Loading");
            progress.setMessage("Loading...");
            progress.setCancelable(false);
            progress.setProgressStyle(android.R.style.Widget_ProgressBar_Small);
            if (!isFinishing())
                progress.show();
        } catch (Exception ex) {

        }

    }

    /**
     * Shows the shared ad, otherwise goes to SingleLocationView and forwards the "Number2"
     * extra when present.
     */
    public void showInterstitial() {
//show interstitialad when it's loaded
        if (InteristialSample.interstitialAd.isLoaded()) {
            InteristialSample.interstitialAd.show();
        } else {
            try {
                if (progress != null) {
                    if (progress.isShowing())
                        progress.dismiss();
                }
            } catch (Exception ex) {

            }
            finish();
            // Forwards "Number2" from the launching intent so the next screen shows the same
            // entry.
            Intent intent = new Intent(InteristialSamplePre.this, SingleLocationView.class);
            if (getIntent() != null && getIntent().getExtras().getString("Number2") != null) {
                intent.putExtra("Number2", getIntent().getExtras().getString("Number2"));
            }
            // Reuses an existing SingleLocationView at the top of the task instead of stacking
            // another.
            intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);

        }

    }



}
