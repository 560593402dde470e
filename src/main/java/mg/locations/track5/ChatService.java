package mg.locations.track5;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;

import androidx.core.app.NotificationCompat;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/** Keeps the last location of each sender, and runs in the foreground once a "wake" push starts it. */
public class ChatService extends Service {
    /**
     * Keyed by the sender's phone digits only, as SingleLocationView looks it up; concurrent, so
     * reads and writes need no extra lock.
     */
    public static Map<String, LocationMessageContents> Locationsmap = new ConcurrentHashMap<String, LocationMessageContents>();

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Notification channels exist only from API 26; below that the channel id given to the
        // builder is ignored.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            getSystemService(NotificationManager.class).createNotificationChannel(
                    new NotificationChannel("1234", getString(R.string.app_name), NotificationManager.IMPORTANCE_HIGH));
        }
        startForeground(1234, new NotificationCompat.Builder(this, "1234")
                .setContentTitle(getString(R.string.app_name))
                .setSmallIcon(R.drawable.reclocation)
                .build());
        // START_STICKY lets the system recreate the service, which then calls startForeground
        // again.
        return START_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
