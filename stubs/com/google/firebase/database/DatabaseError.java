// Stand-in for Firebase Realtime Database: the error a read or write reports. The stand-in's
// tree is local, so none is ever raised; it exists for the listeners' signatures.
package com.google.firebase.database;

public class DatabaseError {
}
