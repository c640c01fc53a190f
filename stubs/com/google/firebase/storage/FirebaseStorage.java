// Stand-in for Firebase Storage: stored files live in the folder named by system property
// firebase.storage.dir (default: java.io.tmpdir + "/sujataro-storage"), under the references'
// paths; a stored file's download URL is its file:// URL, which getReferenceFromUrl maps back.
package com.google.firebase.storage;

import java.io.File;
import java.net.URI;
import java.nio.file.Path;

public class FirebaseStorage {

    private static FirebaseStorage instance;

    private FirebaseStorage() {
    }

    public static synchronized FirebaseStorage getInstance() {
        if (instance == null) {
            instance = new FirebaseStorage();
        }
        return instance;
    }

    public StorageReference getReference() {
        return new StorageReference(this, "");
    }

    /** The reference of a download URL given out by this storage; any other URL throws. */
    public StorageReference getReferenceFromUrl(String url) {
        Path root = folder().toPath().toAbsolutePath().normalize();
        Path file = new File(URI.create(url)).toPath().toAbsolutePath().normalize();
        if (!file.startsWith(root) || file.equals(root)) {
            throw new IllegalArgumentException("Not a URL of this storage: " + url);
        }
        return new StorageReference(this, root.relativize(file).toString().replace(File.separatorChar, '/'));
    }

    File folder() {
        return new File(System.getProperty("firebase.storage.dir", System.getProperty("java.io.tmpdir") + "/sujataro-storage"));
    }
}
