/*
 * Turns an incoming location request into a status-bar notification and then finishes. onCreate
 * reads the sender's number from the launching Intent, SearchForContact resolves it to a display
 * name and ID, and a notification is posted: tapping it opens ApprovalActivity and its "always
 * allow" action broadcasts to AllowReceiver. The static lists contacts, randoms and notifications
 * are kept in step, so one index holds a requester's name, its notification id and its last built
 * Notification, shared by every launch in the process. A repeat request from a name already in
 * contacts reuses that id, so the shown notification is replaced with a higher count instead of a
 * new one appearing.
 */
package mg.locations.track5;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.util.Log;
import android.view.Menu;

import androidx.core.app.ActivityCompat;
import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;

import com.crashlytics.android.Crashlytics;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.ArrayList;
import java.util.Random;

public class SettingsWarn extends Activity {

	 AlertDialog ad;
	 LocationManager lm; 
	 LocationListener locationListener;
	 boolean gps_enabled=false;
	 boolean network_enabled=false;
	 Context ctx;
	 String contactName="";
	 String ContactId="";
	 public static Activity CallingActivity ;
	 /**
	  * Reacts only to a non-null fix: it turns senderTel into digits only, logs Via.WhichMethod,
	  * opens and closes a DBHelper, then removes locationListener from lm so no later fixes are
	  * delivered to it.
	  */
	 private class MyLocationListener implements LocationListener{
		   @Override
		   public void onLocationChanged(Location location) {
		    if(location != null){
		     Log.i("osad", "inside receiver location changed");
		     // Keeps only digits, e.g. "+1 (555) 010-2000" becomes "15550102000".
		     senderTel = senderTel.replaceAll("[^\\d]", "");
		     Log.i("signalr Via",Via.WhichMethod(ctx));
	         try
		     {	
	           DBHelper dbhel = new DBHelper(getApplicationContext());
	           dbhel.open();
 
	           dbhel.close();
	         }
		     catch(Exception ee)
		     {
		      ee.printStackTrace();
		     }
		    
		    
		    lm.removeUpdates(locationListener);
		    }
		   }
	
		   @Override
		   public void onProviderDisabled(String provider) {}
	
	
		   @Override
		   public void onProviderEnabled(String provider) {}
	
	
		   @Override
		   public void onStatusChanged(String provider, int status, Bundle extras) {}
		  
		  }
	 public static final String HUB_URL = "http://203.0.113.10:8080/signalr";
	 public static final String HUB_NAME = "MyHub";
	 public static final String SERVER_ADDRESS = "203.0.113.10:8080";
	 public static final String CONNECTION_QUERYSTRING = "myVal=1";
     /**
      * Static, so SearchForContact and the listener read the value from the latest launch.
      * onCreate sets it from the "senderTel" extra, and if that extra is missing or empty the
      * value from an earlier launch stays.
      */
     public static String senderTel;
	 
	 /**
	  * Notification ids handed out so far, at the same index as the matching name in contacts.
	  */
	 public static ArrayList<Integer> randoms = new ArrayList<Integer>();
	 
	 /**
	  * Last built Notification for each requester, at the same index as in contacts; its number
	  * field is the base for the count of the next update.
	  */
	 public static ArrayList<Notification> notifications = new ArrayList<Notification>();
	 
	 /**
	  * Requester display names seen so far; a name's position is the key into randoms and
	  * notifications. Matching is by name, so two numbers that resolve to the same name share one
	  * notification.
	  */
	 public static ArrayList<String> contacts = new ArrayList<String>();
	 
	 
	 public static IntentFilter batteryLevelFilter;
	 public static String batteryLevel;

