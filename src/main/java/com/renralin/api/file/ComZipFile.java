/*
 * Writes the entries of a zip stream to disk in one folder per type, and removes folder trees.
 * unPackZipFile can wipe the folder with deleteFile, recreates it, then copies each file entry in
 * 4 KB chunks, skipping entries whose resolved path leaves the folder.
 */
package com.renralin.api.file;

import com.renralin.api.utils.FileUtils;
import com.renralin.api.utils.Logger;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * Unpacks an ad resource pack into the folder of its type under the local directory.
 */
public class ComZipFile {
    private static final String TAG = "ComZipFile";

    /**
     * Unpacks the zip into FileUtils.getLocatDirPath()/type; with clearOld the folder is emptied
     * first. The stream is closed. False when nothing could be unpacked.
     */
    public static boolean unPackZipFile(String type, boolean clearOld, InputStream in) {
        File dir = new File(FileUtils.getLocatDirPath() + File.separator + type);
        if (clearOld) {
            deleteFile(dir);
        }
        // Recreated after the wipe; when the folder already exists mkdirs returns false, which is
        // ignored.
        dir.mkdirs();
        int count = 0;
        try (ZipInputStream zip = new ZipInputStream(in)) {
            ZipEntry entry;
            byte[] buffer = new byte[4096];
            while ((entry = zip.getNextEntry()) != null) {
                File file = new File(dir, entry.getName());
                // entries must stay inside the type's folder
                if (!file.getCanonicalPath().startsWith(dir.getCanonicalPath() + File.separator)) {
                    continue;
                }
                if (entry.isDirectory()) {
                    file.mkdirs();
                    continue;
                }
                file.getParentFile().mkdirs();
                try (OutputStream out = new FileOutputStream(file)) {
                    int n;
                    // read returns -1 at the end of the current entry, not of the whole stream.
                    while ((n = zip.read(buffer)) != -1) {
                        out.write(buffer, 0, n);
                    }
                }
                // Only file entries are counted, so a zip holding just folders gives false.
                count++;
            }
        } catch (Exception e) {
            Logger.LogD(TAG, "unPackZipFile e : " + e.getMessage());
            return false;
        }
        return count > 0;
    }

    /**
     * Depth first, since a folder must be empty before it can be deleted; a null listing is
     * skipped.
     */
    public static void deleteFile(File file) {
        if (file.isDirectory()) {
            File[] files = file.listFiles();
            if (files != null) {
                for (File child : files) {
                    deleteFile(child);
                }
            }
        }
        if (file.exists()) {
            file.delete();
        }
    }
}
