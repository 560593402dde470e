package mg.locations.track5;

import android.app.Notification;
import android.content.Intent;
import android.database.Cursor;
import android.widget.TextView;

import com.google.firebase.messaging.RemoteMessage;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Push messages as the messaging service receives them. */
public class PushTest extends AppTest {

    /** The newest locations row of the phone. */
    String locationRow(String phone) {
        // Only the newest row by _id is read, so after a second update the row shows the later
        // message.
        Cursor c = new DBHelper(app).getReadableDatabase().rawQuery("SELECT lat, lon, type, street, city, country, notes FROM locations"
                + " WHERE phone = ? ORDER BY _id DESC LIMIT 1", new String[]{phone});
        StringBuilder row = new StringBuilder();
        // With moveToFirst in the loop condition, a phone with no row gives "" instead of failing.
        // waitFor relies on that.
        for (int i = 0; c.moveToFirst() && i < 7; i++) {
            row.append(c.getString(i)).append('|');
        }
        c.close();
        return row.toString();
    }

    @Test
    public void aLocationUpdateIsStoredShownAndNotified() throws Exception {
        saveContact("-2", "Me", "+1 555 0199"); // registered, so the database exists before a message
        placeAt("Main Street", "Springfield", "Utopia");

        // Worked example: this stores lat 48.85, lon 2.35 and type "80%", the placeAt address, and
        // notes "on my way " with a trailing space.
        push("fromsender", "+1 555 0100", "messagebdy", "io 80% q=48.85,2.35 ?*msg:on my way");

        waitFor(() -> locationRow("+1 555 0100").length() > 0);
        assertEquals("48.85|2.35|80%|Main Street|Springfield|Utopia|on my way |", locationRow("+1 555 0100"));
        LocationMessageContents shown = ChatService.Locationsmap.get("15550100");
        assertEquals("Main Street", shown.Street);
        assertEquals("80%", shown.Battery);
        // The first location notification has number 1. Its View action opens InteristialSample2
        // with the sender in "Number2", and its Cancel action opens DeleteIntent2.
        Notification n = notifications().get(0);
        assertEquals("Location Received", title(n));
        assertEquals(1, n.number);
        assertEquals("View", n.actions[0].title.toString());
        assertEquals("Cancel", n.actions[1].title.toString());
        Intent view = shadowOf(n.actions[0].actionIntent).getSavedIntent();
        assertEquals(InteristialSample2.class.getName(), view.getComponent().getClassName());
        assertEquals("+1 555 0100", view.getStringExtra("Number2"));
        assertEquals(DeleteIntent2.class.getName(), shadowOf(n.actions[1].actionIntent).getSavedIntent().getComponent().getClassName());

        // A second update from the same sender reuses the one notification and raises its number
        // to 2. Without a msg part, the notes are stored empty.
        push("fromsender", "+1 555 0100", "messagebdy", "io 70% q=48.86,2.36");

        assertEquals(1, notifications().size());
        assertEquals(2, notifications().get(0).number);
        waitFor(() -> locationRow("+1 555 0100").startsWith("48.86|"));
        assertEquals("48.86|2.36|70%|Main Street|Springfield|Utopia||", locationRow("+1 555 0100"));

        // A location message without its location part, or without the comma, is dropped.
        push("fromsender", "+1 555 0100", "messagebdy", "io 60%");
        push("fromsender", "+1 555 0100", "messagebdy", "io 60% q=48.87");
        // Neither dropped message raises the count or changes the stored row.
        assertEquals(2, notifications().get(0).number);
        assertEquals("48.86|2.36|70%|Main Street|Springfield|Utopia||", locationRow("+1 555 0100"));
    }

    @Test
    public void aLocationTheGeocoderCannotPlaceKeepsNoAddressOfTheLastOne() throws Exception {
        saveContact("-2", "Me", "+1 555 0199");
        placeAt("Main Street", "Springfield", "Utopia");
        // The returned service is reused, so the second message reaches the same instance.
        MyFirebaseMessagingService service = push("fromsender", "+1 555 0100", "messagebdy", "io 80% q=48.85,2.35");
        waitFor(() -> locationRow("+1 555 0100").length() > 0);

        // With the geocoder unavailable, the new row gets empty address columns, not the previous
        // sender's address.
        HostGeocoder.unavailable = true;
        service.onMessageReceived(new RemoteMessage.Builder("device").addData("fromsender", "+1 555 0122").addData("messagebdy", "io 50% q=51.5,0.12").build());

        waitFor(() -> locationRow("+1 555 0122").length() > 0);
        assertEquals("51.5|0.12|50%|||||", locationRow("+1 555 0122"));
    }

