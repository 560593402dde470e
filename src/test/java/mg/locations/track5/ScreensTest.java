package mg.locations.track5;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.ads.InterstitialAd;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The screens as their callers open them. */
public class ScreensTest extends AppTest {

    /**
     * Fails with a ClassCastException if the id is not a TextView.
     */
    static String textOf(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void registeringStoresTheOwnNumberAndAnEmptyFieldStoresNothing() {
        SplashScreen splash = Robolectric.buildActivity(SplashScreen.class).setup().get();

        // An empty field gives only a toast: no own-number row under "-2" and no next screen.
        splash.findViewById(R.id.btnRegister).performClick();
        assertEquals("Please enter your phone number", ShadowToast.getTextOfLatestToast());
        assertNull(new DBHelper(app).getContact("-2"));
        assertNull(nextActivity());

        ((EditText) splash.findViewById(R.id.txtMyPhone)).setText(" +1 555 0111 ");
        splash.findViewById(R.id.btnRegister).performClick();
        assertEquals("+1 555 0111", new DBHelper(app).getContact("-2").phone);
        assertTrue(SplashScreen.isReg);
        assertEquals(MainscreenActivity.class.getName(), nextActivity().getComponent().getClassName());
    }

    @Test
    public void onceRegisteredTheSplashScreenShowsTheLoadedAdOrOpensTheMainScreen() {
        saveContact("-2", "Me", "15550111");
        InteristialSample.interstitialAd = new InterstitialAd(app);
        // With an ad loaded, the splash shows it and finishes without opening the main screen. The
        // ad is then no longer loaded, so the second splash opens the main screen.
        InteristialSample.interstitialAd.loadAd(null);
        idle();

        assertTrue(Robolectric.buildActivity(SplashScreen.class).setup().get().isFinishing());
        assertFalse(InteristialSample.interstitialAd.isLoaded());
        assertNull(nextActivity());

        Robolectric.buildActivity(SplashScreen.class).setup();
        assertEquals(MainscreenActivity.class.getName(), nextActivity().getComponent().getClassName());
    }

    @Test
    public void theMainScreenFollowsResumeAndOpensItsScreensAndRestoresAPurchase() throws Exception {
        buyRemoveAds();
        assertTrue(ReadPremium.Check(app));
        assertEquals(2, PreInteristial.isFree);

        ActivityController<MainscreenActivity> main = Robolectric.buildActivity(MainscreenActivity.class).setup();
        // activityontop follows resume and pause.
        assertTrue(MainscreenActivity.activityontop);
        main.get().findViewById(R.id.btnContacts).performClick();
        assertEquals(SettingsActivity.class.getName(), nextActivity().getComponent().getClassName());
        main.get().findViewById(R.id.btnRemoveAds).performClick();
        assertEquals(PremiumActivity.class.getName(), nextActivity().getComponent().getClassName());
        main.pause();
        assertFalse(MainscreenActivity.activityontop);
    }

    void pick(SettingsActivity screen, long id) {
        screen.findViewById(R.id.btnPickContact).performClick();
        Intent picker = shadowOf(screen).getNextStartedActivityForResult().intent;
        // Id 1 yields "+1 555 0199" and any other id "555 0122". The result carries the URI
        // returned by PhoneContacts.add.
        shadowOf(screen).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(PhoneContacts.add(id, id == 1 ? "+1 555 0199" : "555 0122", id == 1 ? "Alice" : "Bob")));
    }

