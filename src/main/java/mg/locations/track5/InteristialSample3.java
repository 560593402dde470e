/*
 * Runs between a caller and a map view: unless ReadPremium.Check returns true, it loads an
 * interstitial behind a progress dialog. Once the ad loads it enables btnShowMap, and a tap shows
 * the ad. When the ad closes or fails to load, the activity finishes and showMap opens a map at
 * the "Name", "Lat" and "Lon" extras. On the premium path it goes to the map directly.
 */
package mg.locations.track5;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

public class InteristialSample3 extends Activity {

    private InterstitialAd interstitialAd;
    ProgressDialog progress;
    Button btnClose;
    boolean interstitialCanceled=false;
    int countads=0;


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
     * Requires interstitialAd to be set. It starts the load and then shows a non-cancelable dark
     * dialog, but only while the activity is not finishing.
     */
    public void loadInterstitial() {
        try {
            AdRequest adRequest;

                adRequest = new AdRequest.Builder()
                        .addTestDevice("BD59C7434647BFD7CE72FACD097DC119")
                        .addTestDevice("770B4128E74B112231FD0A9BCD15A79C")
                        .addTestDevice("EA45167A174431BFAFB11273E83281E7")
                        .build();


                interstitialAd.loadAd(adRequest);
                progress = new ProgressDialog(this,ProgressDialog.THEME_HOLO_DARK);
                progress.setTitle("Loading");
                progress.setMessage("Loading...");
                progress.setCancelable(false); // disable dismiss by tapping outside of the dialog
                if (!isFinishing())
                    progress.show();




        }catch (Exception e){
        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_int3);

        if(ReadPremium.Check(InteristialSample3.this)==false){
            //FRee

                interstitialAd = new InterstitialAd(InteristialSample3.this);


                interstitialAd.setAdUnitId("ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX");



                countads=0;



                loadInterstitial();

                interstitialAd.setAdListener(new AdListener() {
                    @Override
                    public void onAdLoaded() {
                        // Code to be executed when an ad finishes loading.
                        try {
                            if (progress != null && progress.isShowing())
                                progress.dismiss();
                        }catch (Exception e){}



                        // The button is enabled and wired only after the ad has loaded, so a tap
                        // has an ad to show.
                        Button btn = findViewById(R.id.btnShowMap);
                        btn.setEnabled(true);


                        btn.setOnClickListener(new View.OnClickListener() {
                            public void onClick(View v) {

                                    showInterstitial();

                            }
                        });

                    }

                    @Override
                    public void onAdFailedToLoad(int errorCode) {

                        try {
                            if (progress != null && progress.isShowing())
                                progress.dismiss();
                        }catch (Exception e){}

                        // finish() is asynchronous, so showMap can still start an activity from
                        // this instance.
                        finish();
                        showMap();

                    }

                    @Override
                    public void onAdClosed() {

                        try {
                            if (progress != null && progress.isShowing())
                                progress.dismiss();
                        }catch (Exception e){}

                        finish();
                        showMap();


                    }
                });


        }



        else
        {
            // No load was started on this path, so progress is null and the dismiss is skipped.
            try {
                if (progress != null && progress.isShowing())
                    progress.dismiss();
            }catch (Exception e){}

            finish();

            showMap();

        }





    }

    @Override
    public void onPause() {
        interstitialCanceled=true;
        super.onPause();
    }

    /**
     * Falls back to the map if the ad has not loaded. This activity is not finished here.
     */
    public void showInterstitial() {



        if (interstitialAd.isLoaded()) {
            interstitialAd.show();
        } else {
            try {
                if (progress != null && progress.isShowing())
                    progress.dismiss();
            }catch (Exception e){}
            showMap();
        }
    }

    void showMap(){

        final String name=getIntent().getStringExtra("Name");
        final String latto=getIntent().getStringExtra("Lat");
        final String lonto=getIntent().getStringExtra("Lon");
        final String uristring="http://maps.google.com/maps?q="+Uri.encode(name)+"@"+latto+"," + lonto;
        final Uri uri=Uri.parse(uristring);

        final Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        PackageManager packageManager = getPackageManager();
        boolean maps_installed = true;
        try {
            // getPackageInfo throws when the Google Maps app package is not installed, which
            // selects the unrestricted intent.
            packageManager.getPackageInfo("com.google.android.apps.maps", PackageManager.GET_ACTIVITIES);
            // Maps is installed
            maps_installed = true;
        } catch (Exception e) {
            // Maps not installed
            maps_installed = false;
        }

        try {
            if (maps_installed == true) {

                intent.setPackage("com.google.android.apps.maps");

            }
            startActivity(intent);



        }catch (Exception e){

            // setData replaces the unencoded URI with uristring, so the retry opens the same URI
            // as before, just without the package restriction. A failure here is swallowed.
            Intent intent2 = new Intent(Intent.ACTION_VIEW,Uri.parse("http://maps.google.com/maps?q=" + name + "@" + latto + "," + lonto));
            intent2.setData(Uri.parse(uristring));
            try {
                startActivity(intent2);
            } catch (Exception e2) {
            }
        }



    }
}
