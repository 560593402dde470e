// Stand-in for the Cloud Firestore client: documents are kept in this process's memory, by path,
// instead of on Google's servers.
package com.google.firebase.firestore;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class FirebaseFirestore {
    private static final FirebaseFirestore INSTANCE = new FirebaseFirestore();
    /** The stored documents by path, such as "tokens/15550100". */
    public static final Map<String, Object> documents = new ConcurrentHashMap<>();

    public static FirebaseFirestore getInstance() {
        return INSTANCE;
    }

    public CollectionReference collection(String collectionPath) {
        return new CollectionReference(collectionPath);
    }
}
