package mg.locations.track5;

import android.Manifest;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Looper;
import android.provider.ContactsContract;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.Purchase;
import com.google.android.gms.ads.InterstitialAd;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.messaging.RemoteMessage;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.function.BooleanSupplier;

import billing.BillingManager;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The host the tests play: a fresh app, the phone's contacts, geocoder and last location. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = AppTest.HostGeocoder.class)
public abstract class AppTest {
    Application app;

    /**
     * Statics outlive a test in the same JVM, so every shared list, flag and store is reset before
     * each test.
     */
    @Before
    public void freshApp() {
        app = RuntimeEnvironment.getApplication();
        // Async tasks run inline on the calling thread.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        PreInteristial.isFree = 0;
        PreInteristial.Lat = 0;
        PreInteristial.Long = 0;
        SplashScreen.isReg = false;
        InteristialSample.interstitialAd = null;
        InteristialSample2.showratebutton = 0;
        MainscreenActivity.activityontop = false;
        MyFirebaseMessagingService.stopupdates = false;
        MyFirebaseMessagingService.istrackedbySomeone = -1;
        MyFirebaseMessagingService.mContacts.clear();
        MyFirebaseMessagingService.randoms2.clear();
        MyFirebaseMessagingService.notifications2.clear();
        MyFirebaseMessagingService.contacts2.clear();
        SettingsWarn.randoms.clear();
        SettingsWarn.notifications.clear();
        SettingsWarn.contacts.clear();
        ChatService.Locationsmap.clear();
        BillingManager.ItemTitle = "";
        BillingManager.ItemDesc = "";
        BillingManager.ItemPrice = "";
        BillingClient.reset();
        InterstitialAd.loadError = -1;
        InterstitialAd.answers = true;
        DatabaseReference.store.clear();
        FirebaseFirestore.documents.clear();
        HostGeocoder.addresses.clear();
        HostGeocoder.unavailable = false;
        // Contacts and fine location are granted, so paths that check them go on.
        shadowOf(app).grantPermissions(Manifest.permission.READ_CONTACTS, Manifest.permission.ACCESS_FINE_LOCATION);
        // Registered before clearing; the rows list is static and would keep another test's
        // contacts.
        Robolectric.setupContentProvider(PhoneContacts.class, ContactsContract.AUTHORITY);
        PhoneContacts.rows.clear();
    }

    /**
     * Runs what is queued on the paused main looper.
     */
    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Polls up to 500 rounds of 10 ms, about 5 s, idling the main looper each round, then asserts.
     */
    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            Thread.sleep(10);
            idle();
        }
        assertTrue(condition.getAsBoolean());
    }

    /**
     * Each call consumes one started activity.
     */
    Intent nextActivity() {
        return shadowOf(app).getNextStartedActivity();
    }

    void saveContact(String id, String name, String phone) {
        DBHelper db = new DBHelper(app);
        db.insertContact(id, name, phone);
        db.close();
    }

    void setLastLocation(double lat, double lon) {
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(lat);
        location.setLongitude(lon);
        location.setTime(System.currentTimeMillis());
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setLastKnownLocation(LocationManager.GPS_PROVIDER, location);
    }

    /**
     * Each call adds one address; the geocoder returns all of them in order.
     */
    static void placeAt(String street, String city, String country) {
        Address address = new Address(Locale.US);
        address.setThoroughfare(street);
        address.setSubAdminArea(city);
        address.setCountryName(country);
        HostGeocoder.addresses.add(address);
    }

    /** A push message as Firebase hands it to the declared service. */
    MyFirebaseMessagingService push(String... keysAndValues) {
        RemoteMessage.Builder message = new RemoteMessage.Builder("device");
        for (int i = 0; i < keysAndValues.length; i += 2) {
            message.addData(keysAndValues[i], keysAndValues[i + 1]);
        }
        MyFirebaseMessagingService service = Robolectric.buildService(MyFirebaseMessagingService.class).create().get();
        service.onMessageReceived(message.build());
        return service;
    }

    /**
     * Null when nothing was written under those digits.
     */
    static MessageOsad sentTo(String digits) {
        return (MessageOsad) DatabaseReference.store.get("messages/" + digits);
    }

    List<Notification> notifications() {
        return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
    }

    /**
     * Throws NullPointerException when the notification has no title.
     */
    static String title(Notification n) {
        return n.extras.getCharSequence(Notification.EXTRA_TITLE).toString();
    }

    static String text(Notification n) {
        return n.extras.getCharSequence(Notification.EXTRA_TEXT).toString();
    }

    /** The user pays for remove_ads in the billing stand-in; the main screen restores it. */
    void buyRemoveAds() throws Exception {
        BillingClient.recordPurchase(new Purchase("{\"productId\":\"remove_ads\",\"purchaseToken\":\"t1\",\"purchaseState\":1}", ""));
        // Creating the main screen runs its remove_ads check.
        Robolectric.buildActivity(MainscreenActivity.class).setup();
        idle();
        // Consumes one started activity so it does not reach the test's own checks.
        nextActivity();
    }

    @Implements(Geocoder.class)
    public static class HostGeocoder {
        static final List<Address> addresses = new ArrayList<>();
        static boolean unavailable;

        @Implementation
        protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) throws IOException {
            // Fails the lookup with an IOException, as a device without a geocoder does.
            if (unavailable) {
                throw new IOException("geocoder service not available");
            }
            // A copy, so callers cannot change the set addresses; maxResults is ignored.
            return new ArrayList<>(addresses);
        }
    }

    /** The phone's contacts: phone entries with _id, number, type and display name. */
    public static class PhoneContacts extends ContentProvider {
        static final List<Object[]> rows = new ArrayList<>();
        static final String[] COLUMNS = {ContactsContract.CommonDataKinds.Phone._ID, ContactsContract.CommonDataKinds.Phone.NUMBER,
                ContactsContract.CommonDataKinds.Phone.TYPE, ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME};

        static Uri add(long id, String number, String name) {
            // Every row gets type 2; the id becomes the last path segment of the returned Uri.
            rows.add(new Object[]{id, number, 2, name});
            return Uri.withAppendedPath(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, String.valueOf(id));
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
            MatrixCursor cursor = new MatrixCursor(COLUMNS);
            for (Object[] row : rows) {
                // The whole-table Uri returns every row; any other Uri matches only by its last
                // path segment. Projection, selection and sort are ignored.
                if (uri.equals(ContactsContract.CommonDataKinds.Phone.CONTENT_URI) || uri.getLastPathSegment().equals(row[0].toString())) {
                    cursor.addRow(row);
                }
            }
            return cursor;
        }

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        /**
         * Read-only: inserts, deletes and updates change nothing.
         */
        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] selectionArgs) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
            return 0;
        }
    }
}
