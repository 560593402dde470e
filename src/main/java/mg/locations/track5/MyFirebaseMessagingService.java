package mg.locations.track5;

import android.Manifest;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.BatteryManager;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.provider.ContactsContract;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;

import com.crashlytics.android.Crashlytics;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONObject;

public class MyFirebaseMessagingService extends FirebaseMessagingService {

   LocationCallback mLocationCallback;
   /**
    * Returns true only when Play services reports SUCCESS. Any exception gives false.
    */
   private boolean checkPlayServices() {
       boolean c = false;
       try{
       int result = GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(this);

       if (result != ConnectionResult.SUCCESS) {

          c=false;
       }
       else
          c=true;
    }
    catch(Exception e)
           {
           }
       return c;
}
private void handleNow() {
}

private void sendNotification(String msg) {
    Intent intent = new Intent(this, PreInteristial.class);
    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
    // The request code is 0 and the flag is FLAG_ONE_SHOT, so the intent can be used only once.
    PendingIntent pendingIntent = PendingIntent.getActivity(this, 0 /* Request code */, intent,
            PendingIntent.FLAG_ONE_SHOT);

    createNotificationChannel();
    NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this, "1234")
            .setSmallIcon(R.drawable.reclocation)
            .setContentTitle(getApplicationContext().getResources().getString(R.string.NotFoundTitle))
            .setContentText(getApplicationContext().getResources().getString(R.string.NotFound)).setAutoCancel(true)
            .setDefaults(Notification.DEFAULT_SOUND)
            .setContentIntent(pendingIntent);

    NotificationManager notificationManager =
            (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

    // The fixed id 3900 makes each call replace the previous notification of this kind.
    notificationManager.notify(3900, notificationBuilder.build());
}
/**
 * A static cache keyed by the raw incoming number. It outlives single service instances for as
 * long as the process lives.
 */
public static Map<String,ContactContents> mContacts = new HashMap<String, ContactContents>();


void SearchForContact(String Number)
    {
        if(Number==null)
            return;
        Cursor cursor = null;
        DBHelper help = null;
        try {
            ContactContents cont = null;
            // The cache is checked before the contacts permission, so cached names are still
            // returned after the permission is revoked.
            if (mContacts != null) {
                cont = mContacts.get(Number);
                if (cont != null) {
                    contactName = cont.cName;
                    ContactId = cont.cId;
                    return;
                }
            }
            if(ContextCompat.checkSelfPermission(this, Manifest.permission.READ_CONTACTS)
                    != PackageManager.PERMISSION_GRANTED){
                contactName = Number;
                ContactId = Number;
                return;
            }
            ContentResolver contentResolver = getApplicationContext().getContentResolver();

            cursor = contentResolver.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null, null, null, null);
            if (cursor != null) {
                boolean f = false;
                while (cursor.moveToNext()) {

                    String number = cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
                    // Numbers are compared as digits only, and either number may contain the
                    // other. The reverse test uses "> 0", so the stored digits must start after
                    // the first digit of the incoming number. For example, "+1 555-123-4567" gives
                    // "15551234567", and a stored "555 123 4567" gives "5551234567", found at
                    // index 1, so they match.
                    if (number.replaceAll("[^\\d]", "").indexOf(Number.replaceAll("[^\\d]", ""), 0) >= 0 || Number.replaceAll("[^\\d]", "").indexOf(number.replaceAll("[^\\d]", ""), 0) > 0) {
                        // The length test uses the raw incoming string, symbols included, and runs
                        // only after a match. Short numbers therefore keep scanning and end on the
                        // fallback below.
                        if (Number.length() < 7)
                            continue;
                        f = true;
                        contactName = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME));
                        ContactId = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts._ID));
                        break;
                    }
                }
                if (!f) {
                    help = new DBHelper(getApplicationContext());
                    help.open();
                    String num = help.getRecentContactByPhone(Number);
                    Contact contMe = help.getContact("-2");
                    // The recent-contact name is used only when the incoming number equals the
                    // digits of contact "-2". Every other miss shows the bare number as both name
                    // and id.
                    if (num != null && Number.equals(contMe.phone.replaceAll("[^\\d]", ""))) {
                        contactName = num;
                        ContactId = "-2";
                    } else {
                        contactName = Number;
                        ContactId = Number;
                    }

                    help.close();
                }
            } else {
                contactName = Number;
                ContactId = Number;
            }

            // The fallback result is cached too. A number that once resolved to itself keeps that
            // name for as long as the static map lives. The permission-denied path returns before
            // this line, so it is never cached.
            if (mContacts != null)
                mContacts.put(Number, new ContactContents(ContactId, contactName));
            if (cursor != null) {
                cursor.close();
            }
        } catch (Exception e) {
            contactName = Number;
            ContactId = Number;
            if (cursor != null) cursor.close();
            if (help != null) help.close();
        }
    }
    /**
     * contactName and ContactId are the outputs of SearchForContact. Callers read contactName
     * right after calling it, to build notification text.
     */
    String contactName="", ContactId="";
