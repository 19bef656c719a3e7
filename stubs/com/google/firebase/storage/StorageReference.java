// Stand-in for com.google.firebase.storage.StorageReference (firebase-storage, not served on Maven
// Central): an object is a file under the FirebaseStorage stand-in's folder, its content type kept
// beside it. Transfers run at once on the calling thread.
package com.google.firebase.storage;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Properties;

/**
 * Of the real StorageReference's calls, only the ones below exist in this stub; getName, getPath,
 * getParent, getDownloadUrl and listAll are absent.
 */
public class StorageReference {
    private final FirebaseStorage storage;
    private final String path;

    StorageReference(FirebaseStorage storage, String path) {
        this.storage = storage;
        this.path = path;
    }

    @NonNull
    public StorageReference child(@NonNull String pathString) {
        StringBuilder joined = new StringBuilder(path);
        for (String segment : pathString.split("/")) {
            if (!segment.isEmpty()) {
                joined.append(joined.length() == 0 ? "" : "/").append(segment);
            }
        }
        return new StorageReference(storage, joined.toString());
    }

    @NonNull
    public UploadTask putBytes(@NonNull byte[] bytes, @NonNull StorageMetadata metadata) {
        return new UploadTask(this, new ByteArrayInputStream(bytes), metadata);
    }

    @NonNull
    public UploadTask putStream(@NonNull InputStream stream, @NonNull StorageMetadata metadata) {
        return new UploadTask(this, stream, metadata);
    }

    @NonNull
    public Task<StorageMetadata> getMetadata() {
        try {
            return Tasks.forResult(readMetadata());
        } catch (IOException e) {
            return Tasks.forException(e);
        }
    }

    @NonNull
    public FileDownloadTask getFile(@NonNull File destinationFile) {
        return new FileDownloadTask(this, destinationFile);
    }

    @NonNull
    public StreamDownloadTask getStream(@NonNull StreamDownloadTask.StreamProcessor processor) {
        return new StreamDownloadTask(this, processor);
    }

    @NonNull
    public Task<Void> delete() {
        File file = file();
        if (!file.isFile()) {
            return Tasks.forException(notFound());
        }
        file.delete();
        metadataFile().delete();
        return Tasks.forResult(null);
    }

    File file() {
        return new File(storage.objects, path);
    }

    private File metadataFile() {
        return new File(storage.metadata, path);
    }

    /**
     * A missing object fails here with this FileNotFoundException, while the real library fails
     * with a StorageException whose code marks the object as not found.
     */
    FileNotFoundException notFound() {
        return new FileNotFoundException("Object does not exist at location: " + path);
    }

    /** Writes the object from the stream, then its metadata; returns the number of bytes written. */
    long write(InputStream in, @Nullable StorageMetadata metadata) throws IOException {
        File file = file();
        file.getParentFile().mkdirs();
        long count;
        try (InputStream source = in; OutputStream out = new FileOutputStream(file)) {
            count = copy(source, out);
        }
        Properties props = new Properties();
        if (metadata != null && metadata.getContentType() != null) {
            props.setProperty("contentType", metadata.getContentType());
        }
        File meta = metadataFile();
        meta.getParentFile().mkdirs();
        try (OutputStream out = new FileOutputStream(meta)) {
            props.store(out, null);
        }
        return count;
    }

    StorageMetadata readMetadata() throws IOException {
        File file = file();
        if (!file.isFile()) {
            throw notFound();
        }
        Properties props = new Properties();
        File meta = metadataFile();
        if (meta.isFile()) {
            try (InputStream in = new FileInputStream(meta)) {
                props.load(in);
            }
        }
        return new StorageMetadata(props.getProperty("contentType"), file.length());
    }

    static long copy(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[8192];
        long count = 0;
        int read;
        while ((read = in.read(buffer)) != -1) {
            out.write(buffer, 0, read);
            count += read;
        }
        return count;
    }
}
