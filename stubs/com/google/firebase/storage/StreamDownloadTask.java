// Stand-in for com.google.firebase.storage.StreamDownloadTask (firebase-storage, not served on Maven
// Central): hands the stored object's stream to the processor at once, on the calling thread.
package com.google.firebase.storage;

import androidx.annotation.NonNull;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

public class StreamDownloadTask extends StorageTask<StreamDownloadTask.TaskSnapshot> {

    public interface StreamProcessor {
        void doInBackground(@NonNull TaskSnapshot state, @NonNull InputStream stream) throws IOException;
    }

    StreamDownloadTask(StorageReference reference, StreamProcessor processor) {
        File source = reference.file();
        if (!source.isFile()) {
            fail(reference.notFound());
            return;
        }
        TaskSnapshot snapshot = new TaskSnapshot();
        try (InputStream in = new FileInputStream(source)) {
            processor.doInBackground(snapshot, in);
            succeed(snapshot);
        } catch (IOException e) {
            fail(e);
        }
    }

    public class TaskSnapshot extends StorageTask<TaskSnapshot>.SnapshotBase {
    }
}