public static double lat1;
    public static double lon1;

    public void ShareLocation(Location location) {
        try {
            if (istrackedbySomeone == 0)
                return;
            DBHelper help = new DBHelper(getApplicationContext());
            help.open();
            ArrayList<String> trackedby = help.GetAllTrackedBy();
            String battery = getBatteryPercentage();
            if (trackedby != null) {
                Contact contMe = help.getContact("-2");
                String myNum = contMe.phone.replaceAll("[^\\d]", "");
                if (trackedby != null) {

                    // The counter is reset and then recounted as one per tracker other than our
                    // own number. Once it reaches 0, both this method and the "globalosad" branch
                    // stop early. In this class only this loop raises it again, and its start
                    // value of -1 lets the first call through.
                    istrackedbySomeone = 0;

                    int i = 0;
                    // The do-while reads index 0 before it checks the size. An empty list throws,
                    // the catch below takes the exception, and nothing is sent.
                    do {
                        if (!myNum.equals(trackedby.get(i).replaceAll("[^\\d]", ""))) {
                            istrackedbySomeone++;
                            final DatabaseReference database = FirebaseDatabase.getInstance().getReference();

                            Random rand = new Random();
                            // A new value from 0 to 999 is drawn for each recipient.
                            Long Num2 = (long) rand.nextInt(1000);
                            if (trackedby != null && !trackedby.get(i).replaceAll("[^\\d]", "").equals("")) {
                                // This body is what the "io" branch of receiveMessage parses:
                                // "io", the battery, "q=lat,lon", then "places?*msg:". The battery
                                // text must hold no space, or the receiver reads the wrong token
                                // as coordinates. The trailing "*msg:" joins "places?" into the
                                // "?*msg:" marker, so the receiver gets empty message text plus
                                // one space.
                                database.child("messages").child(trackedby.get(i).replaceAll("[^\\d]", "")).setValue(new MessageOsad(Num2, myNum, "", "io " + battery + " q=" + location.getLatitude() + "," + location.getLongitude() + " places?" + "*msg:"));
                            }

                        }
                        i++;
                    } while (i < trackedby.size());
                }
            }
            help.close();
        }
        catch (Exception e)
        {

        }

    }
    public void createNotificationChannel() {
        // Create the NotificationChannel, but only on API 26+ because
        // the NotificationChannel class is new and not in the support library
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            CharSequence name = getString(R.string.app_name);
            String description = getString(R.string.app_name);
            int importance = NotificationManager.IMPORTANCE_HIGH;
            // Every notification in this class posts to channel "1234". On API 26 and up this must
            // run before each notify, or the post has no channel.
            NotificationChannel channel = new NotificationChannel("1234", name, importance);
            channel.setDescription(description);
            // Register the channel with the system; you can't change the importance
            // or other notification behaviors after this
            NotificationManager notificationManager = getSystemService(NotificationManager.class);
            notificationManager.createNotificationChannel(channel);
        }
    }
public String getBatteryPercentage() {
        String Bat = "-";
    try {
        Intent batteryStatus = getApplicationContext().registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        int level = batteryStatus.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
        int scale = batteryStatus.getIntExtra(BatteryManager.EXTRA_SCALE, -1);
        // A missing extra gives a fixed "50.0%". Otherwise the level becomes a percentage: level
        // 50 with scale 100 gives "50.0%".
        if (level == -1 || scale == -1) {
            Bat = "50.0%";


        } else
            Bat = ((float) level / scale) * 100.0f + "%";
    }
    catch (Exception e)
    {
        // "-" is returned when the battery query throws.
        Bat = "-";
    }
        return Bat;
    }
    /**
     * Returns the formatted_address of the first result when the response status is "OK". It
     * returns "" for a non-200 code, an empty body or another status, and null when anything
     * throws.
     */
    public String getLatLongByURL(String requestURL) {
     HttpURLConnection conn = null;
     try{
        URL url = new URL(requestURL);

        conn = (HttpURLConnection) url.openConnection();
      // Both timeouts are 15 seconds.
      conn.setReadTimeout(15000);
      conn.setConnectTimeout(15000);
      conn.setRequestMethod("GET");
      conn.setDoInput(true);
      conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
      conn.setDoOutput(true);
      int responseCode = conn.getResponseCode();

      if (responseCode == HttpURLConnection.HTTP_OK) {
        String line;
        BufferedReader br = new BufferedReader(new InputStreamReader(conn.getInputStream()));

        String data = "";

        while ((line = br.readLine()) != null)
            data += line;
        br.close();


        if((!data.equals(""))&&(data!=null)) {
            JSONObject response = new JSONObject(data);
            String status=response.get("status").toString();

            if (status.equals("OK")) {
                JSONArray results = ((JSONArray) response.get("results"));
                // Index 0 is read without a size check. An empty results array throws and ends in
                // the null return.
                JSONObject firstResult = results.getJSONObject(0);
                String formattedAddress = firstResult.getString("formatted_address");
                return formattedAddress;
            }
        }

        return "";
      } else {

          return "";
      }
     }
     catch(Exception e)
             {

                 return null;
             }
     finally
             {
                 if (conn != null) conn.disconnect();
             }
    }
    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        try {
            super.onMessageReceived(remoteMessage);
        } catch (Exception e) {
        }
        Log.i("osad", "msg rec");

        // The payload keys are tested in order: key1, then messagebdy, then globalmsg. Only the
        // first key present is handled.
        if (remoteMessage != null&&remoteMessage.getData()!=null&&remoteMessage.getData().get("key1")!=null){
                   if(remoteMessage.getData().get("key1").equals("wake")) {
                try {
                    // From API 26 on, a service started from the background must use
                    // startForegroundService.
                    if (Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.O) {
                        this.startService(new Intent(this.getApplicationContext(), ChatService.class));
                    } else {
                        this.startForegroundService(new Intent(this.getApplicationContext(), ChatService.class));
                    }
                } catch (Exception e) {
                }

            }
            else
            {
// Any key1 value other than "wake" shows the fixed "not found" notification.
sendNotification(remoteMessage.getData().get("key1"));
            }
       }

       else if (remoteMessage != null&&remoteMessage.getData()!=null&&remoteMessage.getData().get("messagebdy")!=null){

                // stopupdates blocks only the handling of the message. The analytics event below
                // is still logged.
                if(!MyFirebaseMessagingService.stopupdates) {

                    receiveMessage("", remoteMessage.getData().get("fromsender"), remoteMessage.getData().get("messagebdy"));
                }
                try {
                    Bundle params = new Bundle();
                    params.putInt(FirebaseAnalytics.Param.EXTEND_SESSION, 1);
                    FirebaseAnalytics.getInstance(getApplicationContext()).logEvent("Message_rec", params);
                }catch(Exception e)
                {

                }


        }
       else if (remoteMessage != null&&remoteMessage.getData()!=null&&remoteMessage.getData().get("globalmsg")!=null){

           // A global message carries an empty sender.
           receiveMessage("", "", remoteMessage.getData().get("globalmsg"));


        }
    }

