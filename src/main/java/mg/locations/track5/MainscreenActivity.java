package mg.locations.track5;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import billing.BillingManager;

/** The main screen: opens the contacts screen and the remove-ads screen. */
public class MainscreenActivity extends Activity {
    /**
     * Static flags shared across screens; they last as long as the process.
     */
    public static boolean inthesameApp = false;
    public static boolean activityontop = false;
    public static boolean aftercontactselected = false;
    public static int ShowLocate = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mainscreen);
        // Checks for remove_ads each time the screen is created.
        new BillingManager(this).CheckProduct("remove_ads");
        findViewById(R.id.btnContacts).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(MainscreenActivity.this, SettingsActivity.class));
            }
        });
        findViewById(R.id.btnRemoveAds).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(MainscreenActivity.this, PremiumActivity.class));
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // True only while this screen is in the foreground; onPause clears it before the
        // superclass call.
        activityontop = true;
    }

    @Override
    protected void onPause() {
        activityontop = false;
        super.onPause();
    }

    /**
     * Records the purchase; the preference is only ever set true, never cleared.
     */
    public void SaveData() {
        ReadPremium.updateok(this);
    }
}
