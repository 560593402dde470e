package mg.locations.track5;

import android.app.IntentService;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.location.Location;
import android.os.BatteryManager;
import android.os.Bundle;

import com.google.android.gms.location.LocationServices;
import com.google.android.gms.tasks.OnSuccessListener;

/**
 * Answers a location request: cancels its notification, then, unless it was denied or is a Stop,
 * sends my last location to senderTel.
 */
public class LocationIntentService extends IntentService {

    public LocationIntentService() {
        super("LocationIntentService");
    }

    /** Handles the intent at once, in the given context. */
    public LocationIntentService(Context context, Intent intent) {
        // attachBaseContext must come first: onHandleIntent needs system services. It runs on the
        // caller's thread, not a worker thread.
        this();
        attachBaseContext(context);
        onHandleIntent(intent);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        Bundle extras = intent.getExtras();
        if (extras == null) {
            return;
        }
        // Cancelled before the deny and Stop checks, so the notification goes away in every case.
        if (extras.get("NotificationId") != null) {
            ((NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE)).cancel(Integer.parseInt(extras.get("NotificationId").toString()));
        }
        if ("deny".equals(extras.getString("str")) || "Stop".equals(extras.getString("Track"))) {
            return;
        }
        final String senderTel = extras.getString("senderTel");
        final Context context = getApplicationContext();
        // Last known location only, no fresh fix; when there is none, nothing is sent.
        LocationServices.getFusedLocationProviderClient(context).getLastLocation().addOnSuccessListener(new OnSuccessListener<Location>() {
            @Override
            public void onSuccess(Location location) {
                if (location == null) {
                    return;
                }
                PreInteristial.Lat = location.getLatitude();
                PreInteristial.Long = location.getLongitude();
                // E.g. "io 85.0% q=48.85,2.35 places?*msg:"; the battery text can be "-".
                SplashScreen.sendMsgToMe(context, "io " + battery(context) + " q=" + location.getLatitude() + "," + location.getLongitude() + " places?*msg:", senderTel, true);
            }
        });
    }

    static String battery(Context context) {
        Intent status = context.registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        // A missing or zero scale gives "-" instead of a division by zero.
        if (status == null || status.getIntExtra(BatteryManager.EXTRA_SCALE, -1) <= 0) {
            return "-";
        }
        // Float math: level 17 of scale 20 gives "85.0%".
        return 100f * status.getIntExtra(BatteryManager.EXTRA_LEVEL, -1) / status.getIntExtra(BatteryManager.EXTRA_SCALE, -1) + "%";
    }
}
