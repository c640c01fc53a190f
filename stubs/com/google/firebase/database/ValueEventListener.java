// Stand-in for Firebase Realtime Database: the listener a single-value read answers.
package com.google.firebase.database;

public interface ValueEventListener {

    void onDataChange(DataSnapshot snapshot);

    void onCancelled(DatabaseError error);
}