	 Random r = new Random();
	
	
	/**
	 * Sets contactName and ContactId for senderTel. Without READ_CONTACTS it requests the
	 * permission with code 26 and, without waiting for the answer, uses the raw number for both.
	 * With the permission it scans every phone row, then the recent-contact table if no row
	 * matched; any exception also falls back to the raw number.
	 */
	void SearchForContact()
	{
		int permissionCheck = ContextCompat.checkSelfPermission(this,
                Manifest.permission.READ_CONTACTS);
		
		if(permissionCheck != PackageManager.PERMISSION_GRANTED)
		{
		 ActivityCompat.requestPermissions(this,new String[]{Manifest.permission.READ_CONTACTS},
		          26);	
		 contactName = senderTel;
		 ContactId = senderTel;
		}
		else
       	{
          Cursor phones = null;
          try
          {
           phones = getApplicationContext().getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, //all contacts
        	    													              null, //all columns
        	    													              null,
        	    													              null,
        	    													              null);
           
          boolean Fill = false;
          Log.i("osad", "Try to Find a contact" );
          Log.i("osad sender", senderTel );
          if(phones != null)
          {
           while (phones.moveToNext()) 
           {
            String temp = phones.getString(phones.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
            // Both numbers are compared as digits only. A row matches if its number contains the
            // sender's anywhere, or the sender's contains it at a position after the first digit.
            // Stored "15550102000" matches sender "5550102000" by the first test, and the reverse
            // matches by the second at position 1. A stored number with no digits is found at
            // position 0 by the second test, which needs a position above 0, so it never matches.
            if ((temp.replaceAll("[^\\d]","").indexOf(senderTel.replaceAll("[^\\d]",""),0) >= 0) || (senderTel.replaceAll("[^\\d]","").indexOf(temp.replaceAll("[^\\d]",""),0) > 0))
            {
        	  // The length is that of the raw senderTel, which the loop never changes, so a sender
        	  // shorter than 7 characters is never accepted and always ends in the recent-contact
        	  // lookup.
        	  if (senderTel.length() >= 7)  
        	  {
             
               contactName= phones.getString(phones.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME));
               ContactId = phones.getString(phones.getColumnIndex(ContactsContract.CommonDataKinds.Phone._ID));
        	   Fill = true;
        	   break;
        	  }
            } 
         
           }
           // No phone row matched. Only when getRecentContactByPhone returns a name and the raw
           // senderTel equals the digits-only phone of the stored contact with ID "-2" is that
           // name used, with ID "-2"; otherwise the raw number serves as both name and ID.
           if (Fill == false)
           {
            //check recent contact
        	 DBHelper dbhelp = new DBHelper(getApplicationContext());
      	     dbhelp.open();
	         String ExistName = dbhelp.getRecentContactByPhone(senderTel);
	         if(ExistName != null ){
	        	 
	        String myNum =	dbhelp.getContact("-2").phone ;
                 myNum = myNum.replaceAll("[^\\d]","");
            if(senderTel.equals(myNum))
	        {
	    	   contactName = ExistName;	
       	       ContactId ="-2";
	        }
            else
            {
             contactName = senderTel;
		     ContactId =senderTel;
            }
	         }
            else
            {
                 contactName = senderTel;
			     ContactId =senderTel;
            }
         dbhelp.close();
           }
           
              
           
          }
          else
          {
           // A null cursor is treated as no match, and the recent-contact lookup is skipped.
           contactName = senderTel;
	       ContactId =senderTel;
          }
          
           
           
          if(phones != null)  phones.close();
          }
          catch(Exception e)
          {
        	  contactName = senderTel;
   		      ContactId =senderTel;
        	  // The cursor is closed on the failure path too, after the fallback values are set.
        	  if(phones != null)  phones.close();
          }
       	} 
	}
	

	/**
	 * Registers channel id "1234", the id both builders in onCreate use, with high importance.
	 * Creating a channel with an id that already exists is allowed, so this can run on every
	 * launch and before each build.
	 */
	public void createNotificationChannel() {
	    // Create the NotificationChannel, but only on API 26+ because
	    // the NotificationChannel class is new and not in the support library
	    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
	        CharSequence name = getString(R.string.app_name);
	        String description = getString(R.string.app_name);
	        int importance = NotificationManager.IMPORTANCE_HIGH;
	        NotificationChannel channel = new NotificationChannel("1234", name, importance);
	        channel.setDescription(description);
	        // Register the channel with the system; you can't change the importance
	        // or other notification behaviors after this
	        NotificationManager notificationManager = getSystemService(NotificationManager.class);
	        notificationManager.createNotificationChannel(channel);
	    }
	}
	 
	 @Override
	 public void onBackPressed() 
	 {
		 super.onBackPressed();
		 finish();
	 }
	 
	 
	/**
	 * Everything after setContentView runs inside one try, so a failure at any step is logged to
	 * Crashlytics, and finish() at the end is then not reached.
	 */
	@Override
	    public void onCreate(Bundle savedInstanceState) {
		    super.onCreate(savedInstanceState);
		    setContentView(R.layout.activity_trans);
		    try{
		    ctx =this;
		    CallingActivity = SettingsWarn.this;
		    
		     
		    // An analytics failure is caught on its own so it cannot stop the notification steps
		    // below.
		    try
            {
             FirebaseAnalytics mFirebaseAnalytics;
             Bundle bundle = new Bundle();
             mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
             mFirebaseAnalytics.logEvent("Chat_Warn_Friend_Alert", bundle);
            }
		    catch(Exception e)
		    {
		    	 
		    }	  
		     locationListener = new MyLocationListener();
		     
		     
		     
			   // The number is read from the extras Bundle, with a second, equivalent check
			   // through getStringExtra; if both are missing or empty, senderTel keeps the value
			   // an earlier launch left.
			   if( (( SettingsWarn.this.getIntent() != null )&&(SettingsWarn.this.getIntent().getExtras()!= null )) && 
					 (SettingsWarn.this.getIntent().getExtras().getString("senderTel")!= null ) && !(SettingsWarn.this.getIntent().getStringExtra("senderTel").equals("")) )
					 {

						  senderTel =  SettingsWarn.this.getIntent().getExtras().getString("senderTel");

					 }
					 else
					 if( ( SettingsWarn.this.getIntent() != null ) && 
							(SettingsWarn.this.getIntent().getStringExtra("senderTel")!= null ) && !(SettingsWarn.this.getIntent().getStringExtra("senderTel").equals(""))  )
					 {
				
					   senderTel  =  SettingsWarn.this.getIntent().getStringExtra("senderTel");
					 }
			     
			     Log.i("Sender Tel", senderTel);
		     // Must run before the id is chosen, because contactName is the key looked up in
		     // contacts.
		     SearchForContact();
		     
		     
		   // A new name gets a random id from 0 to 9,999,999; a known name gets the id stored at
		   // its index in randoms.
		   int notificationId = 0;
		   boolean isUpdate = false; 
		   
		   if (!contacts.contains(contactName))
		   {     
			 notificationId = r.nextInt(10000000);
		     // Redraws until the id is unused, so each requester keeps a distinct id and one
		     // requester's notification never replaces another's.
		     while (randoms.contains(notificationId))
		     {
		     notificationId = r.nextInt(10000000);
		     }			 
		     randoms.add(notificationId);
		   }
		   else notificationId = randoms.get(contacts.indexOf(contactName));
		   // Tapping the notification opens ApprovalActivity with the request text "str", the
		   // sender's number and the resolved contact. SINGLE_TOP with CLEAR_TOP brings back an
		   // ApprovalActivity already in the task instead of stacking a new one.
		   Intent myIntent = new Intent(SettingsWarn.this,ApprovalActivity.class);
		
		   myIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
		   myIntent.putExtra("str", SettingsWarn.this.getIntent().getExtras().getString("str"));
		   myIntent.putExtra("senderTel",senderTel);   
	       myIntent.putExtra("ContactId", ContactId);
	       myIntent.putExtra("ContactName", contactName);
	       Log.i("ContactId", ContactId);
	 
	       
	       Intent myIntent2 = new Intent(SettingsWarn.this, LocationIntentService.class);
	       myIntent2.putExtra("str", SettingsWarn.this.getIntent().getExtras().getString("str"));
	       myIntent2.putExtra("senderTel",senderTel);
	       myIntent2.putExtra("ContactId", "-3000");
	       myIntent2.putExtra("ContactName", contactName);
		 
		 
	       Intent myIntent3 = new Intent(SettingsWarn.this, LocationIntentService.class);
	       myIntent3.putExtra("str",SettingsWarn.this.getIntent().getExtras().getString("str"));
	       myIntent3.putExtra("senderTel",senderTel);
	       myIntent3.putExtra("ContactId", ContactId);
	       myIntent3.putExtra("ContactName", contactName);
		   myIntent3.putExtra("Track","Track");
		 
		   Intent myIntent4 = new Intent(SettingsWarn.this, AllowReceiver.class);
		   myIntent4.putExtra("action", "actionAllow");
		   myIntent4.putExtra("str",SettingsWarn.this.getIntent().getExtras().getString("str"));
		   myIntent4.putExtra("senderTel",senderTel);
		   myIntent4.putExtra("ContactId", ContactId);
		   myIntent4.putExtra("ContactName", contactName);
		   myIntent4.putExtra("Track","Track");
		   // AllowReceiver gets the notification id along with the sender and contact extras.
		   myIntent4.putExtra("NotificationId",notificationId);
		 
		   // The notification id is the request code, so each requester's "always allow" keeps its
		   // own broadcast PendingIntent and extras; a repeat request updates its own.
		   PendingIntent alwaysAllowPendingIntent = PendingIntent.getBroadcast(SettingsWarn.this,notificationId /* Request code */, myIntent4,
		         PendingIntent.FLAG_UPDATE_CURRENT);
		   
		   
		   
         Intent deny = new Intent(SettingsWarn.this, LocationIntentService.class);
		 deny.putExtra("str", "deny");
		 deny.putExtra("senderTel", senderTel);
			   		 
		 
		 Log.i("Original x", notificationId + "");
		 myIntent.putExtra("NotificationId",notificationId);
		 myIntent2.putExtra("NotificationId",notificationId);
		 myIntent3.putExtra("NotificationId",notificationId);
		 deny.putExtra("NotificationId",notificationId);
		 		 
		 
		 
		 PendingIntent cPending2 = PendingIntent.getService(SettingsWarn.this, (int) System.currentTimeMillis(), myIntent2, PendingIntent.FLAG_UPDATE_CURRENT);
		
		 PendingIntent cPending3 =  PendingIntent.getService(SettingsWarn.this, (int) System.currentTimeMillis(), myIntent3, PendingIntent.FLAG_UPDATE_CURRENT);
		
		 
		 // The request code is the current time cast to int, so launches made at different times
		 // get separate activity PendingIntents instead of one overwriting the extras of another.
		 PendingIntent cPending = PendingIntent.getActivity(SettingsWarn.this, (int) System.currentTimeMillis(), myIntent, PendingIntent.FLAG_UPDATE_CURRENT);	
		 


		 // On API 26 and above the channel must exist before a notification is posted to it.
		 createNotificationChannel();
		 // Ongoing, with the contact name followed by a localized request text shown in full
		 // through BigTextStyle; the "always allow" action fires the broadcast built above.
		 NotificationCompat.Builder builder = new NotificationCompat.Builder(SettingsWarn.this,"1234") // builder expanded notification
			        .setContentTitle(getString(R.string.Location_Approve))
			        .setContentText(contactName+" "+getString(R.string.would_like_to_know_your_location))
			        .setSmallIcon(R.drawable.reqlocation)
			        .setContentIntent(cPending)
			        .setOngoing(true) // dont delete
			        .setStyle(new NotificationCompat.BigTextStyle().bigText(contactName+" "+getString(R.string.would_like_to_know_your_location)))
			        .addAction(R.drawable.pick, getString(R.string.always_allow), alwaysAllowPendingIntent);
         		 
		 // Both start as empty Notification objects so the flag lines below can run on whichever
		 // one was not built.
		 Notification n =  new Notification();
		 Notification n2 = new Notification();
		 
		 // First request from this name: the count starts at 1, and the delete intent for
		 // DeleteIntent carries the id as a String. Appending to notifications and contacts puts
		 // both at the same index as the id just appended to randoms.
		 if (!contacts.contains(contactName))
		 {    
			builder.setNumber(1);
			builder.setPriority(Notification.PRIORITY_MAX);
			builder.setDefaults(Notification.DEFAULT_SOUND | Notification.DEFAULT_LIGHTS);
			builder.setAutoCancel(true);
		 
			Intent inte = new Intent(SettingsWarn.this,DeleteIntent.class);
			inte.putExtra("NotificationId",notificationId+"");
		 
			PendingIntent ppending = PendingIntent.getActivity(SettingsWarn.this, (int) System.currentTimeMillis(), inte, PendingIntent.FLAG_UPDATE_CURRENT);
		
			builder.setDeleteIntent(ppending);
		 
			n = builder.build();
		 
			notifications.add(n);
			contacts.add(contactName);
			
		 }
		 else
		 {
			 
			 Log.i("notification", " Contact name " + contactName  );
			 Intent myIntent0 = new Intent(SettingsWarn.this,ApprovalActivity.class);
				
			 myIntent0.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
			 myIntent0.putExtra("str", SettingsWarn.this.getIntent().getExtras().getString("str"));
			 myIntent0.putExtra("senderTel",senderTel);   
		     myIntent0.putExtra("ContactId", ContactId);
		     myIntent0.putExtra("ContactName", contactName);
		     Log.i("ContactId", ContactId);
		 
		       
		     Intent myIntent21 = new Intent(SettingsWarn.this, LocationIntentService.class);
		     myIntent21.putExtra("str", SettingsWarn.this.getIntent().getExtras().getString("str"));
		     myIntent21.putExtra("senderTel",senderTel);
		     myIntent21.putExtra("ContactId", "-3000");
		     myIntent21.putExtra("ContactName", contactName);
			 
			 
		     Intent myIntent31 = new Intent(SettingsWarn.this, LocationIntentService.class);
		     myIntent31.putExtra("str",SettingsWarn.this.getIntent().getExtras().getString("str"));
		     myIntent31.putExtra("senderTel",senderTel);
		     myIntent31.putExtra("ContactId", ContactId);
		     myIntent31.putExtra("ContactName", contactName);
			 myIntent31.putExtra("Track","Track");
			 
		   Intent deny1 = new Intent(SettingsWarn.this, LocationIntentService.class);
		   deny1.putExtra("str", "deny");
		   deny1.putExtra("senderTel", senderTel);
		   			 
		   myIntent0.putExtra("NotificationId",randoms.get(contacts.indexOf(contactName)));
		   myIntent21.putExtra("NotificationId",randoms.get(contacts.indexOf(contactName)));
		   myIntent31.putExtra("NotificationId",randoms.get(contacts.indexOf(contactName)));
		   deny1.putExtra("NotificationId",randoms.get(contacts.indexOf(contactName)));
		 		 
		 
		  PendingIntent cPending21 = PendingIntent.getService(SettingsWarn.this, (int) System.currentTimeMillis(), myIntent21, PendingIntent.FLAG_UPDATE_CURRENT);
		 
		  PendingIntent cPending31 =  PendingIntent.getService(SettingsWarn.this, (int) System.currentTimeMillis(), myIntent31, PendingIntent.FLAG_UPDATE_CURRENT);
		 
		 
		  PendingIntent cPending11 = PendingIntent.getActivity(SettingsWarn.this, (int) System.currentTimeMillis(), myIntent0, PendingIntent.FLAG_UPDATE_CURRENT);
		 
		   
		  createNotificationChannel();
		  NotificationCompat.Builder builder1 = new NotificationCompat.Builder(SettingsWarn.this,"1234") // builder expanded notification
			        .setContentTitle(getString(R.string.Location_Approve))
			        .setContentText(contactName+" "+getString(R.string.would_like_to_know_your_location))
			        .setSmallIcon(R.drawable.reqlocation)
			        .setContentIntent(cPending11)
			        .setOngoing(true) // dont delete
			        .setStyle(new NotificationCompat.BigTextStyle().bigText(contactName+" "+getString(R.string.would_like_to_know_your_location)))
			        .addAction(R.drawable.pick, getString(R.string.always_allow), alwaysAllowPendingIntent);
		    
		  builder1.setNumber(notifications.get(contacts.indexOf(contactName)).number + 1 )	;
		  builder1.setPriority(Notification.PRIORITY_MAX);
		  builder1.setDefaults(Notification.DEFAULT_SOUND | Notification.DEFAULT_LIGHTS);
		  builder1.setAutoCancel(true);
		 
		  Intent inte1 = new Intent(SettingsWarn.this,DeleteIntent.class);
		  Log.i("Notification ID Original", notificationId + "");
		  inte1.putExtra("NotificationId",randoms.get(contacts.indexOf(contactName)));
		  inte1.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
		 
		  PendingIntent ppending1 = PendingIntent.getActivity(SettingsWarn.this, (int) System.currentTimeMillis(), inte1, PendingIntent.FLAG_UPDATE_CURRENT);
		
		  builder1.setDeleteIntent(ppending1);
		  
		  n2 = builder1.build();
		  Log.i("Notification Number", n2.number + "");
		  // The new Notification replaces the stored one at that index, so the next request counts
		  // up from it.
		  notifications.set(contacts.indexOf(contactName),n2 );
		  isUpdate = true;
		  
		 }
		 NotificationManager mgr = (NotificationManager)SettingsWarn.this.getSystemService(Context.NOTIFICATION_SERVICE);
		 
		 n.flags |= Notification.FLAG_AUTO_CANCEL;
		 n2.flags |= Notification.FLAG_AUTO_CANCEL;
		 // Only one is posted: a new name posts n under the fresh id, and a repeat posts n2 under
		 // that name's stored id, which replaces the notification already shown.
		 if (!isUpdate)
		 mgr.notify(notificationId, n);
		 else
		 mgr.notify(randoms.get(contacts.indexOf(contactName)), n2);
		 
		 // The activity closes once the notification is posted; the request then goes on from the
		 // notification's tap and action.
		 SettingsWarn.this.finish();
		    }
		    catch(Exception e)
		    {
		    	Crashlytics.logException(e);
		    }
	   }

	

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.activity_trans, menu);
		return true;
	}
	
	/**
	 * The call to the framework's onResume sits inside a try, so an exception from it does not
	 * propagate.
	 */
	@Override
	protected void onResume()
	{
		try {
			super.onResume();
		}
		catch(Exception e)
		{

		}
	}

	

}