/**
 * Stores the new token in Firestore under "tokens", keyed by the digits of our own number. When
 * that number is null, nothing is stored.
 */
@Override
    public void onNewToken(@NonNull String s) {

        try {
            super.onNewToken(s);
            DBHelper help = new DBHelper(getApplicationContext());
            help.open();
            Contact c = help.getContact("-2");
            String myNum = c.phone;
            help.close();
            if (myNum != null) {
                FirebaseFirestore db = FirebaseFirestore.getInstance();
                Map<String, String> user = new HashMap<>();
                user.put("tokenNum", s);
                db.collection("tokens").document(myNum.replaceAll("[^\\d]", "")).set(user);
            }
            help.close();
        }
        catch(Exception e)
        {

        }

    }

    /**
     * These three lists are kept index-aligned by contact name: randoms2 holds the notification id
     * and notifications2 holds the last built notification.
     */
    public static ArrayList<Integer> randoms2=new ArrayList<Integer>();
    public static ArrayList<Notification> notifications2=new ArrayList<Notification>();
    public static ArrayList<String> contacts2=new ArrayList<String>();

   public static String prevMessage="";
    public static String prevFrom="";
    public static long prevTime=0;
    /**
     * -1 means not yet counted, 0 means no other tracker was found, and a positive value is the
     * count from the last ShareLocation.
     */
    public static int istrackedbySomeone=-1;
    /**
     * When true, direct messages in a "messagebdy" payload are not handled.
     */
    public static boolean stopupdates=false;
    public void receiveMessage(String senderNum, String sender, String msgBody)
    {
        Log.i("osad","prev msg"+prevMessage+" msg "+msgBody);

        sender1=sender;

        // -1 (not yet known) also passes this test. The last known location can be null, and then
        // nothing is shared. "globalosad" also flows on into the contact scan below.
        if((msgBody.equals("globalosad")) && istrackedbySomeone!=0)
        {
            if (!checkPlayServices()) {

                 }
            else
            try{
                // Uses only the cached last location and does not request a new fix.
                FusedLocationProviderClient mFusedLocationClient = LocationServices.getFusedLocationProviderClient(this);
                Task<Location> locationResult = mFusedLocationClient.getLastLocation();
                locationResult.addOnCompleteListener(new OnCompleteListener<Location>() {
                    @Override
                    public void onComplete(@NonNull Task<Location> task) {
try{
                        if (task.isSuccessful()) {

                            if (task.getResult() != null) {
                                Location mLastKnownLocation = task.getResult();
                                ShareLocation(mLastKnownLocation);
                            }
                        }
                    }
                    catch(Exception e)
                    {

                    }
                    }
                });
            }
            catch(Exception e)
            {

            }
        }

        DBHelper dbhelp = new DBHelper(getApplicationContext());
        if (msgBody.startsWith("io")) {
            String[] loc = msgBody.split(" ");
            // The "io" body is split on single spaces, so loc[1] is the battery text and loc[2]
            // must hold "q=<lat>,<lon>". For example, "io 50.0% q=12.5,45.25 places?*msg:hi" gives
            // battery "50.0%", lat "12.5", lon "45.25" and MessageText "hi ". With fewer than
            // three tokens, or a comma before the coordinates, the method returns at once, and
            // prevMessage, prevFrom and prevTime are then left unchanged.
            if (loc.length < 3 || loc[2].indexOf(",") < loc[2].indexOf("q=") + 2)
                return;
            String bat = loc[1];
            batLevel1=bat;
            String lat = loc[2].substring(loc[2].indexOf("q=") + 2, loc[2].indexOf(","));
            String lon = loc[2].substring(loc[2].indexOf(",") + 1);

            MessageText = "";
            if (loc.length >= 4) {
                if (loc[3].contains("?*msg:")) {
                    for (int p = 3; p < loc.length; p++) {
                        if (p == 3)
                            MessageText += loc[3].substring(loc[3].indexOf("?*msg:") + "?*msg:".length()) + " ";
                        else
                            MessageText += loc[p] + " ";
                    }
                }
            }

            // Set before the geocoding thread starts, with no address: the thread's entry adds it.
            if (ChatService.Locationsmap != null&&sender!=null) {
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
                String formattedDate = sdf.format(new Date());
                // This first entry holds the coordinates and empty address parts, so readers of
                // the map see the position at once. The geocoding thread later replaces it under
                // the same digits-only key.
                ChatService.Locationsmap.put(sender.replaceAll("[^\\d]", ""), new LocationMessageContents("", "", "", "", lat, lon, bat, formattedDate, MessageText));
            }
            try {
                // Reverse geocoding runs off the calling thread
                Thread thread = new Thread() {
                    @Override
                    public void run() {
                        try {
                            // These fields are reset at the start of each lookup. The stored
                            // location row is built from them.
                            Street = "";
                            Area = "";
                            City = "";
                            Country = "";
                            Geocoder geocoder = new Geocoder(getApplicationContext(), Locale.getDefault());

                            // Fetch the address lines using getFromLocation() This method takes
                            // three parameters: 1. Latitude. 2. Longitude.
                            addresses = geocoder.getFromLocation(Double.parseDouble(lat.trim()), Double.parseDouble(lon.trim()), 1);
                            // An empty result list throws here. The catch then stores the location
                            // with whatever address parts are set so far, usually empty ones. On
                            // that path the map is not updated and no second broadcast is sent.
                            Address address = addresses.get(0);
                            if (address
                                    .getThoroughfare() != null) {
                                Street = address
                                        .getThoroughfare();

                            } else if (address
                                    .getSubLocality() != null) {
                                Street = address
                                        .getSubLocality();
                            } else if (address.getAddressLine(0) != null)
                                Street = address.getAddressLine(0);

                            if (address.getLocality() != null)
                                Area = address.getLocality();

                            if (address
                                    .getSubAdminArea() != null)
                                City = address
                                        .getSubAdminArea();
                            // City becomes the sub-admin area and the admin area joined by a
                            // newline, for example "County\nState". When the sub-admin area is
                            // missing, it becomes the admin area alone.
                            if (address.getAdminArea() != null && !City.trim().equals(""))
                                City += "\n" + address.getAdminArea();
                            else if (address.getAdminArea() != null)
                                City = address.getAdminArea();

                            // When neither locality nor admin areas are known, the first address
                            // line is used as Street, even if a thoroughfare was found.
                            if (City.equals("") && Area.equals(""))
                                if (address.getAddressLine(0) != null)
                                    Street = address.getAddressLine(0);

                            if (address
                                    .getCountryName() != null)
                                Country = address
                                        .getCountryName();

                        } catch (Exception e) {
                            try {
                                dbhelp.insertLocations(lat, lon, sender, bat, Street, Area, City, Country, MessageText);


                            } catch (Exception e1) {
                            }

                            return;

                        }
                        try {
                            if (MessageText.contains("act!?"))
                                MessageText = MessageText.replace("act!?", "");

                            // "act!?" has already been stripped above, so this test depends only
                            // on "share:". ToShare is set to a maps link only here.
                            if (MessageText.contains("share:") && !MessageText.contains("act!?")) {
                                MessageText = MessageText.replace("share:", "");
                                ToShare = Uri.parse("http://maps.google.com/maps?q=" + lat + "," + lon).toString();

                            }
                            if (MessageText.contains("act!?"))
                                MessageText = MessageText.replace("act!?", "");

                            if (MessageText.contains("share:"))
                                MessageText = MessageText.replace("share:", "");
                            if (MessageText.contains("act!?"))
                                MessageText = MessageText.replace("act!?", "");

                            if (ChatService.Locationsmap != null&&sender!=null) {
                                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
                                String formattedDate = sdf.format(new Date());
                                ChatService.Locationsmap.put(sender.replaceAll("[^\\d]", ""), new LocationMessageContents(Street, Area, City, Country, lat, lon, bat, formattedDate, MessageText));
                            }

                            // This is the second broadcast for the same location. It is sent after
                            // the map entry gains address parts.
                            Intent broadCastIntent = new Intent();
                            broadCastIntent.setAction("com.hello.actionLocationUpdated");
                            getApplicationContext().sendBroadcast(broadCastIntent);

                            // The row is written after the map and broadcast are updated. A
                            // failure before this line leaves the location out of the database.
                            dbhelp.insertLocations(lat, lon, sender, bat, Street, Area, City, Country, MessageText);
                        } catch (Exception e) {
                        }

                    }


                };
                thread.start();
            } catch (Exception e) {

            }

            try {

                SearchForContact(sender);
            } catch (Exception e) {

            }

            try {
                // The first broadcast goes out right away, while geocoding may still be running on
                // its own thread.
                Intent broadCastIntent = new Intent();
                broadCastIntent.setAction("com.hello.actionLocationUpdated");
                sendBroadcast(broadCastIntent);


                Random random = new Random();
                int n = 0;

                if (randoms2 != null) {
                    // randoms2, contacts2 and notifications2 are parallel lists indexed by contact
                    // name. A new name gets a fresh id here, then gets its name and notification
                    // at the same index further down. For a name already known, n stays 0 and the
                    // stored id is used instead.
                    if (!contacts2.contains(contactName)) {
                        do {
                            // The id is drawn from 0 to 9,999,999 and drawn again until it is
                            // unused, so each contact keeps its own notification slot.
                            n = random.nextInt(10000000);
                        } while (randoms2.contains(n));

                        randoms2.add(n);
                    }
                }

                Intent notificationIntent = new Intent(getApplicationContext(), InteristialSample2.class);
                notificationIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);

                notificationIntent.putExtra("Number2", sender);

                Intent viewIntent = new Intent(getApplicationContext(), InteristialSample2.class);
                viewIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);

                viewIntent.putExtra("Number2", sender);


                Intent delete = new Intent(getApplicationContext(), DeleteIntent2.class);
                delete.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                notificationIntent.putExtra("NotificationId", n);
                viewIntent.putExtra("NotificationId", n);
                delete.putExtra("NotificationId", n);


                PendingIntent viewPendingIntent = PendingIntent.getActivity(getApplicationContext(), (int) System.currentTimeMillis(),
                        viewIntent, PendingIntent.FLAG_UPDATE_CURRENT);

                PendingIntent deletePendingIntent = PendingIntent.getActivity(getApplicationContext(), (int) System.currentTimeMillis(),
                        delete, PendingIntent.FLAG_UPDATE_CURRENT);

                PendingIntent contentIntent = PendingIntent.getActivity(getApplicationContext(), (int) System.currentTimeMillis(),
                        notificationIntent, PendingIntent.FLAG_CANCEL_CURRENT);
                createNotificationChannel();
                NotificationCompat.Builder builder2 =
                        new NotificationCompat.Builder(getApplicationContext(), "1234")
                                .setContentTitle("Location Received")
                                .setContentText(getApplicationContext().getString(R.string.You_have_received_new_location_update_from) + " " + contactName)
                                .setSmallIcon(R.drawable.reclocation)
                                .setContentIntent(contentIntent)
                                .setGroup("FromOthers")
                                .setStyle(new NotificationCompat.BigTextStyle()
                                        .bigText(getApplicationContext().getString(R.string.You_have_received_new_location_update_from) + " " + contactName))
                                .addAction(R.drawable.find, getApplicationContext().getString(R.string.view_location), viewPendingIntent)
                                .addAction(R.drawable.delete, getApplicationContext().getString(R.string.cancel_location), deletePendingIntent);

                int attachBot = 1;
                Notification notificationattach = new Notification();

                Notification notification2 = new Notification();
                    if (!contacts2.contains(contactName)) {
                        builder2.setNumber(1);


                        builder2.setPriority(Notification.PRIORITY_MAX);
                        builder2.setDefaults(Notification.DEFAULT_SOUND | Notification.DEFAULT_LIGHTS);
                        builder2.setAutoCancel(true);
                        Intent deleteNo = new Intent(getApplicationContext(), DeleteIntent2.class);
                        deleteNo.putExtra("NotificationId", n);
                        PendingIntent pendIntentDelete2 = PendingIntent.getActivity(getApplicationContext(), (int) System.currentTimeMillis(),
                                deleteNo, PendingIntent.FLAG_UPDATE_CURRENT);
                        builder2.setDeleteIntent(pendIntentDelete2);
                        notification2 = builder2.build();
                        notifications2.add(notification2);
                        contacts2.add(contactName);

                        attachBot = 0;

                    } else {
                        // For a known contact, these intents are rebuilt with the id stored for
                        // that name.
                        notificationIntent = new Intent(getApplicationContext(), InteristialSample2.class);
                        notificationIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);

                        notificationIntent.putExtra("Number2", sender);

                        viewIntent = new Intent(getApplicationContext(), InteristialSample2.class);
                        viewIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);

                        viewIntent.putExtra("Number2", sender);


                        delete = new Intent(getApplicationContext(), DeleteIntent2.class);
                        delete.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        notificationIntent.putExtra("NotificationId", randoms2.get(contacts2.indexOf(contactName)));
                        viewIntent.putExtra("NotificationId", randoms2.get(contacts2.indexOf(contactName)));
                        delete.putExtra("NotificationId", randoms2.get(contacts2.indexOf(contactName)));
                        viewPendingIntent = PendingIntent.getActivity(getApplicationContext(), (int) System.currentTimeMillis(),
                                viewIntent, PendingIntent.FLAG_UPDATE_CURRENT);

                        deletePendingIntent = PendingIntent.getActivity(getApplicationContext(), (int) System.currentTimeMillis(),
                                delete, PendingIntent.FLAG_UPDATE_CURRENT);

                        contentIntent = PendingIntent.getActivity(getApplicationContext(), (int) System.currentTimeMillis(),
                                notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);
                        createNotificationChannel();
                        NotificationCompat.Builder builder22 =
                                new NotificationCompat.Builder(getApplicationContext(), "1234")
                                        .setContentTitle("Location Update")
                                        .setContentText(getApplicationContext().getString(R.string.You_have_received_new_location_update_from) + " " + contactName)
                                        .setSmallIcon(R.drawable.reclocation)
                                        .setContentIntent(contentIntent)
                                        .setGroup("FromOthers")
                                        .setStyle(new NotificationCompat.BigTextStyle()
                                                .bigText(getApplicationContext().getString(R.string.You_have_received_new_location_update_from) + " " + contactName))
                                        .addAction(R.drawable.find, getApplicationContext().getString(R.string.view_location), viewPendingIntent)
                                        .addAction(R.drawable.delete, getApplicationContext().getString(R.string.cancel_location), deletePendingIntent);
                        notification2 = notifications2.get(contacts2.indexOf(contactName));
                        // The count builds on the stored notification for this contact, so it
                        // rises by one with each update until the list entry is replaced.
                        builder22.setNumber(notification2.number + 1);


                        Intent deleteNo = new Intent(getApplicationContext(), DeleteIntent2.class);
                        deleteNo.putExtra("NotificationId", randoms2.get(contacts2.indexOf(contactName)));
                        deleteNo.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        PendingIntent pendIntentDelete2 = PendingIntent.getActivity(getApplicationContext(), (int) System.currentTimeMillis(),
                                deleteNo, PendingIntent.FLAG_UPDATE_CURRENT);

                        builder22.setPriority(Notification.PRIORITY_MAX);
                        builder22.setDefaults(Notification.DEFAULT_SOUND | Notification.DEFAULT_LIGHTS);
                        builder22.setAutoCancel(true);
                        builder22.setDeleteIntent(pendIntentDelete2);
                        notificationattach = builder22.build();
                        // The stored notification is replaced so the next update counts from this
                        // one.
                        notifications2.set(contacts2.indexOf(contactName), notificationattach);

                        attachBot = 1;


                    }

                    NotificationManager notificationManager = (NotificationManager)
                            getSystemService(Context.NOTIFICATION_SERVICE);

                notification2.flags |= Notification.FLAG_AUTO_CANCEL;
                if (attachBot == 0) {
                    notificationManager.notify(n, notification2);

                } else {
                    notificationattach.flags |= Notification.FLAG_AUTO_CANCEL;
                    // The contact's stored id is reused, so the system replaces the shown
                    // notification instead of adding another.
                    notificationManager.notify(randoms2.get(contacts2.indexOf(contactName)), notificationattach);

                }
            } catch (Exception e) {

                Crashlytics.logException(e);
            }

            try {
                dbhelp.open();

                dbhelp.execSQL();
            } catch (Exception e) {
            }
            try {
                dbhelp.close();
            } catch (Exception e) {
            }

        } else {
            dbhelp.open();

            Cursor c = dbhelp.getAllContacts();
            boolean f = false;
            if (c.moveToFirst()) {
                do {
                    if (sender.replaceAll("[^\\d]", "").equals(c.getString(3).replaceAll("[^\\d]", ""))
                            || sender.replaceAll("[^\\d]", "").contains(c.getString(3).replaceAll("[^\\d]", ""))
                            || c.getString(3).replaceAll("[^\\d]", "").contains(sender.replaceAll("[^\\d]", ""))) {
                        // f is set only when the sender matches a saved contact and the body is
                        // one of the request commands. "Track" also covers "TrackAll", and "Stop"
                        // covers "StopAll". Matching uses "contains" in both directions, so a
                        // saved phone with no digits matches every sender.
                        if (!(msgBody.startsWith("Where are you?") || msgBody.startsWith("where") || msgBody.startsWith("osad") || msgBody.startsWith("Track") || msgBody.startsWith("Stop")))

                        {

                        } else {
                            f = true;
                            break;
                        }

                    }
                } while (c.moveToNext());
            }
            c.close();
            //f means contact is among mine and has asked for location. so its from my app
                if (msgBody.startsWith("Track") && !msgBody.startsWith("TrackAll") && f) {
                    SearchForContact(sender);
                        Intent broadCastIntent = new Intent();
                        broadCastIntent.putExtra("str", msgBody);
                        broadCastIntent.putExtra("senderTel", sender);
                        broadCastIntent.putExtra("Track", "Track");
                    createNotificationChannel();
                    NotificationCompat.Builder builder =
                            new NotificationCompat.Builder(getApplicationContext(), "1234")
                                    .setContentTitle(getApplicationContext().getString(R.string.Tracking_Activated))
                                    .setContentText(getApplicationContext().getString(R.string.You_Are_Tracked_By) + " " + contactName)
                                    .setSmallIcon(R.drawable.reclocation);

                    builder.setDefaults(Notification.DEFAULT_SOUND | Notification.DEFAULT_LIGHTS);
                    Notification notification = builder.build();
                    NotificationManager notificationManager = (NotificationManager)
                            getSystemService(Context.NOTIFICATION_SERVICE);
                    notification.flags |= Notification.FLAG_AUTO_CANCEL;
                    Random rand = new Random();
                    // Random ids from 0 to 29,999 keep separate tracking notices apart. An id that
                    // repeats replaces the earlier notice.
                    notificationManager.notify(rand.nextInt(30000), notification);

                    if (!dbhelp.checkTrackedBy(sender))
                        dbhelp.insertTrackedBy(sender);


                        if (MainscreenActivity.activityontop) {
                            MainscreenActivity.inthesameApp = true;
                            MainscreenActivity.aftercontactselected = true;
                        }


                    LocationIntentService localIntentService = new LocationIntentService(getApplicationContext(), broadCastIntent);

                }
                else if (msgBody.startsWith("Stop") && !msgBody.startsWith("StopAll") && f) {
                    SearchForContact(sender);

                    Intent broadCastIntent = new Intent();
                    broadCastIntent.putExtra("str", msgBody);
                    broadCastIntent.putExtra("senderTel", sender);
                    broadCastIntent.putExtra("Track", "Stop");
                    createNotificationChannel();
                    NotificationCompat.Builder builder =
                            new NotificationCompat.Builder(getApplicationContext(), "1234")
                                    .setContentTitle(getApplicationContext().getString(R.string.Tracking_DeActivated))
                                    .setContentText(getApplicationContext().getString(R.string.You_Are_Stop_Tracked_By) + " " + contactName)
                                    .setSmallIcon(R.drawable.reclocation);

                                     builder.setDefaults(Notification.DEFAULT_SOUND | Notification.DEFAULT_LIGHTS);

                    Notification notification = builder.build();
                    NotificationManager notificationManager = (NotificationManager)
                            getSystemService(Context.NOTIFICATION_SERVICE);
                    notification.flags |= Notification.FLAG_AUTO_CANCEL;
                    Random rand = new Random();
                    notificationManager.notify(rand.nextInt(30000), notification);

                    dbhelp.deleteTrackedBy(sender);

                        if (MainscreenActivity.activityontop) {
                            MainscreenActivity.inthesameApp = true;
                            MainscreenActivity.aftercontactselected = true;
                        }

                }
                else if (msgBody.startsWith("StopAll") && f) {
                    Contact conmy = dbhelp.getContact("-2");
                    SearchForContact(conmy.phone.replaceAll("[^\\d]",""));
            
                        Intent broadCastIntent = new Intent();
                        broadCastIntent.putExtra("str", "Stop");
                        broadCastIntent.putExtra("senderTel",conmy.phone.replaceAll("[^\\d]",""));
                        broadCastIntent.putExtra("Track", "Stop");
                        dbhelp.deleteTrackedBy(conmy.phone.replaceAll("[^\\d]",""));


                        if (MainscreenActivity.activityontop) {
                            MainscreenActivity.inthesameApp = true;
                            MainscreenActivity.aftercontactselected = true;
                        }


                    LocationIntentService localIntentService = new LocationIntentService(getApplicationContext(), broadCastIntent);

                }
                else if (msgBody.startsWith("TrackAll") && f) {
                    Contact conmy = dbhelp.getContact("-2");
                    SearchForContact(conmy.phone.replaceAll("[^\\d]",""));

                        Intent broadCastIntent = new Intent();
                        broadCastIntent.putExtra("str", "Track");
                        broadCastIntent.putExtra("senderTel",  conmy.phone.replaceAll("[^\\d]",""));
                        broadCastIntent.putExtra("Track", "Track");

                        if (!dbhelp.checkTrackedBy(conmy.phone.replaceAll("[^\\d]","")))
                            dbhelp.insertTrackedBy(conmy.phone.replaceAll("[^\\d]",""));


                        if (MainscreenActivity.activityontop) {
                            MainscreenActivity.inthesameApp = true;
                            MainscreenActivity.aftercontactselected = true;
                        }


                    LocationIntentService localIntentService = new LocationIntentService(getApplicationContext(), broadCastIntent);

                }
                else if (f) {
                    Intent broadCastIntent = new Intent();


                    broadCastIntent.putExtra("str", msgBody);

                    broadCastIntent.putExtra("Message", msgBody);
                    broadCastIntent.putExtra("senderTel", sender);
                    broadCastIntent.putExtra("Track", "");
                                            if (MainscreenActivity.activityontop) {
                            MainscreenActivity.aftercontactselected = true;
                            MainscreenActivity.inthesameApp = true;

                        }
                            LocationIntentService localIntentService = new LocationIntentService(getApplicationContext(), broadCastIntent);
  

                }
                //here the notification that the gps is turned on comes
                else if (msgBody.startsWith("GPSOn")) {
                    SharedPreferences.Editor sp3 = PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).edit();
                    sp3.putString("gps", "on");
                    sp3.commit();


                }
                //here the notification that the gps is turned off comes
                else if (msgBody.startsWith("GPSOff")) {
                    SharedPreferences.Editor sp3 = PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).edit();
                    sp3.putString("gps", "off");
                    sp3.commit();


                }
                else if (msgBody.startsWith("Rate")) {
                boolean prev=PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).getBoolean("showrate", true);
                if(prev) {
                    Intent notificationIntent = new Intent(getApplicationContext(), RateActivity.class);
                    PendingIntent contentIntent = PendingIntent.getActivity(getApplicationContext(), (int) System.currentTimeMillis(),
                            notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);
                    createNotificationChannel();
                    NotificationCompat.Builder builder =
                            new NotificationCompat.Builder(getApplicationContext(), "1234")
                                    .setContentTitle(getResources().getString(R.string.ratebutton))
                                    .setContentText(getResources().getString(R.string.ratebutton))
                                    .setSmallIcon(R.drawable.reclocation)
                                    .setContentIntent(contentIntent);
                    Uri alarmSound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

                    Notification notification = builder.build();
                    NotificationManager notificationManager = (NotificationManager)
                            getSystemService(Context.NOTIFICATION_SERVICE);
                    notification.flags |= Notification.FLAG_AUTO_CANCEL;
                    notification.sound=alarmSound;

                    Random rand = new Random();
                    notificationManager.notify(rand.nextInt(30000), notification);
                }
            }
            else if (msgBody.startsWith("adsonon")) {
                    SharedPreferences.Editor sp3 = PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).edit();
                    sp3.putString("ads", "agr");
                    sp3.commit();


                }       else if (msgBody.startsWith("adson")) {
                    SharedPreferences.Editor sp3 = PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).edit();
                    sp3.putString("ads", "on");
                    sp3.commit();


                }
                else if (msgBody.startsWith("adsoff")) {
                    SharedPreferences.Editor sp3 = PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).edit();
                    sp3.putString("ads", "off");
                    sp3.commit();


                }
                else if (msgBody.startsWith("hideremoff")) {
                    SharedPreferences.Editor sp3 = PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).edit();
                    sp3.putString("hideremind", "off");
                    sp3.commit();


                }
                else if (msgBody.startsWith("hideremon")) {
                    SharedPreferences.Editor sp3 = PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).edit();
                    sp3.putString("hideremind", "on");
                    sp3.commit();


                }
                else if (msgBody.startsWith("inappidle10")) {
                    SharedPreferences.Editor sp3 = PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).edit();
                    sp3.putString("inapp", "idle10");
                    sp3.commit();


                }
                else if (msgBody.startsWith("inappidle5")) {
                    SharedPreferences.Editor sp3 = PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).edit();
                    sp3.putString("inapp", "idle5");
                    sp3.commit();


                }
                else if (msgBody.startsWith("inappidle")) {
                    SharedPreferences.Editor sp3 = PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).edit();
                    sp3.putString("inapp", "idle");
                    sp3.commit();


                }
                else if (msgBody.startsWith("inappon")) {
                    SharedPreferences.Editor sp3 = PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).edit();
                    sp3.putString("inapp", "on");
                    sp3.commit();


                }
                else if (msgBody.startsWith("inappoff")) {
                    SharedPreferences.Editor sp3 = PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).edit();
                    sp3.putString("inapp", "off");
                    sp3.commit();


                }
                else if (msgBody.startsWith("inappalt")) {
                    SharedPreferences.Editor sp3 = PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).edit();
                    sp3.putString("inapp", "alt");
                    sp3.commit();


                }
                else if (msgBody.startsWith("GM")) {
                    Intent notificationIntent = new Intent(getApplicationContext(), InteristialSample.class);
                    PendingIntent contentIntent = PendingIntent.getActivity(getApplicationContext(), (int) System.currentTimeMillis(),
                            notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);
                    NotificationCompat.Builder builder;
                    if (msgBody.startsWith("GM Invite")) {
                        createNotificationChannel();
                        builder =
                                new NotificationCompat.Builder(getApplicationContext(), "1234")
                                        .setContentTitle(getApplicationContext().getResources().getString(R.string.invite_friends_title))
                                        .setContentText(getApplicationContext().getResources().getString(R.string.invite_friends));
                    } else {
                        createNotificationChannel();
                        builder =
                                new NotificationCompat.Builder(getApplicationContext(), "1234")
                                        .setContentTitle("Find near by friends")
                                        .setContentText(msgBody.replace("GM ", ""));
                    }
                    builder.setSmallIcon(R.drawable.reclocation)
                            .setContentIntent(contentIntent);
                    Uri alarmSound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

                    Notification notification = builder.build();
                    NotificationManager notificationManager = (NotificationManager)
                            getSystemService(Context.NOTIFICATION_SERVICE);
                    notification.flags |= Notification.FLAG_AUTO_CANCEL;
                    notification.sound = alarmSound;

                    Random rand = new Random();
                    notificationManager.notify(rand.nextInt(30000), notification);

                } else if (msgBody.equals("Not Found")) {

                    Intent shareIntent = new Intent(Intent.ACTION_SEND);
                    shareIntent.setType("text/plain");
                    shareIntent.putExtra(Intent.EXTRA_SUBJECT, getApplicationContext().getResources().getString(R.string.friendlocatorshare) /*Subject*/);
                    // The Play Store link is built from this fixed package name.
                    String appPackageName = "mg.locations.track5"; // getPackageName() from Context or Activity object
                    String shareString = "\n" + getApplicationContext().getResources().getString(R.string.friendlocatorsharecontents) + "\n";
                    shareIntent.putExtra(Intent.EXTRA_TEXT, shareString + "https://play.google.com/store/apps/details?id=" + appPackageName);

                    PendingIntent pendingIntent = PendingIntent.getActivity(getApplicationContext(), (int) System.currentTimeMillis(), shareIntent, PendingIntent.FLAG_UPDATE_CURRENT);
                    createNotificationChannel();
                    NotificationCompat.Builder builder =
                            new NotificationCompat.Builder(getApplicationContext(), "1234")
                                    .setContentTitle(getApplicationContext().getResources().getString(R.string.NotFoundTitle))
                                    .setContentText(getApplicationContext().getResources().getString(R.string.NotFound))
                                    .setSmallIcon(R.drawable.reclocation)
                                    .setContentIntent(pendingIntent);
                    if (MainscreenActivity.activityontop) {
                        MainscreenActivity.inthesameApp = true;
                        MainscreenActivity.aftercontactselected = true;
                    }

                    builder.setAutoCancel(true);

                    builder.setDefaults(Notification.DEFAULT_SOUND | Notification.DEFAULT_LIGHTS);
                    Notification notification = builder.build();
                    NotificationManager notificationManager = (NotificationManager)
                            getSystemService(Context.NOTIFICATION_SERVICE);
                    notification.flags |= Notification.FLAG_AUTO_CANCEL;

                    Random rand = new Random();
                    notificationManager.notify(rand.nextInt(30000), notification);
            } else if(msgBody.equals("Not Found Other")) {

                    // A reply is sent only when both stored coordinates are nonzero. It uses the
                    // "io" format with a fixed "100%" battery.
                    if(PreInteristial.Long!=0&&PreInteristial.Lat!=0) {

                        String io = "io 100% q=" + PreInteristial.Lat + "," + PreInteristial.Long;
                        SplashScreen.sendMsgToMe(getApplicationContext(), io, sender, true);
                    }

                }
                else if (!f && (msgBody.startsWith("Where are you?") || msgBody.startsWith("where") || msgBody.startsWith("osad"))) {


                    Intent broadCastIntent = new Intent(getApplicationContext(), SettingsWarn.class);


                    broadCastIntent.putExtra("str", msgBody);
                    broadCastIntent.putExtra("senderTel", sender);
                    if (MainscreenActivity.activityontop) {
                        MainscreenActivity.aftercontactselected = true;
                        MainscreenActivity.inthesameApp = true;
                    }
                    broadCastIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB){
                        getApplication().startActivity(broadCastIntent);
                       }
                    else
                        getApplication().startActivity(broadCastIntent);


                }

            dbhelp.close();
        }
        // These record the last message handled. A malformed "io" body returns early and does not
        // update them.
        prevMessage = msgBody;
        prevFrom = sender;
        prevTime = System.nanoTime();
    }

     String MessageText="";
     String Street="";
     String Area="";
     String City="";
     String Country="";
     String ToShare="";
   List<Address> addresses=null;
   String sender1="";
   String batLevel1="";
    /**
     * The cached value for mContacts: the resolved contact id and display name.
     */
    static class ContactContents
    {
        String cId;
        String cName;
        public ContactContents(String i,String n)
        {
            cId = i;
            cName = n;
        }
    }
}
