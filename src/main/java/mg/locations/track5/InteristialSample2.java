/*
 * Runs between a caller and SingleLocationView, showing an interstitial ad first unless the
 * premium check passes. On the ad path it preloads a native ad into a static field, starts an
 * interstitial load behind a bottom progress dialog, and arms a 10-second timer. The timer and the
 * ad callbacks race through the timeout and canceltimeout flags: whichever fires first finishes
 * this activity and opens SingleLocationView with a "Number2" extra, and the other then does
 * nothing. Two nested tasks read the rate preference into a static flag and parse, geocode and
 * store an incoming location message.
 */
package mg.locations.track5;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.location.Address;
import android.location.Geocoder;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.text.TextUtilsCompat;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.VideoOptions;
import com.google.android.gms.ads.formats.NativeAdOptions;
import com.google.android.gms.ads.formats.UnifiedNativeAd;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class InteristialSample2 extends AppCompatActivity {

    private InterstitialAd interstitialAd;
    private static final String LOG_TAG = "InterstitialSample";
    ProgressDialog progress;
    Button btnClose;
    /**
     * Stays 0 until LoadRateButton runs, then holds 1 when the "showrate" preference is true or
     * unset, or 2 when it is false. Being static, it survives new instances, so onCreate starts
     * the task only while it is still 0.
     */
    public static int showratebutton=0;
    boolean interstitialCanceled=false;
    /**
     * Set by the 10-second runnable. Once true, onAdLoaded no longer shows the ad and
     * onAdFailedToLoad no longer forwards, because the timer has already done so.
     */
    boolean timeout=false;
    /**
     * Set by every interstitial callback. It stops the pending 10-second runnable from dismissing
     * the dialog and forwarding a second time.
     */
    boolean canceltimeout=false;
    int countads=0;
    /**
     * Holds the native ad most recently loaded by GetUnifiedAdvancedNative, and is reset to null
     * when that load fails. Because it is static, it stays set after this activity finishes.
     */
    public static UnifiedNativeAd uniAdSingleLocation=null;
    private static final String AD_UNIT_ID = "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX";
    /**
     * Street, Area, City and Country are filled by asyncdbsave from the geocoder result and
     * cleared again for each message it parses.
     */
    String Street="";
    String Area="";
    String City ="";
    String Country ="";



    /**
     * Maps the four AdRequest error codes to short labels. Any other code gives an empty string.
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
     * Builds an AdLoader for one unified native ad. Success stores the ad in uniAdSingleLocation
     * and failure clears it. Video starts muted. The AdChoices icon moves to the top-left in
     * right-to-left layouts and keeps the default placement otherwise. Any exception thrown while
     * building or loading is swallowed, so onCreate continues.
     */
    void GetUnifiedAdvancedNative() {
        try {
            AdLoader.Builder builder = new AdLoader.Builder(this, AD_UNIT_ID);
            builder.forUnifiedNativeAd(
            new UnifiedNativeAd.OnUnifiedNativeAdLoadedListener() {
                        // OnUnifiedNativeAdLoadedListener implementation.
                        @Override
                        public void onUnifiedNativeAdLoaded(UnifiedNativeAd unifiedNativeAd) {

                          InteristialSample2.uniAdSingleLocation=unifiedNativeAd;
                        }
                    });


            builder.withAdListener(
                    new AdListener() {
                        @Override
                        public void onAdFailedToLoad(int errorCode) {
                            InteristialSample2.uniAdSingleLocation=null;
                             }
                    });


            VideoOptions videoOptions = new VideoOptions.Builder()
                    .setStartMuted(true)
                    .build();


            boolean isRTl=false;
            Configuration config=getResources().getConfiguration();

            // Configuration.getLayoutDirection exists only from API 17. Older devices derive the
            // direction from the default locale instead.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                int layoutDir=config.getLayoutDirection();
                Log.i("osad","layout direction test"+layoutDir);
                if(config.getLayoutDirection()==View.LAYOUT_DIRECTION_RTL){
                    isRTl=true;
                }
            }
            else
            {

                int layoutDir= TextUtilsCompat.getLayoutDirectionFromLocale( Locale.getDefault() );
                if(layoutDir== View.LAYOUT_DIRECTION_RTL){
                    isRTl=true;
                }
            }




            if(isRTl) {
                NativeAdOptions adOptions2 = new NativeAdOptions.Builder()
                        .setVideoOptions(videoOptions)
                        .setAdChoicesPlacement(NativeAdOptions.ADCHOICES_TOP_LEFT)
                        .build();
                builder.withNativeAdOptions(adOptions2);
            }
            else{
                NativeAdOptions adOptions2 = new NativeAdOptions.Builder()
                        .setVideoOptions(videoOptions)
                        .build();
                builder.withNativeAdOptions(adOptions2);
            }


            AdRequest adRequest;

            // Requests made from the listed test devices receive test ads.
            adRequest = new AdRequest.Builder()
                    .addTestDevice("BD59C7434647BFD7CE72FACD097DC119")
                    .addTestDevice("33FECB7645B64A4C80FC1E611C97DF84")
                    .addTestDevice("770B4128E74B112231FD0A9BCD15A79C")
                    .addTestDevice("EA45167A174431BFAFB11273E83281E7")
                    .build();


            AdLoader adLoader = builder.build();
            adLoader.loadAd(adRequest);


        }catch (Exception e){


        }

    }
    /**
     * Requires interstitialAd to be created first. It starts the load and then shows a
     * non-cancelable dialog, stored in progress so the callbacks and the timer can dismiss it. The
     * dialog is only shown while the activity is not finishing, because showing a window for a
     * finishing activity can throw.
     */
    public void loadInterstitial() {
        try {
            AdRequest adRequest;

                adRequest = new AdRequest.Builder()
                        .addTestDevice("BD59C7434647BFD7CE72FACD097DC119")
                        .addTestDevice("770B4128E74B112231FD0A9BCD15A79C")
                        .addTestDevice("EA45167A174431BFAFB11273E83281E7")
                        .addTestDevice("4B1F0DAA17E73DFD8DD638E81EC5A4E6")
                        .build();


                interstitialAd.loadAd(adRequest);
                progress = new ProgressDialog(this,R.style.MyProgresDialogTheme);
                progress.setTitle("Loading");
                progress.setMessage("Loading...");
                progress.setCancelable(false); // disable dismiss by tapping outside of the dialog
                if(progress.getWindow()!=null) {
                    progress.getWindow().setGravity(Gravity.BOTTOM);
                }
                if (!isFinishing())
                    progress.show();




        }catch (Exception e){}

    }

    @Override
    public void onBackPressed(){

        interstitialCanceled=true;

        super.onBackPressed();
    }
    /**
     * The free path is chosen when PreInteristial.isFree is 1, or when it is 0 and
     * ReadPremium.Check returns false. Every other case takes the else branch and forwards at
     * once.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);



        setContentView(R.layout.activity_int2);


        try {
            Toolbar toolbar = findViewById(R.id.toolbar);
            setSupportActionBar(toolbar);
        }catch (Exception e){}




        if(showratebutton==0){
            LoadRateButton LoadRateButtonTask=new LoadRateButton();
            // Runs on the thread pool executor, so it does not wait behind other AsyncTasks on the
            // default serial executor.
            LoadRateButtonTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }


        if(PreInteristial.isFree==1||(PreInteristial.isFree==0&&ReadPremium.Check(InteristialSample2.this)==false)){
         //FRee

            interstitialAd = new InterstitialAd(InteristialSample2.this);


            interstitialAd.setAdUnitId(AD_UNIT_ID);


            countads=0;
            // Created on the main thread without a looper argument, so the runnable runs on the
            // main looper after 10000 ms, or 10 seconds.
            Handler progressTenSecCancel = new Handler() ;
            progressTenSecCancel.postDelayed(new Runnable() {
                @Override
                public void run() {

                    timeout=true;




                    // Acts only if no interstitial callback has set canceltimeout during the 10
                    // seconds.
                    if(canceltimeout==false) {
                        try {
                            if (progress != null && progress.isShowing())
                                progress.dismiss();
                        } catch (Exception e) {
                        }


                        try {

                            // finish() only schedules the teardown, so startActivity below still
                            // works from this instance.
                            finish();

                            {

                                Intent loc = new Intent(InteristialSample2.this, SingleLocationView.class);

                                try {
                                    // Resolves "Number2" in two steps. A "fromsender" of "-" is
                                    // replaced by the phone of contact "-2" from DBHelper, and any
                                    // other non-null value is copied as is. A non-null "Number2"
                                    // extra then overrides either result: with fromsender "-" and
                                    // Number2 "123", the result is "123". With no extras,
                                    // getExtras() is null and the catch blocks absorb the failure.
                                    if (getIntent().getExtras().getString("fromsender") != null) {


                                        if (getIntent().getExtras().getString("fromsender").equals("-")) {
                                            DBHelper myDb = new DBHelper(getApplicationContext());
                                            myDb.open();

                                            Contact cont = myDb.getContact("-2");
                                            loc.putExtra("Number2", cont.phone);

                                            myDb.close();

                                        } else {
                                            loc.putExtra("Number2", getIntent().getExtras().getString("fromsender"));
                                        }
                                    }
                                } catch (Exception e) {

                                }

                                try {
                                    if (getIntent() != null) {
                                        if (getIntent().getExtras().getString("Number2") != null) {
                                            loc.putExtra("Number2", getIntent().getExtras().getString("Number2"));

                                        }
                                    }
                                } catch (Exception e) {
                                    if (getIntent() != null) {
                                        // getStringExtra returns null when there are no extras, so
                                        // this fallback can put a null "Number2".
                                        loc.putExtra("Number2", getIntent().getStringExtra("Number2"));
                                    }
                                }

                                // With CLEAR_TOP plus SINGLE_TOP, an existing SingleLocationView
                                // in the task is brought to the front and receives the intent,
                                // instead of a second copy being stacked.
                                loc.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK
                                        | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                                InteristialSample2.this.startActivity(loc);

                            }


                        } catch (Exception e) {
                        }

                    }

                }
            },10000);


            // Both loads start after the timer is armed, so the 10 seconds cover the interstitial
            // load.
            loadInterstitial();
            GetUnifiedAdvancedNative();


            interstitialAd.setAdListener(new AdListener() {
                @Override
                public void onAdLoaded() {

                    try {
                        // Set before anything else, so a runnable that runs later sees the ad as
                        // handled.
                        canceltimeout = true;
                        if (progress != null && progress.isShowing())
                            progress.dismiss();
                    } catch (Exception e) {
                    }


                    // After a timeout this activity has already finished and forwarded, so a late
                    // ad is not shown.
                    if (timeout==false)
                            showInterstitial();
                    // Code to be executed when an ad finishes loading.
                }

                @Override
                public void onAdFailedToLoad(int errorCode) {
                    // Code to be executed when an ad request fails.

                    if (timeout==false) {
                        canceltimeout=true;
                        try {
                            if (progress != null && progress.isShowing())
                                progress.dismiss();
                        } catch (Exception e) {
                        }
                        // Forwards the same way as the timer, but only if the timer has not
                        // already done so.
                        finish();


                        Intent loc = new Intent(InteristialSample2.this, SingleLocationView.class);
                        try {
                            if (getIntent().getExtras().getString("fromsender") != null) {


                                if (getIntent().getExtras().getString("fromsender").equals("-")) {
                                    DBHelper myDb = new DBHelper(getApplicationContext());
                                    myDb.open();

                                    Contact cont = myDb.getContact("-2");
                                    loc.putExtra("Number2", cont.phone);

                                    myDb.close();

                                } else {
                                    loc.putExtra("Number2", getIntent().getExtras().getString("fromsender"));
                                }
                            }
                        } catch (Exception e) {

                        }
                        if (getIntent() != null) {
                            if (getIntent().getExtras().getString("Number2") != null) {
                                loc.putExtra("Number2", getIntent().getExtras().getString("Number2"));

                            }
                        }
                        loc.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK
                                | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                        InteristialSample2.this.startActivity(loc);


                    }
                }

                // Unlike the timer path, the "Number2" extra is read only when "fromsender" is
                // absent, or when the "fromsender" lookup throws. With fromsender "-" and Number2
                // "123", the contact's phone is sent, not "123".
                @Override
                public void onAdClosed() {


                    try {
                        canceltimeout=true;
                        if (progress != null && progress.isShowing()) {
                            progress.dismiss();
                        }
                    } catch (Exception e) {
                    }



                    finish();


                    Intent loc = new Intent(InteristialSample2.this, SingleLocationView.class);
                    try {

                        if (getIntent().getExtras().getString("fromsender") != null) {


                            if (getIntent().getExtras().getString("fromsender").equals("-")) {
                                DBHelper myDb = new DBHelper(getApplicationContext());
                                myDb.open();

                                Contact cont = myDb.getContact("-2");
                                loc.putExtra("Number2", cont.phone);

                                myDb.close();

                            } else {
                                loc.putExtra("Number2", getIntent().getExtras().getString("fromsender"));
                            }
                        } else {
                            try {
                                if (getIntent() != null) {
                                    if (getIntent().getExtras().getString("Number2") != null) {
                                        loc.putExtra("Number2", getIntent().getExtras().getString("Number2"));

                                    }
                                }
                            } catch (Exception e) {
                                if (getIntent() != null) {
                                    loc.putExtra("Number2", getIntent().getStringExtra("Number2"));
                                }
                            }
                        }
                    } catch (Exception e) {
                        if (getIntent() != null) {
                            if (getIntent().getExtras().getString("Number2") != null) {
                                loc.putExtra("Number2", getIntent().getExtras().getString("Number2"));

                            }
                        }
                    }

                    loc.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK
                            | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    InteristialSample2.this.startActivity(loc);



                }
            });









        }



        else
        {

                // On this path loadInterstitial never ran, so progress is still null and the guard
                // skips the dismiss. Only the "Number2" extra is passed on.
                try {
                    if (progress != null && progress.isShowing()) {
                        progress.dismiss();
                    }
                } catch (Exception e) {
                }


                Intent loc = new Intent(InteristialSample2.this, SingleLocationView.class);
                try {
                    if (getIntent() != null) {
                        if (getIntent().getExtras().getString("Number2") != null) {
                            loc.putExtra("Number2", getIntent().getExtras().getString("Number2"));

                        }
                    }
                } catch (Exception e) {
                    if (getIntent() != null) {
                        loc.putExtra("Number2", getIntent().getStringExtra("Number2"));
                    }
                }
                loc.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK
                        | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                finish();
                InteristialSample2.this.startActivity(loc);

            }

        // Sets the lay1 background alpha to 60 out of 255, about 24% opaque. This also runs on the
        // path that has already called finish(). A missing view or background is swallowed.
        try {
            LinearLayout layout = findViewById(R.id.lay1);

            layout.getBackground().setAlpha(60);
        }catch (Exception e){

        }

    }

    @Override
    public void onPause() {
        try {
            // interstitialCanceled is set here and in onBackPressed, but nothing in this class
            // reads it.
            interstitialCanceled=true;
            super.onPause();
        } catch (Exception e) {
        }
    }

    /**
     * Shows the interstitial if it has loaded. Otherwise it dismisses the dialog and forwards with
     * "Number2". Any exception, such as extras being null, is handled by a second forward in the
     * catch block, which checks the extras for null before reading them.
     */
    public void showInterstitial() {
            try {
                if (interstitialAd.isLoaded()) {
                    interstitialAd.show();
                } else {

                    try {
                        if (progress != null && progress.isShowing()) {
                            progress.dismiss();
                        }
                    } catch (Exception e) {
                    }

                    Intent loc = new Intent(InteristialSample2.this, SingleLocationView.class);
                    if (getIntent() != null) {
                        if (getIntent().getExtras().getString("Number2") != null) {
                            loc.putExtra("Number2", getIntent().getExtras().getString("Number2"));

                        }
                    }
                    loc.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK
                            | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    finish();
                    InteristialSample2.this.startActivity(loc);

            }
        } catch (Exception e) {

            try {
                if (progress != null && progress.isShowing()) {
                    progress.dismiss();
                }
            } catch (Exception e2) {
            }

            Intent loc = new Intent(InteristialSample2.this, SingleLocationView.class);

            if (getIntent() != null) {
                if (getIntent().getExtras() != null) {
                    if (getIntent().getExtras().getString("Number2") != null) {
                        loc.putExtra("Number2", getIntent().getExtras().getString("Number2"));

                    }
                }
            }

            loc.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK
                    | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            finish();
            InteristialSample2.this.startActivity(loc);

        }
    }


    /**
     * Reads the "showrate" flag, defaulting to true, off the main thread and records it as 1 or 2
     * in showratebutton. If reading throws, the value stays 0 and the next onCreate tries again.
     */
    public class LoadRateButton extends AsyncTask<Void, Void, Void> {



        @Override
        protected Void doInBackground(Void... params) {


            try {
                SharedPreferences sh_Pref = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
                if(sh_Pref.getBoolean("showrate",true)==false){

                    showratebutton=2;

                } else{
                    showratebutton=1;

                }
            } catch (Exception e) {
            }

            return null;
        }

    }
    /**
     * params[0] is the sender's phone and params[1] is the message text. Only text starting with
     * "io" is parsed and saved. Anything else returns without doing anything.
     */
    public class asyncdbsave extends AsyncTask<String, Void, Void> {

        @Override
        protected Void doInBackground(String... params) {

            String check=params[1];
            String phonetosave=params[0];
            String lat="";
            String lon="";
            String notes="";
            if(check.startsWith("io")){

                // Space-separated fields: [1] is the battery level, [2] holds "q=lat,lon", and an
                // optional [3] onward holds "?*msg:" notes. For example, "io 80% q=1.5,2.5 ?*msg:hi
                // there" gives lat "1.5", lon "2.5", notes "hi there ".
                String[] splitdelimiter=check.split(" ");
                final String battery=splitdelimiter[1];
                // The latitude is taken between "q=" and the first comma of field [2], and the
                // longitude is everything after that comma.
                lat=splitdelimiter[2].substring(splitdelimiter[2].indexOf("q=")+2, splitdelimiter[2].indexOf(","));
                lon=splitdelimiter[2].substring(splitdelimiter[2].indexOf(",")+1);

                if(splitdelimiter.length>=4){
                    if(splitdelimiter[3].contains("?*msg:")) {
                        notes="";
                        for (int q = 3; q < splitdelimiter.length; q++) {
                            if(q==3){
                                notes=notes+splitdelimiter[3].substring(splitdelimiter[3].indexOf("?*msg:")+6)+" ";
                            } else{
                                notes=notes+splitdelimiter[q]+" ";
                            }

                        }
                    }

                }

                Street="";
                Area ="";
                City ="";
                Country ="";



                // Looks up at most one address. Street prefers the thoroughfare, then the
                // sub-locality, then the first address line. City joins the sub-admin area and the
                // admin area on two lines when both exist: "X" and "Y" give "X\nY". A parse error,
                // a geocoder failure or an empty result leaves these fields as empty strings.
                try {
                    Geocoder gcd = new Geocoder(getApplicationContext(), Locale.getDefault());
                    List<Address> addresses;

                    double lat3 = Double.parseDouble(lat.trim());
                    double lon3 = Double.parseDouble(lon.trim());

                    addresses = gcd.getFromLocation(lat3,
                            lon3, 1);
                    Address address = addresses.get(0);
                    if (address.getThoroughfare() != null) {
                        Street = address.getThoroughfare();
                    } else if(address.getSubLocality()!=null){
                        Street = address.getSubLocality();
                    }else if (address.getAddressLine(0) != null) {
                        Street = address.getAddressLine(0);
                    }
                    if (address.getLocality() != null) {
                        Area = address.getLocality();
                    }
                    if (address.getSubAdminArea() != null) {
                        City = address.getSubAdminArea();
                    }
                    if (address.getAdminArea() != null && !City.trim().equals("")) {
                        City = City + "\n" + address.getAdminArea();
                    }else if (address.getAdminArea() != null) {
                        City = address.getAdminArea();
                    }
                    if (address.getCountryName() != null) {
                        Country = address.getCountryName();
                    }

                } catch (Exception eo) {
                }




                // The map key is the phone with every non-digit removed, so "+1 (555) 010" becomes
                // "1555010". The timestamp is the current local time as "yyyy-MM-dd HH:mm:ss".
                if(ChatService.Locationsmap!=null) {
                    if(phonetosave!=null){
                        String currentDateandTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).format(new Date());
                        ChatService.Locationsmap.put(phonetosave.replaceAll("[^\\d]", ""), new LocationMessageContents(Street, Area, City, Country, lat, lon, battery, currentDateandTime,notes));
                    }
                }


                DBHelper myDb = new DBHelper(getApplicationContext());
                try {
                    myDb.open();
                } catch (Exception e) {
                }
                // String.replace removes every occurrence, so after these steps no "act!?" or
                // "share:" marker remains in notes. For example, "act!?share:hi " is saved as "hi
                // ".
                if(notes.contains("act!?")){
                    notes=notes.replace("act!?","");
                }
                if(notes.contains("share:")&&!notes.contains("act!?")){
                    notes=notes.replace("share:","");

                }
                if(notes.contains("act!?")){
                    notes=notes.replace("act!?","");
                }
                if(notes.contains("share:")){
                    notes=notes.replace("share:","");

                }
                if(notes.contains("act!?")){
                    notes=notes.replace("act!?","");

                }



                try{
                    // A failed insert is swallowed, and closing the database is still attempted
                    // afterwards.
                    myDb.insertLocations(lat, lon, phonetosave, battery, Street, Area, City, Country,notes);
                }catch (Exception e){}
                try{myDb.close();}catch (Exception e){}


            }



            return null;

        }

    }



}
