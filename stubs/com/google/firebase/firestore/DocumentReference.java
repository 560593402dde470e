// Stand-in for Cloud Firestore's DocumentReference.
package com.google.firebase.firestore;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class DocumentReference {
    private final String path;

    DocumentReference(String path) {
        this.path = path;
    }

    /**
     * Succeeds at once, unlike Firestore, which waits for the server.
     */
    public Task<Void> set(Object data) {
        FirebaseFirestore.documents.put(path, data);
        return Tasks.forResult(null);
    }
}
