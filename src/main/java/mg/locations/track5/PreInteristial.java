package mg.locations.track5;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 * Opened from the "not found" notification: goes through the start gate. Also holds the premium
 * state (0 unknown, 1 free, 2 premium) and the last location this device sent.
 */
public class PreInteristial extends Activity {
    /**
     * Static, so it returns to 0 with every new process.
     */
    public static int isFree = 0;
    public static double Lat;
    public static double Long;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Finishes so back does not return here.
        startActivity(new Intent(this, InteristialSamplePre.class));
        finish();
    }
}
