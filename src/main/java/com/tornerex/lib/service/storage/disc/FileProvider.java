/*
 * Moves whole files into and out of memory: readData copies a file into a byte array in 4 KB
 * chunks, and saveData writes a byte array to a path under the app's files directory. Both log
 * IOExceptions under the EXCEPTION scope and report failure through their return value instead of
 * throwing. Both close their stream in a finally block.
 */
package com.tornerex.lib.service.storage.disc;

import android.content.Context;

import com.tornerex.lib.service.storage.AbstractProvider;
import com.tornerex.lib.util.debug.Logger;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Reads and writes whole files.
 */
public class FileProvider extends AbstractProvider {

    public FileProvider(String name) {
        super(name);
    }

    /**
     * The whole content of the file, or null when it cannot be read.
     */
    public byte[] readData(File file) {
        // Null, missing paths and directories return null before any stream is opened.
        if (file == null || !file.isFile()) return null;
        InputStream in = null;
        try {
            in = new FileInputStream(file);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            // read returns -1 only at end of file, and shorter counts are copied as they come, so
            // files of any size, including 0 bytes, are read whole.
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            return out.toByteArray();
        } catch (IOException e) {
            Logger.log(Logger.SCOPE.EXCEPTION, "FileProvider readData " + e.getMessage());
            return null;
        } finally {
            close(in);
        }
    }

    /**
     * Writes data to path, relative to the app's files directory, replacing any earlier content.
     * The parent directory must exist.
     */
    public boolean saveData(Context context, String path, byte[] data) {
        File file = new File(context.getFilesDir(), path);
        OutputStream out = null;
        try {
            // Opening the stream truncates an existing file before the new bytes are written.
            out = new FileOutputStream(file);
            out.write(data);
            out.flush();
            return true;
        } catch (IOException e) {
            Logger.log(Logger.SCOPE.EXCEPTION, "FileProvider saveData " + e.getMessage());
            return false;
        } finally {
            close(out);
        }
    }

    /**
     * Close errors are ignored because the caller's result is already decided when this runs.
     */
    private static void close(java.io.Closeable c) {
        if (c != null) {
            try {
                c.close();
            } catch (IOException e) {
            }
        }
    }
}
