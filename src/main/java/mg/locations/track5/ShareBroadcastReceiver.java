/*
 * Accepts any broadcast delivered to it and does nothing, since onReceive has an empty body.
 */
package mg.locations.track5;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class ShareBroadcastReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
    }
}
