package mg.locations.track5;

import android.app.Activity;
import android.os.Bundle;

/** Cancels a received-location notification and drops its entry from the messaging lists. */
public class DeleteIntent2 extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Same cancel rules, applied to the received-location lists.
        DeleteIntent.cancel(this, MyFirebaseMessagingService.randoms2, MyFirebaseMessagingService.notifications2, MyFirebaseMessagingService.contacts2);
        finish();
    }
}
