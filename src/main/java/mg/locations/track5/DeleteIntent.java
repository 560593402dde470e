package mg.locations.track5;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Bundle;

import java.util.ArrayList;

/** Cancels a location request notification and drops its entry from SettingsWarn's lists. */
public class DeleteIntent extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Uses the shared static lists; finishes at once since this activity shows nothing.
        cancel(this, SettingsWarn.randoms, SettingsWarn.notifications, SettingsWarn.contacts);
        finish();
    }

    /** The NotificationId extra is an Integer, or its text. */
    static void cancel(Activity activity, ArrayList<Integer> randoms, ArrayList<Notification> notifications, ArrayList<String> contacts) {
        Bundle extras = activity.getIntent().getExtras();
        if (extras == null || extras.get("NotificationId") == null) {
            return;
        }
        // toString then valueOf takes an Integer or a numeric text; other text throws
        // NumberFormatException.
        Integer id = Integer.valueOf(extras.get("NotificationId").toString());
        ((NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE)).cancel(id);
        // The three lists are parallel: the same index holds one request's id, notification and
        // contact.
        int i = randoms.indexOf(id);
        if (i >= 0) {
            // i is an int, so this removes by position, not by the Integer value.
            randoms.remove(i);
            notifications.remove(i);
            contacts.remove(i);
        }
    }
}