    @Test
    public void aStrangersRequestPostsTheApprovalNotificationAndARepeatUpdatesIt() {
        // "15550199" must match the phone-book entry "+1 555-0199" despite the formatting. The
        // notification then uses that contact's name and id 7.
        PhoneContacts.add(7, "+1 555-0199", "Alice");

        push("fromsender", "15550199", "messagebdy", "Where are you?");
        // A request from an unsaved number first opens SettingsWarn. The approval notification is
        // checked only after that screen has run.
        Intent warn = nextActivity();
        assertEquals(SettingsWarn.class.getName(), warn.getComponent().getClassName());
        assertTrue(Robolectric.buildActivity(SettingsWarn.class, warn).setup().get().isFinishing());

        Notification n = notifications().get(0);
        assertEquals("Location request", title(n));
        assertEquals("Alice would like to know your location", text(n));
        // The ongoing flag keeps the request from being swiped away.
        assertTrue((n.flags & Notification.FLAG_ONGOING_EVENT) != 0);
        Intent approval = shadowOf(n.contentIntent).getSavedIntent();
        assertEquals(ApprovalActivity.class.getName(), approval.getComponent().getClassName());
        assertEquals("7", approval.getStringExtra("ContactId"));
        assertEquals("Always allow", n.actions[0].title.toString());
        assertEquals(AllowReceiver.class.getName(), shadowOf(n.actions[0].actionIntent).getSavedIntent().getComponent().getClassName());

        // A repeat with other wording from the same sender updates the existing notification: one
        // notification, number 2.
        push("fromsender", "15550199", "messagebdy", "where");
        Robolectric.buildActivity(SettingsWarn.class, nextActivity()).setup();

        assertEquals(1, notifications().size());
        assertEquals(2, notifications().get(0).number);
    }

    @Test
    public void approvalDenySendsNothingAndRemovesTheNotificationWhileAllowSendsMyLocation() throws Exception {
        saveContact("-2", "Me", "+1 555 0111");
        setLastLocation(10.5, 20.25);
        push("fromsender", "15550199", "messagebdy", "Where are you?");
        Robolectric.buildActivity(SettingsWarn.class, nextActivity()).setup();
        // This content intent is reused for both the deny run and the allow run.
        Intent request = shadowOf(notifications().get(0).contentIntent).getSavedIntent();

        ApprovalActivity screen = Robolectric.buildActivity(ApprovalActivity.class, request).setup().get();
        // The requester is no saved contact here, so the screen shows the raw number.
        assertEquals("15550199 would like to know your location", ((TextView) screen.findViewById(R.id.txtRequest)).getText().toString());
        screen.findViewById(R.id.btnDeny).performClick();
        // Services do not run by themselves under Robolectric, so the started service is run by
        // hand.
        runService(shadowOf(app).getNextStartedService());
        waitFor(() -> notifications().isEmpty());
        // Deny removes the notification and sends nothing.
        assertNull(sentTo("15550199"));

        screen = Robolectric.buildActivity(ApprovalActivity.class, request).setup().get();
        screen.findViewById(R.id.btnAllow).performClick();
        runService(shadowOf(app).getNextStartedService());
        waitFor(() -> sentTo("15550199") != null);
        MessageOsad sent = sentTo("15550199");
        assertEquals("15550111", sent.fromsender);
        // The reply comes from my number in digits only and has the form "io <type> q=<lat>,<lon>
        // places?*msg:". The latitude is also kept in PreInteristial.Lat.
        assertTrue(sent.messagebdy, sent.messagebdy.matches("io \\S+ q=10\\.5,20\\.25 places\\?\\*msg:"));
        assertEquals(10.5, PreInteristial.Lat, 0);
    }

    void runService(Intent intent) {
        // Fails if the button started some other service.
        assertEquals(LocationIntentService.class.getName(), intent.getComponent().getClassName());
        Robolectric.buildService(LocationIntentService.class, intent).create().startCommand(0, 1);
    }

    @Test
    public void alwaysAllowStoresTheRequesterAsContactAndTrackerAndSendsMyLocation() {
        saveContact("-2", "Me", "15550111");
        setLastLocation(1.5, 2.5);
        PhoneContacts.add(7, "+1 555 0199", "Alice");
        // The sender lacks the "+" yet still matches the phone-book entry. Contact and tracker are
        // then stored as "15550199".
        push("fromsender", "1 555 0199", "messagebdy", "Where are you?");
        Robolectric.buildActivity(SettingsWarn.class, nextActivity()).setup();

        new AllowReceiver().onReceive(app, shadowOf(notifications().get(0).actions[0].actionIntent).getSavedIntent());
        idle();

        DBHelper db = new DBHelper(app);
        assertEquals("Alice|15550199", db.getContact("7").name + "|" + db.getContact("7").phone);
        assertEquals("[15550199]", String.valueOf(db.GetAllTrackedBy()));
        assertTrue(sentTo("15550199").messagebdy.contains("q=1.5,2.5"));
        assertTrue(notifications().isEmpty());
    }

