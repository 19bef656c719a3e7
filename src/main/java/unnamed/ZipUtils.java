package unnamed;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public abstract class ZipUtils {
    /**
     * Entries are flat and named by file.getName(). A duplicate name makes putNextEntry throw, so
     * that file is logged and skipped.
     */
    public static void zipFiles(List files, OutputStream destination) throws IOException {
        ZipOutputStream zipOutputStream = new ZipOutputStream(new BufferedOutputStream(destination));
        try {
            // One 8192-byte buffer is reused for every file.
            byte[] buffer = new byte[8192];
            for (int i = 0; i < files.size(); i++) {
                File file = (File) files.get(i);
                BufferedInputStream origin = new BufferedInputStream(new FileInputStream(file), 8192);
                try {
                    zipOutputStream.putNextEntry(new ZipEntry(file.getName()));
                    while (true) {
                        int count = origin.read(buffer, 0, 8192);
                        if (count == -1) {
                            break;
                        } else {
                            zipOutputStream.write(buffer, 0, count);
                        }
                    }
                    zipOutputStream.closeEntry();
                    origin.close();
                } catch (IOException e) {
                    e.printStackTrace();
                    origin.close();
                } catch (Throwable error) {
                    origin.close();
                    throw error;
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
            zipOutputStream.close();
        } catch (Throwable error) {
            zipOutputStream.close();
            throw error;
        }
        // Closing the zip stream also closes the caller's destination stream.
        zipOutputStream.close();
    }
}
