/*
 * Reads and writes one protobuf message in a private app file named at construction. The file work
 * is wrapped in callables handed to AbstractTask and Completable. Both operations lock on this
 * cache object, so a read and a write on the same instance never overlap. A read returns null and
 * logs the reason when the file is missing or its bytes fail to parse; other I/O errors are not
 * caught here.
 */
package unnamed;

import android.app.Application;
import android.content.Context;

import com.google.protobuf.InvalidProtocolBufferException;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;

public class ProtoFileCache {
  private final Application application;
  private final String fileName;

  public ProtoFileCache(Application application, String fileName) {
    this.application = application;
    this.fileName = fileName;
  }

  public AbstractTask readCache(ProtoParser parser) {
    return AbstractTask.fromCallable(() -> {
      synchronized (ProtoFileCache.this) {
        try (FileInputStream input = application.openFileInput(fileName)) {
          // try-with-resources closes the stream even when parsing throws.
          return (com.google.protobuf.a) parser.parseFrom(input);
        } catch (InvalidProtocolBufferException | FileNotFoundException e) {
          Logging.info("Recoverable exception while reading cache: " + e.getMessage());
          return null;
        }
      }
    });
  }

  public Completable writeCache(com.google.protobuf.a data) {
    return Completable.fromCallable(() -> {
      synchronized (ProtoFileCache.this) {
        // MODE_PRIVATE without append replaces any earlier contents, so the file holds exactly one
        // serialized message.
        try (FileOutputStream output = application.openFileOutput(fileName, Context.MODE_PRIVATE)) {
          output.write(data.h());
        }
      }
      // Returns the given message once the file has been closed.
      return data;
    });
  }
}