    @Test
    public void alwaysAllowActsOnItsOwnNotificationsRequesterAfterOtherAndRepeatedRequests() {
        saveContact("-2", "Me", "15550111");
        setLastLocation(1.5, 2.5);
        PhoneContacts.add(91, "+44 7700 900111", "Ivy");
        PhoneContacts.add(92, "+44 7700 900222", "Jon");
        // The third push repeats the first sender, so only two notifications remain.
        for (String sender : new String[]{"+447700900111", "+447700900222", "+447700900111"}) {
            push("fromsender", sender, "messagebdy", "Where are you?");
            Robolectric.buildActivity(SettingsWarn.class, nextActivity()).setup();
        }
        assertEquals(2, notifications().size());
        // Notification order is not relied on; the one for contact 91 is found by the start of its
        // text.
        Notification ivy = text(notifications().get(0)).startsWith("Ivy") ? notifications().get(0) : notifications().get(1);

        // Allowing acts only on this notification's own requester. The other request stays
        // pending, still carrying id 92.
        new AllowReceiver().onReceive(app, shadowOf(ivy.actions[0].actionIntent).getSavedIntent());
        idle();

        DBHelper db = new DBHelper(app);
        assertEquals("Ivy", db.getContact("91").name);
        // The tracker entry keeps the sender's "+" as pushed.
        assertEquals("[+447700900111]", String.valueOf(db.GetAllTrackedBy()));
        // sentTo is keyed by digits only.
        assertTrue(sentTo("447700900111").messagebdy.contains("q=1.5,2.5"));
        assertNull(sentTo("447700900222"));
        assertEquals(1, notifications().size());
        assertEquals("Jon would like to know your location", text(notifications().get(0)));
        assertEquals("92", shadowOf(notifications().get(0).actions[0].actionIntent).getSavedIntent().getStringExtra("ContactId"));
    }

    @Test
    public void aSavedContactGetsMyLocationWithoutPromptButNothingWithoutALocation() {
        saveContact("-2", "Me", "15550111");
        saveContact("7", "Alice", "15550199");

        // With no last location yet, a saved contact's request sends nothing.
        push("fromsender", "15550199", "messagebdy", "Where are you?");
        idle();
        assertNull(sentTo("15550199"));

        setLastLocation(3.25, 4.5);
        push("fromsender", "15550199", "messagebdy", "Where are you?");
        idle();

        // A saved contact gets no SettingsWarn screen and no notification, only the reply.
        assertNull(nextActivity());
        assertTrue(notifications().isEmpty());
        assertTrue(sentTo("15550199").messagebdy.contains("q=3.25,4.5"));
    }

    @Test
    public void trackingCommandsFromASavedContact() {
        saveContact("-2", "Me", "15550111");
        saveContact("7", "Alice", "15550199");
        DBHelper db = new DBHelper(app);

        // Track stores the sender as tracker and notifies.
        push("fromsender", "15550199", "messagebdy", "Track");
        assertEquals("[15550199]", String.valueOf(db.GetAllTrackedBy()));
        assertEquals("Tracking activated", title(notifications().get(0)));

        // Stop leaves GetAllTrackedBy null, not an empty list, and posts a second notification.
        push("fromsender", "15550199", "messagebdy", "Stop");
        assertNull(db.GetAllTrackedBy());
        assertEquals(2, notifications().size());

        // TrackAll stores my own number, not the sender's. StopAll clears it and posts nothing
        // more, so the count stays 2.
        push("fromsender", "15550199", "messagebdy", "TrackAll");
        assertEquals("[15550111]", String.valueOf(db.GetAllTrackedBy()));
        push("fromsender", "15550199", "messagebdy", "StopAll");
        assertNull(db.GetAllTrackedBy());
        assertEquals(2, notifications().size());
    }

    @Test
    public void globalosadSharesMyLocationWithEachActiveTrackerButMe() {
        saveContact("-2", "Me", "15550111");
        DBHelper db = new DBHelper(app);
        // Only active trackers other than my own number get the shared location; the one set
        // InActive is skipped.
        db.insertTrackedBy("15550199");
        db.insertTrackedBy("15550111");
        db.insertTrackedBy("15550122");
        db.ModifyTrackedBy("15550122", "InActive");
        setLastLocation(5.5, 6.5);

        push("globalmsg", "globalosad");
        idle();

        assertEquals("15550111", sentTo("15550199").fromsender);
        assertTrue(sentTo("15550199").messagebdy.contains("q=5.5,6.5"));
        assertNull(sentTo("15550111"));
        assertNull(sentTo("15550122"));
    }

