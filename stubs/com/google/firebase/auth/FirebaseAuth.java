// Stand-in for Firebase Auth: always signed in, as the uid in system property firebase.auth.uid
// (default "local-user").
package com.google.firebase.auth;

public class FirebaseAuth {

    private static FirebaseAuth instance;

    private FirebaseAuth() {
    }

    public static synchronized FirebaseAuth getInstance() {
        if (instance == null) {
            instance = new FirebaseAuth();
        }
        return instance;
    }

    public FirebaseUser getCurrentUser() {
        return new FirebaseUser(getUid());
    }

    public String getUid() {
        return System.getProperty("firebase.auth.uid", "local-user");
    }
}
