/*
 * Copies an input stream into a new temporary file in 8 KB chunks and returns that file, which is
 * also marked for deletion when the JVM exits.
 */
package com.jaltetix.designElements.media;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class MediaFileHelper {
  private static final int BUFFER_SIZE = 8192;

  public static File writeStreamOnTempFile(final InputStream inputStream, String extension) throws IOException {

    final byte[] buffer = new byte[BUFFER_SIZE];

    File tempFile = File.createTempFile("tmp", extension);
    tempFile.deleteOnExit();

    final OutputStream outputStream = new FileOutputStream(tempFile);

    try {
      for (int n; (n = inputStream.read(buffer)) != -1; ) {
        outputStream.write(buffer, 0, n);
      }
    } catch (Throwable t) {
      try {
        outputStream.close();
      } catch (Throwable ignore) {
      }
      tempFile.delete();
      throw t;
    }
    outputStream.close();

    return tempFile;
  }
}
