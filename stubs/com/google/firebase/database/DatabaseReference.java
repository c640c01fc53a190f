// Stand-in for Firebase Realtime Database: a place in the stand-in's tree. setValue stores a bean,
// Map, String or number as a tree at once (null removes) and then tells the CompletionListener, if
// any, through the main looper; push() names a new child whose key sorts after earlier ones.
package com.google.firebase.database;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class DatabaseReference extends Query {

    public interface CompletionListener {
        void onComplete(DatabaseError error, DatabaseReference ref);
    }

    DatabaseReference(FirebaseDatabase database, List<String> path) {
        super(database, path, null, null, null);
    }

    /** The child at a relative path; "/" separates its parts. */
    public DatabaseReference child(String pathString) {
        List<String> childPath = new ArrayList<>(path);
        for (String segment : pathString.split("/")) {
            if (!segment.isEmpty()) {
                childPath.add(segment);
            }
        }
        return new DatabaseReference(database, childPath);
    }

    public DatabaseReference push() {
        return child(database.newPushKey());
    }

    /** The last part of the path; null at the root. */
    public String getKey() {
        return path.isEmpty() ? null : path.get(path.size() - 1);
    }

    public void setValue(Object value) {
        setValue(value, null);
    }

    public void setValue(Object value, final CompletionListener listener) {
        database.write(path, value == null ? null : FirebaseDatabase.MAPPER.valueToTree(value));
        if (listener != null) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    listener.onComplete(null, DatabaseReference.this);
                }
            });
        }
    }

    public void removeValue() {
        setValue(null);
    }
}
