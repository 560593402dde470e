/*
 * Keeps a saved list of contacts that the user can add to and delete from. onCreate creates the
 * DBHelper and builds the list before any button can be pressed, so GetAllContacts always has a
 * helper to open. A phone contact picked in the system picker arrives in onActivityResult, which
 * fills the shared selectedContact and the phone text field; the add button then reads that
 * selectedContact. Each add or delete opens the database, changes it, closes it and calls
 * GetAllContacts, which refills contactList in place so the adapter shows the new rows.
 */
package mg.locations.track5;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;

public class SettingsActivity extends Activity {
	
	DBHelper dbhelp;
	private ArrayList<Contact> mPeopleList;
	
	 private CustomAdapter mAdapter;
	 private TextView mTxtPhoneNo;

	 TextView tv;
	 ArrayList<Contact> contactList;
	 EditText et;
	
	
	 /**
	  * Null until displayListView builds it; GetAllContacts checks for null because its first call
	  * is made before the adapter exists.
	  */
	 CustomAdapter dataAdapter = null;
	 
	 /**
	  * contactList is created here and filled before the adapter is made, so the adapter wraps the
	  * same list object that GetAllContacts later clears and refills.
	  */
	 private void displayListView() {
		 
		 
		//list of saved contacts
		  contactList = new ArrayList<Contact>();
		  GetAllContacts();
		  
		  
		  //create an adapter from the contact list
		  dataAdapter = new CustomAdapter(this,
		    R.layout.contact_info, contactList);
		  ListView listView = findViewById(R.id.listView1);
		  // Assign adapter to ListView
		  listView.setAdapter(dataAdapter);
		  
		    // Tapping a row only shows its name; rows are chosen for deletion through each
		    // Contact's isSelected(), which the delete button reads later.
		    listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
		    	@Override
		       public void onItemClick(AdapterView<?> parent, View view,
		         int position, long id) {
		     // When clicked, show a toast with the contact name
		         Contact contact = (Contact) parent.getItemAtPosition(position);
		     Toast.makeText(getApplicationContext(),
		       "Clicked on Row: " + contact.getName(), 
		       Toast.LENGTH_LONG).show();
		    }
		   });
	 }
	 
	 /**
	  * Null until a contact is picked. Later picks overwrite its fields, and the add button does
	  * nothing while it is null.
	  */
	 Contact selectedContact ;
	 
	 
	 /**
	  * Needs dbhelp to be set first, which onCreate does. Rebuilds contactList from every row of
	  * dbhelp.getAllContacts(): columns 1, 2 and 3 become the Contact's ID, name and phone with
	  * the selected flag false, and column 0 is not read. An empty cursor leaves the list empty
	  * and logs a count of 0.
	  */
	 public void GetAllContacts()
	 {
		dbhelp.open();
        contactList.clear();
 		Cursor cursor = dbhelp.getAllContacts();
	    int count=0;
		if (cursor.moveToFirst()) {
	        do {
	              count=count +1;
	              Contact newContact = new Contact(cursor.getString(1),cursor.getString(2),cursor.getString(3),false);
	              contactList.add(newContact);
	        } while (cursor.moveToNext());
	    }
	    Log.i("count contact", "" +count);
	    cursor.close();
	     dbhelp.close();
		 // The list is refilled in place, so notifying the existing adapter is enough to redraw
		 // it.
		 if (dataAdapter != null)  dataAdapter.notifyDataSetChanged(); 
	 }
	 int countAdLoads = 0 ;
	 
	
	String SelectedcontactId;
	String SelectedcontactName;
	String SelectedContactPhone;
	
	/**
	 * Any result that carries a data URI is handled the same way, whatever reqCode or resultCode
	 * is. The URI is queried for id, number, type and display name, and only the first row is
	 * read.
	 */
	public void onActivityResult(int reqCode, int resultCode, Intent data) {
        if (data != null) {
            Uri uri = data.getData();

            if (uri != null) {
                Cursor c = null;
                try {
                    c = this.managedQuery(uri, new String[]{
                                    ContactsContract.CommonDataKinds.Phone._ID,
                                    ContactsContract.CommonDataKinds.Phone.NUMBER,
                                    ContactsContract.CommonDataKinds.Phone.TYPE,
                                    ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME },
                            null, null, null);

                    if (c != null && c.moveToFirst()) {
                        String id = c.getString(0);
                        String number = c.getString(1);
                        int type = c.getInt(2);
                        String name = c.getString(3);
                        SelectedcontactId = id;
                        SelectedContactPhone = number;
                        SelectedcontactName = name;
						// The text field gets the name, not the number; the add button only checks
						// that this field is not blank.
						showSelectedNumber(SelectedcontactName, SelectedContactPhone);
						// An existing selectedContact is updated in place rather than replaced.
						if (selectedContact == null)
							selectedContact =   new Contact(SelectedcontactId,SelectedcontactName,SelectedContactPhone,false );
						else
						{
							selectedContact.ID = SelectedcontactId ;
							selectedContact.phone = SelectedContactPhone;
							selectedContact.name = SelectedcontactName;
						}
                    }
                } catch (Exception e) {

                }
            }
        }
    }

	
	@Override
    public void onCreate(Bundle savedInstanceState) {
		 super.onCreate(savedInstanceState);
	     setContentView(R.layout.activity_main);

	     
	     MainscreenActivity.inthesameApp = true; 
	     MainscreenActivity.ShowLocate = 1;
 
	     // The helper must exist before displayListView runs, because GetAllContacts opens it
	     // straight away.
	     dbhelp = new DBHelper(this);
		 
	     displayListView();
	       
	     Button Btn = findViewById(R.id.btnAdd);
	     
	     Button PickBtn = findViewById(R.id.btnPickContact);
	     
	     PickBtn.setOnClickListener(new View.OnClickListener() {
	         public void onClick(View view) {
	        	
				// Asks an app that can return a phone-number item to pick one; the result comes
				// back to onActivityResult with request code 1.
				Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
				intent.setType(ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE);
				startActivityForResult(intent, 1);
	         }
	     });
	     
	     Button btnFind = findViewById(R.id.findSelected);
	     
	     // Deletes every checked row. For each one it looks up the stored phone by contact ID,
	     // strips its whitespace, marks it "InActive" through ModifyTrackedBy, then removes the
	     // contact row, opening and closing the database around each row. Checking rows named A
	     // and B gives a toast of the header, then A and B on their own lines, then " Deleted".
	     btnFind.setOnClickListener(new View.OnClickListener() {
	         public void onClick(View v) {
			try
			{
	             //for delete selected rows
				 StringBuffer responseText = new StringBuffer();
		         responseText.append("The following were selected...\n");
					for(int i=0;i<contactList.size();i++){
						    Contact contact = contactList.get(i);
					        if(contact.isSelected()){
					          responseText.append("\n" + contact.getName());
					          dbhelp.open();
							 // Removes all whitespace, e.g. "555 010 2000" becomes "5550102000",
							 // which matches the form the add button stores.
							 String phone = dbhelp.getContactSettings(contact.ID).phone.replaceAll("\\s", "");
							 Log.i("osad"," Phone to be InActive " + phone);
							 dbhelp.ModifyTrackedBy(phone, "InActive");
						     dbhelp.deleteContact(contact.ID);
					     	  dbhelp.close();
					        }//end if statement   
			            }
					 
					 // The reload happens only after the loop, so contactList is not changed while
					 // it is being iterated.
					 GetAllContacts();
			         dataAdapter.notifyDataSetChanged();
                     Toast.makeText(getApplicationContext(),
					          responseText + " Deleted", Toast.LENGTH_LONG).show();
			 }
			 catch(Exception e)
			 {
			
			 }
	         }
	     });
	     
	       
	        mTxtPhoneNo = findViewById(R.id.txtPhone);

	        mPeopleList = new ArrayList<Contact>();
         
		    // Runs only when a contact has been picked and the text field is not blank. A new ID
		    // is inserted with whitespace removed from its phone; the stored phone is then read
		    // back and gets a tracked-by entry unless one exists. A duplicate ID only shows a
		    // toast. Either way the list is reloaded and the field cleared.
		    Btn.setOnClickListener(new View.OnClickListener() {

	        @Override
	        public void onClick(View v) {
		    if ((selectedContact !=null)) {
	            // Joining with "" turns the field's text into a String before trimming, so a field
	            // of only spaces counts as empty.
	            if (!("" + mTxtPhoneNo.getText()).trim().equals("")) {
                   dbhelp.open();
                   if (!  dbhelp.checkContact(selectedContact.ID))
                   {
					   dbhelp.insertContact(selectedContact.ID, selectedContact.name, selectedContact.phone.replaceAll("\\s",""));
					   String phone = dbhelp.getContactSettings(selectedContact.ID).phone.replaceAll("\\s", "");
					   if (!dbhelp.checkTrackedBy(phone))
					   {
						   dbhelp.insertTrackedBy(phone);

					   }
                   }
                   else
                   {
        	          Toast.makeText(getApplicationContext(),
		                  "Contact is Already Added", Toast.LENGTH_LONG).show();
                   } 
                dbhelp.close();
                GetAllContacts();
                mTxtPhoneNo.setText("");
		 }
	 }
	              
	 }
});
	}
	@Override
	protected void onDestroy() {
	 
	 super.onDestroy();
	   }
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
	 

	        return true;
	    
	}
	/**
	 * Shows name and number in a toast but puts only the name into the text field.
	 */
	public void showSelectedNumber(String name, String number) {
		  Toast.makeText(this, name + ": " + number, Toast.LENGTH_LONG).show();
		  mTxtPhoneNo.setText(name);
		 }
}
