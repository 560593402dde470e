// Stand-in for the Firebase Realtime Database's DatabaseReference: a path into the in-memory store.
package com.google.firebase.database;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class DatabaseReference {
    /** The stored values by path, such as "messages/15550100". */
    public static final Map<String, Object> store = new ConcurrentHashMap<>();

    private final String path;

    DatabaseReference(String path) {
        this.path = path;
    }

    public DatabaseReference child(String pathString) {
        return new DatabaseReference(path.isEmpty() ? pathString : path + "/" + pathString);
    }

    public Task<Void> setValue(Object value) {
        // Child paths stored earlier stay. The real database replaces them.
        store.put(path, value);
        return Tasks.forResult(null);
    }
}