    @Test
    public void remoteSettingsAreStored() {
        // Each row is command, preference key and expected value. Prefixes such as "inappidle10",
        // "inappidle5" and "inappidle" map to different values, so the matching must tell them
        // apart.
        String[][] commands = {{"GPSOn", "gps", "on"}, {"GPSOff", "gps", "off"}, {"adsonon", "ads", "agr"}, {"adson", "ads", "on"},
                {"adsoff", "ads", "off"}, {"hideremon", "hideremind", "on"}, {"hideremoff", "hideremind", "off"},
                {"inappidle10", "inapp", "idle10"}, {"inappidle5", "inapp", "idle5"}, {"inappidle", "inapp", "idle"},
                {"inappon", "inapp", "on"}, {"inappoff", "inapp", "off"}, {"inappalt", "inapp", "alt"}};
        for (String[] command : commands) {
            push("fromsender", "15550199", "messagebdy", command[0]);
            // The command is the failure message, so a failing row names itself.
            assertEquals(command[0], command[2], android.preference.PreferenceManager.getDefaultSharedPreferences(app).getString(command[1], null));
        }
    }

    @Test
    public void rateIsPromptedUntilTheUserRates() {
        push("fromsender", "15550199", "messagebdy", "Rate");
        Notification n = notifications().get(0);
        assertEquals("Rate the app", title(n));
        Intent rate = shadowOf(n.contentIntent).getSavedIntent();
        assertEquals(RateActivity.class.getName(), rate.getComponent().getClassName());

        RateActivity screen = Robolectric.buildActivity(RateActivity.class, rate).setup().get();
        // Rating opens the store listing of this package.
        screen.findViewById(R.id.btnRate).performClick();
        Intent store = nextActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("https://play.google.com/store/apps/details?id=mg.locations.track5", store.getDataString());

        // Once the user has rated, a further Rate push posts nothing.
        push("fromsender", "15550199", "messagebdy", "Rate");
        assertEquals(1, notifications().size());
    }

    @Test
    public void newsAndInviteNotificationsOpenTheNewsScreen() {
        // Text after "GM " becomes the body, while "Invite" gets its own title. Both open
        // InteristialSample.
        push("fromsender", "15550199", "messagebdy", "GM Meet friends near you");
        push("fromsender", "15550199", "messagebdy", "GM Invite");

        assertEquals(2, notifications().size());
        for (Notification n : notifications()) {
            assertEquals(InteristialSample.class.getName(), shadowOf(n.contentIntent).getSavedIntent().getComponent().getClassName());
            assertTrue(text(n), text(n).equals("Meet friends near you") || title(n).equals("Invite your friends"));
        }
    }

    @Test
    public void notFoundPostsTheShareNotificationAndNotFoundOtherResendsMyLastLocation() {
        push("fromsender", "15550199", "messagebdy", "Not Found");
        Intent share = shadowOf(notifications().get(0).contentIntent).getSavedIntent();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        // The shared text ends with this package's store id.
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith("details?id=mg.locations.track5"));

        saveContact("-2", "Me", "15550111");
        // "Not Found Other" resends the stored PreInteristial position from my number with type
        // "100%".
        PreInteristial.Lat = 7.5;
        PreInteristial.Long = 8.5;
        push("fromsender", "15550199", "messagebdy", "Not Found Other");
        assertEquals("io 100% q=7.5,8.5", sentTo("15550199").messagebdy);
    }

    @Test
    public void wakeStartsTheForegroundServiceAndOtherKey1PostsNotFound() {
        // "wake" under key1 starts ChatService, which must post a foreground notification. Any
        // other key1 value posts the not-found notification.
        push("key1", "wake");
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(ChatService.class.getName(), started.getComponent().getClassName());
        ChatService service = Robolectric.buildService(ChatService.class, started).create().startCommand(0, 1).get();
        assertNotNull(shadowOf(service).getLastForegroundNotification());

        push("key1", "anything");
        Notification n = notifications().get(0);
        assertEquals("Your friend was not found", title(n));
        assertEquals(PreInteristial.class.getName(), shadowOf(n.contentIntent).getSavedIntent().getComponent().getClassName());
    }

    @Test
    public void aNewTokenIsStoredUnderMyNumber() {
        saveContact("-2", "Me", "+1 555 0111");
        Robolectric.buildService(MyFirebaseMessagingService.class).create().get().onNewToken("token-1");
        // The token is stored under tokens/ plus the digits of my number, in the field tokenNum.
        assertEquals("{tokenNum=token-1}", String.valueOf(com.google.firebase.firestore.FirebaseFirestore.documents.get("tokens/15550111")));
    }
}