    @Test
    public void contactsAreAddedOnceAndTickedOnesDeleted() {
        SettingsActivity screen = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        ListView list = (ListView) screen.findViewById(R.id.listView1);
        DBHelper db = new DBHelper(app);

        // Add with nothing picked adds nothing.
        screen.findViewById(R.id.btnAdd).performClick();
        assertEquals(0, list.getAdapter().getCount());

        pick(screen, 1);
        assertEquals("Alice", textOf(screen, R.id.txtPhone));
        screen.findViewById(R.id.btnAdd).performClick();
        pick(screen, 2);
        screen.findViewById(R.id.btnAdd).performClick();
        // The stored phone has its spaces removed but keeps the "+": "+1 555 0199" becomes
        // "+15550199". Adding also stores the number as tracker.
        assertEquals("+15550199", db.getContact("1").phone);
        assertEquals("[+15550199, 5550122]", String.valueOf(db.GetAllTrackedBy()));
        assertEquals(2, list.getAdapter().getCount());

        // Picking the same contact again is refused with a toast, and the count stays 2.
        pick(screen, 1);
        screen.findViewById(R.id.btnAdd).performClick();
        assertEquals("Contact is Already Added", ShadowToast.getTextOfLatestToast());
        assertEquals(2, list.getAdapter().getCount());

        // The rows exist as child views only after the list has been idled, measured and laid out.
        shadowOf(Looper.getMainLooper()).idle();
        list.measure(480, 800);
        list.layout(0, 0, 480, 800);
        CheckBox alice = (CheckBox) list.getChildAt(0).findViewById(R.id.checkBox1);
        assertEquals("Alice", alice.getText().toString());
        alice.performClick();
        // Deleting the ticked contact also removes its tracker entry.
        screen.findViewById(R.id.findSelected).performClick();

        assertNull(db.getContact("1"));
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("[5550122]", String.valueOf(db.GetAllTrackedBy()));
        assertFalse(db.checkTrackedBy("+15550199"));
    }

    void receive(String sender, String message) {
        // Keyed by digits only, like received messages.
        ChatService.Locationsmap.put(sender.replaceAll("[^\\d]", ""), new LocationMessageContents("Main Street", "Centre", "Springfield", "Utopia", "1.5", "2.5", "80%", "2026-12-12 10:00:00", "hi"));
    }

    Intent viewLocation(String sender) {
        return new Intent(app, InteristialSample2.class).putExtra("Number2", sender).putExtra("NotificationId", 5);
    }

    @Test
    public void viewingALocationShowsTheInterstitialThenThatSendersPlace() {
        receive("+1 555 0199", "");
        Robolectric.buildActivity(InteristialSample2.class, viewLocation("+1 555 0199")).setup();
        idle();
        Intent single = nextActivity();
        assertEquals(SingleLocationView.class.getName(), single.getComponent().getClassName());
        assertNull(nextActivity());

        SingleLocationView screen = Robolectric.buildActivity(SingleLocationView.class, single).setup().get();
        // The location text joins nine fields with newlines, with lat and lon as "1.5,2.5".
        assertEquals("Main Street\nCentre\nSpringfield\nUtopia\n1.5,2.5\n80%\n2026-12-12 10:00:00\nhi", textOf(screen, R.id.txtLocation));
        screen.findViewById(R.id.btnOpenMap).performClick();
        Intent map = nextActivity();
        assertEquals(InteristialSample3.class.getName(), map.getComponent().getClassName());
        assertEquals("+1 555 0199|1.5|2.5", map.getStringExtra("Name") + "|" + map.getStringExtra("Lat") + "|" + map.getStringExtra("Lon"));

        // A sender with no map entry gets the placeholder text.
        screen = Robolectric.buildActivity(SingleLocationView.class, viewLocation("15550100")).setup().get();
        assertEquals("No location received yet", textOf(screen, R.id.txtLocation));
    }

    @Test
    public void aFailedOrSilentAdStillOpensTheLocationOnce() {
        // A load error still opens the location, and the 11-second wait shows no late second open.
        InterstitialAd.loadError = 2;
        Robolectric.buildActivity(InteristialSample2.class, viewLocation("15550199")).setup();
        idle();
        assertEquals("15550199", nextActivity().getStringExtra("Number2"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(11));
        assertNull(nextActivity());

        // With an ad that never answers, the location opens only after a timeout between 9 and 11
        // seconds, and only once.
        InterstitialAd.answers = false;
        Robolectric.buildActivity(InteristialSample2.class, viewLocation("15550199")).setup();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(9));
        assertNull(nextActivity());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals("15550199", nextActivity().getStringExtra("Number2"));
        assertNull(nextActivity());
    }

