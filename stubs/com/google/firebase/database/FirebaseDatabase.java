// Stand-in for the Firebase Realtime Database client: one in-memory tree per process, no server.
package com.google.firebase.database;

import java.util.Collections;

public class FirebaseDatabase {
    private static final FirebaseDatabase INSTANCE = new FirebaseDatabase();
    Object root; // the whole tree; guarded by this

    public static FirebaseDatabase getInstance() { return INSTANCE; }
    public DatabaseReference getReference() { return new DatabaseReference(this, Collections.<String>emptyList()); }
}
