package mg.locations.track5;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/** "Always allow": stores the requester as a contact and tracker, then sends my location. */
public class AllowReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        // Whitespace is removed so the stored tracker phone matches the form checkTrackedBy
        // compares exactly.
        String phone = intent.getStringExtra("senderTel").replaceAll("\\s", "");
        String id = intent.getStringExtra("ContactId");
        DBHelper db = new DBHelper(context);
        if (!db.checkContact(id)) {
            db.insertContact(id, intent.getStringExtra("ContactName"), phone);
        }
        if (!db.checkTrackedBy(phone)) {
            db.insertTrackedBy(phone);
        }
        db.close();
        // Handles the request at once in this receiver's context, so the service is never started.
        new LocationIntentService(context, intent);
    }
}
