// Stand-in for Firebase Storage's StorageReference: one file path of the in-memory storage. A
// download URL is a file:// URI of a copy of the bytes, so anything that opens URIs reads them back.
package com.google.firebase.storage;

import android.content.Context;
import android.net.Uri;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.FirebaseApp;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class StorageReference {
    private final FirebaseStorage storage;
    private final String path; // "" for the root, else "a/b/c"

    StorageReference(FirebaseStorage storage, String path) {
        this.storage = storage;
        this.path = path;
    }

    public String getPath() {
        return "/" + path;
    }

    public StorageReference child(String pathString) {
        StringBuilder p = new StringBuilder(path);
        for (String part : pathString.split("/")) {
            if (!part.isEmpty()) {
                p.append(p.length() == 0 ? "" : "/").append(part);
            }
        }
        return new StorageReference(storage, p.toString());
    }

    public UploadTask putStream(InputStream stream) {
        try {
            return put(readAll(stream));
        } catch (IOException e) {
            return new UploadTask(Tasks.forException(e));
        }
    }

    public UploadTask putFile(Uri uri) {
        try (InputStream in = "file".equals(uri.getScheme()) ? new FileInputStream(uri.getPath())
                : context().getContentResolver().openInputStream(uri)) {
            if (in == null) {
                throw new FileNotFoundException(uri.toString());
            }
            return put(readAll(in));
        } catch (IOException e) {
            return new UploadTask(Tasks.forException(e));
        }
    }

    /** The stored bytes; fails when there is no file here or it is larger than maxDownloadSizeBytes. */
    public Task<byte[]> getBytes(long maxDownloadSizeBytes) {
        byte[] bytes;
        synchronized (storage) {
            bytes = storage.files.get(path);
        }
        if (bytes == null) {
            // Fails with a FileNotFoundException, unlike Firebase Storage, whose task fails with a
            // StorageException when no object exists at the location.
            return Tasks.forException(new FileNotFoundException("Object does not exist at location: " + getPath()));
        }
        if (bytes.length > maxDownloadSizeBytes) {
            return Tasks.forException(new IOException("The file is larger than " + maxDownloadSizeBytes + " bytes"));
        }
        return Tasks.forResult(bytes.clone());
    }

    public Task<Uri> getDownloadUrl() {
        Task<byte[]> bytes = getBytes(Long.MAX_VALUE);
        if (!bytes.isSuccessful()) {
            return Tasks.forException(bytes.getException());
        }
        File file = new File(new File(context().getCacheDir(), "firebase-storage-stand-in"), path);
        File dir = file.getParentFile();
        try {
            if (dir != null && !dir.isDirectory() && !dir.mkdirs()) {
                throw new IOException("Cannot create " + dir);
            }
            try (OutputStream out = new FileOutputStream(file)) {
                out.write(bytes.getResult());
            }
        } catch (IOException e) {
            return Tasks.forException(e);
        }
        return Tasks.forResult(Uri.fromFile(file));
    }

    private UploadTask put(byte[] bytes) {
        synchronized (storage) {
            storage.files.put(path, bytes);
        }
        return new UploadTask(Tasks.forResult(new UploadTask.TaskSnapshot(this)));
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) != -1; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    private static Context context() {
        return FirebaseApp.getInstance().getApplicationContext();
    }
}
