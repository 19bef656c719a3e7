package unnamed;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;
import java.util.zip.GZIPOutputStream;

/**
 * Writes GZIP files from archive entries.
 */
abstract class GzipFileWriter {

  /**
   * Creates a GZIP version of the stream's content.
   *
   * @param in The open file stream
   * @param gzip the file to write the GZIP in
   * @throws IOException could not fully write the GZIP file
   */
  private static void writeGzip(InputStream in, File gzip) throws IOException {
    // A null stream writes nothing and creates no file.
    if (in == null) {
      return;
    }

    byte[] buf = new byte[8192];
    int len;
    GZIPOutputStream gzipOutput = null;
    try {
      gzipOutput = new GZIPOutputStream(new FileOutputStream(gzip));
      while ((len = in.read(buf)) > 0) {
        gzipOutput.write(buf, 0, len);
      }
      // finish runs before the quiet close so that a failed trailer write still throws instead of
      // being swallowed.
      gzipOutput.finish();
    } finally {
      IoUtils.closeQuietly(gzipOutput);
    }
  }

  /**
   * Writes all the entries to the Gzip directory.
   *
   * @param gzipDir the directory to write the GZIP files in
   * @param jarEntries the entries to write
   */
  static void writeEntries(File gzipDir, List jarEntries) {
    for (ArchiveEntry e : (List<ArchiveEntry>) jarEntries) {
      InputStream in = null;
      try {
        in = e.openStream();
        if (in != null) {
          File outputGzip = new File(gzipDir, e.getName());
          // Names such as "../x" resolve outside gzipDir, so such entries are skipped and nothing
          // is written for them.
          if (!isInsideDirectory(gzipDir, outputGzip)) {
            continue;
          }
          writeGzip(in, outputGzip);
        }
      } catch (IOException ignored) {
      } finally {
        IoUtils.closeQuietly(in);
      }
    }
  }

  private static boolean isInsideDirectory(File dir, File file) throws IOException {
    String dirPath = dir.getCanonicalPath();
    String filePath = file.getCanonicalPath();
    // The separator is appended so that a sibling such as "/out2" does not count as inside "/out".
    String prefix = dirPath.endsWith(File.separator) ? dirPath : dirPath + File.separator;
    return filePath.startsWith(prefix);
  }

}
