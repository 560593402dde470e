package mg.locations.track5;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;

/**
 * The app's SQLite store: the saved contacts (the own number under id "-2"), who tracks this
 * device (trackedby) and the received locations.
 */
public class DBHelper extends SQLiteOpenHelper {

    public DBHelper(Context context) {
        // Version 1 with an empty onUpgrade: a schema change needs a higher version and migration
        // code there.
        super(context, "track5.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // id is the caller's text id, apart from the autoincrement _id; it is not unique, so
        // callers check before inserting.
        db.execSQL("CREATE TABLE contacts (_id INTEGER PRIMARY KEY AUTOINCREMENT, id TEXT, name TEXT, phone TEXT)");
        // insertTrackedBy always writes "Active"; any other status from ModifyTrackedBy hides the
        // row from checkTrackedBy and GetAllTrackedBy.
        db.execSQL("CREATE TABLE trackedby (_id INTEGER PRIMARY KEY AUTOINCREMENT, phone TEXT, status TEXT)");
        db.execSQL("CREATE TABLE locations (_id INTEGER PRIMARY KEY AUTOINCREMENT, lat TEXT, lon TEXT, phone TEXT, type TEXT,"
                + " street TEXT, area TEXT, city TEXT, country TEXT, notes TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /**
     * Opens or creates the file now; onCreate runs on the first call.
     */
    public void open() {
        getWritableDatabase();
    }

    /** The saved contacts, columns _id, id, name, phone; the own number is not one of them. */
    public Cursor getAllContacts() {
        return getWritableDatabase().query("contacts", new String[]{"_id", "id", "name", "phone"}, "id <> ?", new String[]{"-2"}, null, null, "_id");
    }

    /**
     * Matches by id only, never by phone.
     */
    public boolean checkContact(String id) {
        return getContact(id) != null;
    }

    public void insertContact(String id, String name, String phone) {
        ContentValues values = new ContentValues();
        values.put("id", id);
        values.put("name", name);
        values.put("phone", phone);
        getWritableDatabase().insert("contacts", null, values);
    }

    public void deleteContact(String id) {
        getWritableDatabase().delete("contacts", "id = ?", new String[]{id});
    }

    public Contact getContact(String id) {
        Cursor c = getWritableDatabase().query("contacts", new String[]{"id", "name", "phone"}, "id = ?", new String[]{id}, null, null, null);
        try {
            return c.moveToFirst() ? new Contact(c.getString(0), c.getString(1), c.getString(2), false) : null;
        } finally {
            c.close();
        }
    }

    /**
     * The same row as getContact; selected is always false.
     */
    public Contact getContactSettings(String id) {
        return getContact(id);
    }

    /** The saved name of the contact whose phone has the same digits, or null. */
    public String getRecentContactByPhone(String phone) {
        // Digits only on both sides, e.g. "+1 (555) 010-2000" matches "15550102000".
        String digits = phone.replaceAll("[^\\d]", "");
        Cursor c = getWritableDatabase().query("contacts", new String[]{"name", "phone"}, null, null, null, null, null);
        try {
            while (c.moveToNext()) {
                // Scans every row, the own number under "-2" included; the first match in cursor
                // order wins.
                if (c.getString(1).replaceAll("[^\\d]", "").equals(digits)) {
                    return c.getString(0);
                }
            }
            return null;
        } finally {
            c.close();
        }
    }

    /** Whether the phone tracks this device (an Active row). */
    public boolean checkTrackedBy(String phone) {
        // Exact text match: the phone must be in the form it was stored in.
        Cursor c = getWritableDatabase().query("trackedby", new String[]{"phone"}, "phone = ? AND status = ?", new String[]{phone, "Active"}, null, null, null);
        try {
            return c.moveToFirst();
        } finally {
            c.close();
        }
    }

    public void insertTrackedBy(String phone) {
        ContentValues values = new ContentValues();
        values.put("phone", phone);
        values.put("status", "Active");
        getWritableDatabase().insert("trackedby", null, values);
    }

    /**
     * Updates every row of that phone, whatever its current status.
     */
    public void ModifyTrackedBy(String phone, String status) {
        ContentValues values = new ContentValues();
        values.put("status", status);
        getWritableDatabase().update("trackedby", values, "phone = ?", new String[]{phone});
    }

    public void deleteTrackedBy(String phone) {
        getWritableDatabase().delete("trackedby", "phone = ?", new String[]{phone});
    }

    /** The phones of the Active trackers, or null when there is none. */
    public ArrayList<String> GetAllTrackedBy() {
        ArrayList<String> phones = new ArrayList<String>();
        Cursor c = getWritableDatabase().query("trackedby", new String[]{"phone"}, "status = ?", new String[]{"Active"}, null, null, "_id");
        try {
            while (c.moveToNext()) {
                phones.add(c.getString(0));
            }
        } finally {
            c.close();
        }
        // Callers must test for null; an empty list is never returned.
        return phones.isEmpty() ? null : phones;
    }

    /** Holds the helper's lock, as close() does: the message service closes it while its geocoding thread may insert. */
    public synchronized void insertLocations(String lat, String lon, String phone, String type, String street, String area, String city, String country, String notes) {
        ContentValues values = new ContentValues();
        values.put("lat", lat);
        values.put("lon", lon);
        values.put("phone", phone);
        values.put("type", type);
        values.put("street", street);
        values.put("area", area);
        values.put("city", city);
        values.put("country", country);
        values.put("notes", notes);
        getWritableDatabase().insert("locations", null, values);
    }

    /** Keeps only the newest location row of each phone. */
    public void execSQL() {
        // E.g. ids 3 and 5 for phone A and 4 for B leave 4 and 5. Rows with a null phone form one
        // group too.
        getWritableDatabase().execSQL("DELETE FROM locations WHERE _id NOT IN (SELECT MAX(_id) FROM locations GROUP BY phone)");
    }
}
