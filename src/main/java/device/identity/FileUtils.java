/*
 * Stream helpers shared by the id readers and the log exchange. readBytes drains a stream it does
 * not close. writeBytes replaces a file's content and always closes it. closeQuietly swallows
 * close failures and ignores null, so it can sit in a finally block whether or not the stream was
 * opened.
 */
package device.identity;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class FileUtils {

    public static byte[] readBytes(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int n;
        // read gives -1 only at the end of the stream, and each chunk of n bytes is copied, so a
        // short read loses nothing.
        while ((n = in.read(buffer)) != -1) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    public static void writeBytes(File file, byte[] data) throws IOException {
        // Opening the file truncates any earlier content, so a failed write leaves it empty or
        // partly written.
        FileOutputStream out = new FileOutputStream(file);
        try {
            out.write(data);
        } finally {
            closeQuietly(out);
        }
    }

    public static void closeQuietly(Closeable c) {
        if (c != null) {
            try {
                c.close();
            } catch (IOException e) {
                // nothing to do
            }
        }
    }
}