    @Test
    public void premiumViewsTheLocationWithoutAnAd() throws Exception {
        buyRemoveAds();
        // Premium skips the ad: the screen finishes and opens the location directly.
        assertTrue(Robolectric.buildActivity(InteristialSample2.class, viewLocation("15550199")).setup().get().isFinishing());
        assertEquals(SingleLocationView.class.getName(), nextActivity().getComponent().getClassName());
    }

    Intent showMap() {
        return new Intent(app, InteristialSample3.class).putExtra("Name", "15550199").putExtra("Lat", "1.5").putExtra("Lon", "2.5");
    }

    @Test
    public void theMapOpensAfterTheInterstitialIsClosed() {
        InterstitialAd.answers = false;
        InteristialSample3 screen = Robolectric.buildActivity(InteristialSample3.class, showMap()).setup().get();
        // The map button stays disabled until the ad answers.
        assertFalse(screen.findViewById(R.id.btnShowMap).isEnabled());

        InterstitialAd.answers = true;
        screen = Robolectric.buildActivity(InteristialSample3.class, showMap()).setup().get();
        Button button = (Button) screen.findViewById(R.id.btnShowMap);
        assertTrue(button.isEnabled());
        // Enabling the button opens nothing; only the click does.
        assertNull(nextActivity());

        button.performClick();
        idle();
        Intent map = nextActivity();
        assertEquals(Intent.ACTION_VIEW, map.getAction());
        assertEquals("http://maps.google.com/maps?q=15550199@1.5,2.5", map.getDataString());
        // Without premium, the map intent names no package.
        assertNull(map.getPackage());
    }

    @Test
    public void premiumOpensTheMapAtOnceInTheMapsAppWhenInstalled() throws Exception {
        buyRemoveAds();
        PackageInfo maps = new PackageInfo();
        maps.packageName = "com.google.android.apps.maps";
        // With premium and the maps package installed, the map opens at once and targets that
        // package.
        shadowOf(app.getPackageManager()).installPackage(maps);

        Robolectric.buildActivity(InteristialSample3.class, showMap()).setup();
        Intent map = nextActivity();
        assertEquals("http://maps.google.com/maps?q=15550199@1.5,2.5", map.getDataString());
        assertEquals("com.google.android.apps.maps", map.getPackage());
    }

    @Test
    public void dismissingANotificationCancelsItAndDropsItsEntry() {
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification n = new Notification();
        manager.notify(11, n);
        manager.notify(12, n);
        SettingsWarn.randoms.add(11);
        SettingsWarn.notifications.add(n);
        SettingsWarn.contacts.add("Alice");
        MyFirebaseMessagingService.randoms2.add(12);
        MyFirebaseMessagingService.notifications2.add(n);
        MyFirebaseMessagingService.contacts2.add("Bob");

        // DeleteIntent is given NotificationId as a String and DeleteIntent2 as an int. Each
        // cancels its notification and empties its own lists.
        Robolectric.buildActivity(DeleteIntent.class, new Intent().putExtra("NotificationId", "11")).setup();
        Robolectric.buildActivity(DeleteIntent2.class, new Intent().putExtra("NotificationId", 12)).setup();

        assertTrue(notifications().isEmpty());
        assertTrue(SettingsWarn.contacts.isEmpty() && SettingsWarn.randoms.isEmpty() && SettingsWarn.notifications.isEmpty());
        assertTrue(MyFirebaseMessagingService.contacts2.isEmpty() && MyFirebaseMessagingService.randoms2.isEmpty());
    }
}
