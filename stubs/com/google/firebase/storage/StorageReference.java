// Stand-in for Firebase Storage: a path in the stand-in's storage folder. putFile copies a local
// file there, getDownloadUrl gives the copy's file:// URL, delete removes it (and fails when it is
// absent). Each answer is a com.google.android.gms.tasks Task completed on the main looper.
package com.google.firebase.storage;

import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

public class StorageReference {

    private final FirebaseStorage storage;
    private final String path;

    StorageReference(FirebaseStorage storage, String path) {
        this.storage = storage;
        this.path = path;
    }

    public FirebaseStorage getStorage() {
        return storage;
    }

    /** The child at a relative path; "/" separates its parts. */
    public StorageReference child(String pathString) {
        StringBuilder childPath = new StringBuilder(path);
        for (String segment : pathString.split("/")) {
            if (!segment.isEmpty()) {
                childPath.append(childPath.length() == 0 ? "" : "/").append(segment);
            }
        }
        return new StorageReference(storage, childPath.toString());
    }

    public UploadTask putFile(Uri uri) {
        TaskCompletionSource<UploadTask.TaskSnapshot> source = new TaskCompletionSource<>();
        try {
            File target = file();
            target.getParentFile().mkdirs();
            // The copy is made during the call, before the task completes; in Firebase Storage the
            // upload runs in the background.
            Files.copy(new File(uri.getPath()).toPath(), target.toPath(), StandardCopyOption.REPLACE_EXISTING);
            complete(source, new UploadTask.TaskSnapshot(), null);
        } catch (IOException e) {
            complete(source, null, e);
        }
        return new UploadTask(source.getTask());
    }

    public Task<Uri> getDownloadUrl() {
        TaskCompletionSource<Uri> source = new TaskCompletionSource<>();
        File file = file();
        complete(source, Uri.fromFile(file), file.isFile() ? null : absent());
        return source.getTask();
    }

    public Task<Void> delete() {
        TaskCompletionSource<Void> source = new TaskCompletionSource<>();
        complete(source, null, file().delete() ? null : absent());
        return source.getTask();
    }

    private File file() {
        return new File(storage.folder(), path);
    }

    private Exception absent() {
        return new FileNotFoundException("Object does not exist at location " + path);
    }

    private static <T> void complete(final TaskCompletionSource<T> source, final T result, final Exception failure) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (failure != null) {
                    source.setException(failure);
                } else {
                    source.setResult(result);
                }
            }
        });
    }
}
