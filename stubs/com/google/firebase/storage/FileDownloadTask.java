// Stand-in for com.google.firebase.storage.FileDownloadTask (firebase-storage, not served on Maven
// Central): copies the stored object to the given file at once.
package com.google.firebase.storage;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class FileDownloadTask extends StorageTask<FileDownloadTask.TaskSnapshot> {

    FileDownloadTask(StorageReference reference, File destination) {
        File source = reference.file();
        if (!source.isFile()) {
            fail(reference.notFound());
            return;
        }
        try (InputStream in = new FileInputStream(source); OutputStream out = new FileOutputStream(destination)) {
            StorageReference.copy(in, out);
            succeed(new TaskSnapshot());
        } catch (IOException e) {
            fail(e);
        }
    }

    public class TaskSnapshot extends StorageTask<TaskSnapshot>.SnapshotBase {
    }
}
