// Stand-in for com.google.firebase.storage.UploadTask (firebase-storage, not served on Maven
// Central): writes the object into the FirebaseStorage stand-in's folder at once.
package com.google.firebase.storage;

import java.io.IOException;
import java.io.InputStream;

public class UploadTask extends StorageTask<UploadTask.TaskSnapshot> {

    UploadTask(StorageReference reference, InputStream in, StorageMetadata metadata) {
        try {
            long bytes = reference.write(in, metadata);
            succeed(new TaskSnapshot(bytes));
        } catch (IOException e) {
            fail(e);
        }
    }

    public class TaskSnapshot extends StorageTask<TaskSnapshot>.SnapshotBase {
        private final long bytes;

        TaskSnapshot(long bytes) {
            this.bytes = bytes;
        }

        public long getBytesTransferred() {
            return bytes;
        }

        public long getTotalByteCount() {
            return bytes;
        }
    }
}
